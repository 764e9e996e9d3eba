/*
 * Holds one vendor transaction for JSON exchange through Gson, under the keys in its
 * @SerializedName annotations. It refers to other records only by string ids (VendorId,
 * ExpenseClassId and PaymentTypeId, plus a RefId with its RefType) and also carries its own Name
 * and Description text. Every value is a String and every accessor is a plain pass-through, so
 * amounts are neither parsed nor checked.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

public class VendorTransactionsSync {

    @SerializedName("Id")
    private String id;

    @SerializedName("RemoteId")
    private String remoteId;

    @SerializedName("VendorId")
    private String vendorId;

    /**
     * RefId and RefType are kept as a pair of plain strings; this class never checks that one is
     * set when the other is.
     */
    @SerializedName("RefId")
    private String refId;

    @SerializedName("RefType")
    private String refType;

    /**
     * Compared with CustomerTransactionsSync, this class adds ExpenseClassId, Name and
     * Description, using the same Name and Description keys as ExpenseClassSync.
     */
    @SerializedName("ExpenseClassId")
    private String expenseClassId;

    @SerializedName("PaymentTypeId")
    private String paymentTypeId;

    /**
     * Amount and Payment are separate strings; a JSON number such as 1200 is read as "1200", and
     * nothing here relates the two.
     */
    @SerializedName("Amount")
    private String amount;

    @SerializedName("Payment")
    private String payment;

    @SerializedName("Name")
    private String name;

    @SerializedName("Description")
    private String description;

    @SerializedName("Date")
    private String date;

    @SerializedName("ModifiedStatus")
    private String modifiedStatus;

    @SerializedName("ModifiedDate")
    private String modifiedDate;

    /**
     * With its default settings, Gson omits this and any other null field when writing, so an
     * unset Active is absent from the JSON.
     */
    @SerializedName("Active")
    private String active;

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

    public String getExpenseClassId() {
        return expenseClassId;
    }

    public void setExpenseClassId(String expenseClassId) {
        this.expenseClassId = expenseClassId;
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
