/*
 * Holds a list of ItemPurchaseSync rows under one data field. The ArrayList type means a plain
 * List has to be copied into an ArrayList before use.
 */
package com.selrilia.smartshop.Syncing.model;

import java.util.ArrayList;

public class ItemPurchaseSyncWrapper {
    private ArrayList<ItemPurchaseSync> data;
    public ItemPurchaseSyncWrapper(ArrayList<ItemPurchaseSync> data) {
        this.data = data;
    }

    public ArrayList<ItemPurchaseSync> getData() {
        return data;
    }

    public void setData(ArrayList<ItemPurchaseSync> data) {
        this.data = data;
    }
}
