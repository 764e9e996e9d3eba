/*
 * Holds the AbsentCustomer list that Gson reads from the data key of the getAbsentCustomer reply
 * in RetroClient.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.AbsentCustomer;

import java.util.ArrayList;

public class AbsentCustomerWrapper {

    /**
     * The constructor overwrites this empty list, and Gson creates the object without running
     * field initializers, so data can still be null.
     */
    private ArrayList<AbsentCustomer> data = new ArrayList<>();

    public AbsentCustomerWrapper(ArrayList<AbsentCustomer> data) {
        this.data = data;
    }

    public ArrayList<AbsentCustomer> getData() {
        return data;
    }

    public void setDate(ArrayList<AbsentCustomer> data) {
        this.data = data;
    }
}
