/*
 * Read-only holder that Gson fills from JSON, matching each field to the capitalized key in its
 * @SerializedName annotation.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class AbsentCustomer {
    @SerializedName("Name")
    private String name;

    @SerializedName("Email")
    private String email;

    @SerializedName("Phone")
    private String phone;

    /**
     * The date stays as the raw JSON string, and nothing here parses it or checks its format.
     */
    @SerializedName("LastPurchaseDate")
    private String lastPurchaseDate;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getLastPurchaseDate() {
        return lastPurchaseDate;
    }
}
