/*
 * Gathers the records stored on the device that have not yet reached the server, copies each into
 * a transfer model, bundles them with device and store identity into one SyncObj and posts it
 * through Retrofit. A call to runSyncToRemote first shows a blocking progress dialog and asks the
 * server, with the user's password, whether a resync is due. On a successful answer it always
 * uploads, and when the answer is above zero it also resets remote ids through the DAOs. Most list
 * helpers read their DAO's getUnsync rows, while updateRemoteId routes a server-returned id to the
 * DAO named by a type tag, and loadSync repaints the dashboard sync banner from the company's sync
 * flag.
 */
package com.selrilia.smartshop.Syncing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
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
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.model.UserPermission;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.remote.DataWrapper;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.Sync;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one DAO per synced table, all built from the same Activity. That Activity is also used for
 * the dialog, toasts and view lookups, so an instance is tied to that Activity's lifetime.
 */
public class RunSyncUp {

    /**
     * Kept as an Activity rather than a plain Context because loadSync calls findViewById and
     * ProgressDialog needs a window to attach to.
     */
    private Activity context;
    private CompanyDAO companyDAO;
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
     * Creates every DAO up front, so the sync helpers can read and write their tables without
     * further setup.
     */
    public RunSyncUp(Activity context) {

        this.context = context;

        companyDAO = new CompanyDAO(context);
        custDAO = new CustomerDAO(context);
        custTransDAO = new CustomerTransactionsDAO(context);
        itemDAO = new ItemDAO(context);
        itemPurchaseDAO = new ItemPurchaseDAO(context);
        itemQtyDAO = new ItemQtyDAO(context);
        paramDAO = new ParamDAO(context);
        paymentTypeDAO = new PaymentTypeDAO(context);
        saleDAO = new SaleDAO(context);
        userDAO = new UserDAO(context);
        userPermissionDAO = new UserPermissionDAO(context);
        expenseClassDAO = new ExpenseClassDAO(context);
        vendorTransDAO = new VendorTransactionsDAO(context);
    }



    /**
     * Public entry point; source is passed through unchanged, and "DASHBOARD" is the only value
     * this code compares it against.
     */
    public void runSyncToRemote(String userPassword, String source){

        checkResync(userPassword, source);

    }

    /**
     * The dialog is non-cancelable so the screen stays blocked until the resync check answers.
     * Every path dismisses it: both success branches, an HTTP error and a transport failure.
     */
    private void checkResync(final String pass, final String source){

        final ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle("Syncing");
        progress.setMessage("Wait while syncing...");
        progress.setCancelable(false);
        progress.show();

        // The request is queued, so this method returns at once and the rest of the work happens
        // in the callback.
        Call<DataWrapper> call = RetroClient.getApiService().getResync(pass);

        call.enqueue(new Callback<DataWrapper>() {
            @Override
            public void onResponse(Call<DataWrapper> call, Response<DataWrapper> response) {

                if(response.isSuccessful()){

                    // The returned data string must parse as a number. For example "2" gives 2.0
                    // and takes the resync branch, while "0" gives 0.0 and only uploads.
                    if(Float.parseFloat(response.body().getData()) > 0){

                        // runSync reads every table and builds the payload before it returns, so
                        // the payload still carries the current remote ids when resetRemoteId runs
                        // on the next line.
                        runSync(source);
                        resetRemoteId();
                        // Dismissed once the upload is queued, not when it completes, so the
                        // dialog does not cover the upload itself.
                        progress.dismiss();

                    }else{
                        runSync(source);
                        progress.dismiss();
                    }

                }else{
                    // An HTTP error on the check means no upload is attempted at all.
                    progress.dismiss();
                }

            }

            @Override
            public void onFailure(Call<DataWrapper> call, Throwable t) {
                // A transport failure on the check closes the dialog without any message to the
                // user.
                progress.dismiss();
            }
        });

    }

    /**
     * Builds the whole payload synchronously on the calling thread, then sends it in one queued
     * request. Each helper returns an empty list when its table has nothing unsynced, so an idle
     * device still posts device, param and empty sections.
     */
    public void runSync(String source){

        SyncObj syncObj = new SyncObj();

        syncObj.setDevice(setAndGetDeviceSync());
        syncObj.setCustomerSyncList(setAndGetCustomerSyncList());
        syncObj.setCustomerTransactionsSyncList(setAndGetCustomerTransSyncList());
        syncObj.setItemSyncList(setAndGetItemSyncList());
        syncObj.setItemPurchaseSyncList(setAndGetItemPurchaseSyncList());
        syncObj.setItemQtySyncList(setAndGetItemQtySyncList());
        syncObj.setParamObj(setAndGetParamSyncObj());
        syncObj.setPaymentTypeSyncList(setAndGetPaymentTypeSyncList());
        syncObj.setSalesObjSyncList(setAndGetSyncSaleObjList());
        syncObj.setUserSyncList(setAndGetUserSyncList());
        syncObj.setUserPermissionSyncList(setAndGetUserPermissionSyncList());
        syncObj.setExpenseClassList(setAndGetExpenseClassList());
        syncObj.setVendorTransactionsSyncList(setAndGetVendorTransSyncList());

        // One POST carries every section, so the server receives all tables from a single request.
        Call<SyncResponseWrapper> call = RetroClient.getApiService().postSyncToServer(syncObj);

        call.enqueue(new Callback<SyncResponseWrapper>() {
            @Override
            public void onResponse(Call<SyncResponseWrapper> call, Response<SyncResponseWrapper> response) {

                if(response.isSuccessful()){

                }

            }

            // Only transport failures reach here; an HTTP error status goes to onResponse and
            // shows no toast.
            @Override
            public void onFailure(Call<SyncResponseWrapper> call, Throwable t) {
                Toast.makeText(context, "Sync failed. Check your connection and try again.", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Covers eleven DAOs; the company and param tables are left untouched.
     */
    private void resetRemoteId(){

        custDAO.resetRemoteId();
        custTransDAO.resetRemoteId();
        itemDAO.resetRemoteId();
        itemPurchaseDAO.resetRemoteId();
        itemQtyDAO.resetRemoteId();
        paymentTypeDAO.resetRemoteId();
        saleDAO.resetRemoteId();
        userDAO.resetRemoteId();
        userPermissionDAO.resetRemoteId();
        expenseClassDAO.resetRemoteId();
        vendorTransDAO.resetRemoteId();

    }

    /**
     * Identifies the sender by the ANDROID_ID of the device and by the store id. The store id is
     * the company's remote id parsed as a float and rounded, so "12.0" becomes 12 and then "12".
     * The company row must exist and its remote id must be numeric.
     */
    private DeviceSync setAndGetDeviceSync(){

        DeviceSync deviceSync = new DeviceSync();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Company company = companyDAO.getCompany();

        deviceSync.setDeviceId(deviceId);
        deviceSync.setStoreId(String.valueOf(Math.round(Float.parseFloat(company.getRemoteId()))));

        return deviceSync;
    }

    /**
     * Converts the local integer id to a string and copies the remote id as stored, alongside the
     * customer's details and active flag.
     */
    private List<CustomerSync> setAndGetCustomerSyncList(){

        List<Customer> customerList = custDAO.getUnsync();
        List<CustomerSync> customerSyncList = new ArrayList<>();

        for(Customer cust : customerList){

            CustomerSync c = new CustomerSync();
            c.setId(String.valueOf(cust.getId()));
            c.setRemoteId(cust.getRemoteId());
            c.setName(cust.getName());
            c.setEmail(cust.getEmail());
            c.setPhone(cust.getPhone());
            c.setAddress(cust.getAddress());
            c.setDate(cust.getDate());
            c.setDateOfBirth(cust.getDateOfBirth());
            c.setDateOfWedding(cust.getDateOfWedding());
            c.setActive(cust.getActive());

            customerSyncList.add(c);
        }

        return customerSyncList;
    }

    /**
     * Ids and amounts are copied without conversion because the getters already return the types
     * the transfer model takes.
     */
    private List<CustomerTransactionsSync> setAndGetCustomerTransSyncList(){

        List<CustomerTransactions> customerTransactionList = custTransDAO.getUnsync();
        List<CustomerTransactionsSync> customerTransactionsSyncList = new ArrayList<>();

        for(CustomerTransactions custT : customerTransactionList){

            CustomerTransactionsSync c = new CustomerTransactionsSync();
            c.setId(custT.getId());
            c.setRemoteId(custT.getRemoteId());
            c.setCustomerId(custT.getCustomerId());
            c.setRefId(custT.getRefId());
            c.setRefType(custT.getRefType());
            c.setPaymentTypeId(custT.getPaymentTypeId());
            c.setAmount(custT.getAmount());
            c.setPayment(custT.getPayment());
            c.setDate(custT.getDate());
            c.setActive(custT.getActive());

            customerTransactionsSyncList.add(c);
        }

        return customerTransactionsSyncList;
    }

    /**
     * The quantity is not read from the item row; it comes from itemQtyDAO.getItemOpenQty keyed by
     * the item id as a string. The product name and type are mapped to name and itemType.
     */
    private List<ItemSync> setAndGetItemSyncList(){

        List<Item> itemList = itemDAO.getUnsync();
        List<ItemSync> itemSyncList = new ArrayList<>();

        for(Item itm : itemList){

            ItemSync i = new ItemSync();

            i.setId(String.valueOf(itm.getId()));
            i.setRemoteId(itm.getRemoteId());
            i.setName(itm.getProductName());
            i.setQty(String.valueOf(itemQtyDAO.getItemOpenQty(String.valueOf(itm.getId()))));
            i.setPurchaseRate(itm.getPurchaseRate());
            i.setSalesRate(itm.getSalesRate());
            i.setReorderLevel(itm.getReorderLevel());
            i.setItemType(itm.getProductType());
            i.setTaxId(itm.getTaxId());

            itemSyncList.add(i);
        }

        return itemSyncList;
    }

    /**
     * Takes the remote id from getRemoteItemPurchaseId. The quantity is looked up in the quantity
     * table by item id and purchase id, then stringified.
     */
    private List<ItemPurchaseSync> setAndGetItemPurchaseSyncList(){

        List<ItemPurchase> itemPurchaseList = itemPurchaseDAO.getUnsync();
        List<ItemPurchaseSync> itemPurchaseSyncList = new ArrayList<>();

        for(ItemPurchase itmP : itemPurchaseList){

            ItemPurchaseSync i = new ItemPurchaseSync();
            i.setId(itmP.getId());
            i.setRemoteId(itmP.getRemoteItemPurchaseId());
            i.setItemId(itmP.getItemId());
            i.setQty(String.valueOf(itemQtyDAO.getItemPurcahseQty(itmP.getItemId(), itmP.getId())));
            i.setPurchasePrice(itmP.getPurchasePrice());
            i.setSalesPrice(itmP.getSalesPrice());
            i.setDate(itmP.getEntryDate());
            i.setEntryType(itmP.getEntryType());
            i.setWeightedAverage(itmP.getWeightedAvg());

            itemPurchaseSyncList.add(i);
        }

        return itemPurchaseSyncList;
    }

    /**
     * Copies each unsynced quantity movement one for one, mapping getQty to setQuantity.
     */
    private List<ItemQtySync> setAndGetItemQtySyncList(){

        List<ItemQty> itemQtyList = itemQtyDAO.getUnsync();
        List<ItemQtySync> itemQtySyncList = new ArrayList<>();

        for(ItemQty iQ : itemQtyList){

            ItemQtySync i = new ItemQtySync();
            i.setId(iQ.getId());
            i.setRemoteId(iQ.getRemoteId());
            i.setItemId(iQ.getItemId());
            i.setEntryType(iQ.getEntryType());
            i.setRefId(iQ.getRefId());
            i.setQuantity(iQ.getQty());
            i.setDate(iQ.getDate());

            itemQtySyncList.add(i);
        }

        return itemQtySyncList;
    }

    /**
     * Sends the single parameter row on every sync rather than only unsynced rows. getParam must
     * return a row, or the first getter call fails.
     */
    private ParamSync setAndGetParamSyncObj(){

        Param p = paramDAO.getParam();
        ParamSync paramSync = new ParamSync();

        paramSync.setId(p.getId());
        paramSync.setRemoteId(p.getId());
        paramSync.setInit(p.getInitialized());
        paramSync.setEntryDate(p.getEntryDate());

        return paramSync;
    }

    /**
     * Payment types carry only the id, remote id and name.
     */
    private List<PaymentTypeSync> setAndGetPaymentTypeSyncList(){

        List<PaymentType> paymentTypeList = paymentTypeDAO.getUnsync();
        List<PaymentTypeSync> paymentTypeSyncList = new ArrayList<>();

        for(PaymentType pt : paymentTypeList){

            PaymentTypeSync p = new PaymentTypeSync();

            p.setId(String.valueOf(pt.getId()));
            p.setRemoteId(pt.getRemoteId());
            p.setName(pt.getName());
            paymentTypeSyncList.add(p);
        }

        return paymentTypeSyncList;
    }

    /**
     * Pairs each unsynced sale header with its line items in one SyncSalesObj. Numeric fields go
     * out as strings through String.valueOf, so an amount of 12.5 is sent as "12.5".
     */
    private List<SyncSalesObj> setAndGetSyncSaleObjList(){

        List<Sale> unSyncSaleList = saleDAO.getUnsync();
        List<SyncSalesObj> syncSalesObjList = new ArrayList<>();

        for(Sale sale : unSyncSaleList){

            SyncSalesObj syncSalesObj = new SyncSalesObj();
            SalesSync salesSync = new SalesSync();
            List<SaleItemsSync> saleItemsSyncList = new ArrayList<>();

            salesSync.setId(String.valueOf(sale.getId()));
            salesSync.setRemoteId(sale.getRemoteId());
            salesSync.setUserId(sale.getUserId());
            salesSync.setDate(sale.getTransDate());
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
            salesSync.setActive(sale.getActive());
            salesSync.setIsLoyaltyApplied(String.valueOf(sale.getIsLoyaltyApplied()));

            // Line items are fetched by passing the sale's remote id to getSaleItemBySaleId.
            List<SaleItem> saleItemList = saleDAO.getSaleItemBySaleId(sale.getRemoteId());

            // A sale with no matching items still goes out, with an empty item list.
            for(SaleItem saleItem : saleItemList){

                SaleItemsSync saleItemsSync = new SaleItemsSync();
                saleItemsSync.setId(String.valueOf(saleItem.getId()));
                saleItemsSync.setItemId(String.valueOf(saleItem.getItemId()));
                saleItemsSync.setSaleId(String.valueOf(saleItem.getSaleId()));
                saleItemsSync.setItemName(saleItem.getItemName());
                saleItemsSync.setQuantity(String.valueOf(saleItem.getQuantity()));
                saleItemsSync.setUnitPrice(String.valueOf(saleItem.getUnitPrice()));
                saleItemsSync.setAmount(String.valueOf(saleItem.getAmount()));
                saleItemsSync.setTax(String.valueOf(saleItem.getTax()));
                saleItemsSync.setTotalAmount(String.valueOf(saleItem.getTotalAmount()));

                saleItemsSyncList.add(saleItemsSync);
            }

            syncSalesObj.setSalesObj(salesSync);
            syncSalesObj.setSaleItemsList(saleItemsSyncList);

            syncSalesObjList.add(syncSalesObj);
        }

        return syncSalesObjList;
    }

    /**
     * Copies each unsynced user's names, login name, stored password value and admin and active
     * flags.
     */
    private List<UserSync> setAndGetUserSyncList(){

        List<User> userList = userDAO.getUnsync();
        List<UserSync> userSyncList = new ArrayList<UserSync>();

        for(User u : userList){

            UserSync us = new UserSync();

            us.setId(String.valueOf(u.getId()));
            us.setRemoteId(u.getRemoteId());
            us.setFirstName(u.getFirstName());
            us.setLastName(u.getLastName());
            us.setUserName(u.getUsername());
            us.setPassword(u.getPassword());
            us.setAdmin(u.getAdmin());
            us.setActive(u.getActive());

            userSyncList.add(us);
        }
        return userSyncList;
    }

    /**
     * Each permission row links a user id to a screen code, screen name and on/off switch, plus
     * its entry date.
     */
    private List<UserPermissionSync> setAndGetUserPermissionSyncList(){

        List<UserPermission> unSyncUserPermissionList = userPermissionDAO.getUnsync();
        List<UserPermissionSync> userPermissionSyncList = new ArrayList<>();

        for(UserPermission up : unSyncUserPermissionList){

            UserPermissionSync userPermissionSync = new UserPermissionSync();

            userPermissionSync.setId(String.valueOf(up.getId()));
            userPermissionSync.setRemoteId(up.getRemoteId());
            userPermissionSync.setUserId(up.getUserId());
            userPermissionSync.setScreenCode(up.getScreenCode());
            userPermissionSync.setScreenName(up.getScreenName());
            userPermissionSync.setScreenSwitch(up.getScreenSwitch());
            userPermissionSync.setDate(up.getEntryDate());

            userPermissionSyncList.add(userPermissionSync);
        }

        return userPermissionSyncList;
    }

    /**
     * Expense classes carry name, description, date and active flag, with the local id
     * stringified.
     */
    private List<ExpenseClassSync> setAndGetExpenseClassList(){

        List<ExpenseClass> expenseClassList = expenseClassDAO.getUnsync();
        List<ExpenseClassSync> expenseClassSyncList = new ArrayList<ExpenseClassSync>();

        for(ExpenseClass expense : expenseClassList){

            ExpenseClassSync ex = new ExpenseClassSync();

            ex.setId(String.valueOf(expense.getId()));
            ex.setRemoteId(expense.getRemoteId());
            ex.setName(expense.getName());
            ex.setDescription(expense.getDescription());
            ex.setDate(expense.getDate());
            ex.setActive(expense.getActive());

            expenseClassSyncList.add(ex);
        }
        return expenseClassSyncList;
    }

    /**
     * Vendor transactions are copied field for field, including the expense class and payment type
     * ids they refer to.
     */
    private List<VendorTransactionsSync> setAndGetVendorTransSyncList(){

        List<VendorTransactions> expenseTransactionList = vendorTransDAO.getUnsync();
        List<VendorTransactionsSync> expenseTransactionSyncList = new ArrayList<>();

        for(VendorTransactions vt : expenseTransactionList){

            VendorTransactionsSync v = new VendorTransactionsSync();

            v.setId(vt.getId());
            v.setRemoteId(vt.getRemoteId());
            v.setVendorId(vt.getVendorId());
            v.setRefId(vt.getRefId());
            v.setRefType(vt.getRefType());
            v.setExpenseClassId(vt.getExpenseClassId());
            v.setPaymentTypeId(vt.getPaymentTypeId());
            v.setAmount(vt.getAmount());
            v.setPayment(vt.getPayment());
            v.setName(vt.getName());
            v.setDescription(vt.getDescription());
            v.setDate(vt.getDate());
            v.setActive(vt.getActive());

            expenseTransactionSyncList.add(v);
        }

        return expenseTransactionSyncList;
    }

    /**
     * Handles one server result identified by a type tag. "DEVICEIDOVERWRITE" only shows a
     * warning; any other tag refreshes the dashboard banner when source is "DASHBOARD" and calls
     * Sync.unSetSync before the id is written.
     */
    private void updateRemoteId(String type, String remoteId, String localId, String source){

        if(type.equals("DEVICEIDOVERWRITE")){

            // Toasts queue one after another, so the same long message is shown three times in a
            // row, which keeps it on screen longer.
            Toast.makeText(context, "You Cannot Sync. Records have been recovered into another device", Toast.LENGTH_LONG).show();
            Toast.makeText(context, "You Cannot Sync. Records have been recovered into another device", Toast.LENGTH_LONG).show();
            Toast.makeText(context, "You Cannot Sync. Records have been recovered into another device", Toast.LENGTH_LONG).show();

        }else{

            if(source.equals("DASHBOARD")){
                loadSync();
            }

            Sync.unSetSync(context);

        }

        // The tag checks are independent ifs, but the tags are distinct, so at most one DAO is
        // updated. An unknown tag or "DEVICEIDOVERWRITE" writes nothing.
        if(type.equals("SALES")){

            saleDAO.updateRemoteId(localId, remoteId);

        }

        if(type.equals("ITEMS")){

            itemDAO.updateRemoteId(localId, remoteId);

        }

        if(type.equals("QTY")){

            itemQtyDAO.updateRemoteId(localId, remoteId);

        }

        if(type.equals("CUSTOMERS")){

            custDAO.updateRemoteId(localId, remoteId);

        }

        if(type.equals("CUSTOMERTRANS")){

            custTransDAO.updateRemoteId(localId, remoteId);

        }

        if(type.equals("PAYMENTTYPES")){

            paymentTypeDAO.updateRemoteId(localId, remoteId);

        }

        if(type.equals("PURCHASES")){

            itemPurchaseDAO.updateRemoteId(localId, remoteId);

        }

        if(type.equals("USERS")){

            userDAO.updateRemoteId(localId, remoteId);

        }

        if(type.equals("USERPERMISSIONS")){

            userPermissionDAO.updateRemoteId(localId, remoteId);

        }

        if(type.equals("EXPENSECLASS")){

            expenseClassDAO.updateRemoteId(localId, remoteId);

        }

        // The "EXPENSE" tag writes to the vendor transactions table, not the expense class table.
        if(type.equals("EXPENSE")){

            vendorTransDAO.updateRemoteId(localId, remoteId);

        }

    }

    /**
     * Recolours the dashboard sync banner. A sync flag of exactly "1" shows the synced message;
     * any other value, including null, shows the not-synced message. The three views must exist in
     * the current Activity's layout.
     */
    private void loadSync(){

        // A local CompanyDAO shadows the field of the same name; both read the same company row.
        CompanyDAO companyDAO = new CompanyDAO(context);
        Company company = companyDAO.getCompany();
        LinearLayout wrapper = (LinearLayout) context.findViewById(R.id.run_sync_wrapper);
        TextView isSyncMsg = (TextView) context.findViewById(R.id.is_sync_msg);
        TextView isNotSyncMsg = (TextView) context.findViewById(R.id.is_not_sync_msg);

        String sync = company.getSync();

        // The null check comes first because calling equals on a null flag would throw.
        if(sync != null){
            if(sync.equals("1")){
                wrapper.setBackgroundColor(Color.parseColor("#cfe5a4"));
                isSyncMsg.setVisibility(View.VISIBLE);
                isNotSyncMsg.setVisibility(View.GONE);
                isNotSyncMsg.setEnabled(true);
            }else{
                wrapper.setBackgroundColor(Color.parseColor("#ffe2d4"));
                isSyncMsg.setVisibility(View.GONE);
                isNotSyncMsg.setVisibility(View.VISIBLE);
            }
        }else{
            wrapper.setBackgroundColor(Color.parseColor("#ffe2d4"));
            isSyncMsg.setVisibility(View.GONE);
            isNotSyncMsg.setVisibility(View.VISIBLE);
        }

    }

}
