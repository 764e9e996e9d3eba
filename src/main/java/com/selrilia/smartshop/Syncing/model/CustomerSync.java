/*
 * Carries one customer record as a Gson-mapped object whose JSON keys come from the
 * @SerializedName values, so a Java field can be renamed without changing the wire format but an
 * annotation string cannot. Every field is a String, so dates, flags and ids travel as text and
 * callers convert them. Each field has a plain getter and setter with no checks or conversion.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

/**
 * Built through its implicit no-argument constructor; fields stay null until set or filled by
 * Gson, and Gson's default setup leaves null fields out of the JSON it writes.
 */
public class CustomerSync {

    /**
     * Id and RemoteId are both kept as strings, so a numeric id read from JSON, such as 15,
     * arrives as "15" through Gson's String adapter.
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("RemoteId")
    private String remoteId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Email")
    private String email;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Address")
    private String address;

    @SerializedName("Date")
    private String date;

    @SerializedName("DateOfBirth")
    private String dateOfBirth;

    @SerializedName("DateOfWedding")
    private String dateOfWedding;

    /**
     * IsCash, like Active, is text rather than a boolean; a JSON true read into it becomes "true".
     */
    @SerializedName("IsCash")
    private String isCash;

    @SerializedName("ModifiedStatus")
    private String modifiedStatus;

    @SerializedName("ModifiedDate")
    private String modifiedDate;

    @SerializedName("Active")
    private String active;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getDateOfWedding() {
        return dateOfWedding;
    }

    public void setDateOfWedding(String dateOfWedding) {
        this.dateOfWedding = dateOfWedding;
    }

    public String getIsCash() {
        return isCash;
    }

    public void setIsCash(String isCash) {
        this.isCash = isCash;
    }

    public String getModifiedStatus() {
        return modifiedStatus;
    }

    public void setModifiedStatus(String modifiedStatus) {
        this.modifiedStatus = modifiedStatus;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
