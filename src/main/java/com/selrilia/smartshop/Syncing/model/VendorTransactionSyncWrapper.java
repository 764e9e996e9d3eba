/*
 * Holds a mutable list of VendorTransactionsSync records behind a constructor, getter and setter;
 * the list passed in is stored and returned as is, with no copy made.
 */
package com.selrilia.smartshop.Syncing.model;

import java.util.ArrayList;

public class VendorTransactionSyncWrapper {
    private ArrayList<VendorTransactionsSync> data;

    public VendorTransactionSyncWrapper(ArrayList<VendorTransactionsSync> data) {
        this.data = data;
    }

    public ArrayList<VendorTransactionsSync> getData() {
        return data;
    }

    public void setData(ArrayList<VendorTransactionsSync> data) {
        this.data = data;
    }
}
