/*
 * Carries one sale header for JSON exchange through Gson, with each key set by its @SerializedName
 * string. Besides ids, dates and status text, it holds several money values and the string ids of
 * the user, payment method, customer and sales class it refers to. Every field is a String and
 * every accessor passes the value straight through, so any relation between the amounts is left to
 * the code that fills them. SaleItemsSync entries point back to a sale through their SaleId.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

public class SalesSync {

    @SerializedName("Id")
    private String id;

    @SerializedName("RemoteId")
    private String remoteId;

    /**
     * UserId is a string id, not an embedded UserSync object, so only the id is sent.
     */
    @SerializedName("UserId")
    private String userId;

    @SerializedName("Date")
    private String date;

    /**
     * InvoiceNo is text, so a value such as "00042" keeps its leading zeros, which a numeric field
     * would drop.
     */
    @SerializedName("InvoiceNo")
    private String invoiceNo;

    /**
     * Amount, DiscountAmount, DiscountPercentage, NetAmount, TaxAmount, TotalAmount and PaidAmount
     * are stored side by side with no derivation; setting DiscountPercentage, for instance, leaves
     * DiscountAmount untouched.
     */
    @SerializedName("Amount")
    private String amount;

    @SerializedName("DiscountAmount")
    private String discountAmount;

    @SerializedName("DiscountPercentage")
    private String discountPercentage;

    @SerializedName("NetAmount")
    private String netAmount;

    @SerializedName("TaxAmount")
    private String taxAmount;

    @SerializedName("TotalAmount")
    private String totalAmount;

    @SerializedName("PaidAmount")
    private String paidAmount;

    /**
     * OnHold and IsLoyaltyApplied are flags held as text; Gson turns a JSON true into "true" and
     * writes the string back quoted.
     */
    @SerializedName("OnHold")
    private String onHold;

    /**
     * PaymentMethodId uses this key name, while the transaction sync classes name their link
     * PaymentTypeId.
     */
    @SerializedName("PaymentMethodId")
    private String paymentMethodId;

    @SerializedName("CustomerId")
    private String customerId;

    @SerializedName("SalesClassId")
    private String salesClassId;

    @SerializedName("IsLoyaltyApplied")
    private String isLoyaltyApplied;

    @SerializedName("ModifiedStatus")
    private String modifiedStatus;

    @SerializedName("ModifiedDate")
    private String modifiedDate;

    @SerializedName("Active")
    private String active;

    /**
     * Each getter returns the stored reference and each setter replaces it, accepting null and
     * doing no trimming.
     */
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = netAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getOnHold() {
        return onHold;
    }

    public void setOnHold(String onHold) {
        this.onHold = onHold;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getSalesClassId() {
        return salesClassId;
    }

    public void setSalesClassId(String salesClassId) {
        this.salesClassId = salesClassId;
    }

    public String getIsLoyaltyApplied() {
        return isLoyaltyApplied;
    }

    public void setIsLoyaltyApplied(String isLoyaltyApplied) {
        this.isLoyaltyApplied = isLoyaltyApplied;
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
