/*
 * Holds one user's setting for one screen: the screen's code and name, a screenSwitch string,
 * local and remote ids, and entry and modification stamps. It is a plain bean with a no-arg
 * constructor and a getter and setter per field, and it carries no logic or JSON annotations.
 */
package com.selrilia.smartshop.model;

public class UserPermission {
    /**
     * The local id is an int that stays 0 until set, while remoteId is a String; the two are held
     * separately and nothing here links them.
     */
    private int id;
    private String remoteId;
    private String userId;
    private String screenCode;
    private String screenName;
    /**
     * screenSwitch is free text; no set of values is enforced here.
     */
    private String screenSwitch;
    private String entryDate;
    private String modifiedStatus;
    private String modifiedDate;

    public UserPermission() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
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
