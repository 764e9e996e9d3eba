/*
 * Carries one expense class as a flat set of String fields that Gson maps to and from JSON under
 * the keys in the @SerializedName annotations. The getters and setters pass values through
 * unchanged.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

public class ExpenseClassSync {

    @SerializedName("Id")
    private String id;

    @SerializedName("RemoteId")
    private String remoteId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Description")
    private String description;

    @SerializedName("Date")
    private String date;

    /**
     * ModifiedStatus and ModifiedDate are kept as keys separate from Date, and nothing here
     * updates them when another field changes.
     */
    @SerializedName("ModifiedStatus")
    private String modifiedStatus;

    @SerializedName("ModifiedDate")
    private String modifiedDate;

    /**
     * Active is a String, so Gson turns a JSON boolean into "true" or "false" and writes it back
     * as a quoted string, not a boolean.
     */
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
