/*
 * Describes one item purchase entry for Gson serialization, with each JSON key given by
 * @SerializedName, so the wire names differ from the Java names in places such as qty. Quantity,
 * prices, the weighted average and the entry type are all kept as Strings and are never computed
 * here. Unlike CustomerSync it has no Active key, so none is sent or read.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

public class ItemPurchaseSync {

    @SerializedName("Id")
    private String id;

    @SerializedName("RemoteId")
    private String remoteId;

    @SerializedName("ItemId")
    private String itemId;

    /**
     * Sent as "Quantity", the same key ItemSync uses for its qty field.
     */
    @SerializedName("Quantity")
    private String qty;

    @SerializedName("PurchasePrice")
    private String purchasePrice;

    @SerializedName("SalesPrice")
    private String salesPrice;

    @SerializedName("Date")
    private String date;

    /**
     * EntryType is free text; no set of allowed values is checked here.
     */
    @SerializedName("EntryType")
    private String entryType;

    /**
     * WeightedAverage is whatever value the caller supplies; this class does not derive it from
     * the price and quantity fields.
     */
    @SerializedName("WeightedAverage")
    private String weightedAverage;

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

    /**
     * The getter and setter keep the qty name while the JSON key stays Quantity.
     */
    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(String salesPrice) {
        this.salesPrice = salesPrice;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getWeightedAverage() {
        return weightedAverage;
    }

    public void setWeightedAverage(String weightedAverage) {
        this.weightedAverage = weightedAverage;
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
