/*
 * Downloads a store's data from the server for this device and writes it into the local database
 * during setup. runSyncFromRemote shows a blocking progress dialog and asks the API for the sync
 * payload, keyed by the device's ANDROID_ID. In the callback it first stores the company and the
 * admin user taken from the launching Activity's Intent extras, then hands the payload to
 * parseSyncToSave, which copies each remote list into its DAO, and finally opens MainActivity. The
 * save methods share the DAO fields built in the constructor and the "MyPref" SharedPreferences.
 * The payload is stored only after both the company save and the admin save report success.
 */
package com.selrilia.smartshop.Syncing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.Toast;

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
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.SubscriptionControl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RunSyncDown {
    /**
     * Used both as the Context for the DAOs, dialog and toasts and as the source of getIntent()
     * extras, so it must be the Activity that was launched with the store and admin user extras.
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
     * Builds one DAO per table against the given Activity. The list-saving methods below reuse
     * these instances, while saveCompany and saveAdminUser create their own local ones that shadow
     * the fields.
     */
    public RunSyncDown(Activity context1){
        context = context1;

        companyDAO = new CompanyDAO( context );
        custDAO = new CustomerDAO( context );
        custTransDAO = new CustomerTransactionsDAO( context );
        itemDAO = new ItemDAO( context );
        itemPurchaseDAO = new ItemPurchaseDAO( context );
        itemQtyDAO = new ItemQtyDAO( context );
        paramDAO = new ParamDAO( context );
        paymentTypeDAO = new PaymentTypeDAO( context );
        saleDAO = new SaleDAO( context );
        userDAO = new UserDAO( context );
        userPermissionDAO = new UserPermissionDAO( context );
        expenseClassDAO = new ExpenseClassDAO( context );
        vendorTransDAO = new VendorTransactionsDAO( context );
    }

    /**
     * payloadMaxAmount is passed through unchanged as the second request argument, and the four
     * trailing arguments are fixed. The call is asynchronous, so this method returns right after
     * enqueueing, and all later work happens in the Retrofit callback, which on Android runs on
     * the main thread.
     */
    public void runSyncFromRemote( String payloadMaxAmount ){
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle("Syncing");
        progress.setMessage("Wait while syncing...");
        progress.setCancelable(false);
        // The dialog is not cancelable, so the user cannot close it; each branch of onResponse and
        // onFailure dismisses it explicitly.
        progress.show();

        // ANDROID_ID identifies the device to the server; saveCompany reads the same value again
        // and stores it with the company.
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        RetroClient.getApiService().getSyncFromServer( deviceId, payloadMaxAmount, "0", "", "", "" )
                .enqueue( new Callback<SyncObjWrapper>() {
                    @Override
                    public void onResponse(Call<SyncObjWrapper> call, Response<SyncObjWrapper> response) {
                        if(response.isSuccessful()){
                            // A successful HTTP status with a null data field takes the else
                            // branch, so nothing is saved and only the dialog closes.
                            SyncObj obj = response.body().getData();
                            if( obj != null ){
                                boolean isSaveCompanySuccess = saveCompany();
                                // the admin user is only saved once the company was saved
                                boolean isSaveAdminSuccess = isSaveCompanySuccess && saveAdminUser();

                                // If either save fails, the downloaded payload is dropped and
                                // MainActivity is not started; the dialog closes with no message
                                // shown.
                                if( isSaveCompanySuccess && isSaveAdminSuccess ) {
                                    // This runs synchronously before the activity switch, so all
                                    // downloaded rows have been written by the time MainActivity
                                    // starts.
                                    parseSyncToSave( obj );
                                    // the operations above are successful, now let's proceed to the main activity
                                    Intent x = new Intent( context, MainActivity.class );
                                    context.startActivity( x );
                                }
                                progress.dismiss();
                            }else{
                                progress.dismiss();
                            }

                        }else{
                            progress.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<SyncObjWrapper> call, Throwable t) {
                        // Network and conversion errors surface only as a long toast showing the
                        // exception message; nothing is written locally.
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                        progress.dismiss();
                    }
                });
    }

    /**
     * Creates the local Company row from the Intent extras, inserts an initialized Param row dated
     * today and expires the subscription. Only when all three return a positive value does it
     * write the company name, store id and device id into MyPref and return true. If a later step
     * fails, the earlier inserts stay in place.
     */
    private boolean saveCompany(){

        boolean isSuccess = false;
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        CompanyDAO companyDAO = new CompanyDAO( context );
        ParamDAO paramDAO = new ParamDAO( context );

        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The date is formatted as year-month-day separated by dashes, using the default locale.
        String todayEntryDate = sdf.format( today );

        //save all the company details
        String storeId = context.getIntent().getExtras().getString( "StoreId" );
        String companyName = context.getIntent().getExtras().getString( "StoreName" );
        String address = context.getIntent().getExtras().getString( "Address" );
        String phone = context.getIntent().getExtras().getString( "Phone" );
        String email = context.getIntent().getExtras().getString( "Email" );
        String state = context.getIntent().getExtras().getString( "State" );
        String country = context.getIntent().getExtras().getString( "Country" );

        Company company = new Company();
        company.setRemoteId( storeId );
        company.setCompanyName( companyName );
        company.setAddress( address );
        company.setPhone( phone );
        company.setEmail( email );
        company.setState( state );
        company.setCountry( country );
        company.setCurrency( "" );
        company.setDeviceId( deviceId );
        company.setPrintFooter( "Goods Bought Are Not Refundable___Thank You" ); //last message printed on the receipt
        company.setEmailSubject( "Invoice" ); //subject of the invoice emails
        company.setSmtpUserName( email ); //the smtp user name is the store's email
        company.setSmtpPassword( "" );
        company.setSync( "1" );
        company.setWebsite( "" );

        // Only a positive return counts as success; zero or a negative value skips everything
        // below and the method returns false.
        long isInitialized = companyDAO.createCompany( company );
        if( isInitialized > 0 ) {

            Param p = new Param();
            p.setInitialized( "1" );
            p.setEntryDate( todayEntryDate );

            // parseSyncToSave later calls saveParam, which inserts another Param row with the same
            // two values.
            long isParamsCreated = paramDAO.insertParam( p );

            SubscriptionControl sc = new SubscriptionControl( context );
            // Its result must also be positive before the preferences are written.
            long isSubscriptionZero = sc.expireSubscription();
            if( isParamsCreated > 0 && isSubscriptionZero > 0 ){
                //save the company details to the shared preference
                SharedPreferences pref = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                editor.putString("companyName", companyName);
                editor.putString("storeId", storeId);
                editor.putString("deviceId", deviceId); //same value as ANDROID_ID
                // commit() writes synchronously and returns a boolean that is ignored here, so
                // isSuccess depends only on the database results.
                editor.commit();
                isSuccess = true;
            }
        }

        return isSuccess;
    }
    /**
     * Stores the admin user from the UserId, UserName, FirstName, LastName and Password extras,
     * flagged as admin and active. On a positive createUser result it saves userId and userName
     * into MyPref and returns true; otherwise it returns false.
     */
    private boolean saveAdminUser(){
        boolean isSuccess = false;
        UserDAO userDAO = new UserDAO( context );

        //get the parameters needed
        String userId = context.getIntent().getExtras().getString( "UserId" );
        String userName = context.getIntent().getExtras().getString( "UserName" );
        String firstName = context.getIntent().getExtras().getString( "FirstName" );
        String lastName = context.getIntent().getExtras().getString( "LastName" );
        String password = context.getIntent().getExtras().getString( "Password" );

        User adminUser = new User();
        adminUser.setRemoteId( userId );
        adminUser.setFirstName( firstName );
        adminUser.setLastName( lastName );
        adminUser.setUsername( userName );
        adminUser.setPassword( password );
        adminUser.setAdmin( "1" );
        adminUser.setActive( "1" ); //by default, it is set to active

        long isUserCreated = userDAO.createUser( adminUser );
        if( isUserCreated > 0 ) {
            //save the current user in the same sharedPreference
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // userId holds the value returned by createUser, not the remote UserId extra, which is
            // kept as remoteId above.
            editor.putString("userId", String.valueOf( isUserCreated ) );
            editor.putString( "userName", userName );
            editor.commit();
            isSuccess = true;
        }
        return isSuccess;
    }
    /**
     * Writes each part of the payload through its DAO in a fixed order and discards the counts the
     * save methods return. A null list makes its for-each loop throw NullPointerException, and the
     * saves after it do not run.
     */
    private void parseSyncToSave( SyncObj obj ){

        saveDevice( obj.getDevice() );
        saveCustomers( obj.getCustomerSyncList() );
        saveCustomerTrans( obj.getCustomerTransactionsSyncList() );
        saveItem( obj.getItemSyncList() );
        saveItemPurchase( obj.getItemPurchaseSyncList() );
        saveItemQty( obj.getItemQtySyncList() );
        saveParam( obj.getParamObj() );
        savePaymentType( obj.getPaymentTypeSyncList() );
        saveSales( obj.getSalesObjSyncList() );
        saveUser(obj.getUserSyncList());
        saveUserPermission(obj.getUserPermissionSyncList());
        saveExpenseClass(obj.getExpenseClassList());
        saveVendorTrans(obj.getVendorTransactionsSyncList());
    }

    /**
     * Copies remote customers into the local table and returns the sum of the insertCustomerDown
     * results. Entries with an empty id are skipped, while a non-numeric id throws
     * NumberFormatException from Long.parseLong and ends the loop.
     */
    private long saveCustomers( List<CustomerSync> remoteList ){
        long noOfInsertedRows = 0;

        for (CustomerSync sync : remoteList ){

            if(sync.getId().equals("")){
                continue;
            }

            Customer c = new Customer();
            // A cash entry ignores its remote id, so a cash customer sent with id 57 is stored
            // with id 1; any other entry keeps its parsed id.
            if( sync.getIsCash().equals("1") ){
                c.setId( 1 ); //the cash customer always gets id 1
            }else{
                c.setId( Long.parseLong( sync.getId() ) );
            }

            c.setRemoteId(sync.getRemoteId());
            c.setName( sync.getName() );
            c.setEmail( sync.getEmail() );
            c.setPhone( sync.getPhone() );
            c.setAddress( sync.getAddress() );
            // Each of the three dates keeps only its part before 'T', through cleanJsonDate.
            c.setDate( cleanJsonDate( sync.getDate() ) );
            c.setDateOfBirth( cleanJsonDate( sync.getDateOfBirth() ) );
            c.setDateOfWedding( cleanJsonDate( sync.getDateOfWedding() ) );
            c.setActive( sync.getActive() );

            // Because the id is forced to 1, several cash entries would all be inserted with the
            // same id.
            noOfInsertedRows += custDAO.insertCustomerDown( c );
        }

        return noOfInsertedRows;
    }
    /**
     * Follows the same skip-empty-id pattern as saveCustomers, but ids and foreign keys are passed
     * on as strings, so this method parses nothing.
     */
    private long saveCustomerTrans( List<CustomerTransactionsSync> remoteList ){
        long noOfInsertedRows = 0;

        for (CustomerTransactionsSync sync: remoteList ) {
            if(sync.getId().equals("")){
                continue;
            }

            CustomerTransactions c = new CustomerTransactions();
            c.setId(sync.getId());
            c.setRemoteId( sync.getRemoteId() );
            c.setCustomerId( sync.getCustomerId() );
            c.setRefId( sync.getRefId() );
            c.setRefType( sync.getRefType() );
            c.setPaymentTypeId( sync.getPaymentTypeId() );
            c.setAmount( sync.getAmount() );
            c.setPayment( sync.getPayment() );
            c.setDate( cleanJsonDate( sync.getDate() ) );
            c.setActive( sync.getActive() );

            noOfInsertedRows += custTransDAO.insertCustomerTransactionsDown( c );
        }

        return noOfInsertedRows;
    }
    /**
     * Stores each remote item under its parsed id, putting the remote name into productName and
     * itemType into productType.
     */
    private long saveItem( List<ItemSync> remoteList ){
        long noOfInsertedRows = 0;

        for (ItemSync sync: remoteList ) {
            if(sync.getId().equals("")){
                continue;
            }

            Item i = new Item();

            i.setId( Long.parseLong( sync.getId() ) );
            i.setRemoteId( sync.getRemoteId() );
            i.setProductName( sync.getName() );
            i.setPurchaseRate( sync.getPurchaseRate() );
            i.setSalesRate( sync.getSalesRate() );
            i.setReorderLevel( sync.getReorderLevel() );
            i.setProductType( sync.getItemType() );
            i.setTaxId( "1003" ); //fixed tax id for every synced item

            noOfInsertedRows += itemDAO.insertItemDown( i );
        }

        return noOfInsertedRows;
    }
    /**
     * As in saveCustomerTrans, values are passed through unparsed; the remote id goes into
     * remoteItemPurchaseId and the date is cut to its day part.
     */
    private long saveItemPurchase( List<ItemPurchaseSync> remoteList ){
        long noOfInsertedRows = 0;

        for (ItemPurchaseSync sync: remoteList ) {
            if(sync.getId().equals("")){
                continue;
            }

            ItemPurchase i = new ItemPurchase();
            i.setId( sync.getId() );
            i.setRemoteItemPurchaseId( sync.getRemoteId() );
            i.setItemId( sync.getItemId() );
            i.setPurchasePrice( sync.getPurchasePrice() );
            i.setSalesPrice( sync.getSalesPrice() );
            i.setEntryDate( cleanJsonDate( sync.getDate() ) );
            i.setEntryType( sync.getEntryType() );
            i.setWeightedAvg( sync.getWeightedAverage() );

            noOfInsertedRows += itemPurchaseDAO.insertItemPurchaseDown( i );
        }

        return noOfInsertedRows;
    }
    /**
     * Quantity rows keep the remote refId and entryType as given, and the date keeps only its part
     * before 'T'.
     */
    private long saveItemQty( List<ItemQtySync> remoteList ){
        long noOfInsertedRows = 0;

        for (ItemQtySync sync: remoteList ) {
            if(sync.getId().equals("")){
                continue;
            }

            ItemQty i = new ItemQty();
            i.setId( sync.getId() );
            i.setRemoteId( sync.getRemoteId() );
            i.setItemId( sync.getItemId() );
            i.setEntryType( sync.getEntryType() );
            i.setRefId( sync.getRefId() );
            i.setQty(  sync.getQuantity() );
            i.setDate( cleanJsonDate( sync.getDate()  ) );

            noOfInsertedRows += itemQtyDAO.insertItemQtyDown( i );
        }

        return noOfInsertedRows;
    }
    /**
     * Inserts one Param row marked initialized, the same values saveCompany writes, and returns
     * insertParam's result directly.
     */
    private long saveParam(ParamSync syncObject ){
        long noOfInsertedRows = 0;
        Param p = new Param();

        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String todayEntryDate = sdf.format( today );

        p.setInitialized( "1" );
        p.setEntryDate( todayEntryDate ); //the entry date is the current date

        noOfInsertedRows = paramDAO.insertParam( p );

        return noOfInsertedRows;
    }
    /**
     * Works like saveCustomers: a cash payment type is stored with id 1, any other with its parsed
     * id, and empty ids are skipped.
     */
    private long savePaymentType(List<PaymentTypeSync> remoteList ){
        long noOfInsertedRows = 0;

        for (PaymentTypeSync sync: remoteList ) {
            if (sync.getId().equals("")) {
                continue;
            }

            PaymentType p = new PaymentType();
            if( sync.getIsCash().equals("1") ){
                p.setId( 1 ); //the cash payment type always gets id 1
            }else {
                p.setId( Long.parseLong( sync.getId() ) );
            }

            p.setRemoteId( sync.getRemoteId() );
            p.setName( sync.getName() );
            noOfInsertedRows += paymentTypeDAO.insertPaymentTypeDown( p );
        }

        return noOfInsertedRows;
    }
    /**
     * Each entry holds one sale header and its line items, and the header insert and every item
     * insert add to the same returned count. For example, a sale with three items, where each
     * insert returns 1, adds 4. Ids and numeric fields go through Integer.parseInt and
     * Float.parseFloat, which throw NumberFormatException on empty or non-numeric strings.
     */
    private long saveSales(List<SyncSalesObj> remoteList ){
        long noOfInsertedRows = 0;

        for (SyncSalesObj sync: remoteList ) {
            if (sync.getSalesObj().getId().equals("")) {
                continue;
            }

            Sale s = new Sale();

            //split time
            String tDate = sync.getSalesObj().getDate();
            // The server datetime must contain a 'T'; without one the array has a single element
            // and index 1 throws ArrayIndexOutOfBoundsException. Unlike cleanJsonDate, this keeps
            // the time, so a value dayTtime is stored as "day time" with a space.
            String[] splitDateTime = tDate.split("T");
            String datePart = splitDateTime[0];
            String timePart = splitDateTime[1];

            s.setId( Integer.parseInt( sync.getSalesObj().getId() ) );
            s.setRemoteId( sync.getSalesObj().getRemoteId() );
            // Every downloaded sale is assigned user id "1" rather than a value from the payload.
            s.setUserId( "1" );
            s.setTransDate(  datePart + " " + timePart   );
            s.setAmount( Float.parseFloat( sync.getSalesObj().getAmount() ) );
            s.setDiscountAmount( Float.parseFloat( sync.getSalesObj().getDiscountAmount() ) );
            s.setDiscountPercentage( Float.parseFloat( sync.getSalesObj().getDiscountPercentage() ) );
            s.setNetAmount( Float.parseFloat( sync.getSalesObj().getNetAmount() ) );
            s.setTaxAmount( Float.parseFloat( sync.getSalesObj().getTaxAmount() ) );
            s.setTotalAmount( Float.parseFloat( sync.getSalesObj().getTotalAmount() ) );
            s.setPaidAmount( Float.parseFloat( sync.getSalesObj().getPaidAmount() ) );
            s.setPaymentMethodId( sync.getSalesObj().getPaymentMethodId() );
            s.setOnHold( Integer.parseInt( sync.getSalesObj().getOnHold() ) );
            s.setCustomerId( sync.getSalesObj().getCustomerId() );
            s.setActive( sync.getSalesObj().getActive() );
            s.setIsLoyaltyApplied( Integer.parseInt( sync.getSalesObj().getIsLoyaltyApplied() ) );
            noOfInsertedRows += saleDAO.insertSaleDown( s );

            // Line items are inserted even when the header insert returned 0, and they are not
            // checked for an empty id, so an empty item id throws from Integer.parseInt.
            for (SaleItemsSync si: sync.getSaleItemsList() ) {
                SaleItem x = new SaleItem();
                x.setId( Integer.parseInt( si.getId() ) );
                x.setItemId( si.getItemId() );
                x.setSaleId( si.getSaleId() );
                x.setItemName( si.getItemName() );
                x.setQuantity( Integer.parseInt( si.getQuantity() ) );
                x.setUnitPrice( Float.parseFloat( si.getUnitPrice() ));
                x.setAmount( Float.parseFloat( si.getAmount() ) );
                x.setTax( Float.parseFloat( si.getTax() ) );
                x.setTotalAmount( Float.parseFloat( si.getTotalAmount() ) );

                noOfInsertedRows += saleDAO.insertSaleItemDown( x );
            }

        }

        return noOfInsertedRows;
    }
    /**
     * The admin flag goes through Boolean.parseBoolean, so only "true" in any letter case becomes
     * "1", while "1", null or any other text becomes "0".
     */
    private long saveUser(List<UserSync> remoteList ){
        long noOfInsertedRows = 0;

        for (UserSync sync: remoteList ) {
            if (sync.getId().equals("")) {
                continue;
            }

            User u = new User();
            String isAdmin = "0";
            if( Boolean.parseBoolean( sync.getAdmin() ) ){
                isAdmin = "1";
            }

            u.setId( Long.parseLong( sync.getId() ) );
            u.setRemoteId( sync.getRemoteId() );
            u.setFirstName( sync.getFirstName() );
            u.setLastName( sync.getLastName() );
            u.setUsername( sync.getUserName() );
            u.setPassword( sync.getPassword() );
            u.setAdmin( isAdmin );
            u.setActive( sync.getActive() );
            noOfInsertedRows += userDAO.createUserDown(u );
        }

        return noOfInsertedRows;
    }
    /**
     * Permission ids go through Integer.parseInt, so an id beyond the int range throws, although
     * most other tables parse ids with Long.parseLong.
     */
    private long saveUserPermission(List<UserPermissionSync> remoteList ){
        long noOfInsertedRows = 0;

        for (UserPermissionSync sync: remoteList ) {
            if (sync.getId().equals("")) {
                continue;
            }

            UserPermission u = new UserPermission();
            u.setId( Integer.parseInt( sync.getId() ) );
            u.setRemoteId( sync.getRemoteId() );
            u.setUserId( sync.getUserId() );
            u.setScreenCode( sync.getScreenCode() );
            u.setScreenName( sync.getScreenName() );
            u.setScreenSwitch( sync.getScreenSwitch() );
            u.setEntryDate( cleanJsonDate( sync.getDate() ) );
            noOfInsertedRows += userPermissionDAO.insertUserPermissionDown(u );
        }

        return noOfInsertedRows;
    }
    /**
     * Expense classes are stored with parsed long ids, and their date is cut to the day part.
     */
    private long saveExpenseClass(List<ExpenseClassSync> remoteList ){
        long noOfInsertedRows = 0;

        for (ExpenseClassSync sync: remoteList ) {
            if (sync.getId().equals("")) {
                continue;
            }

            ExpenseClass e = new ExpenseClass();
            e.setId( Long.parseLong( sync.getId() ) );
            e.setRemoteId( sync.getRemoteId() );
            e.setName( sync.getName() );
            e.setDescription( sync.getDescription() );
            e.setDate( cleanJsonDate( sync.getDate() ) );
            e.setActive( sync.getActive() );
            noOfInsertedRows += expenseClassDAO.insertExpenseClassDown(e );
        }

        return noOfInsertedRows;
    }
    /**
     * Vendor transactions follow the saveCustomerTrans pattern: empty ids are skipped, values pass
     * through unparsed and the date is cut to its day part.
     */
    private long saveVendorTrans( List<VendorTransactionsSync> remoteList ){
        long noOfInsertedRows = 0;

        for (VendorTransactionsSync sync: remoteList ) {
            if(sync.getId().equals("")){
                continue;
            }

            VendorTransactions c = new VendorTransactions();
            c.setId(sync.getId());
            c.setRemoteId( sync.getRemoteId() );
            c.setVendorId( sync.getVendorId() );
            c.setRefId( sync.getRefId() );
            c.setRefType( sync.getRefType() );
            c.setExpenseClassId( sync.getExpenseClassId() );
            c.setPaymentTypeId( sync.getPaymentTypeId() );
            c.setAmount( sync.getAmount() );
            c.setPayment( sync.getPayment() );
            c.setName( sync.getName() );
            c.setDescription( sync.getDescription() );
            c.setDate( cleanJsonDate( sync.getDate() ) );
            c.setActive( sync.getActive() );

            noOfInsertedRows += vendorTransDAO.insertVendorTransactionsDown( c );
        }

        return noOfInsertedRows;
    }
    private long saveDevice( DeviceSync deviceSync ){
        return 1;
    }

    //this method returns only the date part of the string from the dateTime json
    private String cleanJsonDate( String date ){
        // split("T") on a string with no 'T' yields the whole string as element 0, so such input
        // is returned unchanged. For an input of the form dayTtime the result is day, and a null
        // input throws NullPointerException.
        String returnDate = "";
        String[] splitDate = date.split("T");
        returnDate = splitDate[0];

        return returnDate;
    }
}
