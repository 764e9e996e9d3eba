/*
 * Mutable line of a sale, with an int id, String keys to an item and a sale, an int quantity and
 * float money fields. The line figures are stored, not derived, so whoever fills the object keeps
 * quantity, unitPrice, amount, tax and totalAmount consistent.
 */
package com.selrilia.smartshop.model;

public class SaleItem {
    private int id;
    private String remoteId;
    private String itemId;
    /**
     * A String, while Sale's own id is an int, so matching a line to its sale needs conversion.
     */
    private String saleId;
    /**
     * The name is a separate string stored on the line, apart from itemId, with no link between
     * the two.
     */
    private String itemName;
    private int quantity;
    private float unitPrice;
    /**
     * For quantity 3 and unitPrice 2.5f, nothing here yields 7.5f; amount holds whatever setAmount
     * was given, 0.0f by default.
     */
    private float amount;
    private float tax;
    private float totalAmount;

    public SaleItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }
}
