/*
 * Wraps a list of IdRemoteId entries under the JSON key IdRemoteIdList. @Expose marks the field
 * for Gson setups that serialise only exposed fields, and the list stays null until it is set.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IdRemoteIdPost {

    @SerializedName("IdRemoteIdList")
    @Expose
    private List<IdRemoteId> idRemoteId = null;

    public List<IdRemoteId> getIdRemoteId() {
        return idRemoteId;
    }

    public void setIdRemoteId(List<IdRemoteId> idRemoteId) {
        this.idRemoteId = idRemoteId;
    }

    public IdRemoteIdPost(){}

    public IdRemoteIdPost(List<IdRemoteId> idRemoteId) {
        this.idRemoteId = idRemoteId;
    }
}
