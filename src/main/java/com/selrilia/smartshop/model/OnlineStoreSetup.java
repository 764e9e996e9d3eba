/*
 * Holds store-wide settings: a loyalty percentage, a reference percentage, a point amount and a
 * WhatsApp number. The three numeric settings are floats and the number is a string. Nothing here
 * checks ranges or applies the percentages.
 */
package com.selrilia.smartshop.model;

public class OnlineStoreSetup {
    private float LoyaltyPercentage;
    private float RefPercentage;
    private float PointAmount;
    private String WhatsAppNo ;

    /**
     * There is no no-argument constructor, so every instance is created with all four settings
     * supplied.
     */
    public OnlineStoreSetup(float loyaltyPercentage, float refPercentage, float pointAmount, String whatsAppNo) {
        LoyaltyPercentage = loyaltyPercentage;
        RefPercentage = refPercentage;
        PointAmount = pointAmount;
        WhatsAppNo = whatsAppNo;
    }

    public float getLoyaltyPercentage() {
        return LoyaltyPercentage;
    }

    public void setLoyaltyPercentage(float loyaltyPercentage) {
        LoyaltyPercentage = loyaltyPercentage;
    }

    public float getRefPercentage() {
        return RefPercentage;
    }

    public void setRefPercentage(float refPercentage) {
        RefPercentage = refPercentage;
    }

    public float getPointAmount() {
        return PointAmount;
    }

    public void setPointAmount(float pointAmount) {
        PointAmount = pointAmount;
    }

    public String getWhatsAppNo() {
        return WhatsAppNo;
    }

    public void setWhatsAppNo(String whatsAppNo) {
        WhatsAppNo = whatsAppNo;
    }

}
