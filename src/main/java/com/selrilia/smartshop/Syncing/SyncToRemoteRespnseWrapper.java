/*
 * Holds a list of SyncToRemoteResponse entries under one data field; the list passed in is stored
 * as the same reference, not copied.
 */
package com.selrilia.smartshop.Syncing;

import java.util.List;

public class SyncToRemoteRespnseWrapper {
    private List<SyncToRemoteResponse> data;
    public SyncToRemoteRespnseWrapper(List<SyncToRemoteResponse> data) {
        this.data = data;
    }

    public List<SyncToRemoteResponse> getData() {
        return data;
    }

    public void setData(List<SyncToRemoteResponse> data) {
        this.data = data;
    }
}
