/*
 * Gson target for a video entry: the VideoId and Title keys fill two string fields that only
 * getters expose.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class Videos {
    @SerializedName("VideoId")
    private String videoId;

    @SerializedName("Title")
    private String title;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }
}
