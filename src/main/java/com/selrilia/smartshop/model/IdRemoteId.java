/*
 * Write-only object with four setters and no getters, so it is built one field at a time and its
 * values leave only through Gson, under the keys Id, RemoteId, StoreId and Type.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class IdRemoteId {
    @SerializedName("Id")
    private String id;

    @SerializedName("RemoteId")
    private String remoteId;

    @SerializedName("StoreId")
    private String storeId;

    @SerializedName("Type")
    private String type;

    public IdRemoteId() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
