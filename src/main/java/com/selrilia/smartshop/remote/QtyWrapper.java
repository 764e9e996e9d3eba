/*
 * Holds the Qty list from getAllItemQty; parsing matches the field name data, not the
 * getAllItemQty accessor name.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.Qty;

import java.util.ArrayList;

public class QtyWrapper {

    private ArrayList<Qty> data = new ArrayList<Qty>();

    public QtyWrapper(ArrayList<Qty> data) {
        this.data = data;
    }

    public ArrayList<Qty> getAllItemQty() {
        return data;
    }

    public void setAllItemQty(ArrayList<Qty> data) {
        this.data = data;
    }
}
