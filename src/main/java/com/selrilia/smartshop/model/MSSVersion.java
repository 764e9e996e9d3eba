/*
 * Describes a version record as Gson maps it from JSON: an id and device, the current version name
 * and number, a new version name and number, a description, a download URL, an update script, an
 * entry date and a show-alert flag. @SerializedName fixes every JSON key as the capitalised field
 * name. All values, including the numbers, date and flag, are kept as Strings. Any comparison
 * between the current and new version must therefore parse them first, since as text "10" sorts
 * before "9".
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class MSSVersion {
    @SerializedName("Id")
    private String id;

    @SerializedName("Device")
    private String device;

    @SerializedName("VersionName")
    private String versionName;

    @SerializedName("VersionNumber")
    private String versionNumber;

    @SerializedName("NewVersionName")
    private String newVersionName;

    @SerializedName("NewVersionNumber")
    private String newVersionNumber;

    @SerializedName("Description")
    private String description;

    @SerializedName("DownloadUrl")
    private String downloadUrl;

    @SerializedName("UpdateScript")
    private String updateScript;

    @SerializedName("EntryDate")
    private String entryDate;

    /**
     * The alert flag is text, not a boolean, so callers decide which string values count as true.
     */
    @SerializedName("ShowAlert")
    private String showAlert;

    /**
     * Gson can build instances through this no-argument constructor and then fill the fields from
     * JSON. Keys missing from the JSON leave their fields null.
     */
    public MSSVersion() {}

    /**
     * Takes eleven strings in field order. Arguments of the same type, such as versionNumber and
     * newVersionNumber, can be swapped without a compile error.
     */
    public MSSVersion(String id, String device, String versionName, String versionNumber, String newVersionName,
                      String newVersionNumber, String description, String downloadUrl, String updateScript, String entryDate, String showAlert) {
        this.id = id;
        this.device = device;
        this.versionName = versionName;
        this.versionNumber = versionNumber;
        this.newVersionName = newVersionName;
        this.newVersionNumber = newVersionNumber;
        this.description = description;
        this.downloadUrl = downloadUrl;
        this.updateScript = updateScript;
        this.entryDate = entryDate;
        this.showAlert = showAlert;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public void setNewVersionName(String newVersionName) {
        this.newVersionName = newVersionName;
    }

    public String getNewVersionNumber() {
        return newVersionNumber;
    }

    public void setNewVersionNumber(String newVersionNumber) {
        this.newVersionNumber = newVersionNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateScript() {
        return updateScript;
    }

    public void setUpdateScript(String updateScript) {
        this.updateScript = updateScript;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getShowAlert() {
        return showAlert;
    }

    public void setShowAlert(String showAlert) {
        this.showAlert = showAlert;
    }
}
