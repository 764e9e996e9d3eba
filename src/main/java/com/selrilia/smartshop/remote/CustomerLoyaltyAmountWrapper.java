/*
 * Holds the single CustomerLoyaltyAmount that Gson reads from the data key of the
 * getCustomerLoyaltyAmount reply in RetroClient.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.CustomerLoyaltyAmount;

public class CustomerLoyaltyAmountWrapper {

    private CustomerLoyaltyAmount data;

    public CustomerLoyaltyAmountWrapper(CustomerLoyaltyAmount data) {
        this.data = data;
    }

    public CustomerLoyaltyAmount getData() {
        return data;
    }

    public void setData(CustomerLoyaltyAmount data) {
        this.data = data;
    }
}
