/*
 * Mutable record with a long id, a name and a description, plus a date, modification markers and
 * an active flag stored as text. There are no annotations, so Gson would use the field names as
 * keys.
 */
package com.selrilia.smartshop.model;

public class ExpenseClass {
    /**
     * An unset id reads as 0, the long default, not null.
     */
    private long id;
    private String remoteId;
    private String name;
    private String description;
    /**
     * The date is free text with no format enforced.
     */
    private String date;
    private String modifiedStatus;
    private String modifiedDate;
    /**
     * Active flag as a String; no accepted values are enforced, and it stays null until setActive
     * is called.
     */
    private String active;

    public ExpenseClass() {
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
