/*
 * Carries a loyalty amount and a reference amount, both as strings that Gson maps to the
 * LoyaltyAmount and RefAmount keys. Nothing is parsed or calculated here, so callers convert the
 * text themselves.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class CustomerLoyaltyAmount {
    @SerializedName("LoyaltyAmount")
    private String loyaltyAmount;

    @SerializedName("RefAmount")
    private String refAmount;

    public CustomerLoyaltyAmount() {
    }

    public CustomerLoyaltyAmount(String loyaltyAmount, String refAmount) {
        this.loyaltyAmount = loyaltyAmount;
        this.refAmount = refAmount;
    }

    public String getLoyaltyAmount() {
        return loyaltyAmount;
    }

    public void setLoyaltyAmount(String loyaltyAmount) {
        this.loyaltyAmount = loyaltyAmount;
    }

    public String getRefAmount() {
        return refAmount;
    }

    public void setRefAmount(String refAmount) {
        this.refAmount = refAmount;
    }

}
