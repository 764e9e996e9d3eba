/*
 * Holds one row linking a UserId to a screen, given by ScreenCode and ScreenName, together with a
 * ScreenSwitch value, in the JSON form Gson maps through the @SerializedName keys.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

/**
 * Has no Active key, unlike UserSync, so Gson neither writes nor reads one for these rows.
 */
public class UserPermissionSync {

    @SerializedName("Id")
    private String id;

    @SerializedName("RemoteId")
    private String remoteId;

    @SerializedName("UserId")
    private String userId;

    /**
     * ScreenCode and ScreenName are separate keys, with no check that they match each other.
     */
    @SerializedName("ScreenCode")
    private String screenCode;

    @SerializedName("ScreenName")
    private String screenName;

    /**
     * ScreenSwitch is a String, so whatever on/off form the JSON uses arrives as its text, for
     * example true as "true" and 1 as "1".
     */
    @SerializedName("ScreenSwitch")
    private String screenSwitch;

    @SerializedName("Date")
    private String date;

    @SerializedName("ModifiedStatus")
    private String modifiedStatus;

    @SerializedName("ModifiedDate")
    private String modifiedDate;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getScreenCode() {
        return screenCode;
    }

    public void setScreenCode(String screenCode) {
        this.screenCode = screenCode;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenSwitch() {
        return screenSwitch;
    }

    public void setScreenSwitch(String screenSwitch) {
        this.screenSwitch = screenSwitch;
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
}
