/*
 * Gathers every locally unsynced record from the DAOs, converts each into its sync model, and
 * bundles them with device details into one SyncObj. It then posts that object to the server in a
 * single asynchronous Retrofit call while a blocking progress dialog is shown. When the server
 * answers successfully with a non-empty list, the sales point's last-sync-to-server date is
 * refreshed and the pending-sync flag is cleared, unless the first entry says the sales point is
 * inactive. The DAOs are built once in the constructor against the same Activity, which also
 * supplies the dashboard views that can be updated after a successful sync.
 */
package com.selrilia.smartshop.Syncing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Syncing.model.CustomerSync;
import com.selrilia.smartshop.Syncing.model.CustomerTransactionsSync;
import com.selrilia.smartshop.Syncing.model.DeviceSync;
import com.selrilia.smartshop.Syncing.model.ExpenseClassSync;
import com.selrilia.smartshop.Syncing.model.ItemPurchaseSync;
import com.selrilia.smartshop.Syncing.model.ItemQtySync;
import com.selrilia.smartshop.Syncing.model.ItemSync;
import com.selrilia.smartshop.Syncing.model.ParamSync;
import com.selrilia.smartshop.Syncing.model.PaymentTypeSync;
import com.selrilia.smartshop.Syncing.model.SaleItemsSync;
import com.selrilia.smartshop.Syncing.model.SalesSync;
import com.selrilia.smartshop.Syncing.model.UserPermissionSync;
import com.selrilia.smartshop.Syncing.model.UserSync;
import com.selrilia.smartshop.Syncing.model.VendorTransactionsSync;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.CustomerTransactionsDAO;
import com.selrilia.smartshop.dao.ExpenseClassDAO;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.ParamDAO;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.UserPermissionDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.CustomerTransactions;
import com.selrilia.smartshop.model.ExpenseClass;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.model.Param;
import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.SaleItem;
import com.selrilia.smartshop.model.SalesPoint;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.model.UserPermission;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.Sync;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance can run several syncs, since startSync rebuilds the whole payload from the DAOs on
 * each call and keeps no per-call state in fields.
 */
public class RunSyncToServer {

    /**
     * Must be an Activity rather than a plain Context: besides backing the DAOs, toasts and the
     * progress dialog, it is searched with findViewById when the dashboard sync views are updated.
     */
    private Activity context;
    private CompanyDAO companyDAO;
    private SalesPointDAO salesPointDAO;
    private CustomerDAO custDAO;
    private CustomerTransactionsDAO custTransDAO;
    private ItemDAO itemDAO;
    private ItemPurchaseDAO itemPurchaseDAO;
    private ItemQtyDAO itemQtyDAO;
    private ParamDAO paramDAO;
    private PaymentTypeDAO paymentTypeDAO;
    private SaleDAO saleDAO;
    private UserDAO userDAO;
    private UserPermissionDAO userPermissionDAO;
    private ExpenseClassDAO expenseClassDAO;
    private VendorTransactionsDAO vendorTransDAO;

    /**
     * Only creates one DAO per table, all tied to the same activity; reading the unsynced records
     * is deferred to startSync, so the payload reflects the database at the moment a sync starts.
     */
    public RunSyncToServer(Activity context) {
        this.context = context;
        companyDAO = new CompanyDAO(this.context);
        salesPointDAO = new SalesPointDAO(this.context);
        custDAO = new CustomerDAO(this.context);
        custTransDAO = new CustomerTransactionsDAO(this.context);
        itemDAO = new ItemDAO(this.context);
        itemPurchaseDAO = new ItemPurchaseDAO(this.context);
        itemQtyDAO = new ItemQtyDAO(this.context);
        paramDAO = new ParamDAO(this.context);
        paymentTypeDAO = new PaymentTypeDAO(this.context);
        saleDAO = new SaleDAO(this.context);
        userDAO = new UserDAO(this.context);
        userPermissionDAO = new UserPermissionDAO(this.context);
        expenseClassDAO = new ExpenseClassDAO(this.context);
        vendorTransDAO = new VendorTransactionsDAO(this.context);
    }

    /**
     * The point argument decides only whether the dashboard views are refreshed after success;
     * just the exact string "DASHBOARD" does this, and a null point throws when a non-inactive
     * success reply arrives. All DAO reads below run synchronously on the calling thread before
     * the request is queued; only the network call itself is asynchronous.
     */
    public void startSync(final String point) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Syncing");
        progressDialog.setMessage("Wait while syncing...");
        // The dialog cannot be dismissed by the user, so each normal exit of the callback, whether
        // success, inactive sales point, unsuccessful HTTP status or failure, dismisses it
        // explicitly; a new exit path must do the same or the screen stays blocked.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Each list field is filled from its own helper, so a table with nothing pending
        // contributes an empty list rather than null; the device and param parts are single
        // objects read on every sync.
        SyncObj sync = new SyncObj();
        sync.setDevice(setAndGetDeviceSync());
        sync.setCustomerSyncList(setAndGetCustomerSyncList());
        sync.setCustomerTransactionsSyncList(setAndGetCustomerTransSyncList());
        sync.setItemSyncList(setAndGetItemSyncList());
        sync.setItemPurchaseSyncList(setAndGetItemPurchaseSyncList());
        sync.setItemQtySyncList(setAndGetItemQtySyncList());
        sync.setParamObj(setAndGetParamSyncObj());
        sync.setPaymentTypeSyncList(setAndGetPaymentTypeSyncList());
        sync.setSalesObjSyncList(setAndGetSyncSaleObjList());
        sync.setUserSyncList(setAndGetUserSyncList());
        sync.setUserPermissionSyncList(setAndGetUserPermissionSyncList());
        sync.setExpenseClassList(setAndGetExpenseClassList());
        sync.setVendorTransactionsSyncList(setAndGetVendorTransSyncList());

        // The whole payload travels in one request, so the server receives customers, items, sales
        // and the rest together; with Retrofit on Android the callbacks run on the main thread,
        // which lets them touch the dialog, toasts and views directly.
        Call<SyncResponseWrapper> syncCall = RetroClient.getApiService().postSyncToServer(sync);
        syncCall.enqueue(new Callback<SyncResponseWrapper>() {
            @Override
            public void onResponse(Call<SyncResponseWrapper> call, Response<SyncResponseWrapper> response) {
                // A non-2xx status is handled like an empty reply: nothing is marked as synced, no
                // message is shown, and the dialog is simply dismissed below, so the same records
                // are sent again on the next sync.
                if(response.isSuccessful()){
                    List<String> data = response.body().getData();
                    // An empty data list also leaves the last sync date and the pending-sync flag
                    // untouched; only a reply with at least one entry counts as a completed push.
                    if(data.size() > 0){
                        // Only the first entry is inspected and the comparison is exact and
                        // case-sensitive. For an inactive sales point the method returns early,
                        // before the last sync date is updated or the flag cleared, so the local
                        // state still reports data as unsynced.
                        if(data.get(0).equals("SALES-POINT-INACTIVE")){
                            Toast.makeText(context, "You are no longer connected to an active Sales Point", Toast.LENGTH_LONG).show();
                            Toast.makeText(context, "You are no longer connected to an active Sales Point", Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                            return;
                        }
                        // Recording the sync date and clearing the pending flag happen only after
                        // the server has accepted the payload; no per-record synced status is
                        // changed in this class.
                        salesPointDAO.updateLastSyncDateToServer();
                        Sync.unSetSync(context);

                        // update the sync status views only when started from the dashboard
                        if(point.equals("DASHBOARD")){
                            setSyncSuccess();
                        }
                    }
                }
                progressDialog.dismiss();
            }

            // Reached on network errors or when the reply cannot be converted; the dialog is
            // closed without any message and no local state changes, so everything stays pending
            // for a later attempt.
            @Override
            public void onFailure(Call<SyncResponseWrapper> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Writes sBody to a file named sFileName inside a Notes folder at the root of external
     * storage, creating the folder when it does not exist. FileWriter is opened without the append
     * flag, so an existing file of that name is overwritten, and append on the fresh writer writes
     * the whole body. If mkdirs fails, opening the writer throws an IOException, which is caught
     * below like any write error: the stack trace is printed, no toast appears and nothing is
     * rethrown.
     */
    public void generateNoteOnSD(Context mContext, String sFileName, String sBody) {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File noteFile = new File(root, sFileName);
            FileWriter writer = new FileWriter(noteFile);
            try {
                writer.append(sBody);
                writer.flush();
            } finally {
                writer.close();
            }
            Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the device header from the single company and sales point rows; both must exist,
     * since their getters are called without a null check.
     */
    private DeviceSync setAndGetDeviceSync() {
        DeviceSync deviceSync = new DeviceSync();
        Company company = companyDAO.getCompany();
        SalesPoint salesPoint = salesPointDAO.getSalesPoint();

        // ANDROID_ID identifies this device for the server; it is read fresh on every sync rather
        // than stored.
        deviceSync.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // The company's remote id is stored as text and may carry a decimal part, so it is parsed
        // as a float and rounded to a whole number: "12.0" becomes 12 and is sent as "12", while
        // "7.6" would become "8". A non-numeric value throws NumberFormatException and a null one
        // a NullPointerException, aborting startSync before the request is made, with the progress
        // dialog still showing.
        deviceSync.setStoreId(String.valueOf(Math.round(Float.parseFloat(company.getRemoteId()))));
        deviceSync.setAppVersion(String.valueOf(113));
        // The sales point code is sent as the entry point, and both last-sync dates go out exactly
        // as stored, including the to-server date that a successful reply refreshes in startSync.
        deviceSync.setEntryPoint(salesPoint.getSalesPointCode());
        deviceSync.setLastSyncDateToServer(salesPoint.getLastSyncDateToServer());
        deviceSync.setLastSyncDateFromServer(salesPoint.getLastSyncDateFromServer());
        return deviceSync;
    }

    /**
     * Copies each unsynced customer field by field into a CustomerSync; the local numeric id is
     * turned into a string while the remote id is passed on as read. With no pending customers the
     * result is an empty list.
     */
    private List<CustomerSync> setAndGetCustomerSyncList() {
        List<Customer> unsyncedCustomers = custDAO.getUnsync();
        List<CustomerSync> syncCustomers = new ArrayList<>();
        for(Customer cust : unsyncedCustomers) {
            CustomerSync custSync = new CustomerSync();
            custSync.setId(String.valueOf(cust.getId()));
            custSync.setRemoteId(cust.getRemoteId());
            custSync.setName(cust.getName());
            custSync.setEmail(cust.getEmail());
            custSync.setPhone(cust.getPhone());
            custSync.setAddress(cust.getAddress());
            custSync.setDate(cust.getDate());
            custSync.setDateOfBirth(cust.getDateOfBirth());
            custSync.setDateOfWedding(cust.getDateOfWedding());
            custSync.setModifiedStatus(cust.getModifiedStatus());
            custSync.setModifiedDate(cust.getModifiedDate());
            custSync.setActive(cust.getActive());
            syncCustomers.add(custSync);
        }
        return syncCustomers;
    }

    /**
     * Same mapping pattern for customer transactions; here the ids, amounts and payment values are
     * passed without conversion, so their types must already match the sync model.
     */
    private List<CustomerTransactionsSync> setAndGetCustomerTransSyncList() {
        List<CustomerTransactions> unsyncedCustomerTrans = custTransDAO.getUnsync();
        List<CustomerTransactionsSync> syncCustomerTrans = new ArrayList<>();
        for(CustomerTransactions trans : unsyncedCustomerTrans) {
            CustomerTransactionsSync transSync = new CustomerTransactionsSync();
            transSync.setId(trans.getId());
            transSync.setRemoteId(trans.getRemoteId());
            transSync.setCustomerId(trans.getCustomerId());
            transSync.setRefId(trans.getRefId());
            transSync.setRefType(trans.getRefType());
            transSync.setPaymentTypeId(trans.getPaymentTypeId());
            transSync.setAmount(trans.getAmount());
            transSync.setPayment(trans.getPayment());
            transSync.setDate(trans.getDate());
            transSync.setModifiedStatus(trans.getModifiedStatus());
            transSync.setModifiedDate(trans.getModifiedDate());
            transSync.setActive(trans.getActive());
            syncCustomerTrans.add(transSync);
        }
        return syncCustomerTrans;
    }

    /**
     * For each unsynced item the quantity is not taken from the Item row but computed by asking
     * itemQtyDAO for the item's open quantity, keyed by the item id as a string, so every pending
     * item adds one extra query. Name and type come from the product name and product type fields.
     */
    private List<ItemSync> setAndGetItemSyncList() {
        List<Item> unsyncedItems = itemDAO.getUnsync();
        List<ItemSync> syncItems = new ArrayList<>();
        for(Item item : unsyncedItems) {
            ItemSync itemSync = new ItemSync();
            itemSync.setId(String.valueOf(item.getId()));
            itemSync.setRemoteId(item.getRemoteId());
            itemSync.setName(item.getProductName());
            itemSync.setQty(String.valueOf(itemQtyDAO.getItemOpenQty(String.valueOf(item.getId()))));
            itemSync.setPurchaseRate(item.getPurchaseRate());
            itemSync.setSalesRate(item.getSalesRate());
            itemSync.setReorderLevel(item.getReorderLevel());
            itemSync.setItemType(item.getProductType());
            itemSync.setTaxId(item.getTaxId());
            itemSync.setBatcheable(item.getBatcheable());
            itemSync.setModifiedStatus(item.getModifiedStatus());
            itemSync.setModifiedDate(item.getModifiedDate());
            syncItems.add(itemSync);
        }
        return syncItems;
    }

    /**
     * Purchase entries carry their own quantity, looked up per entry from itemQtyDAO by both item
     * id and purchase id; the remote id is read from the purchase-specific remote id field and the
     * date from the entry date.
     */
    private List<ItemPurchaseSync> setAndGetItemPurchaseSyncList() {
        List<ItemPurchase> unsyncedItemPurchase = itemPurchaseDAO.getUnsync();
        List<ItemPurchaseSync> syncItemPurchase = new ArrayList<>();
        for(ItemPurchase itemPurchase : unsyncedItemPurchase) {
            ItemPurchaseSync itemPurchaseSync = new ItemPurchaseSync();
            itemPurchaseSync.setId(itemPurchase.getId());
            itemPurchaseSync.setRemoteId(itemPurchase.getRemoteItemPurchaseId());
            itemPurchaseSync.setItemId(itemPurchase.getItemId());
            itemPurchaseSync.setQty(String.valueOf(itemQtyDAO.getItemPurcahseQty(itemPurchase.getItemId(), itemPurchase.getId())));
            itemPurchaseSync.setPurchasePrice(itemPurchase.getPurchasePrice());
            itemPurchaseSync.setSalesPrice(itemPurchase.getSalesPrice());
            itemPurchaseSync.setDate(itemPurchase.getEntryDate());
            itemPurchaseSync.setEntryType(itemPurchase.getEntryType());
            itemPurchaseSync.setWeightedAverage(itemPurchase.getWeightedAvg());
            itemPurchaseSync.setModifiedStatus(itemPurchase.getModifiedStatus());
            itemPurchaseSync.setModifiedDate(itemPurchase.getModifiedDate());
            syncItemPurchase.add(itemPurchaseSync);
        }
        return syncItemPurchase;
    }

    /**
     * The quantity ledger rows are sent as well, alongside the quantities computed for items and
     * purchases above, each with its entry type and reference id.
     */
    private List<ItemQtySync> setAndGetItemQtySyncList() {
        List<ItemQty> unsyncedItemQty = itemQtyDAO.getUnsync();
        List<ItemQtySync> syncItemQty = new ArrayList<>();
        for(ItemQty itemQty : unsyncedItemQty) {
            ItemQtySync itemQtySync = new ItemQtySync();
            itemQtySync.setId(itemQty.getId());
            itemQtySync.setRemoteId(itemQty.getRemoteId());
            itemQtySync.setItemId(itemQty.getItemId());
            itemQtySync.setEntryType(itemQty.getEntryType());
            itemQtySync.setRefId(itemQty.getRefId());
            itemQtySync.setQuantity(itemQty.getQty());
            itemQtySync.setDate(itemQty.getDate());
            itemQtySync.setModifiedStatus(itemQty.getModifiedStatus());
            itemQtySync.setModifiedDate(itemQty.getModifiedDate());
            syncItemQty.add(itemQtySync);
        }
        return syncItemQty;
    }

    /**
     * Unlike the other helpers this returns one object, not a list, and it is built from the
     * single param row on every sync regardless of modification state; a missing row would throw
     * when its getters are called.
     */
    private ParamSync setAndGetParamSyncObj() {
        Param param = paramDAO.getParam();
        ParamSync paramSync = new ParamSync();
        paramSync.setId(param.getId());
        paramSync.setRemoteId(param.getId());
        paramSync.setInit(param.getInitialized());
        paramSync.setEntryDate(param.getEntryDate());
        return paramSync;
    }

    /**
     * Payment types are mapped with only their name plus the common id, remote id and modification
     * fields; the local id is converted to a string.
     */
    private List<PaymentTypeSync> setAndGetPaymentTypeSyncList() {
        List<PaymentType> unsyncedPaymentType = paymentTypeDAO.getUnsync();
        List<PaymentTypeSync> syncPaymentType = new ArrayList<>();
        for(PaymentType paymentType : unsyncedPaymentType) {
            PaymentTypeSync paymentTypeSync = new PaymentTypeSync();
            paymentTypeSync.setId(String.valueOf(paymentType.getId()));
            paymentTypeSync.setRemoteId(paymentType.getRemoteId());
            paymentTypeSync.setName(paymentType.getName());
            paymentTypeSync.setModifiedStatus(paymentType.getModifiedStatus());
            paymentTypeSync.setModifiedDate(paymentType.getModifiedDate());
            syncPaymentType.add(paymentTypeSync);
        }
        return syncPaymentType;
    }

    /**
     * Each unsynced sale is wrapped together with its line items in one SyncSalesObj, so the
     * server receives a sale and its items as a unit. Numeric totals are converted with
     * String.valueOf, so for example an amount of 10.5 is sent as "10.5".
     */
    private List<SyncSalesObj> setAndGetSyncSaleObjList() {
        List<Sale> unsyncedSales = saleDAO.getUnsync();
        List<SyncSalesObj> syncSalesObjs = new ArrayList<>();
        for(Sale sale : unsyncedSales) {
            SyncSalesObj syncSalesObj = new SyncSalesObj();
            SalesSync salesSync = new SalesSync();
            List<SaleItemsSync> saleItemsSyncs = new ArrayList<>();
            salesSync.setId(String.valueOf(sale.getId()));
            salesSync.setRemoteId(sale.getRemoteId());
            salesSync.setUserId(sale.getUserId());
            salesSync.setDate(sale.getTransDate());
            salesSync.setInvoiceNo(sale.getInvoiceNo());
            salesSync.setAmount(String.valueOf(sale.getAmount()));
            salesSync.setDiscountAmount(String.valueOf(sale.getDiscountAmount()));
            salesSync.setDiscountPercentage(String.valueOf(sale.getDiscountPercentage()));
            salesSync.setNetAmount(String.valueOf(sale.getNetAmount()));
            salesSync.setTaxAmount(String.valueOf(sale.getTaxAmount()));
            salesSync.setTotalAmount(String.valueOf(sale.getTotalAmount()));
            salesSync.setPaidAmount(String.valueOf(sale.getPaidAmount()));
            salesSync.setOnHold(String.valueOf(sale.getOnHold()));
            salesSync.setPaymentMethodId(sale.getPaymentMethodId());
            salesSync.setCustomerId(sale.getCustomerId());
            salesSync.setModifiedStatus(sale.getModifiedStatus());
            salesSync.setModifiedDate(sale.getModifiedDate());
            salesSync.setSalesClassId("");
            salesSync.setActive(sale.getActive());
            salesSync.setIsLoyaltyApplied(String.valueOf(sale.getIsLoyaltyApplied()));

            // The line items for this sale are fetched with the sale's remote id and converted one
            // by one into SaleItemsSync objects; a sale with no items is still sent with an empty
            // item list.
            List<SaleItem> unsyncedSaleItems = saleDAO.getSaleItemBySaleId(sale.getRemoteId());
            for(SaleItem saleItem : unsyncedSaleItems) {
                SaleItemsSync saleItemsSync = new SaleItemsSync();
                saleItemsSync.setId(String.valueOf(saleItem.getId()));
                saleItemsSync.setRemoteId(saleItem.getRemoteId());
                saleItemsSync.setItemId(String.valueOf(saleItem.getItemId()));
                saleItemsSync.setSaleId(String.valueOf(saleItem.getSaleId()));
                saleItemsSync.setItemName(saleItem.getItemName());
                saleItemsSync.setQuantity(String.valueOf(saleItem.getQuantity()));
                saleItemsSync.setUnitPrice(String.valueOf(saleItem.getUnitPrice()));
                saleItemsSync.setAmount(String.valueOf(saleItem.getAmount()));
                saleItemsSync.setTax(String.valueOf(saleItem.getTax()));
                saleItemsSync.setTotalAmount(String.valueOf(saleItem.getTotalAmount()));
                // Each line item carries the parent sale's modification status and date rather
                // than values of its own.
                saleItemsSync.setModifiedStatus(sale.getModifiedStatus());
                saleItemsSync.setModifiedDate(sale.getModifiedDate());
                saleItemsSyncs.add(saleItemsSync);
            }

            // The sale header and its item list are attached only after the loop has finished, so
            // the wrapper always holds the complete item list for that sale.
            syncSalesObj.setSalesObj(salesSync);
            syncSalesObj.setSaleItemsList(saleItemsSyncs);
            syncSalesObjs.add(syncSalesObj);
        }
        return syncSalesObjs;
    }

    /**
     * Unsynced users are copied field by field, including the admin and active flags that other
     * parts of the payload, such as permissions, refer to through the user id.
     */
    private List<UserSync> setAndGetUserSyncList() {
        List<User> unsyncedUser = userDAO.getUnsync();
        List<UserSync> syncUser = new ArrayList<>();
        for(User user : unsyncedUser) {
            UserSync userSync = new UserSync();
            userSync.setId(String.valueOf(user.getId()));
            userSync.setRemoteId(user.getRemoteId());
            userSync.setFirstName(user.getFirstName());
            userSync.setLastName(user.getLastName());
            userSync.setUserName(user.getUsername());
            userSync.setPassword(user.getPassword());
            userSync.setAdmin(user.getAdmin());
            userSync.setModifiedStatus(user.getModifiedStatus());
            userSync.setModifiedDate(user.getModifiedDate());
            userSync.setActive(user.getActive());
            syncUser.add(userSync);
        }
        return syncUser;
    }

    /**
     * Permissions are sent per user and per screen, each with its on/off switch, the screen code
     * and name, and the entry date as the record date.
     */
    private List<UserPermissionSync> setAndGetUserPermissionSyncList() {
        List<UserPermission> unsyncUserPermission = userPermissionDAO.getUnsync();
        List<UserPermissionSync> syncUserPermissions = new ArrayList<>();
        for(UserPermission permission : unsyncUserPermission) {
            UserPermissionSync userPermissionSync = new UserPermissionSync();
            userPermissionSync.setId(String.valueOf(permission.getId()));
            userPermissionSync.setRemoteId(permission.getRemoteId());
            userPermissionSync.setUserId(permission.getUserId());
            userPermissionSync.setScreenCode(permission.getScreenCode());
            userPermissionSync.setScreenName(permission.getScreenName());
            userPermissionSync.setScreenSwitch(permission.getScreenSwitch());
            userPermissionSync.setDate(permission.getEntryDate());
            userPermissionSync.setModifiedStatus(permission.getModifiedStatus());
            userPermissionSync.setModifiedDate(permission.getModifiedDate());
            syncUserPermissions.add(userPermissionSync);
        }
        return syncUserPermissions;
    }

    /**
     * Expense classes follow the same field-by-field pattern; the local id is converted to a
     * string and an empty list results when nothing is pending.
     */
    private List<ExpenseClassSync> setAndGetExpenseClassList() {
        List<ExpenseClass> expenseClasses = expenseClassDAO.getUnsync();
        List<ExpenseClassSync> expenseClassSync = new ArrayList<>();
        for(ExpenseClass classObj : expenseClasses) {
            ExpenseClassSync expenseClassSyncObj = new ExpenseClassSync();
            expenseClassSyncObj.setId(String.valueOf(classObj.getId()));
            expenseClassSyncObj.setRemoteId(classObj.getRemoteId());
            expenseClassSyncObj.setName(classObj.getName());
            expenseClassSyncObj.setDescription(classObj.getDescription());
            expenseClassSyncObj.setDate(classObj.getDate());
            expenseClassSyncObj.setModifiedStatus(classObj.getModifiedStatus());
            expenseClassSyncObj.setModifiedDate(classObj.getModifiedDate());
            expenseClassSyncObj.setActive(classObj.getActive());
            expenseClassSync.add(expenseClassSyncObj);
        }
        return expenseClassSync;
    }

    /**
     * Vendor transactions refer to expense classes and payment types by id; any of those that are
     * unsynced travel in the same payload, since all lists are built before the single request is
     * sent.
     */
    private List<VendorTransactionsSync> setAndGetVendorTransSyncList() {
        List<VendorTransactions> vendorTransactionsList = vendorTransDAO.getUnsync();
        List<VendorTransactionsSync> vendorTransactionsSyncList = new ArrayList<>();
        for(VendorTransactions vendorTrans : vendorTransactionsList) {
            VendorTransactionsSync vendorTransactionsSync = new VendorTransactionsSync();
            vendorTransactionsSync.setId(vendorTrans.getId());
            vendorTransactionsSync.setRemoteId(vendorTrans.getRemoteId());
            vendorTransactionsSync.setVendorId(vendorTrans.getVendorId());
            vendorTransactionsSync.setRefId(vendorTrans.getRefId());
            vendorTransactionsSync.setRefType(vendorTrans.getRefType());
            vendorTransactionsSync.setExpenseClassId(vendorTrans.getExpenseClassId());
            vendorTransactionsSync.setPaymentTypeId(vendorTrans.getPaymentTypeId());
            vendorTransactionsSync.setAmount(vendorTrans.getAmount());
            vendorTransactionsSync.setPayment(vendorTrans.getPayment());
            vendorTransactionsSync.setName(vendorTrans.getName());
            vendorTransactionsSync.setDescription(vendorTrans.getDescription());
            vendorTransactionsSync.setDate(vendorTrans.getDate());
            vendorTransactionsSync.setModifiedStatus(vendorTrans.getModifiedStatus());
            vendorTransactionsSync.setModifiedDate(vendorTrans.getModifiedDate());
            vendorTransactionsSync.setActive(vendorTrans.getActive());
            vendorTransactionsSyncList.add(vendorTransactionsSync);
        }
        return vendorTransactionsSyncList;
    }

    /**
     * Switches the dashboard's sync area to its synced look: light green background, synced
     * message shown and not-synced message hidden. The three views are looked up on each call, so
     * the activity must currently display the dashboard layout; otherwise findViewById returns
     * null and the calls below throw.
     */
    private void setSyncSuccess() {
        LinearLayout runSyncWrapper = (LinearLayout) context.findViewById(R.id.run_sync_wrapper);
        TextView isSyncMsg = (TextView) context.findViewById(R.id.is_sync_msg);
        TextView isNotSyncMsg = (TextView) context.findViewById(R.id.is_not_sync_msg);
        runSyncWrapper.setBackgroundColor(Color.parseColor("#cfe5a4"));
        isSyncMsg.setVisibility(View.VISIBLE);
        isNotSyncMsg.setVisibility(View.GONE);
        isNotSyncMsg.setEnabled(true);
    }

    private void setDashboardSync() {
        CompanyDAO companyDAO = new CompanyDAO(context);
        Company company = companyDAO.getCompany();
        LinearLayout runSyncWrapper = (LinearLayout) context.findViewById(R.id.run_sync_wrapper);
        TextView isSyncMsg = (TextView) context.findViewById(R.id.is_sync_msg);
        TextView isNotSyncMsg = (TextView) context.findViewById(R.id.is_not_sync_msg);
        String isSync = company.getSync();
        if(isSync == null){
            runSyncWrapper.setBackgroundColor(Color.parseColor("#ffe2d4"));
            isSyncMsg.setVisibility(View.GONE);
            isNotSyncMsg.setVisibility(View.VISIBLE);
        } else{
            if(isSync.equals("1")){
                runSyncWrapper.setBackgroundColor(Color.parseColor("#cfe5a4"));
                isSyncMsg.setVisibility(View.VISIBLE);
                isNotSyncMsg.setVisibility(View.GONE);
                isNotSyncMsg.setEnabled(true);
            } else{
                runSyncWrapper.setBackgroundColor(Color.parseColor("#ffe2d4"));
                isSyncMsg.setVisibility(View.GONE);
                isNotSyncMsg.setVisibility(View.VISIBLE);
            }
        }
    }
}
