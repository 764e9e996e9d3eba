/*
 * Holds one sales point record as exchanged in JSON. Gson maps each PascalCase key named in
 * @SerializedName onto a private field, and the getters and setters expose it. Every value,
 * including the status and both sync dates, is kept as a String, so callers parse or compare the
 * text themselves.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class SalesPoint {
    /**
     * The annotation's string is the JSON key, not the field name: renaming the field keeps the
     * mapping, but changing the string leaves the field null after parsing.
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("StoreId")
    private String storeId;

    @SerializedName("SalesPointCode")
    private String salesPointCode;

    @SerializedName("Name")
    private String name;

    @SerializedName("DeviceId")
    private String deviceId;

    @SerializedName("Status")
    private String status;

    /**
     * Both sync dates stay as raw strings; nothing here checks or converts their format.
     */
    @SerializedName("LastSyncDateToServer")
    private String lastSyncDateToServer;

    @SerializedName("LastSyncDateFromServer")
    private String lastSyncDateFromServer;

    public SalesPoint() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getSalesPointCode() {
        return salesPointCode;
    }

    public void setSalesPointCode(String salesPointCode) {
        this.salesPointCode = salesPointCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastSyncDateToServer() {
        return lastSyncDateToServer;
    }

    public void setLastSyncDateToServer(String lastSyncDateToServer) {
        this.lastSyncDateToServer = lastSyncDateToServer;
    }

    public String getLastSyncDateFromServer() {
        return lastSyncDateFromServer;
    }

    public void setLastSyncDateFromServer(String lastSyncDateFromServer) {
        this.lastSyncDateFromServer = lastSyncDateFromServer;
    }
}
