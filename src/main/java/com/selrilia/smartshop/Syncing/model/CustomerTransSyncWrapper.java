/*
 * Holds a list of CustomerTransactionsSync rows under one data field. It is typed as ArrayList, so
 * a List such as SyncObj returns needs copying first.
 */
package com.selrilia.smartshop.Syncing.model;

import java.util.ArrayList;

public class CustomerTransSyncWrapper {
    private ArrayList<CustomerTransactionsSync> data;
    public CustomerTransSyncWrapper(ArrayList<CustomerTransactionsSync> data) {
        this.data = data;
    }

    public ArrayList<CustomerTransactionsSync> getData() {
        return data;
    }

    public void setData(ArrayList<CustomerTransactionsSync> data) {
        this.data = data;
    }
}
