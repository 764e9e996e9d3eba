/*
 * Shows the sales the server reports as unsynced for this store and, on Save, stores each new sale
 * and its items locally and reports the local ids back. onCreate reads the store and user from
 * "MyPref", fills the drawer header and starts loadSales. Its callback passes the rows to
 * setSales, which keeps them in catchData and builds list rows with a locally looked-up customer
 * name and a reformatted date. The Save button hands catchData to saveSales, which inserts or
 * looks up each sale, inserts items only for newly inserted sales, and sends every id mapping in
 * one postIdRemoteId call. Each network call shows a non-cancelable progress dialog until its
 * callback runs.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Syncing.SyncSalesObj;
import com.selrilia.smartshop.Syncing.SyncSalesObjWrapper;
import com.selrilia.smartshop.Syncing.model.SaleItemsSync;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.IdRemoteId;
import com.selrilia.smartshop.model.IdRemoteIdPost;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.SaleItem;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.IdRemoteIdWrapper;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteSalesActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;
    /**
     * Server sales from the last successful load, read by the Save button when it is clicked.
     * Before the load returns the list is empty, and Save posts nothing.
     */
    ArrayList<SyncSalesObj> catchData = new ArrayList<SyncSalesObj>();
    /**
     * One map per row with the keys customerName, salesDate, salesAmount and salesAmountPaid,
     * matched to the four row views in setSalesListView.
     */
    ArrayList<HashMap<String, String>> ItemList = new ArrayList<HashMap<String, String>>();
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_sales);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //Initialize Defaults
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        final String storeId = pref.getString("storeId", ""); // getting String
        final String userId = pref.getString("userId", ""); // getting String
        String companyName = pref.getString("companyName", ""); // getting String
        String userName = pref.getString("userName", ""); // getting String
        String deviceId = pref.getString("deviceId", ""); // getting String



        // Get a support ActionBar corresponding to this toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        // Add Navigation Drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,myToolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        //Navigation Viewer
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //Fetch User Name
        UserDAO uDao = new UserDAO(this);
        User u = uDao.getUserById(userId);

        View headerView = navigationView.getHeaderView(0);
        TextView company_name = (TextView) headerView.findViewById(R.id.nav_company_name);
        TextView user_name = (TextView) headerView.findViewById(R.id.nav_sub_user_name);
        TextView company_sub = (TextView) headerView.findViewById(R.id.nav_company_sub);
        company_name.setText(companyName);
        user_name.setText("User: " + u.getFirstName() + " " + u.getLastName());
        // storeId is parsed as a float and rounded, so "3.0" shows as "Store Id: 3". A non-numeric
        // stored value makes onCreate throw NumberFormatException.
        company_sub.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));
        // END Add Navigation Drawer

        ItemList.clear();
        // Shows "Sales List (0)" while the request is pending.
        setSalesListView(ItemList);

        // The rounded integer string is used for both the load and the saved sales. Save uses this
        // value rather than the raw preference.
        final int storeId_f = Math.round(Float.parseFloat(storeId));
        //Load unsynced sales
        loadSales(String.valueOf(storeId_f));



        Button btnSave = (Button) findViewById(R.id.btn_save_remote_customers);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Save Sales
                saveSales(catchData,String.valueOf(storeId_f));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Customers");

    }

    /**
     * Fetches the unsynced sales. Every callback branch dismisses the non-cancelable dialog, and
     * only a successful response changes the list.
     */
    private void loadSales(String storeId){
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Retrieving  List");
        progress.setMessage("Wait while retrieving list...");
        progress.setCancelable(false);
        progress.show();


        RetroClient.ApiService apiService = RetroClient.getApiService();

        Call<SyncSalesObjWrapper> call = apiService.getUnsyncSales(storeId);
        call.enqueue(new Callback<SyncSalesObjWrapper>() {
            @Override
            public void onResponse(Call<SyncSalesObjWrapper> call, Response<SyncSalesObjWrapper> response) {
                if (response.isSuccessful()) {
                    ArrayList<SyncSalesObj> obj = response.body().getData();
                    setSales(obj);
                    progress.dismiss();
                }else{
                    Toast.makeText(RemoteSalesActivity.this,"Could not retrieve list: "+response.code(),Toast.LENGTH_LONG).show();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SyncSalesObjWrapper> call, Throwable t) {
                Toast.makeText(RemoteSalesActivity.this,t.getMessage(),Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }

    private void setSales(ArrayList<SyncSalesObj> catchData_local){
        // Keeps the batch itself, so Save later works on these same objects.
        catchData = catchData_local;
        if(catchData_local.size() > 0){
            for (SyncSalesObj syncSalesObj : catchData_local) {
                ManipulateDate md = new ManipulateDate(RemoteSalesActivity.this);
                String remoteDate = syncSalesObj.getSalesObj().getDate();
                // The server date is split at "T" and only the part before it is shown, converted
                // by ManipulateDate from yyyy-MM-dd to dd/MM/yyyy, so the time never appears in
                // the list.
                String remoteDateParts[] = remoteDate.split("T");
                String datePart = remoteDateParts[0];
                String tranDateSplit = md.formatDate("yyyy-MM-dd","dd/MM/yyyy",datePart);


                CustomerDAO cDao = new CustomerDAO(RemoteSalesActivity.this);
                // The customer name comes from the local customer table, looked up by the sale's
                // customer id, not from the server row.
                Customer cust = cDao.getCustomer(syncSalesObj.getSalesObj().getCustomerId());
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("customerName", cust.getName());
                item.put("salesDate", tranDateSplit);
                // The amount column shows the total amount, not the net or base amount. Both
                // amounts are the server's strings as received, with no number formatting.
                item.put("salesAmount", syncSalesObj.getSalesObj().getTotalAmount());
                item.put("salesAmountPaid", syncSalesObj.getSalesObj().getPaidAmount());
                ItemList.add(item);
            }

            // Rows are appended to ItemList, which onCreate cleared before loading.
            setSalesListView(ItemList);

        }
        else{
            //Set Empty Listing View
            ItemList.clear();
            setSalesListView(ItemList);
        }
    }

    /**
     * Builds a fresh SimpleAdapter over itemList and sets the title count on every call.
     */
    private void setSalesListView(ArrayList<HashMap<String, String>> itemList){
        TextView tv = (TextView) findViewById(R.id.list_title);

        lv = (ListView) findViewById(R.id.sales_listing_view);
        /**
         * Updating parsed JSON data into ListView
         * */
        SimpleAdapter adapter = new SimpleAdapter(RemoteSalesActivity.this, itemList,
                R.layout.sales_listing_item, new String[] {
                "customerName", "salesDate","salesAmount","salesAmountPaid"
        }, new int[] {
                R.id.customer_name, R.id.sales_date, R.id.sales_amount, R.id.sales_amount_paid}
        );

        tv.setText("Sales List ("+itemList.size()+")");

        // updating listview
        lv.setAdapter(adapter);
    }

    /**
     * For each server sale, reuses a local sale found by remote id or inserts a new one with its
     * items. It collects IdRemoteId mappings tagged "SALES" and "SALESITEMS" and sends them in one
     * post. An empty catchData sends nothing.
     */
    private void saveSales(ArrayList<SyncSalesObj> catchData, String storeId){

        List<IdRemoteId> IDRemoteArray = new ArrayList<>();
        SaleDAO sDao = new SaleDAO(RemoteSalesActivity.this);
        if(catchData.size() > 0){
            for (SyncSalesObj syncSalesObj : catchData) {
                String remoteDate = syncSalesObj.getSalesObj().getDate();
                String remoteDateParts[] = remoteDate.split("T");
                String datePart = remoteDateParts[0];
                // The date must contain "T". Without it remoteDateParts has one element and this
                // index throws ArrayIndexOutOfBoundsException. That stops the save before anything
                // is posted, though sales inserted earlier in the loop stay in the database.
                String timePart = remoteDateParts[1];
                int salesId = sDao.getIdByRemoteId(syncSalesObj.getSalesObj().getRemoteId());
                // An existing local sale is only reported back. Its items are neither inserted nor
                // mapped again.
                if(salesId > 0){
                    //push Id to server
                    IdRemoteId idRemoteId = new IdRemoteId();
                    idRemoteId.setStoreId(storeId);
                    idRemoteId.setId(syncSalesObj.getSalesObj().getRemoteId());
                    idRemoteId.setRemoteId(String.valueOf(salesId));
                    idRemoteId.setType("SALES");
                    IDRemoteArray.add(idRemoteId);
                }else{
                    //Save Sales
                    Sale sale = new Sale();
                    // The server's remote id is not written to the new row. It appears only in the
                    // mapping posted below.
                    sale.setRemoteId("");//Always make it local;
                    // Stores the timestamp with a space in place of the "T" separator, keeping the
                    // time part exactly as the server sent it.
                    sale.setTransDate(datePart + " " +timePart);
                    // Every amount arrives as a string and is parsed with Float.parseFloat. A null
                    // or non-numeric field throws and aborts the save loop.
                    sale.setAmount(Float.parseFloat(syncSalesObj.getSalesObj().getAmount()));
                    sale.setDiscountAmount(Float.parseFloat(syncSalesObj.getSalesObj().getDiscountAmount()));
                    sale.setDiscountPercentage(Float.parseFloat(syncSalesObj.getSalesObj().getDiscountPercentage()));
                    sale.setNetAmount(Float.parseFloat(syncSalesObj.getSalesObj().getNetAmount()));
                    sale.setTaxAmount(Float.parseFloat(syncSalesObj.getSalesObj().getTaxAmount()));
                    sale.setTotalAmount(Float.parseFloat(syncSalesObj.getSalesObj().getTotalAmount()));
                    sale.setPaidAmount(Float.parseFloat(syncSalesObj.getSalesObj().getPaidAmount()));
                    // Balance is derived here rather than taken from the server: a total of
                    // "100.0" and a paid amount of "60.0" give 40.0. An overpayment gives a
                    // negative balance.
                    sale.setBalance(Float.parseFloat(syncSalesObj.getSalesObj().getTotalAmount()) - Float.parseFloat(syncSalesObj.getSalesObj().getPaidAmount()));
                    // onHold must be an integer string such as "0" or "1", because parseInt
                    // rejects a decimal like "1.0".
                    sale.setOnHold(Integer.parseInt(syncSalesObj.getSalesObj().getOnHold()));
                    sale.setPaymentMethodId(String.valueOf(syncSalesObj.getSalesObj().getPaymentMethodId()));
                    sale.setCustomerId(String.valueOf(syncSalesObj.getSalesObj().getCustomerId()));
                    sale.setStoreId(storeId);
                    sale.setUserId(syncSalesObj.getSalesObj().getUserId());
                    // New sales are stored as not posted and active.
                    sale.setPosted("0");
                    sale.setActive("1");
                    long id = sDao.insertSale(sale);

                    if (id > 0) {
                        // Items are linked through the value getRemoteIdById returns for the new
                        // row, not through the numeric row id used in the mapping.
                        String remoteId2 = sDao.getRemoteIdById(String.valueOf(id));

                        IdRemoteId idRemoteId = new IdRemoteId();
                        idRemoteId.setStoreId(storeId);
                        idRemoteId.setId(syncSalesObj.getSalesObj().getRemoteId());
                        // The mapping pairs the server's sale id (id) with the new local row id
                        // (remoteId).
                        idRemoteId.setRemoteId(String.valueOf(id));
                        idRemoteId.setType("SALES");
                        IDRemoteArray.add(idRemoteId);

                        //Save Items For the sales
                        for (SaleItemsSync itemSales : syncSalesObj.getSaleItemsList()) {
                            SaleItem salesItem = new SaleItem();
                            salesItem.setItemId(itemSales.getItemId());
                            salesItem.setSaleId(remoteId2);
                            salesItem.setItemName(itemSales.getItemName());
                            // Quantity is parsed as an integer, so a fractional quantity string
                            // makes parseInt throw.
                            salesItem.setQuantity(Integer.parseInt(itemSales.getQuantity()));
                            salesItem.setUnitPrice(Float.parseFloat(itemSales.getUnitPrice()));
                            salesItem.setAmount(Float.parseFloat(itemSales.getAmount()));
                            salesItem.setTax(Float.parseFloat(itemSales.getTax()));
                            salesItem.setTotalAmount(Float.parseFloat(itemSales.getTotalAmount()));
                            long itemId = sDao.insertSaleItem(salesItem);
                            if (itemId > 0) {
                                //Push To server
                                IdRemoteId idRemoteId2 = new IdRemoteId();
                                idRemoteId2.setStoreId(storeId);
                                idRemoteId2.setId(itemSales.getRemoteId());
                                idRemoteId2.setRemoteId(String.valueOf(itemId));
                                idRemoteId2.setType("SALESITEMS");
                                IDRemoteArray.add(idRemoteId2);
                            }
                        }

                    }
                }
            }
            // Sale and item mappings share one list and one request, in loop order.
            IdRemoteIdPost idRemoteIdSending = new IdRemoteIdPost();
            idRemoteIdSending.setIdRemoteId(IDRemoteArray);
            postIdRemoteId(idRemoteIdSending);

        }
    }

    /**
     * Posts the mappings. A successful response with non-empty data opens RemoteDataActivity. An
     * HTTP error or empty data just closes the dialog with no message.
     */
    private void postIdRemoteId(IdRemoteIdPost idRemoteIdSending){
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Saving");
        progress.setMessage("Wait while saving list...");
        progress.setCancelable(false);
        progress.show();

        RetroClient.ApiService apiService = RetroClient.getApiService();
        Call<IdRemoteIdWrapper> call = apiService.postIdRemoteId(idRemoteIdSending);
        call.enqueue(new Callback<IdRemoteIdWrapper>() {
            @Override
            public void onResponse(Call<IdRemoteIdWrapper> call, Response<IdRemoteIdWrapper> response) {
                if (response.isSuccessful()) {
                    IdRemoteIdWrapper obj = response.body();
                    if(obj.getData().size() > 0){
                        Intent remoteData = new Intent(RemoteSalesActivity.this, RemoteDataActivity.class);
                        startActivity(remoteData);
                        progress.dismiss();
                    }else{
                        progress.dismiss();
                    }
                }
                else{
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<IdRemoteIdWrapper> call, Throwable t) {
                Toast.makeText(RemoteSalesActivity.this,t.getMessage(),Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }
}
