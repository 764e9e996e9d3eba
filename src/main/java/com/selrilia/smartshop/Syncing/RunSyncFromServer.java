/*
 * Downloads a batch of records for one table from a remote sync service through Retrofit and
 * writes them into the local database through one DAO per entity. startSync shows a blocking
 * progress dialog, sends the device id, sales point code and last sync date, and handles the reply
 * on a callback; the signal argument picks the path taken. On "recovery" the company and admin
 * user are first built from the launching Activity's intent extras, then the data is applied and
 * MainActivity is opened. On "download" the device status is checked before the data is applied.
 * Most per-entity save methods choose insert, update or delete from a numeric modified status and
 * from whether the record's remote id already exists locally.
 */
package com.selrilia.smartshop.Syncing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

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
import com.selrilia.smartshop.Syncing.model.SaleItemsSync;
import com.selrilia.smartshop.Syncing.model.UserPermissionSync;
import com.selrilia.smartshop.Syncing.model.UserSync;
import com.selrilia.smartshop.Syncing.model.VendorTransactionsSync;
import com.selrilia.smartshop.activity.MainActivity;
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
import com.selrilia.smartshop.dao.VersionDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.CustomerTransactions;
import com.selrilia.smartshop.model.ExpenseClass;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.model.MSSVersion;
import com.selrilia.smartshop.model.Param;
import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.SaleItem;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.model.UserPermission;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.ManipulateDate;
import com.selrilia.smartshop.utilities.SubscriptionControl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one DAO per local table, all built from the same Activity, and routes each downloaded
 * entity list to the matching save method.
 */
public class RunSyncFromServer {

    /**
     * Must be an Activity and not a plain Context, because startSync shows a dialog and starts an
     * activity, and saveCompany and saveAdminUser read this activity's launching intent.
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
    private VersionDAO versionDAO;

    /**
     * Builds every DAO eagerly from the given activity, so one instance can serve repeated
     * startSync calls.
     */
    public RunSyncFromServer(Activity context) {

        this.context = context;
        companyDAO = new CompanyDAO(context);
        salesPointDAO = new SalesPointDAO(context);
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
        versionDAO = new VersionDAO(context);
    }

    /**
     * Returns as soon as the request is queued, and all saving happens later in the callback. Only
     * the signals "recovery" and "download" change any data. With any other signal the reply is
     * received and the dialog is simply closed. tableName is passed straight through to the
     * service.
     */
    public void startSync(final String tableName, final String signal) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Syncing");
        progressDialog.setMessage("Wait while syncing...");
        // The dialog cannot be cancelled, so the user is held on this screen until a callback
        // branch dismisses it. Both the response path and the failure path dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The same ANDROID_ID is sent to the service here and stored on the Company row and in
        // preferences by saveCompany.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String spCode = salesPointDAO.getSalesPointCode();
        // This value is refreshed through updateLastSyncDateFromServer only after a reply has been
        // applied without an exception, so a failed or skipped sync sends the same value again
        // next time.
        String lastDate = salesPointDAO.getLastSyncDateFromServer();

        // Arguments go in the order the service method declares: device id, table name, a fixed
        // "0", the last sync date, a fixed "APP" and the sales point code.
        Call<SyncObjWrapper> call = RetroClient.getApiService().getSyncFromServer(deviceId, tableName, "0", lastDate, "APP", spCode);
        // Retrofit's enqueue runs the call on a background thread and, on Android, delivers
        // onResponse and onFailure on the main thread, which is why the Toasts and the dialog can
        // be used directly inside them.
        call.enqueue(new Callback<SyncObjWrapper>() {
            @Override
            public void onResponse(Call<SyncObjWrapper> call, Response<SyncObjWrapper> response) {
                // A non-2xx reply takes the final else branch, which closes the dialog without any
                // message.
                if (response.isSuccessful()){
                    // On a successful reply the body is dereferenced without a null check. A
                    // wrapper whose data is null takes the else branch below and only closes the
                    // dialog.
                    SyncObj obj = response.body().getData();

                    if(obj != null){
                        // Integer.parseInt, Float.parseFloat, array indexing after split, and null
                        // records all throw RuntimeException subclasses, so a single bad record
                        // stops the rest of parseSyncToSave and shows "Syncing failed". Rows
                        // already written by earlier save calls are not rolled back here.
                        try {
                        if("recovery".equals(signal)){
                            // The && short-circuits, so the admin user is only saved after the
                            // company succeeds. The data is applied and MainActivity opened only
                            // when both succeed. Otherwise the dialog just closes.
                            if(saveCompany() && saveAdminUser()){
                                parseSyncToSave(obj);
                                salesPointDAO.updateLastSyncDateFromServer();
                                //now move to the next page
                                Intent homePage = new Intent(context, MainActivity.class);
                                // MainActivity is started on top of the current activity, which is
                                // not finished here.
                                context.startActivity(homePage);
                            }
                        } else {
                            if ("download".equals(signal)){

                                // The device block and its status message must be present in a
                                // download reply. If either is null, a NullPointerException lands
                                // in the catch below.
                                if(obj.getDevice().getStatusMessage().equals("SALES-POINT-INACTIVE")){
                                    //sales point no longer active
                                    Toast.makeText(context, "You are no longer connected to an active Sales Point", Toast.LENGTH_LONG).show();
                                    Toast.makeText(context, "You are no longer connected to an active Sales Point", Toast.LENGTH_LONG).show();
                                    progressDialog.dismiss();
                                } else {
                                    //sales point is active so carry on as normal
                                    parseSyncToSave(obj);
                                    // The sync date is moved forward only after every save method
                                    // has run, so an exception in parseSyncToSave leaves it
                                    // unchanged.
                                    salesPointDAO.updateLastSyncDateFromServer();
                                    Toast.makeText(context, "Syncing completed", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        } catch (RuntimeException e) {
                            // After this message, control falls through to the dismissal that
                            // follows the try.
                            Toast.makeText(context, "Syncing failed", Toast.LENGTH_LONG).show();
                        }

                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SyncObjWrapper> call, Throwable t) {
                // Transport errors show the throwable's own message, and no local data is touched.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Seeds the local store for a recovered device. It writes a Company row from the intent
     * extras, then a Param row marking the system initialized, then calls
     * SubscriptionControl.expireSubscription. Preferences are written and true is returned only
     * when all three results are greater than zero. A Company row written before a later step
     * fails stays in place. getExtras() must be non-null, or the resulting NullPointerException is
     * caught by startSync.
     */
    private boolean saveCompany(){
        boolean flag = false;

        // The ANDROID_ID is read again here. It matches the value startSync sends, so the stored
        // company is tied to the same device id.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        CompanyDAO companyDAO = new CompanyDAO(context);
        ParamDAO paramDAO = new ParamDAO(context);

        // Today's date, in the device's default locale, as a year-month-day string, used as the
        // Param entry date.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        // The extra keys StoreId, StoreName, Address, Phone, Email, State and Country must be set
        // by whoever launched this activity. A missing key yields null in that field.
        String storeId = context.getIntent().getExtras().getString("StoreId");
        String storeName = context.getIntent().getExtras().getString("StoreName");
        String address = context.getIntent().getExtras().getString("Address");
        String phone = context.getIntent().getExtras().getString("Phone");
        String email = context.getIntent().getExtras().getString("Email");
        String state = context.getIntent().getExtras().getString("State");
        String country = context.getIntent().getExtras().getString("Country");

        Company company = new Company();
        company.setRemoteId(storeId);
        company.setCompanyName(storeName);
        company.setAddress(address);
        company.setPhone(phone);
        company.setEmail(email);
        company.setState(state);
        company.setCountry(country);
        // Fields that are not among the extras get fixed defaults. Currency, SMTP password and
        // website start empty, and the SMTP user name reuses the store email.
        company.setCurrency("");
        company.setDeviceId(deviceId);
        company.setPrintFooter("Goods Bought Are Not Refundable___Thank You");
        company.setEmailSubject("Invoice");
        company.setSmtpUserName(email);
        company.setSmtpPassword("");
        company.setSync("1");
        company.setWebsite("");

        // A positive returned id is taken as a successful insert. Zero or a negative value skips
        // everything below and returns false.
        long id = companyDAO.createCompany(company);

        if(id > 0){
            //initialize the system
            Param param = new Param();
            param.setInitialized("1");
            param.setEntryDate(date);

            long id2 = paramDAO.insertParam(param);

            // The subscription call runs only after the company insert succeeds. It runs even if
            // the Param insert failed, although its result is then ignored by the check below.
            long expId = new SubscriptionControl(context).expireSubscription();

            if(id2 > 0 && expId > 0){
                // commit() writes synchronously, so the values are on disk before MainActivity is
                // started later in startSync. Its boolean result is not checked.
                SharedPreferences settings = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("companyName", storeName);
                editor.putString("storeId", storeId);
                editor.putString("deviceId", deviceId);
                editor.commit();

                flag = true;
            }
        }

        return flag;
    }

    /**
     * Creates the local admin user from the intent extras UserId, UserName, FirstName, LastName
     * and Password. It stores that user in preferences and returns true only when createUser
     * returns a positive id.
     */
    private boolean saveAdminUser(){
        boolean flag = false;

        UserDAO userDAO = new UserDAO(context);

        String userId = context.getIntent().getExtras().getString("UserId");
        String userName = context.getIntent().getExtras().getString("UserName");
        String firstName = context.getIntent().getExtras().getString("FirstName");
        String lastName = context.getIntent().getExtras().getString("LastName");
        String password = context.getIntent().getExtras().getString("Password");

        User user = new User();
        user.setRemoteId(userId);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setUsername(userName);
        user.setPassword(password);
        // Admin and active flags are forced to "1" whatever the server knows about this user.
        user.setAdmin("1");
        user.setActive("1");

        long cuId = userDAO.createUser(user);

        if(cuId > 0){

            SharedPreferences settings = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Stores the local row id returned by createUser, not the remote UserId from the
            // extras.
            editor.putString("userId", String.valueOf(cuId));
            editor.putString("userName", userName);
            editor.commit();

            flag = true;
        }

        return flag;
    }

    /**
     * Applies each entity in a fixed order: device, version, customers and their transactions,
     * items, item purchases and quantities, params, payment types, sales, users, permissions,
     * expense classes, vendor transactions. Each list getter must return a non-null list, since a
     * for-each over null throws. The counts the save methods return are discarded here.
     */
    private void parseSyncToSave(SyncObj obj){

        saveDevice(obj.getDevice());
        saveVersion(obj.getDeviceVersion());
        saveCustomers(obj.getCustomerSyncList());
        saveCustomerTrans(obj.getCustomerTransactionsSyncList());
        saveItem(obj.getItemSyncList());
        saveItemPurchase(obj.getItemPurchaseSyncList());
        saveItemQty(obj.getItemQtySyncList());
        saveParam(obj.getParamObj());
        savePaymentType(obj.getPaymentTypeSyncList());
        saveSales(obj.getSalesObjSyncList());
        saveUser(obj.getUserSyncList());
        saveUserPermission(obj.getUserPermissionSyncList());
        saveExpenseClass(obj.getExpenseClassList());
        saveVendorTrans(obj.getVendorTransactionsSyncList());
    }

    /**
     * Returns 1 without reading the argument. The device status is only checked in startSync.
     */
    private long saveDevice(DeviceSync obj){
        return 1;
    }

    /**
     * Returns the sum of the DAO results. For each record, flag is true when no local row has its
     * remote id. Status 1 or 2 with no local row inserts it, status 2 with a local row updates it,
     * and status 3 with a local row deletes it. Every other pair is skipped, for example status 1
     * for a record already present or status 3 for one never stored.
     */
    private long saveCustomers(List<CustomerSync> custList){
        long result = 0;

        for(CustomerSync obj : custList){
            boolean flag = TextUtils.isEmpty(custDAO.getRemoteId(obj.getRemoteId()));
            // A null or non-numeric status throws NumberFormatException, which aborts the whole
            // apply through the catch in startSync.
            int op = Integer.parseInt(obj.getModifiedStatus());

            if((op == 1 || op == 2) && flag){

                ManipulateDate manipulateDate = new ManipulateDate(context);
                // cleanJsonDate keeps only the text before the first "T" of a server timestamp.
                // formatDate is then called with the same pattern for input and output, so the day
                // part keeps the year-month-day shape.
                String dob = manipulateDate.formatDate("yyyy-MM-dd", "yyyy-MM-dd", cleanJsonDate(obj.getDateOfBirth()));
                String dow = manipulateDate.formatDate("yyyy-MM-dd", "yyyy-MM-dd", cleanJsonDate(obj.getDateOfWedding()));

                Customer customer = new Customer();
                // The local primary key is taken from the server's id, so the server id must parse
                // as a long and must not collide with an existing local id.
                customer.setId(Long.parseLong(obj.getId()));
                customer.setRemoteId(obj.getRemoteId());
                customer.setName(obj.getName());
                customer.setEmail(obj.getEmail());
                customer.setPhone(obj.getPhone());
                customer.setAddress(obj.getAddress());
                customer.setDate(cleanJsonDate(obj.getDate()));
                customer.setDateOfBirth(dob);
                customer.setDateOfWedding(dow);
                customer.setActive(obj.getActive());

                long c = custDAO.insertCustomerDown(customer);

                result += c;
            } else {
                if(op == 2 && !flag){
                    // The update path sets only the remote id, contact fields and the two dates.
                    // The dates are trimmed but not passed through formatDate, and id, entry date
                    // and active flag are left unset on this object.
                    Customer customer = new Customer();
                    customer.setRemoteId(obj.getRemoteId());
                    customer.setName(obj.getName());
                    customer.setEmail(obj.getEmail());
                    customer.setPhone(obj.getPhone());
                    customer.setAddress(obj.getAddress());

                    customer.setDateOfBirth((cleanJsonDate(obj.getDateOfBirth())));
                    customer.setDateOfWedding((cleanJsonDate(obj.getDateOfWedding())));

                    long c = custDAO.updateCustomerByRemoteId(customer);
                    result += c;
                } else {
                    if(op == 3 && !flag){
                        // The leading "0" is passed to the DAO as is, and the row is found by
                        // remote id.
                        long c = custDAO.deleteCustomerByRemoteId("0", obj.getRemoteId());
                        result += c;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Follows the same status rules as saveCustomers but has no update branch, so status 2 for a
     * record already stored is ignored. Deletes are limited to rows of type "RECEIPT".
     */
    private long saveCustomerTrans(List<CustomerTransactionsSync> custList){
        long result = 0;

        for(CustomerTransactionsSync obj : custList){
            boolean flag = TextUtils.isEmpty(custTransDAO.getRemoteId(obj.getRemoteId()));
            int op = Integer.parseInt(obj.getModifiedStatus());

            if((op == 1 || op == 2) && flag){

                CustomerTransactions customerTrans = new CustomerTransactions();
                customerTrans.setId(obj.getId());
                customerTrans.setRemoteId(obj.getRemoteId());
                customerTrans.setCustomerId(obj.getCustomerId());
                customerTrans.setRefId(obj.getRefId());
                customerTrans.setRefType(obj.getRefType());
                customerTrans.setPaymentTypeId(obj.getPaymentTypeId());
                customerTrans.setAmount(obj.getAmount());
                customerTrans.setPayment(obj.getPayment());
                customerTrans.setDate(cleanJsonDate(obj.getDate()));
                customerTrans.setActive(obj.getActive());

                long c = custTransDAO.insertCustomerTransactionsDown(customerTrans);

                result += c;
            } else {
                if(op == 3 && !flag){
                    long c = custTransDAO.deleteSingleCustTranByRemoteId("0", obj.getRemoteId(), "RECEIPT");
                    result += c;
                }
            }
        }
        return result;
    }

    /**
     * Status rules match saveCustomers. On insert the tax id is fixed to "1003" rather than the
     * server's, while the update path takes the server's tax id. Updates do not change purchase
     * rate or batcheable.
     */
    private long saveItem(List<ItemSync> itemList){
        long result = 0;

        for(ItemSync obj : itemList){
            boolean flag = TextUtils.isEmpty(itemDAO.getRemoteId(obj.getRemoteId()));
            int op = Integer.parseInt(obj.getModifiedStatus());

            if((op == 1 || op == 2) && flag){
                Item item = new Item();
                item.setId(Long.parseLong(obj.getId()));
                item.setRemoteId(obj.getRemoteId());
                item.setProductName(obj.getName());
                item.setPurchaseRate(obj.getPurchaseRate());
                item.setSalesRate(obj.getSalesRate());
                item.setReorderLevel(obj.getReorderLevel());
                item.setProductType(obj.getItemType());
                item.setTaxId("1003");
                item.setBatcheable(obj.getBatcheable());

                long c = itemDAO.insertItemDown(item);

                result += c;
            } else {
                if(op == 2 && !flag){
                    Item item = new Item();
                    item.setRemoteId(obj.getRemoteId());
                    item.setProductName(obj.getName());
                    item.setSalesRate(obj.getSalesRate());
                    item.setReorderLevel(obj.getReorderLevel());
                    item.setProductType(obj.getItemType());
                    item.setTaxId(obj.getTaxId());

                    long c = itemDAO.updateProductByRemoteId(item);
                    result += c;
                } else {
                    if(op == 3 && !flag){
                        long c = itemDAO.deleteItemByRemoteId("1", obj.getRemoteId());
                        result += c;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads no modified status. Any purchase whose remote id is not yet stored is inserted, and
     * stored purchases are never updated or deleted by this method.
     */
    private long saveItemPurchase(List<ItemPurchaseSync> itemPurList){
        long result = 0;

        for(ItemPurchaseSync obj : itemPurList) {
            // The remote id is stored through setRemoteItemPurchaseId on the model, but the lookup
            // here goes through getRemoteId on the DAO.
            boolean flag = TextUtils.isEmpty(itemPurchaseDAO.getRemoteId(obj.getRemoteId()));

                if(flag){
                    //save the item purchase
                    ItemPurchase itemPurchase = new ItemPurchase();
                    itemPurchase.setId(obj.getId());
                    itemPurchase.setRemoteItemPurchaseId(obj.getRemoteId());
                    itemPurchase.setItemId(obj.getItemId());
                    itemPurchase.setPurchasePrice(obj.getPurchasePrice());
                    itemPurchase.setSalesPrice(obj.getSalesPrice());
                    itemPurchase.setEntryDate(cleanJsonDate(obj.getDate()));
                    itemPurchase.setEntryType(obj.getEntryType());
                    itemPurchase.setWeightedAvg(obj.getWeightedAverage());

                    long c = itemPurchaseDAO.insertItemPurchaseDown(itemPurchase);

                    result += c;
                }
        }
        return result;
    }

    /**
     * Insert on status 1 or 2 when the remote id is absent, and delete on status 3 when present.
     * Quantity rows are never updated in place.
     */
    private long saveItemQty(List<ItemQtySync> itemQtyList){
        long result = 0;

        for(ItemQtySync obj : itemQtyList){
            boolean flag = TextUtils.isEmpty(itemQtyDAO.getRemoteId(obj.getRemoteId()));
            int op = Integer.parseInt(obj.getModifiedStatus());

            if((op == 1 || op == 2) && flag){
                ItemQty qty = new ItemQty();
                qty.setId(obj.getId());
                qty.setRemoteId(obj.getRemoteId());
                qty.setItemId(obj.getItemId());
                qty.setEntryType(obj.getEntryType());
                qty.setRefId(obj.getRefId());
                qty.setQty(obj.getQuantity());
                qty.setDate(cleanJsonDate(obj.getDate()));

                long c = itemQtyDAO.insertItemQtyDown(qty);

                result += c;
            } else {
                if(op == 3 && !flag){
                    long c = itemQtyDAO.deleteQtyByRemoteId("1", obj.getRemoteId());
                    result += c;
                }
            }
        }
        return result;
    }


    /**
     * Builds its Param only from the current date with initialized set to "1" and reads nothing
     * from paramSync. insertParam is called once per apply.
     */
    private long saveParam(ParamSync paramSync){
        long result = 0;

        Param param = new Param();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        param.setInitialized("1");
        param.setEntryDate(date);

        result = paramDAO.insertParam(param);

        return result;
    }

    /**
     * Same insert and delete rules as saveItemQty. Payment types are not updated when already
     * present.
     */
    private long savePaymentType(List<PaymentTypeSync> paymentTypeList){
        long result = 0;

        for(PaymentTypeSync obj : paymentTypeList){
            boolean flag = TextUtils.isEmpty(paymentTypeDAO.getRemoteId(obj.getRemoteId()));
            int op = Integer.parseInt(obj.getModifiedStatus());
            if((op == 1 || op == 2) && flag){
                PaymentType paymentType = new PaymentType();
                paymentType.setId(Long.parseLong(obj.getId()));
                paymentType.setRemoteId(obj.getRemoteId());
                paymentType.setName(obj.getName());

                long c = paymentTypeDAO.insertPaymentTypeDown(paymentType);

                result += c;
            } else {
                if(op == 3 && !flag){
                    long c = paymentTypeDAO.deletePaymentType("1", obj.getRemoteId());
                    result += c;
                }
            }
        }

        return result;
    }

    /**
     * Each entry pairs a sale header with its line items. Status and remote id come from the
     * header. Inserting a header also inserts all of its items, and deleting it also removes
     * related rows in three other tables.
     */
    private long saveSales(List<SyncSalesObj> salesList){
        long result = 0;
        long c;

        for(SyncSalesObj obj : salesList){
            boolean flag = TextUtils.isEmpty(saleDAO.getRemoteId(obj.getSalesObj().getRemoteId()));
            int op = Integer.parseInt(obj.getSalesObj().getModifiedStatus());

            if((op == 1 || op == 2) && flag){

                Sale sale = new Sale();

                String timestampString = obj.getSalesObj().getDate();
                // The server date must contain a "T", otherwise fields[1] throws
                // ArrayIndexOutOfBoundsException. For example "dayT10:15:00" becomes "day
                // 10:15:00" after the two parts are joined with a space below.
                String[] fields = timestampString.split("T");
                String date = fields[0];
                String time = fields[1];

                sale.setId(Integer.parseInt(obj.getSalesObj().getId()));
                sale.setRemoteId(obj.getSalesObj().getRemoteId());
                // Every downloaded sale is assigned local user id "1" regardless of who made it on
                // the server.
                sale.setUserId("1");
                sale.setTransDate(date + " " + time);
                sale.setInvoiceNo(obj.getSalesObj().getInvoiceNo());
                // Money fields arrive as strings. A null value throws NullPointerException and a
                // malformed one throws NumberFormatException from Float.parseFloat, either of
                // which aborts the apply.
                sale.setAmount(Float.parseFloat(obj.getSalesObj().getAmount()));
                sale.setDiscountAmount(Float.parseFloat(obj.getSalesObj().getDiscountAmount()));
                sale.setDiscountPercentage(Float.parseFloat(obj.getSalesObj().getDiscountPercentage()));
                sale.setNetAmount(Float.parseFloat(obj.getSalesObj().getNetAmount()));
                sale.setTaxAmount(Float.parseFloat(obj.getSalesObj().getTaxAmount()));
                sale.setTotalAmount(Float.parseFloat(obj.getSalesObj().getTotalAmount()));
                sale.setPaidAmount(Float.parseFloat(obj.getSalesObj().getPaidAmount()));
                sale.setPaymentMethodId(obj.getSalesObj().getPaymentMethodId());
                sale.setOnHold(Integer.parseInt(obj.getSalesObj().getOnHold()));
                sale.setCustomerId(obj.getSalesObj().getCustomerId());
                sale.setActive(obj.getSalesObj().getActive());
                sale.setIsLoyaltyApplied(Integer.parseInt(obj.getSalesObj().getIsLoyaltyApplied()));

                c = saleDAO.insertSaleDown(sale);

                result += c;

                // Items are inserted only together with a newly inserted header, and each item
                // keeps the sale id sent by the server. Each item's DAO result is added to the
                // same total, so two items plus the header can add up to 3.
                for(SaleItemsSync saleItem : obj.getSaleItemsList()){
                    SaleItem item = new SaleItem();
                    item.setId(Integer.parseInt(saleItem.getId()));
                    item.setItemId(saleItem.getItemId());
                    item.setSaleId(saleItem.getSaleId());
                    item.setItemName(saleItem.getItemName());
                    item.setQuantity(Integer.parseInt(saleItem.getQuantity()));
                    item.setUnitPrice(Float.parseFloat(saleItem.getUnitPrice()));
                    item.setAmount(Float.parseFloat(saleItem.getAmount()));
                    item.setTax(Float.parseFloat(saleItem.getTax()));
                    item.setTotalAmount(Float.parseFloat(saleItem.getTotalAmount()));

                    c = saleDAO.insertSaleItemDown(item);
                    result += c;
                }
            } else {
                // Every delete is keyed on the sale's remote id. Only the header delete count is
                // added to the result. The sale items, the "SALES" quantity rows and the "INVOICE"
                // customer transactions are removed without being counted.
                if(op == 3 && !flag){

                    //delete the sale and sale items
                    c = saleDAO.deleteSalesByRemoteId("1", obj.getSalesObj().getRemoteId());
                    result += c;

                    //delete the sale items
                    saleDAO.deleteSaleItem("1", obj.getSalesObj().getRemoteId());

                    //delete the sale item qty
                    itemQtyDAO.deleteQty("1", obj.getSalesObj().getRemoteId(), "SALES");

                    //delete the customer transaction
                    custTransDAO.deleteCustTrans("0", obj.getSalesObj().getRemoteId(), "INVOICE");

                }
            }
        }

        return result;
    }

    /**
     * Insert-only: any user whose remote id is absent is added, and existing users are never
     * updated or removed here.
     */
    private long saveUser(List<UserSync> userList){
        long result = 0;

        for(UserSync obj : userList){
            boolean flag = TextUtils.isEmpty(userDAO.getRemoteId(obj.getRemoteId()));

            if(flag){
                User user = new User();
                // Boolean.parseBoolean is true only for "true" in any letter case, so "true" maps
                // to "1" while "1", "yes" or null map to "0".
                String admin = Boolean.parseBoolean(obj.getAdmin()) ? "1" : "0";

                user.setId(Long.parseLong(obj.getId()));
                user.setRemoteId(obj.getRemoteId());
                user.setFirstName(obj.getFirstName());
                user.setLastName(obj.getLastName());
                user.setUsername(obj.getUserName());
                user.setPassword(obj.getPassword());
                user.setAdmin(admin);
                user.setActive(obj.getActive());

                long c = userDAO.createUserDown(user);

                result += c;
            }
        }

        return result;
    }

    /**
     * Insert-only, like saveUser. A permission is added only when its remote id is absent locally,
     * and the server id must parse as an int.
     */
    private long saveUserPermission(List<UserPermissionSync> permissionList){
        long result = 0;

        for(UserPermissionSync obj : permissionList){
            boolean flag = TextUtils.isEmpty(userPermissionDAO.getRemoteId(obj.getRemoteId()));

            if(flag){
                UserPermission permission = new UserPermission();

                permission.setId(Integer.parseInt(obj.getId()));
                permission.setRemoteId(obj.getRemoteId());
                permission.setUserId(obj.getUserId());
                permission.setScreenCode(obj.getScreenCode());
                permission.setScreenName(obj.getScreenName());
                permission.setScreenSwitch(obj.getScreenSwitch());
                permission.setEntryDate(cleanJsonDate(obj.getDate()));

                long c = userPermissionDAO.insertUserPermissionDown(permission);

                result += c;
            }
        }

        return result;
    }

    /**
     * Same status rules as saveItemQty: insert on 1 or 2 when absent, delete on 3 when present,
     * and no in-place update.
     */
    private long saveExpenseClass(List<ExpenseClassSync> expenseList){
        long result = 0;

        for(ExpenseClassSync obj : expenseList){
            boolean flag = TextUtils.isEmpty(expenseClassDAO.getRemoteId(obj.getRemoteId()));
            int op = Integer.parseInt(obj.getModifiedStatus());
            if((op == 1 || op == 2) && flag){
                ExpenseClass expenseClass = new ExpenseClass();
                expenseClass.setId(Long.parseLong(obj.getId()));
                expenseClass.setRemoteId(obj.getRemoteId());
                expenseClass.setName(obj.getName());
                expenseClass.setDescription(obj.getDescription());
                expenseClass.setDate(cleanJsonDate(obj.getDate()));
                expenseClass.setActive(obj.getActive());

                long c = expenseClassDAO.insertExpenseClassDown(expenseClass);

                result += c;
            } else {
                if(op == 3 && !flag){
                    long c = expenseClassDAO.deleteExpenseClassByRemoteId("0", obj.getRemoteId());
                    result += c;
                }
            }
        }
        return result;
    }

    /**
     * Same status rules as saveCustomerTrans, with deletes limited to rows of type "EXPENSE".
     * Status 2 for a stored transaction is ignored.
     */
    private long saveVendorTrans(List<VendorTransactionsSync> vendTransList){
        long result = 0;

        for(VendorTransactionsSync obj : vendTransList){
            boolean flag = TextUtils.isEmpty(vendorTransDAO.getRemoteId(obj.getRemoteId()));
            int op = Integer.parseInt(obj.getModifiedStatus());

            if((op == 1 || op == 2) && flag){

                VendorTransactions vendorTrans = new VendorTransactions();
                vendorTrans.setId(obj.getId());
                vendorTrans.setRemoteId(obj.getRemoteId());
                vendorTrans.setVendorId(obj.getVendorId());
                vendorTrans.setRefId(obj.getRefId());
                vendorTrans.setRefType(obj.getRefType());
                vendorTrans.setExpenseClassId(obj.getExpenseClassId());
                vendorTrans.setPaymentTypeId(obj.getPaymentTypeId());
                vendorTrans.setAmount(obj.getAmount());
                vendorTrans.setPayment(obj.getPayment());
                vendorTrans.setName(obj.getName());
                vendorTrans.setDescription(obj.getDescription());
                vendorTrans.setDate(cleanJsonDate(obj.getDate()));
                vendorTrans.setActive(obj.getActive());

                long c = vendorTransDAO.insertVendorTransactionsDown(vendorTrans);

                result += c;
            } else {
                if(op == 3 && !flag){
                    long c = vendorTransDAO.deleteSingleVendTranByRemoteId("0", obj.getRemoteId(), "EXPENSE");
                    result += c;
                }
            }
        }
        return result;
    }

    /**
     * Copies every field of the downloaded version into the local model and hands it to
     * setVersion. The version block must be non-null in the reply, or the NullPointerException
     * aborts the apply.
     */
    private void saveVersion(MSSVersionSync version){
        MSSVersion mssVersion = new MSSVersion();

        mssVersion.setId(version.getId());
        mssVersion.setDevice(version.getDevice());
        mssVersion.setVersionName(version.getVersionName());
        mssVersion.setVersionNumber(version.getVersionNumber());
        mssVersion.setDescription(version.getDescription());
        mssVersion.setDownloadUrl(version.getDownloadUrl());
        mssVersion.setUpdateScript(version.getUpdateScript());
        mssVersion.setEntryDate(cleanJsonDate(version.getEntryDate()));

        versionDAO.setVersion(mssVersion);
    }

    /**
     * Returns the part before the first "T", so "abcTdef" gives "abc" and a string with no "T"
     * comes back whole. A null input returns the initial value of str.
     */
    private String cleanJsonDate(String ds){
        String str = "";

        if(ds != null){
            String fields[] = ds.split("T");
            return fields[0];
        }
        return str;

    }
}
