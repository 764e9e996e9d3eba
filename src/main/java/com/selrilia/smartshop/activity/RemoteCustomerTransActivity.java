/*
 * Shows the store's unsynced customer transactions fetched from the server and lets the user store
 * them locally. onCreate reads the login details from the "MyPref" preferences, fills the
 * navigation header, shows an empty list and starts loadCustomerTrans. The response is kept in
 * catchData and turned into display rows in ItemList by setCustomerTrans. The save button hands
 * catchData to saveCustomerTrans, which inserts rows not yet stored, collects local/remote id
 * pairs and sends them through postIdRemoteId. A non-empty server reply to that post opens
 * RemoteDataActivity.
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
import com.selrilia.smartshop.Syncing.model.CustomerTransSyncWrapper;
import com.selrilia.smartshop.Syncing.model.CustomerTransactionsSync;
import com.selrilia.smartshop.dao.CustomerTransactionsDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.CustomerTransactions;
import com.selrilia.smartshop.model.IdRemoteId;
import com.selrilia.smartshop.model.IdRemoteIdPost;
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

public class RemoteCustomerTransActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    /**
     * The last list returned by the server. setCustomerTrans replaces it as a whole, and the save
     * button reads it at click time, so saving before the load completes sends nothing because the
     * list is still empty.
     */
    ArrayList<CustomerTransactionsSync> catchData = new ArrayList<>();
    /**
     * Rows for the SimpleAdapter, one map per transaction, keyed by the names used in
     * setCustomerTransListView. setCustomerTrans appends to this list, so onCreate clears it
     * before the first load.
     */
    ArrayList<HashMap<String, String>> ItemList = new ArrayList<>();
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_customer_trans);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //get current login details//
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // The store id must parse as a number because it goes through Float.parseFloat below. An
        // empty or non-numeric value throws NumberFormatException in onCreate.
        final String storeIdText = pref.getString("storeId", "");
        String userIdText = pref.getString("userId", "");
        String companName = pref.getString("companyName", "");
        // These reads discard their results and have no effect on the screen.
        pref.getString("userName", "");
        pref.getString("deviceId", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbar,
                R.string.navigation_drawer_open,  /* "open drawer" description */
                R.string.navigation_drawer_close  /* "close drawer" description */
        );

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        //navigation drawer//
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View navHeader = navigationView.getHeaderView(0);
        // extract the TextView from the menu
        TextView navCompanyName = (TextView) navHeader.findViewById(R.id.nav_company_name);
        TextView navSubUser = (TextView) navHeader.findViewById(R.id.nav_sub_user_name);
        TextView navSubCompany = (TextView) navHeader.findViewById(R.id.nav_company_sub);

        // The result is used without a null check, so the header lines below depend on this lookup
        // returning a user.
        User user = new UserDAO(RemoteCustomerTransActivity.this).getUserById(userIdText);

        navCompanyName.setText(companName);
        navSubUser.setText("User: " + user.getFirstName() + ' ' + user.getLastName());
        // The stored id may carry a decimal part and is rounded to a whole number; for example,
        // "12.0" becomes 12.
        navSubCompany.setText("Store Id: " + Math.round(Float.parseFloat(storeIdText)));

        // Shows an empty list with a count of 0 while the request runs.
        ItemList.clear();
        setCustomerTransListView(ItemList);

        // Same rounding as the header. The whole-number string is both the query key for the load
        // and the store id attached to every id pair on save.
        final int storeIdf = Math.round(Float.parseFloat(storeIdText));
        loadCustomerTrans(String.valueOf(storeIdf));

        Button save = findViewById(R.id.btn_save_remote_customers);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes catchData as it stands when clicked, which is the last list that
                // setCustomerTrans received.
                saveCustomerTrans(catchData, String.valueOf(storeIdf));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Customer Transactions");
    }

    /**
     * Fetches the store's unsynced customer transactions asynchronously. The non-cancelable dialog
     * blocks the screen until one of the callbacks dismisses it, and every path does.
     */
    private void loadCustomerTrans(String Storeid){

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Retrieving  List");
        progress.setMessage("Wait while retrieving list...");
        progress.setCancelable(false);
        progress.show();

        Call<CustomerTransSyncWrapper> call = RetroClient.getApiService().getUnsyncCustomerTrans(Storeid);

        call.enqueue(new Callback<CustomerTransSyncWrapper>() {
            @Override
            public void onResponse(Call<CustomerTransSyncWrapper> call, Response<CustomerTransSyncWrapper> response) {
                if(response.isSuccessful()) {
                    // The body is used without a null check. The list becomes both the display
                    // rows and the data the save button will store.
                    ArrayList<CustomerTransactionsSync> data = response.body().getData();
                    setCustomerTrans(data);
                    progress.dismiss();
                } else {
                    Toast.makeText(RemoteCustomerTransActivity.this, "Could not retrieve list: " + response.code(), Toast.LENGTH_LONG).show();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CustomerTransSyncWrapper> call, Throwable t) {
                Toast.makeText(RemoteCustomerTransActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }

    /**
     * Turns each transaction into a display row. refType carries two parts joined by "___": the
     * part before is the transaction type and the part after is the customer, so "A___B" gives
     * transType "A" and customer "B". A value without the separator makes index 1 throw. The date
     * keeps only the text before "T" and is reformatted from yyyy-MM-dd to dd/MM/yyyy.
     */
    private void setCustomerTrans(ArrayList<CustomerTransactionsSync> data){

        catchData = data;
        if (catchData.size() > 0) {
            for (CustomerTransactionsSync transactions : catchData) {
                HashMap<String, String> item = new HashMap<>();
                ManipulateDate manipulateDate = new ManipulateDate(RemoteCustomerTransActivity.this);
                String newDate = manipulateDate.formatDate("yyyy-MM-dd", "dd/MM/yyyy", transactions.getDate().split("T")[0]);

                item.put("customer", transactions.getRefType().split("___")[1]);
                item.put("transType", transactions.getRefType().split("___")[0]);
                item.put("date", newDate);
                // Amounts arrive as strings and are shown with grouping and two decimals; for
                // example, "1234.5" becomes "1,234.50" in an English locale. A non-numeric string
                // throws NumberFormatException.
                item.put("amount", String.format("%,.2f", Double.parseDouble(transactions.getAmount())));
                item.put("pay", String.format("%,.2f", Double.parseDouble(transactions.getPayment())));
                ItemList.add(item);
            }
            setCustomerTransListView(ItemList);
        } else {
            // An empty server list clears the rows, so the title shows a count of 0.
            ItemList.clear();
            setCustomerTransListView(ItemList);
        }
    }

    /**
     * Rebuilds the adapter on every call. Each key in the from-array is bound to the view id at
     * the same position in the row layout, and the title shows the row count.
     */
    private void setCustomerTransListView(ArrayList<HashMap<String, String>> itemList) {

        TextView title = (TextView) findViewById(R.id.list_title);

        //retrieve customer_trans_list_view//
        lv = (ListView) findViewById(R.id.customer_trans_list_view);

        SimpleAdapter apdapter = new SimpleAdapter(
                RemoteCustomerTransActivity.this,
                itemList,
                R.layout.remote_customer_trans_list_view_items,
                new String[]{"customer", "transType", "date", "amount", "pay"},
                new int[]{R.id.cust_tb_customer, R.id.cust_tb_type, R.id.cust_tb_date, R.id.cust_tb_amount, R.id.cust_tb_payment}
        );

        lv.setAdapter(apdapter);
        title.setText("Customer Trans. List (" + itemList.size() + ")");
        lv.setAdapter(apdapter);

    }

    /**
     * For each server transaction, getIdByRemoteId tells whether it is already stored locally; a
     * value above 0 is its local id. Either way a pair of type CUSTOMERTRANS is reported, holding
     * the server's remote id in the id field and the local row id in the remoteId field, so
     * repeated saves do not insert duplicates. A failed insert (id not above 0) adds no pair. With
     * an empty list nothing is posted.
     */
    private void saveCustomerTrans(ArrayList<CustomerTransactionsSync> data, String storeId){
        List<IdRemoteId> mRemote_data = new ArrayList<>();
        CustomerTransactionsDAO customerTransactionsDAO = new CustomerTransactionsDAO(RemoteCustomerTransActivity.this);

        if (data.size() > 0) {
            for (CustomerTransactionsSync transactionsSync : data) {
                int ifExist = customerTransactionsDAO.getIdByRemoteId(transactionsSync.getRemoteId());
                if (ifExist > 0) {
                    IdRemoteId remoteId = new IdRemoteId();
                    remoteId.setStoreId(storeId);
                    remoteId.setId(transactionsSync.getRemoteId());
                    remoteId.setRemoteId(String.valueOf(ifExist));
                    remoteId.setType("CUSTOMERTRANS");
                    mRemote_data.add(remoteId);
                } else {
                    CustomerTransactions transactions = new CustomerTransactions();
                    // The stored fields differ from the display. The date keeps the yyyy-MM-dd
                    // part before "T" unconverted, and refType keeps only the type before "___",
                    // dropping the customer part.
                    String newDate = transactionsSync.getDate().split("T")[0];
                    transactions.setRemoteId(transactionsSync.getRemoteId());
                    transactions.setCustomerId(transactionsSync.getCustomerId());
                    transactions.setRefId(transactionsSync.getRefId());
                    transactions.setRefType(transactionsSync.getRefType().split("___")[0]);
                    transactions.setPaymentTypeId(transactionsSync.getPaymentTypeId());
                    transactions.setAmount(transactionsSync.getAmount());
                    transactions.setPayment(transactionsSync.getPayment());
                    transactions.setDate(newDate);
                    // New rows are saved as active.
                    transactions.setActive("1");

                    long id = customerTransactionsDAO.insertCustomerTransactions(transactions);
                    if (id > 0){
                        IdRemoteId remoteId = new IdRemoteId();
                        remoteId.setStoreId(storeId);
                        remoteId.setId(transactionsSync.getRemoteId());
                        remoteId.setRemoteId(String.valueOf(id));
                        remoteId.setType("CUSTOMERTRANS");
                        mRemote_data.add(remoteId);
                    }
                }
            }

            // send the id/remoteId pairs to the server
            IdRemoteIdPost postMessage = new IdRemoteIdPost();
            postMessage.setIdRemoteId(mRemote_data);
            postIdRemoteId(postMessage);
        }
    }

    /**
     * Sends the collected id pairs. Only a successful reply with a non-empty data list moves on to
     * RemoteDataActivity. A transport failure shows its message, and every path closes the dialog.
     */
    private void postIdRemoteId (IdRemoteIdPost syncPostData){
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Saving");
        progress.setMessage("Wait while saving list...");
        progress.setCancelable(false);
        progress.show();

        Call<IdRemoteIdWrapper> call = RetroClient.getApiService().postIdRemoteId(syncPostData);

        call.enqueue(new Callback<IdRemoteIdWrapper>() {
            @Override
            public void onResponse(Call<IdRemoteIdWrapper> call, Response<IdRemoteIdWrapper> response) {
                if(response.isSuccessful()) {
                    // The body is used without a null check, and only the list's size is read. An
                    // empty list leaves the user on this screen.
                    List s = response.body().getData();
                    if (s.size() > 0){
                        //load data page//
                        Intent i = new Intent(RemoteCustomerTransActivity.this, RemoteDataActivity.class);
                        startActivity(i);
                        progress.dismiss();
                    }else{
                        progress.dismiss();
                    }
                } else {
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<IdRemoteIdWrapper> call, Throwable t) {
                Toast.makeText(RemoteCustomerTransActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }

}
