/*
 * Read-only pair that Gson fills from the JSON keys Name and Value; either stays null if its key
 * is absent from the input.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class NameValue {
    @SerializedName("Name")
    private String name;

    @SerializedName("Value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
