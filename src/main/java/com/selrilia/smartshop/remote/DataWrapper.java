package com.selrilia.smartshop.remote;

/**
 * Single string response; Gson reads the JSON key data into this field. Callers compare it,
 * check it for emptiness or parse it as a number.
 */
public class DataWrapper {

    private String data;

    public DataWrapper(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
