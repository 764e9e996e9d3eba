/*
 * Mutable record of one sale, with an int id, money figures as float, and references such as
 * customerId, storeId, userId and paymentMethodId as String. Each total, including amount,
 * discounts, net, tax, total, paid and balance, is stored separately, and none is derived from
 * another here, so whoever sets one must set the related ones to keep them consistent. Status
 * values mix types: onHold and isLoyaltyApplied are ints, while posted and active are Strings.
 */
package com.selrilia.smartshop.model;

public class Sale {
    /**
     * An int, unlike the long ids in Customer and Item; an unset id reads as 0.
     */
    private int id;
    private String remoteId;
    private String transDate;
    /**
     * Invoice number kept as text, with no uniqueness check here.
     */
    private String invoiceNo;
    /**
     * With amount 100.0 and discountAmount 10.0, nothing here sets netAmount to 90.0; it keeps
     * whatever setNetAmount was given.
     */
    private float amount;
    private float discountAmount;
    /**
     * The discount percentage and amount have no link, so setting one leaves the other unchanged.
     */
    private float discountPercentage;
    private float netAmount;
    /**
     * Stored as given; this object holds no rate to derive it from.
     */
    private float taxAmount;
    private float totalAmount;
    /**
     * With totalAmount 50.0 and paidAmount 30.0, balance keeps its last set value, 0.0 by default,
     * unless setBalance is called.
     */
    private float paidAmount;
    private float balance;
    /**
     * An int flag that the class does not restrict to 0 and 1.
     */
    private int onHold;
    private String paymentMethodId;
    private String customerId;
    private String storeId;
    private String userId;
    /**
     * Posting status as a String, unlike the int flags beside it, so checks must compare text.
     */
    private String posted;
    /**
     * An int flag that defaults to 0 when unset; no range is enforced.
     */
    private int isLoyaltyApplied;
    private String modifiedStatus;
    private String modifiedDate;
    private String active;

    public Sale() {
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

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public float getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(float discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public float getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(float netAmount) {
        this.netAmount = netAmount;
    }

    public float getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(float taxAmount) {
        this.taxAmount = taxAmount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public float getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(float paidAmount) {
        this.paidAmount = paidAmount;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getOnHold() {
        return onHold;
    }

    public void setOnHold(int onHold) {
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

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPosted() {
        return posted;
    }

    public void setPosted(String posted) {
        this.posted = posted;
    }

    public int getIsLoyaltyApplied() {
        return isLoyaltyApplied;
    }

    public void setIsLoyaltyApplied(int isLoyaltyApplied) {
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
