/*
 * Country, currency and code triple set once through the constructor; with no setters, values come
 * only from the constructor or from Gson filling fields reflectively.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class Country {
    @SerializedName("Country")
    private String country;

    @SerializedName("Currency")
    private String currency;

    @SerializedName("Code")
    private String code;

    public Country(String country, String currency, String code) {
        this.country = country;
        this.currency = currency;
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns only the country field, so any list that shows items through toString displays
     * country names.
     */
    @Override
    public String toString() {
        return country;
    }
}
