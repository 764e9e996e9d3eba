/*
 * Mutable object whose fields Gson maps to capitalized JSON keys such as StoreId and TaxPercent.
 * Values are set one at a time; storeId and deviceId have setters but no getters, so they are
 * written into the JSON but cannot be read back from the object.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class EditStorePost {
    /**
     * Stays null unless setStoreId is called, and Gson by default leaves null fields out of its
     * output, so the StoreId key would then be missing.
     */
    @SerializedName("StoreId")
    private String storeId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Address")
    private String address;

    /**
     * Country, State and Currency are independent strings; nothing here checks that they agree.
     */
    @SerializedName("Country")
    private String country;

    @SerializedName("State")
    private String state;

    @SerializedName("Currency")
    private String currency;

    @SerializedName("Website")
    private String website;

    /**
     * Percentage kept as text, for example "7.5", and passed through without parsing.
     */
    @SerializedName("TaxPercent")
    private String taxPercent;

    /**
     * Write-only: set through setDeviceId and emitted as DeviceId.
     */
    @SerializedName("DeviceId")
    private String deviceId;

    public EditStorePost() {
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getTaxPercent() {
        return taxPercent;
    }

    public void setTaxPercent(String taxPercent) {
        this.taxPercent = taxPercent;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
