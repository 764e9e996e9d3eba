/*
 * Read-only record that Gson fills from the keys Name, Amount and Currency; getAmout returns the
 * Amount value as text.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class Plan {
    @SerializedName("Name")
    private String name;

    @SerializedName("Amount")
    private String amount;

    @SerializedName("Currency")
    private String currency;

    public String getName() {
        return name;
    }

    public String getAmout() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
