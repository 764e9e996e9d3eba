/*
 * Mutable record with a long id, a text remoteId, a name and modification markers. toString
 * returns the name, so anything that lists these through toString shows names.
 */
package com.selrilia.smartshop.model;

public class PaymentType {
    /**
     * An unset id reads as 0, the long default, while remoteId stays null.
     */
    private long id;
    private String remoteId;
    private String name;
    private String modifiedStatus;
    private String modifiedDate;

    public PaymentType() {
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

    /**
     * Returns null, not the text "null", until setName is called.
     */
    @Override
    public String toString() {
        return name;
    }
}
