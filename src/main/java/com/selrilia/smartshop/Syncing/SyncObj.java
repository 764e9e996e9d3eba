/*
 * Bundles one device's sync payload for Gson: a device record, a version record, a parameter
 * record and eleven lists of model rows. Sales are nested one level deeper as SyncSalesObj
 * entries, each pairing a sale with its line items. Every field carries both @Expose and
 * @SerializedName, so the JSON keys come from the annotations rather than the Java names, and the
 * object serializes the same way whether or not Gson is set to require @Expose. It is built either
 * all at once through the full constructor or empty and then filled through setters, and
 * SyncObjWrapper can hold it under a single data field.
 */
package com.selrilia.smartshop.Syncing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrilia.smartshop.Syncing.model.CustomerSync;
import com.selrilia.smartshop.Syncing.model.CustomerTransactionsSync;
import com.selrilia.smartshop.Syncing.model.DeviceSync;
import com.selrilia.smartshop.Syncing.model.ExpenseClassSync;
import com.selrilia.smartshop.Syncing.model.ItemPurchaseSync;
import com.selrilia.smartshop.Syncing.model.ItemQtySync;
import com.selrilia.smartshop.Syncing.model.ItemSync;
import com.selrilia.smartshop.Syncing.model.MSSVersionSync;
import com.selrilia.smartshop.Syncing.model.ParamSync;
import com.selrilia.smartshop.Syncing.model.PaymentTypeSync;
import com.selrilia.smartshop.Syncing.model.UserPermissionSync;
import com.selrilia.smartshop.Syncing.model.UserSync;
import com.selrilia.smartshop.Syncing.model.VendorTransactionsSync;

import java.util.List;

public class SyncObj {
    public SyncObj(){
        //use setters to make the object
    }
    /**
     * Gson reads and writes this under the key "Device". With Gson's default settings a null field
     * is left out of the output, so a section that is never set does not appear in the JSON at
     * all.
     */
    @Expose
    @SerializedName("Device")
    private DeviceSync device;
    /**
     * This is a whole MSSVersionSync object nested under "DeviceVersion", not a plain version
     * string.
     */
    @Expose
    @SerializedName("DeviceVersion")
    private MSSVersionSync deviceVersion;
    /**
     * Each list field is written as a JSON array under its key. An empty list gives [] while a
     * null list is left out under Gson's default settings, so the two produce different JSON.
     */
    @Expose
    @SerializedName("CustomerSyncList")
    private List<CustomerSync> customerSyncList;
    @Expose
    @SerializedName("CustomerTransactionsSyncList")
    private List<CustomerTransactionsSync> customerTransactionsSyncList;
    @Expose
    @SerializedName("ItemPurchaseSyncList")
    private List<ItemPurchaseSync> itemPurchaseSyncList;
    @Expose
    @SerializedName("ItemQtySyncList")
    private List<ItemQtySync> itemQtySyncList;
    @Expose
    @SerializedName("ItemSyncList")
    private List<ItemSync> itemSyncList;
    /**
     * ParamObj is a single object, not a list like most of its neighbours.
     */
    @Expose
    @SerializedName("ParamObj")
    private ParamSync paramObj;
    @Expose
    @SerializedName("PaymentTypeSyncList")
    private List<PaymentTypeSync> paymentTypeSyncList;
    /**
     * The key is "SalesWrapperSyncList", which differs from the field name. Each entry nests a
     * sale with its item list, so this section is an array of objects that each hold an object and
     * an array.
     */
    @Expose
    @SerializedName("SalesWrapperSyncList")
    private List<SyncSalesObj> salesObjSyncList;
    @Expose
    @SerializedName("UserPermissionSyncList")
    private List<UserPermissionSync> userPermissionSyncList;
    @Expose
    @SerializedName("UserSyncList")
    private List<UserSync> userSyncList;
    /**
     * This key is "ExpenseClassList", without the Sync suffix the other list keys carry, so any
     * JSON read into this field must use that exact spelling.
     */
    @Expose
    @SerializedName("ExpenseClassList")
    private List<ExpenseClassSync> expenseClassList;
    @Expose
    @SerializedName("VendorTransactionsSyncList")
    private List<VendorTransactionsSync> vendorTransactionsSyncList;

    /**
     * Takes all fourteen sections in field order and stores each reference as given, not a copy,
     * so later edits to a passed list change this payload. Every parameter has a distinct type, so
     * arguments passed in the wrong order fail to compile rather than landing in the wrong field.
     */
    public SyncObj(DeviceSync device, MSSVersionSync deviceVersion, List<CustomerSync> customerSyncList,
                   List<CustomerTransactionsSync> customerTransactionsSyncList, List<ItemPurchaseSync> itemPurchaseSyncList,
                   List<ItemQtySync> itemQtySyncList, List<ItemSync> itemSyncList, ParamSync paramObj,
                   List<PaymentTypeSync> paymentTypeSyncList, List<SyncSalesObj> salesObjSyncList, List<UserPermissionSync> userPermissionSyncList,
                   List<UserSync> userSyncList, List<ExpenseClassSync> expenseClassList, List<VendorTransactionsSync> vendorTransactionsSyncList) {
        this.device = device;
        this.deviceVersion = deviceVersion;
        this.customerSyncList = customerSyncList;
        this.customerTransactionsSyncList = customerTransactionsSyncList;
        this.itemPurchaseSyncList = itemPurchaseSyncList;
        this.itemQtySyncList = itemQtySyncList;
        this.itemSyncList = itemSyncList;
        this.paramObj = paramObj;
        this.paymentTypeSyncList = paymentTypeSyncList;
        this.salesObjSyncList = salesObjSyncList;
        this.userPermissionSyncList = userPermissionSyncList;
        this.userSyncList = userSyncList;
        this.expenseClassList = expenseClassList;
        this.vendorTransactionsSyncList = vendorTransactionsSyncList;
    }

    /**
     * Getters return the stored reference, so changes made through a returned list alter this
     * object's payload.
     */
    public DeviceSync getDevice() {
        return device;
    }

    public void setDevice(DeviceSync device) {
        this.device = device;
    }

    public MSSVersionSync getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(MSSVersionSync deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public List<CustomerSync> getCustomerSyncList() {
        return customerSyncList;
    }

    public void setCustomerSyncList(List<CustomerSync> customerSyncList) {
        this.customerSyncList = customerSyncList;
    }

    public List<CustomerTransactionsSync> getCustomerTransactionsSyncList() {
        return customerTransactionsSyncList;
    }

    public void setCustomerTransactionsSyncList(List<CustomerTransactionsSync> customerTransactionsSyncList) {
        this.customerTransactionsSyncList = customerTransactionsSyncList;
    }

    public List<ItemPurchaseSync> getItemPurchaseSyncList() {
        return itemPurchaseSyncList;
    }

    public void setItemPurchaseSyncList(List<ItemPurchaseSync> itemPurchaseSyncList) {
        this.itemPurchaseSyncList = itemPurchaseSyncList;
    }

    public List<ItemQtySync> getItemQtySyncList() {
        return itemQtySyncList;
    }

    public void setItemQtySyncList(List<ItemQtySync> itemQtySyncList) {
        this.itemQtySyncList = itemQtySyncList;
    }

    public List<ItemSync> getItemSyncList() {
        return itemSyncList;
    }

    public void setItemSyncList(List<ItemSync> itemSyncList) {
        this.itemSyncList = itemSyncList;
    }

    public ParamSync getParamObj() {
        return paramObj;
    }

    public void setParamObj(ParamSync paramObj) {
        this.paramObj = paramObj;
    }

    public List<PaymentTypeSync> getPaymentTypeSyncList() {
        return paymentTypeSyncList;
    }

    public void setPaymentTypeSyncList(List<PaymentTypeSync> paymentTypeSyncList) {
        this.paymentTypeSyncList = paymentTypeSyncList;
    }

    /**
     * The getter and setter follow the field name salesObjSyncList, not the JSON key.
     */
    public List<SyncSalesObj> getSalesObjSyncList() {
        return salesObjSyncList;
    }

    public void setSalesObjSyncList(List<SyncSalesObj> salesObjSyncList) {
        this.salesObjSyncList = salesObjSyncList;
    }

    public List<UserPermissionSync> getUserPermissionSyncList() {
        return userPermissionSyncList;
    }

    public void setUserPermissionSyncList(List<UserPermissionSync> userPermissionSyncList) {
        this.userPermissionSyncList = userPermissionSyncList;
    }

    public List<UserSync> getUserSyncList() {
        return userSyncList;
    }

    public void setUserSyncList(List<UserSync> userSyncList) {
        this.userSyncList = userSyncList;
    }

    public List<ExpenseClassSync> getExpenseClassList() {
        return expenseClassList;
    }

    public void setExpenseClassList(List<ExpenseClassSync> expenseClassList) {
        this.expenseClassList = expenseClassList;
    }

    public List<VendorTransactionsSync> getVendorTransactionsSyncList() {
        return vendorTransactionsSyncList;
    }

    public void setVendorTransactionsSyncList(List<VendorTransactionsSync> vendorTransactionsSyncList) {
        this.vendorTransactionsSyncList = vendorTransactionsSyncList;
    }
}
