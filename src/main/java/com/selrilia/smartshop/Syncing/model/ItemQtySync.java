/*
 * Carries one item quantity entry for sync as strings under @SerializedName keys. The fields cover
 * a local id and a remote id, the item it concerns, an entry type and reference id, the quantity
 * and its date, and a modified status with its date. It declares no constructor, so Java supplies
 * the empty one and every field is filled through setters or by Gson.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

public class ItemQtySync {

    @SerializedName("Id")
    private String id;

    /**
     * The local id and remote id are separate fields, so one entry can hold both keys; either
     * stays null until it is set.
     */
    @SerializedName("RemoteId")
    private String remoteId;

    @SerializedName("ItemId")
    private String itemId;

    @SerializedName("EntryType")
    private String entryType;

    @SerializedName("RefId")
    private String refId;

    /**
     * The quantity is text, not a number, so callers must parse it before doing arithmetic. Gson
     * writes it as a JSON string.
     */
    @SerializedName("Quantity")
    private String quantity;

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

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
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
