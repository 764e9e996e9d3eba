/*
 * Records one subscription payment: its local id, subscription id, store id, transaction reference
 * and date, amount, duration, expiry date, status and plan type. Every field, including the amount
 * and dates, is a String, so callers parse values before comparing or computing with them. For
 * example, an expiry check must turn ExpiryDate into a date, because string comparison orders
 * dates correctly only when their format puts the year first.
 */
package com.selrilia.smartshop.model;

public class Subscription {
    private String Id;
    private String SubscriptionId;
    private String StoreId;
    private String TransactionReference;
    private String TransactionDate;
    private String Amount;
    private String Duration;
    private String ExpiryDate;
    /**
     * Status is free text, and no set of allowed values is enforced here.
     */
    private String Status ;
    private String PlanType;

    /**
     * Leaves all ten fields null, and the setters fill them one at a time.
     */
    public Subscription(){}

    /**
     * Takes ten strings in field order. Because they share one type, passing transactionDate and
     * expiryDate in swapped positions compiles and stores each in the other's field.
     */
    public Subscription(String id, String subscriptionId, String storeId, String transactionReference, String transactionDate, String amount, String duration, String expiryDate, String status, String planType) {
        Id = id;
        SubscriptionId = subscriptionId;
        StoreId = storeId;
        TransactionReference = transactionReference;
        TransactionDate = transactionDate;
        Amount = amount;
        Duration = duration;
        ExpiryDate = expiryDate;
        Status = status;
        PlanType = planType;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSubscriptionId() {
        return SubscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        SubscriptionId = subscriptionId;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getTransactionReference() {
        return TransactionReference;
    }

    public void setTransactionReference(String transactionReference) {
        TransactionReference = transactionReference;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        TransactionDate = transactionDate;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPlanType() {
        return PlanType;
    }

    public void setPlanType(String planType) {
        PlanType = planType;
    }
}
