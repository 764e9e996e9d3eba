/*
 * Holds a list of CustomerSync rows under one data field. The type is ArrayList, so a plain List
 * must be copied into an ArrayList first.
 */
package com.selrilia.smartshop.Syncing.model;

import java.util.ArrayList;

public class CustomerSyncWrapper {
    private ArrayList<CustomerSync> data;
    public CustomerSyncWrapper(ArrayList<CustomerSync> data) {
        this.data = data;
    }

    public ArrayList<CustomerSync> getData() {
        return data;
    }

    public void setData(ArrayList<CustomerSync> data) {
        this.data = data;
    }
}
