/*
 * Holds one vendor transaction record: vendor and payment type ids, amount and payment, a
 * reference id and type, an expense class, name, description and date, plus local and remote ids,
 * a modified status and date, and an active flag. It is a plain bean whose no-arg constructor
 * leaves every field null until its setter runs. Every field, id, amount and active included, is a
 * String, so any arithmetic, comparison or flag test happens in callers after parsing.
 */
package com.selrilia.smartshop.model;

public class VendorTransactions {
    private String id;
    private String remoteId;
    private String vendorId;
    /**
     * refId and refType are stored as an unchecked pair; nothing here restricts refType to known
     * values or checks refId against it.
     */
    private String refId;
    private String refType;
    private String paymentTypeId;
    /**
     * amount and payment are separate text values; nothing here keeps them consistent or derives
     * one from the other.
     */
    private String amount;
    private String payment;
    private String name;
    private String description;
    private String expenseClassId;
    private String date;
    private String modifiedStatus;
    private String modifiedDate;
    private String active;

    public VendorTransactions() {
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

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpenseClassId() {
        return expenseClassId;
    }

    public void setExpenseClassId(String expenseClassId) {
        this.expenseClassId = expenseClassId;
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
