/*
 * Holds a list of ItemSync records behind a getter and setter, so an item list can be passed or
 * deserialized as one object.
 */
package com.selrilia.smartshop.Syncing;

import com.selrilia.smartshop.Syncing.model.ItemSync;

import java.util.ArrayList;

public class ItemSyncWrapper {
    private ArrayList<ItemSync> data;

    public ItemSyncWrapper(ArrayList<ItemSync> data) {
        this.data = data;
    }

    public ArrayList<ItemSync> getData() {
        return data;
    }

    public void setData(ArrayList<ItemSync> data) {
        this.data = data;
    }
}
