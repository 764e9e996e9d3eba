/*
 * Models a bank record with a local numeric id, a remote id kept as text, a code and a name. Two
 * banks are equal when their names and codes match, whatever either id holds. hashCode uses the
 * same two fields, so equal banks hash alike. toString returns only the name, so printing a Bank
 * shows just its name.
 */
package com.selrilia.smartshop.model;

import java.util.Objects;

public class Bank {

    long Id;
    private String bankRemoteId;
    private String Code;
    private String Name;

    public Bank(){}

    public Bank(long id, String bankRemoteId, String code, String name) {
        Id = id;
        this.bankRemoteId = bankRemoteId;
        Code = code;
        Name = name;
    }

    public long getId(){
        return Id;
    }

    public void setId(long id){
        Id = id;
    }

    /**
     * The remote id is stored as a String but returned as a long through Long.parseLong. A null or
     * non-numeric value such as "12a" therefore throws NumberFormatException here, not when it is
     * set.
     */
    public long getRemoteBankId() {
        return Long.parseLong(bankRemoteId);
    }

    public void setRemoteBankId(String bankRemoteId) {
        this.bankRemoteId = bankRemoteId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    @Override
    public String toString(){
        return Name;
    }

    @Override
    public boolean equals(Object obj){
        if (obj instanceof Bank){
            Bank that = (Bank) obj;
            if (that.getName().equals(getName()) && Objects.equals(that.getCode(), getCode())){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode(){
        return Objects.hash(Name, Code);
    }
}
