/*
 * Tracks one store's trial: a trial subscription id, the store id, the trial start date, the
 * subscription start date and an IsTrial flag. All five are strings, so the flag's true and false
 * forms and the date formats are whatever callers store. No dates are compared or computed here.
 */
package com.selrilia.smartshop.model;

public class TrialSubscription {
    private String TrialSubscriptionId;
    private String StoreId;
    private String TrialStartDate;
    private String SubscriptionStartDate;
    private String IsTrial ;

    public TrialSubscription(){}

    /**
     * Takes the five values in field order. trialStartDate and subscriptionStartDate share a type,
     * so swapping them compiles without error.
     */
    public TrialSubscription(String trialSubscriptionId, String storeId, String trialStartDate, String subscriptionStartDate, String isTrial) {
        TrialSubscriptionId = trialSubscriptionId;
        StoreId = storeId;
        TrialStartDate = trialStartDate;
        SubscriptionStartDate = subscriptionStartDate;
        IsTrial = isTrial;
    }

    public String getTrialSubscriptionId() {
        return TrialSubscriptionId;
    }

    public void setTrialSubscriptionId(String trialSubscriptionId) {
        TrialSubscriptionId = trialSubscriptionId;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getTrialStartDate() {
        return TrialStartDate;
    }

    public void setTrialStartDate(String trialStartDate) {
        TrialStartDate = trialStartDate;
    }

    public String getSubscriptionStartDate() {
        return SubscriptionStartDate;
    }

    public void setSubscriptionStartDate(String subscriptionStartDate) {
        SubscriptionStartDate = subscriptionStartDate;
    }

    public String getIsTrial() {
        return IsTrial;
    }

    public void setIsTrial(String isTrial) {
        IsTrial = isTrial;
    }
}
