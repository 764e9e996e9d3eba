/*
 * Represents an account as mapped by Gson: a numeric local id, a user id and remote id, first and
 * last name, username, password, store id, role id, admin flag, modified status and date, and an
 * active flag. @SerializedName ties each field to a capitalised JSON key, so Java names and casing
 * can change without changing the wire format. Apart from the long id, every value, including the
 * flags, is a String whose meaning callers decide.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * The id is a primitive long, so a new User, or JSON without an Id key, gets 0 rather than
     * null.
     */
    @SerializedName("Id")
    private long id;

    @SerializedName("UserId")
    private String UserId;

    @SerializedName("RemoteId")
    private String RemoteId;

    @SerializedName("FirstName")
    private String FirstName;

    @SerializedName("LastName")
    private String LastName;

    @SerializedName("Username")
    private String Username;

    @SerializedName("Password")
    private String Password;

    @SerializedName("StoreId")
    private String StoreId;

    @SerializedName("RoleId")
    private String RoleId;

    /**
     * Admin is a text flag, not a boolean, so checks on it compare strings, and the same holds for
     * Active.
     */
    @SerializedName("Admin")
    private String Admin;

    @SerializedName("ModifiedStatus")
    private String modifiedStatus;

    @SerializedName("ModifiedDate")
    private String modifiedDate;

    @SerializedName("Active")
    private String Active;

    /**
     * Gson can instantiate through this constructor and fill fields from JSON. Any String key
     * absent from the input stays null.
     */
    public User () {}

    /**
     * Takes thirteen values in field order, twelve of them Strings. Arguments such as username and
     * password, or storeId and roleId, can be swapped without a compile error.
     */
    public User (long id, String userId, String remoteId, String firstName, String lastName, String username,
		 String password, String storeId, String roleId, String admin, String modifiedStatus,
		 String modifiedDate, String active) {
	this.id = id;
	this.UserId = userId;
	this.RemoteId = remoteId;
	this.FirstName = firstName;
	this.LastName = lastName;
	this.Username = username;
	this.Password = password;
	this.StoreId = storeId;
	this.RoleId = roleId;
	this.Admin = admin;
	this.modifiedStatus = modifiedStatus;
	this.modifiedDate = modifiedDate;
	this.Active = active;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getRemoteId() {
        return RemoteId;
    }

    public void setRemoteId(String remoteId) {
        RemoteId = remoteId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getAdmin() {
        return Admin;
    }

    public void setAdmin(String admin) {
        Admin = admin;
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
        return Active;
    }

    public void setActive(String active) {
        Active = active;
    }
}
