/*
 * Shows the payment types the server reports as unsynced for this store and, on Save, copies them
 * into the local database and reports the local ids back. onCreate reads the store and user from
 * the "MyPref" preferences, fills the drawer header, shows an empty list and starts
 * loadPaymentType. Its callback hands the server rows to setPaymentType, which keeps them in
 * catchData and rebuilds the list. The Save button passes catchData to savePaymentType, which
 * inserts or looks up each row and then calls postIdRemoteId once with every mapping. Each of the
 * two network calls shows a non-cancelable progress dialog until its callback runs.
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
import com.selrilia.smartshop.Syncing.model.PaymentTypeSync;
import com.selrilia.smartshop.Syncing.model.PaymentTypeSyncWrapper;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.IdRemoteId;
import com.selrilia.smartshop.model.IdRemoteIdPost;
import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.IdRemoteIdWrapper;
import com.selrilia.smartshop.remote.RetroClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemotePaymentTypeActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;
    /**
     * Server rows from the last successful load, replaced wholesale by setPaymentType and read by
     * the Save button. Pressing Save before the load returns sends nothing, because the list is
     * still empty.
     */
    ArrayList<PaymentTypeSync> catchData = new ArrayList<PaymentTypeSync>();
    /**
     * Backing data for the list adapter, one map per row with the keys "id" and "name" that
     * setPaymentTypeListView binds to the row views.
     */
    ArrayList<HashMap<String, String>> ItemList = new ArrayList<HashMap<String, String>>();
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_payment_type);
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
        // storeId is parsed as a float and rounded for display, so "3.0" shows as "Store Id: 3". A
        // non-numeric stored value makes parseFloat throw NumberFormatException inside onCreate.
        company_sub.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));
        // END Add Navigation Drawer

        ItemList.clear();
        // Binds an empty adapter first, so the title reads "Payment Type List (0)" while the
        // request is in flight.
        setPaymentTypeListView(ItemList);

        // The same rounded value, as an integer string, is used for both the request and the saved
        // mappings, so "3.0" is sent as "3".
        final int storeId_f = Math.round(Float.parseFloat(storeId));
        //Load unsynced payment types
        loadPaymentType(String.valueOf(storeId_f));



        Button btnSave = (Button) findViewById(R.id.btn_save_remote_customers);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Save Payment Type
                savePaymentType(catchData,String.valueOf(storeId_f));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Customers");

    }

    /**
     * Fetches the unsynced payment types for storeId. The dialog cannot be cancelled, so every
     * callback branch has to dismiss it or the screen stays blocked.
     */
    private void loadPaymentType(String storeId){
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Retrieving List");
        progress.setMessage("Wait while retrieving list...");
        progress.setCancelable(false);
        progress.show();


        RetroClient.ApiService apiService = RetroClient.getApiService();
        Call<PaymentTypeSyncWrapper> call = apiService.getUnsyncPaymentType(storeId);
        call.enqueue(new Callback<PaymentTypeSyncWrapper>() {
            @Override
            public void onResponse(Call<PaymentTypeSyncWrapper> call, Response<PaymentTypeSyncWrapper> response) {
                if (response.isSuccessful()) {
                    // Only the successful branch touches the list. An HTTP error shows the status
                    // code in a toast and leaves the list as it was.
                    ArrayList<PaymentTypeSync> obj = response.body().getData();
                    setPaymentType(obj);
                    progress.dismiss();
                }else{
                    Toast.makeText(RemotePaymentTypeActivity.this,"Could not retrieve list: "+response.code(),Toast.LENGTH_LONG).show();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PaymentTypeSyncWrapper> call, Throwable t) {
                Toast.makeText(RemotePaymentTypeActivity.this,t.getMessage(),Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }

    private void setPaymentType(ArrayList<PaymentTypeSync> catchData_local){
        // Keeps the reference itself, so the Save button later works on exactly these objects.
        catchData = catchData_local;
        if(catchData_local.size() > 0){
            // The "id" column is a 1-based position within this batch, not a database or server
            // id: three rows show 1, 2 and 3.
            int count = 1;
            for (PaymentTypeSync paymentTypeSync : catchData_local) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put( "id", ""+count );
                item.put("name", paymentTypeSync.getName());
                // Rows are appended to ItemList, which onCreate cleared before the load started.
                ItemList.add(item);
                count++;
            }

            setPaymentTypeListView(ItemList);

        }
        else{
            //Set Empty Listing View
            ItemList.clear();
            setPaymentTypeListView(ItemList);
        }
    }

    /**
     * Creates a new SimpleAdapter over itemList on each call and sets the title count from its
     * size. Callers refresh the screen by calling this method after they change the list.
     */
    private void setPaymentTypeListView(ArrayList<HashMap<String, String>> itemList){
        TextView tv = (TextView) findViewById(R.id.list_title);

        lv = (ListView) findViewById(R.id.payment_type_list_view);
        /**
         * Updating parsed JSON data into ListView
         * */
        SimpleAdapter adapter = new SimpleAdapter(RemotePaymentTypeActivity.this, itemList,
                R.layout.sales_payment_type_list_view_items, new String[] {
                "id", "name",
        }, new int[] {
                R.id.sales_pay_type_tb_id,
                R.id.sales_pay_type_tb_name}
        );

        tv.setText("Payment Type List ("+itemList.size()+")");

        // updating listview
        lv.setAdapter(adapter);
    }

    /**
     * For each server row, finds or creates the local payment type and collects an IdRemoteId
     * mapping tagged "PAYMENTTYPE". The whole list is then sent in one post. With an empty
     * catchData nothing is inserted and no request is made.
     */
    private void savePaymentType(ArrayList<PaymentTypeSync> catchData, String storeId){
        String type = "PAYMENTTYPE";
        PaymentTypeDAO pDao = new PaymentTypeDAO(this);
        List<IdRemoteId> IDRemoteArray = new ArrayList<>();

        if(catchData.size() > 0){
            for (PaymentTypeSync paymentTypeSync : catchData) {
                //Check if Payment exists
                int payTypeId = pDao.getIdByRemoteId(paymentTypeSync.getRemoteId());
                if(payTypeId > 0){
                    //push Id to server
                    IdRemoteId idRemoteId = new IdRemoteId();
                    idRemoteId.setStoreId(storeId);
                    // In the mapping, id carries the server's remote id and remoteId carries the
                    // local row id. For server row "17" stored locally as 5, id is "17" and
                    // remoteId is "5".
                    idRemoteId.setId(paymentTypeSync.getRemoteId());
                    idRemoteId.setRemoteId(String.valueOf(payTypeId));
                    idRemoteId.setType(type);
                    IDRemoteArray.add(idRemoteId);
                }else{
                    //Save Payment Type
                    PaymentType remotePaymentType = new PaymentType();
                    remotePaymentType.setRemoteId(paymentTypeSync.getRemoteId());
                    remotePaymentType.setName(paymentTypeSync.getName());
                    long id = pDao.insertPaymentType(remotePaymentType);
                    // Only a positive row id counts as a successful insert. A failed insert adds
                    // no mapping, so that row is left out of the post.
                    if(id > 0){
                        IdRemoteId idRemoteId = new IdRemoteId();
                        idRemoteId.setStoreId(storeId);
                        idRemoteId.setId(paymentTypeSync.getRemoteId());
                        idRemoteId.setRemoteId(String.valueOf(id));
                        idRemoteId.setType(type);
                        IDRemoteArray.add(idRemoteId);
                    }
                }

            }

            // The post is sent even when every insert failed and the mapping list is empty.
            IdRemoteIdPost idRemoteIdSending = new IdRemoteIdPost();
            idRemoteIdSending.setIdRemoteId(IDRemoteArray);
            postIdRemoteId(idRemoteIdSending);
        }
    }

    /**
     * Sends the collected mappings. Only a successful response whose data list is non-empty opens
     * RemoteDataActivity. An HTTP error or empty data just closes the dialog and stays on this
     * screen without a message.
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
                        Intent remoteData = new Intent(RemotePaymentTypeActivity.this, RemoteDataActivity.class);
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
                Toast.makeText(RemotePaymentTypeActivity.this,t.getMessage(),Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }
}
