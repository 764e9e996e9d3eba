/*
 * Holds the Videos list that Gson reads from the data key of the getVideos reply in RetroClient.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.Videos;

import java.util.ArrayList;

public class VideosWrapper {
    private ArrayList<Videos> data;

    public VideosWrapper(ArrayList<Videos> data) {
        this.data = data;
    }

    public ArrayList<Videos> getData() {
        return data;
    }

    public void setData(ArrayList<Videos> data) {
        this.data = data;
    }
}
