/*
 * Plain mutable bean of seventeen String fields describing a company record, each read and written
 * through a paired getter and setter. Nothing here validates or converts a value, so
 * numeric-looking fields such as taxPercent and flags such as sync stay as text that the caller
 * must parse. There are no @SerializedName annotations, so any Gson mapping uses the Java field
 * names as keys.
 */
package com.selrilia.smartshop.model;

public class Company {
    /**
     * Held as a String, while Customer and Item use long ids, so mixing these keys needs
     * conversion.
     */
    private String id;
    /**
     * A second identifier kept alongside id; the two are set independently and nothing here links
     * them.
     */
    private String remoteId;
    private String companyName;
    private String address;
    private String phone;
    private String email;
    private String country;
    private String state;
    private String currency;
    private String deviceId;
    private String printFooter;
    private String emailSubject;
    private String smtpUserName;
    /**
     * Stored and returned exactly as set, with no transformation in this class.
     */
    private String smtpPassword;
    /**
     * Kept as text; no set of allowed values is enforced.
     */
    private String sync;
    private String website;
    /**
     * Percentage as text, for example "12.5"; any arithmetic needs parsing, and a null or
     * non-numeric value fails at that parse, not when set.
     */
    private String taxPercent;

    public Company() {
    }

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

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPrintFooter() {
        return printFooter;
    }

    public void setPrintFooter(String printFooter) {
        this.printFooter = printFooter;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getSmtpUserName() {
        return smtpUserName;
    }

    public void setSmtpUserName(String smtpUserName) {
        this.smtpUserName = smtpUserName;
    }

    public String getSmtpPassword() {
        return smtpPassword;
    }

    public void setSmtpPassword(String smtpPassword) {
        this.smtpPassword = smtpPassword;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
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
}
