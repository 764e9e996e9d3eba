/*
 * Gson-filled reply holding the Result and Name keys; with no setters, its values arrive only
 * through Gson's field filling.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class SetSalesPointMasterVM {
    @SerializedName("Result")
    private String result;

    @SerializedName("Name")
    private String name;

    public String getResult() {
        return result;
    }

    public String getName() {
        return name;
    }
}
