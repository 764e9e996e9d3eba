/*
 * Holds a list of SyncSalesObj under a single data field, so a batch of sales entries can travel
 * apart from SyncObj.
 */
package com.selrilia.smartshop.Syncing;

import java.util.ArrayList;

public class SyncSalesObjWrapper {
    private ArrayList<SyncSalesObj> data;
    public SyncSalesObjWrapper(ArrayList<SyncSalesObj> data) {
        this.data = data;
    }

    public ArrayList<SyncSalesObj> getData() {
        return data;
    }

    public void setData(ArrayList<SyncSalesObj> data) {
        this.data = data;
    }
}
