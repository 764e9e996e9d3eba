/*
 * Holds one parameter record for sync with local and remote ids, an init value and an entry date,
 * all strings. It can be built empty and filled by setters, or built whole by the four-argument
 * constructor.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

public class ParamSync {
    public ParamSync(){
        //use setters to make the object
    }

    @SerializedName("Id")
    private String id;

    @SerializedName("RemoteId")
    private String remoteId;

    /**
     * The field is init but the JSON key is "Initialize".
     */
    @SerializedName("Initialize")
    private String init;

    @SerializedName("EntryDate")
    private String entryDate;

    /**
     * Arguments go in field order; all four are String, so a misordered call still compiles.
     */
    public ParamSync(String id, String remoteId, String init, String entryDate) {
        this.id = id;
        this.remoteId = remoteId;
        this.init = init;
        this.entryDate = entryDate;
    }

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

    public String getInit() {
        return init;
    }

    public void setInit(String init) {
        this.init = init;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }
}
