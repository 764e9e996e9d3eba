/*
 * Holds one customer transaction for the JSON exchanged through Gson, with each key fixed by its
 * @SerializedName string rather than by the field name. It links to other records only through
 * string ids: CustomerId, PaymentTypeId, and RefId paired with RefType. This class does no lookup
 * on any of them. All values, amounts included, are Strings, so the class does no arithmetic or
 * parsing and leaves null any key the JSON lacks.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

public class CustomerTransactionsSync {

    /**
     * Id and RemoteId are separate keys; the class never fills one from the other.
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("RemoteId")
    private String remoteId;

    @SerializedName("CustomerId")
    private String customerId;

    @SerializedName("RefId")
    private String refId;

    @SerializedName("RefType")
    private String refType;

    @SerializedName("PaymentTypeId")
    private String paymentTypeId;

    /**
     * Amount and Payment are separate text values; a JSON number such as 250.75 is read in as
     * "250.75", with no float conversion or rounding.
     */
    @SerializedName("Amount")
    private String amount;

    @SerializedName("Payment")
    private String payment;

    @SerializedName("Date")
    private String date;

    @SerializedName("ModifiedStatus")
    private String modifiedStatus;

    @SerializedName("ModifiedDate")
    private String modifiedDate;

    /**
     * Active is text, not a boolean, so Gson reads a JSON true as "true" and writes it back as a
     * quoted string.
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
