/*
 * Read-only view with no constructor arguments and no setters, so its getters return Java defaults
 * (0, 0.0f, null) unless the fields are filled reflectively, for example by Gson.
 */
package com.selrilia.smartshop.model;

public class CustomerLoyaltyPayment {
    private long id;
    private String customerId;
    private float amountPaid;
    private String date;
    private String active;

    public long getId() {
        return id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public float getAmountPaid() {
        return amountPaid;
    }

    public String getDate() {
        return date;
    }

    public String getActive() {
        return active;
    }
}
