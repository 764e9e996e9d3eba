/*
 * Holds one payment type for JSON transfer through Gson, keyed by the @SerializedName strings,
 * with plain getters and setters and no validation.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

public class PaymentTypeSync {

    @SerializedName("Id")
    private String id;

    /**
     * RemoteId is independent of Id; nothing here links or fills them.
     */
    @SerializedName("RemoteId")
    private String remoteId;

    @SerializedName("Name")
    private String name;

    /**
     * IsCash is a String rather than a boolean, so Gson reads a JSON false as "false" and a number
     * like 1 as "1", and callers must compare the text.
     */
    @SerializedName("IsCash")
    private String isCash;

    @SerializedName("ModifiedStatus")
    private String modifiedStatus;

    @SerializedName("ModifiedDate")
    private String modifiedDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsCash() {
        return isCash;
    }

    public void setIsCash(String isCash) {
        this.isCash = isCash;
    }

    public String getModifiedStatus() {
        return modifiedStatus;
    }

    public void setModifiedStatus(String modifiedStatus) {
        this.modifiedStatus = modifiedStatus;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
