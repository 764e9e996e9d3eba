package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.Country;

import java.util.ArrayList;

/**
 * Response of getCountry; Gson fills data from the JSON key of that name.
 */
public class CountryWrapper {
    private ArrayList<Country> data;

    public CountryWrapper(ArrayList<Country> data) {
        this.data = data;
    }

    public ArrayList<Country> getData() {
        return data;
    }

    public void setData(ArrayList<Country> data) {
        this.data = data;
    }
}
