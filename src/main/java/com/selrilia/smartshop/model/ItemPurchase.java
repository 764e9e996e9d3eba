/*
 * Mutable record of one price entry for an item, with every field, including id, the prices and
 * the weighted average, as a String. It refers to its item only through itemId and carries a
 * second key in remoteItemPurchaseId; neither is checked here. The weighted average is stored, not
 * computed, and the class derives nothing from purchasePrice or salesPrice.
 */
package com.selrilia.smartshop.model;

public class ItemPurchase {
    private String id;
    /**
     * Named differently from the remoteId in Item and Customer, so any key-based mapping, such as
     * Gson's, uses remoteItemPurchaseId.
     */
    private String remoteItemPurchaseId;
    private String itemId;
    private String purchasePrice;
    private String salesPrice;
    private String entryDate;
    /**
     * Free text; this class has no list of allowed types.
     */
    private String entryType;
    /**
     * Held as given, for example "10.25"; changing the prices does not refresh it.
     */
    private String weightedAvg;
    private String modifiedStatus;
    private String modifiedDate;

    public ItemPurchase() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemoteItemPurchaseId() {
        return remoteItemPurchaseId;
    }

    public void setRemoteItemPurchaseId(String remoteItemPurchaseId) {
        this.remoteItemPurchaseId = remoteItemPurchaseId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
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

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getWeightedAvg() {
        return weightedAvg;
    }

    public void setWeightedAvg(String weightedAvg) {
        this.weightedAvg = weightedAvg;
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
