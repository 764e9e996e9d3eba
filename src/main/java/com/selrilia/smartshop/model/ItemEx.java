/*
 * Read-only record that Gson fills from the JSON keys ItemId, DisplayName, Price, Description and
 * Photos. It has no setters or constructor arguments, so every getter returns null unless Gson has
 * set the field.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class ItemEx {
    @SerializedName("ItemId")
    private String itemId;

    @SerializedName("DisplayName")
    private String displayName;

    /**
     * Price arrives and stays as text, with no numeric parsing.
     */
    @SerializedName("Price")
    private String price;

    @SerializedName("Description")
    private String description;

    @SerializedName("Photos")
    private String photos;

    public String getItemId() {
        return itemId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getPhotos() {
        return photos;
    }
}
