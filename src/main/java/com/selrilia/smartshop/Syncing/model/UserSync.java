/*
 * Carries one user account for Gson JSON exchange, with names, login name, password text, an admin
 * flag and record status, all as Strings under @SerializedName keys. The accessors store and
 * return values without change.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

public class UserSync {

    /**
     * Id and RemoteId are distinct keys, and UserPermissionSync refers to a user through its own
     * UserId string.
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("RemoteId")
    private String remoteId;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    /**
     * UserName is its own key, separate from FirstName and LastName, and nothing here joins them.
     */
    @SerializedName("UserName")
    private String userName;

    /**
     * Password is stored and serialized exactly as set; this class applies no hashing or masking,
     * so the value goes into the JSON as given.
     */
    @SerializedName("Password")
    private String password;

    /**
     * Admin is text rather than a boolean, so a JSON true is read as "true".
     */
    @SerializedName("Admin")
    private String admin;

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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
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
