/*
 * Carries one item record for sync, with every value a string under a @SerializedName key. The
 * fields cover local and remote ids, name, quantity, sales and purchase rates, reorder level, item
 * type, tax id, a batch flag, and modified status and date. It has only the empty constructor, so
 * objects are filled through setters or by Gson.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

public class ItemSync {
    public ItemSync(){
        //use setters to make the object
    }

    @SerializedName("Id")
    private String id;

    @SerializedName("RemoteId")
    private String remoteId;

    /**
     * The Java field is name but the JSON key is "ProductName", and qty below maps to "Quantity".
     * Renaming a field leaves the JSON unchanged, while editing the annotation text changes the
     * key.
     */
    @SerializedName("ProductName")
    private String name;

    @SerializedName("Quantity")
    private String qty;

    /**
     * Rates and the reorder level are strings, so Gson writes them as JSON strings and a value
     * such as "12.50" keeps the exact text given. Callers parse them when they need numbers.
     */
    @SerializedName("SalesRate")
    private String salesRate;

    @SerializedName("PurchaseRate")
    private String purchaseRate;

    @SerializedName("ReorderLevel")
    private String reorderLevel;

    @SerializedName("ItemType")
    private String itemType;

    @SerializedName("TaxId")
    private String taxId;

    /**
     * The batch flag is also text, and no set of allowed values is enforced here.
     */
    @SerializedName("Batcheable")
    private String batcheable;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPurchaseRate() {
        return purchaseRate;
    }

    public void setPurchaseRate(String purchaseRate) {
        this.purchaseRate = purchaseRate;
    }

    public String getSalesRate() {
        return salesRate;
    }

    public void setSalesRate(String salesRate) {
        this.salesRate = salesRate;
    }

    public String getReorderLevel() {
        return reorderLevel;
    }

    public void setReorderLevel(String reorderLevel) {
        this.reorderLevel = reorderLevel;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getBatcheable() {
        return batcheable;
    }

    public void setBatcheable(String batcheable) {
        this.batcheable = batcheable;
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
