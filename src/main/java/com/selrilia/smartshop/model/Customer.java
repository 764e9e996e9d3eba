/*
 * Mutable customer bean with a numeric long id and every other attribute as a String. Dates,
 * modification markers and the active flag are kept as raw text, so ordering or comparing them
 * needs parsing by the caller. Without annotations, any Gson mapping uses the field names as
 * written.
 */
package com.selrilia.smartshop.model;

public class Customer {
    /**
     * Primitive long, so an unset id reads as 0 rather than null, and callers cannot tell it apart
     * from a stored 0.
     */
    private long id;
    private String remoteId;
    private String name;
    private String email;
    private String phone;
    private String address;
    /**
     * All three dates are free text with no format enforced, so "2" and "02" count as different
     * values.
     */
    private String date;
    private String dateOfBirth;
    private String dateOfWedding;
    /**
     * Holds no allowed values or format; together with modifiedDate it is plain text set by the
     * caller.
     */
    private String modifiedStatus;
    private String modifiedDate;
    /**
     * A flag kept as text rather than a boolean, so checks must compare strings, and it is null
     * when never set.
     */
    private String active;

    public Customer() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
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
