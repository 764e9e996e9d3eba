/*
 * Holds the IdRemoteId list that Gson reads from the data key of the reply to postIdRemoteId in
 * RetroClient.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.IdRemoteId;

import java.util.ArrayList;

public class IdRemoteIdWrapper {

    private ArrayList<IdRemoteId> data;

    public IdRemoteIdWrapper(ArrayList<IdRemoteId> data) {
        this.data = data;
    }

    public ArrayList<IdRemoteId> getData() {
        return data;
    }

    public void setData(ArrayList<IdRemoteId> data) {
        this.data = data;
    }
}
