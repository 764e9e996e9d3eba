/*
 * Holds the NameValue list that Gson reads from the data key of the getUnsyncCount reply in
 * RetroClient.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.NameValue;

import java.util.ArrayList;

public class NameValueWrapper {
    private ArrayList<NameValue> data;

    public NameValueWrapper(ArrayList<NameValue> data) {
        this.data = data;
    }

    public ArrayList<NameValue> getData() {
        return data;
    }

    public void setData(ArrayList<NameValue> data) {
        this.data = data;
    }
}
