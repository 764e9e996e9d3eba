/*
 * Mutable user record that Gson maps to the JSON keys Id, UserName, FirstName, LastName and
 * Password through @SerializedName; the no-argument constructor and the setters build it one field
 * at a time.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class ConfirmUser {
    @SerializedName("Id")
    private String id;

    @SerializedName("UserName")
    private String userName;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    /**
     * Held and serialized as given; whatever string is set is what Gson writes under Password.
     */
    @SerializedName("Password")
    private String password;

    public ConfirmUser() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
