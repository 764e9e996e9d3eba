/*
 * Holds the ItemEx list that Gson reads from the data key of getItemsEx; ItemExObjWrapper is the
 * single-item form.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.ItemEx;

import java.util.ArrayList;

public class ItemExWrapper {
    private ArrayList<ItemEx> data;

    public ItemExWrapper(ArrayList<ItemEx> data) {
        this.data = data;
    }

    public ArrayList<ItemEx> getData() {
        return data;
    }

    public void setData(ArrayList<ItemEx> data) {
        this.data = data;
    }
}
