/*
 * Holds the Item list from getAllRemoteItems; Gson fills the field named data directly, so the
 * getAllItems and setAllItems names do not affect parsing.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.Item;

import java.util.ArrayList;

public class ItemWrapper {

    private ArrayList<Item> data = new ArrayList<Item>();

    public ItemWrapper(ArrayList<Item> data) {
        this.data = data;
    }

    public ArrayList<Item> getAllItems() {
        return data;
    }

    public void setAllItems(ArrayList<Item> data) {
        this.data = data;
    }
}
