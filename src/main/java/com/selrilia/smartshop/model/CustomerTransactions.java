/*
 * Mutable record of one customer transaction, with every field, including id, amount and payment,
 * held as a String. It links to other records only through string keys: customerId, refId with
 * refType, and paymentTypeId, none of which are checked here. Amounts are text, so sums or
 * balances need parsing, and a null or malformed value fails there rather than when set.
 */
package com.selrilia.smartshop.model;

public class CustomerTransactions {
    private String id;
    private String remoteId;
    private String customerId;
    /**
     * Read together with refType, but the two are independent strings, so setting one without the
     * other is not prevented.
     */
    private String refId;
    private String refType;
    private String paymentTypeId;
    /**
     * Amount and payment are separate text values, for example "100" and "40"; this class stores
     * both and derives nothing from them.
     */
    private String amount;
    private String payment;
    private String date;
    private String modifiedStatus;
    private String modifiedDate;
    /**
     * Active flag as text, null until setActive is called.
     */
    private String active;

    public CustomerTransactions() {
    }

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

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public String getPaymentTypeId() {
        return paymentTypeId;
    }

    public void setPaymentTypeId(String paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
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

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
