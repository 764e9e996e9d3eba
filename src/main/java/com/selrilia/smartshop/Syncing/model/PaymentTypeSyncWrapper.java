/*
 * Holds a list of PaymentTypeSync rows under one data field. It is typed as ArrayList, so a plain
 * List must be copied first.
 */
package com.selrilia.smartshop.Syncing.model;

import java.util.ArrayList;

public class PaymentTypeSyncWrapper {
    private ArrayList<PaymentTypeSync> data;
    public PaymentTypeSyncWrapper(ArrayList<PaymentTypeSync> data) {
        this.data = data;
    }

    public ArrayList<PaymentTypeSync> getData() {
        return data;
    }

    public void setData(ArrayList<PaymentTypeSync> data) {
        this.data = data;
    }
}
