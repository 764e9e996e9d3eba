/*
 * Holds the DeliveryLocation list that Gson reads from the data key of the getDeliveryCharge
 * reply; data stays null if that key is absent.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.DeliveryLocation;

import java.util.ArrayList;

public class DeliveryLocationWrapper {
    private ArrayList<DeliveryLocation> data;

    public DeliveryLocationWrapper(ArrayList<DeliveryLocation> data) {
        this.data = data;
    }

    public ArrayList<DeliveryLocation> getData() {
        return data;
    }

    public void setData(ArrayList<DeliveryLocation> data) {
        this.data = data;
    }
}
