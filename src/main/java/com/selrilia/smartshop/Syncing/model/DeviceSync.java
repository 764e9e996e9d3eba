/*
 * Describes the sending device and its sync status as eight text fields mapped to JSON keys by
 * @SerializedName. These cover store and device identity, device type, app version, entry point,
 * the last sync times in each direction, and a status message. It can be built empty and filled by
 * setters, or built whole by the eight-argument constructor.
 */
package com.selrilia.smartshop.Syncing.model;

import com.google.gson.annotations.SerializedName;

public class DeviceSync {
    public DeviceSync(){
        //use setters to make the object
    }

    @SerializedName("StoreId")
    private String storeId;

    @SerializedName("DeviceId")
    private String deviceId;

    @SerializedName("DeviceType")
    private String deviceType;


    @SerializedName("AppVersion")
    private String appVersion;

    @SerializedName("EntryPoint")
    private String entryPoint;

    /**
     * Both sync dates are kept as strings, so their format is whatever the producer writes;
     * nothing here parses or compares them.
     */
    @SerializedName("LastSyncDateToServer")
    private String lastSyncDateToServer;

    @SerializedName("LastSyncDateFromServer")
    private String lastSyncDateFromServer;

    @SerializedName("StatusMessage")
    private String statusMessage;

    /**
     * All eight parameters are String, so the compiler cannot catch two arguments given in the
     * wrong order. For example, swapping storeId and deviceId compiles and sends each value under
     * the other's key.
     */
    public DeviceSync(String storeId, String deviceId, String deviceType, String appVersion, String entryPoint, String lastSyncDateToServer, String lastSyncDateFromServer, String statusMessage) {
        this.storeId = storeId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.appVersion = appVersion;
        this.entryPoint = entryPoint;
        this.lastSyncDateToServer = lastSyncDateToServer;
        this.lastSyncDateFromServer = lastSyncDateFromServer;
        this.statusMessage = statusMessage;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getEntryPoint() {
        return entryPoint;
    }

    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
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

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
