/*
 * Bundles a ConfirmCompany, a ConfirmUser and a device id string into one object. Through Gson's
 * @SerializedName, their JSON keys are CompanyDetails, AdminUser and DeviceId instead of the Java
 * field names.
 */
package com.selrilia.smartshop.model;

import com.google.gson.annotations.SerializedName;

public class CompanyAndUser {
    /**
     * Gson reads and writes this field under the capitalised key. Renaming the Java field leaves
     * the JSON shape unchanged, but editing the annotation value changes the wire format.
     */
    @SerializedName("CompanyDetails")
    private ConfirmCompany companyDetails;

    @SerializedName("AdminUser")
    private ConfirmUser adminUser;

    @SerializedName("DeviceId")
    private String deviceId;

    public CompanyAndUser() {
    }

    public CompanyAndUser(ConfirmCompany companyDetails, ConfirmUser adminUser, String deviceId) {
        this.companyDetails = companyDetails;
        this.adminUser = adminUser;
        this.deviceId = deviceId;
    }

    public ConfirmCompany getCompanyDetails() {
        return companyDetails;
    }

    public void setCompanyDetails(ConfirmCompany companyDetails) {
        this.companyDetails = companyDetails;
    }

    public ConfirmUser getAdminUser() {
        return adminUser;
    }

    public void setAdminUser(ConfirmUser adminUser) {
        this.adminUser = adminUser;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
