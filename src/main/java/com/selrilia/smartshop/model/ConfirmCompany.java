/*
 * Mutable company record that Gson maps to and from JSON using the capitalized keys in each
 * @SerializedName annotation, such as Id and Name. The public no-argument constructor and the
 * setters build it one field at a time, and every value is an unchecked String.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class ConfirmCompany {
    /**
     * The JSON key is Id, not id, so renaming the Java field leaves the JSON unchanged, but
     * changing the annotation breaks the match with the other side.
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Address")
    private String address;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Email")
    private String email;

    @SerializedName("State")
    private String state;

    @SerializedName("Country")
    private String country;

    public ConfirmCompany() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
