/*
 * Holds a list of ItemQtySync rows under one data field. Because it is typed as ArrayList, a plain
 * List must be copied first.
 */
package com.selrilia.smartshop.Syncing.model;

import java.util.ArrayList;

public class ItemQtySyncWrapper {
    private ArrayList<ItemQtySync> data;
    public ItemQtySyncWrapper(ArrayList<ItemQtySync> data) {
        this.data = data;
    }

    public ArrayList<ItemQtySync> getData() {
        return data;
    }

    public void setData(ArrayList<ItemQtySync> data) {
        this.data = data;
    }
}
