/*
 * Represents one line of a sale for JSON exchange via Gson. SaleId ties it to its sale and ItemId
 * to an item, and the line carries the item's name as its own text. Every key is set by
 * @SerializedName and every value is a String, so the class stores what it is given and never
 * checks the money fields against each other.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

public class SaleItemsSync {

    @SerializedName("Id")
    private String id;

    @SerializedName("RemoteId")
    private String remoteId;

    @SerializedName("ItemId")
    private String itemId;

    @SerializedName("SaleId")
    private String saleId;

    @SerializedName("ItemName")
    private String itemName;

    /**
     * Quantity uses the same JSON key and String type as the qty field of ItemPurchaseSync.
     */
    @SerializedName("Quantity")
    private String quantity;

    @SerializedName("UnitPrice")
    private String unitPrice;

    /**
     * Amount, Tax and TotalAmount are stored independently. No code here computes TotalAmount from
     * Amount and Tax, or Amount from Quantity and UnitPrice, so a caller must set each one.
     */
    @SerializedName("Amount")
    private String amount;

    @SerializedName("Tax")
    private String tax;

    @SerializedName("TotalAmount")
    private String totalAmount;

    /**
     * The class has no Active key, so a sale line carries no active flag of its own.
     */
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

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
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
