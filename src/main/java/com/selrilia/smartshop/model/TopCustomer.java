/*
 * Pairs a customer id with a total amount, both as Strings, so callers that rank or add totals
 * must parse totalAmount themselves.
 */
package com.selrilia.smartshop.model;

public class TopCustomer {
    private String customerId;
    private String totalAmount;

    public TopCustomer() {
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
