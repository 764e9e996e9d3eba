/*
 * Shows the store's customers that the server reports as unsynced and lets the user store them
 * locally. onCreate reads the login details from the "MyPref" preferences, fills the navigation
 * header, shows an empty list and starts loadCutomers. The response is kept in catchData and
 * turned into display rows by setCustomers. The save button passes catchData to saveCustomers,
 * which inserts customers not yet stored and sends local/remote id pairs through postIdRemoteId.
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
import com.selrilia.smartshop.Syncing.model.CustomerSync;
import com.selrilia.smartshop.Syncing.model.CustomerSyncWrapper;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.IdRemoteId;
import com.selrilia.smartshop.model.IdRemoteIdPost;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.IdRemoteIdWrapper;
import com.selrilia.smartshop.remote.RetroClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteCustomersActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    /**
     * Customers from the last successful load. setCustomers replaces this list, and the save
     * button reads it at click time, so saving before the load completes sends nothing.
     */
    ArrayList<CustomerSync> catchData = new ArrayList<>();
    /**
     * Display rows, one map per customer. setCustomers appends to this list, so onCreate clears it
     * before the first load.
     */
    ArrayList<HashMap<String, String>> ItemList = new ArrayList<>();
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_customers);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //get current login details//
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Must parse as a number, since it goes through Float.parseFloat below. An empty or
        // non-numeric value throws NumberFormatException in onCreate.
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
                this,  mDrawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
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

        // The result is used without a null check when filling the header, so a user must exist
        // for the stored userId.
        User user = new UserDAO(RemoteCustomersActivity.this).getUserById(userIdText);

        navCompanyName.setText(companName);
        navSubUser.setText("User: " + user.getFirstName() + ' ' + user.getLastName());
        navSubCompany.setText("Store Id: " + Math.round(Float.parseFloat(storeIdText)));

        ItemList.clear();
        setCustomerListView(ItemList);

        // Rounds a stored value such as "7.0" to 7. The resulting string is both the query key for
        // loading and the store id on every id pair sent after saving.
        final int storeIdf = Math.round(Float.parseFloat(storeIdText));
        loadCutomers(String.valueOf(storeIdf));

        Button save = findViewById(R.id.btn_save_remote_customers);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses catchData as it stands at click time, which is the list setCustomers last
                // received.
                saveCustomers(catchData, String.valueOf(storeIdf));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Customers");
    }

    /**
     * Fetches unsynced customers asynchronously. The non-cancelable dialog stays up until one of
     * the callbacks dismisses it, and every path does.
     */
    private void loadCutomers(String Storeid){

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Retrieving  List");
        progress.setMessage("Wait while retrieving list...");
        progress.setCancelable(false);
        progress.show();

        Call<CustomerSyncWrapper> call = RetroClient.getApiService().getUnsyncCustomers(Storeid);

        call.enqueue(new Callback<CustomerSyncWrapper>() {
            @Override
            public void onResponse(Call<CustomerSyncWrapper> call, Response<CustomerSyncWrapper> response) {
                if(response.isSuccessful()) {
                    // The body is used without a null check. The list feeds both the rows and the
                    // later save.
                    ArrayList<CustomerSync> data = response.body().getData();
                    setCustomers(data);
                    progress.dismiss();
                } else {
                    Toast.makeText(RemoteCustomersActivity.this, "Could not retrieve list: " + response.code(), Toast.LENGTH_LONG).show();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CustomerSyncWrapper> call, Throwable t) {
                Toast.makeText(RemoteCustomersActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }

    /**
     * Maps each customer's name, email, phone and address into a row. An empty list clears the
     * rows, so the title count drops to 0.
     */
    private void setCustomers(ArrayList<CustomerSync> data){

        catchData = data;
        if (catchData.size() > 0) {
            for (CustomerSync customer : catchData) {
                HashMap<String, String> item = new HashMap<>();

                item.put("name", customer.getName());
                item.put("email", customer.getEmail());
                item.put("phone", customer.getPhone());
                item.put("address", customer.getAddress());
                ItemList.add(item);
            }
            setCustomerListView(ItemList);
        } else {
            ItemList.clear();
            setCustomerListView(ItemList);
        }
    }

    /**
     * SimpleAdapter binds keys to view ids by position, and only as many keys as there are ids.
     * With three ids, the "address" key is not shown in a row.
     */
    private void setCustomerListView(ArrayList<HashMap<String, String>> itemList) {

        TextView title = (TextView) findViewById(R.id.list_title);

        //retrieve customer_list_view//
        lv = (ListView) findViewById(R.id.customer_list_view);

        SimpleAdapter apdapter = new SimpleAdapter(
                RemoteCustomersActivity.this, itemList, R.layout.customer_list_view_items,
                new String[]{"name", "email", "phone", "address"},
                new int[]{R.id.cust_tb_name, R.id.cust_tb_email, R.id.cust_tb_phone}
        );

        title.setText("Customer List (" + itemList.size() + ")");
        lv.setAdapter(apdapter);

    }

    /**
     * A getIdByRemoteId result above 0 means the customer is already stored under that local id,
     * so it is reported without inserting again. Otherwise a new active customer is inserted,
     * dated with the current day as a yyyy-MM-dd string, and reported only if the insert returned
     * an id above 0. Each pair has type CUSTOMER, the server's remote id in the id field and the
     * local row id in the remoteId field. An empty list posts nothing.
     */
    private void saveCustomers(ArrayList<CustomerSync> data, String storeId){
        List<IdRemoteId> mRemote_data = new ArrayList<>();
        CustomerDAO customerDAO = new CustomerDAO(RemoteCustomersActivity.this);
        if (data.size() > 0) {
            for (CustomerSync customer : data) {
                int ifExist = customerDAO.getIdByRemoteId(customer.getRemoteId());
                if (ifExist > 0) {
                    IdRemoteId remoteId = new IdRemoteId();
                    remoteId.setStoreId(storeId);
                    remoteId.setId(customer.getRemoteId());
                    remoteId.setRemoteId(String.valueOf(ifExist));
                    remoteId.setType("CUSTOMER");
                    mRemote_data.add(remoteId);
                } else {
                    Customer newCustomer = new Customer();
                    String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    newCustomer.setRemoteId(customer.getRemoteId());
                    newCustomer.setName(customer.getName());
                    newCustomer.setEmail(customer.getEmail());
                    newCustomer.setPhone(customer.getPhone());
                    newCustomer.setAddress(customer.getAddress());
                    newCustomer.setDate(date);
                    newCustomer.setActive("1");

                    long id = customerDAO.insertCustomer(newCustomer);
                    if (id > 0){
                        IdRemoteId remoteId = new IdRemoteId();
                        remoteId.setStoreId(storeId);
                        remoteId.setId(customer.getRemoteId());
                        remoteId.setRemoteId(String.valueOf(id));
                        remoteId.setType("CUSTOMER");
                        mRemote_data.add(remoteId);
                    }
                }
            }

            // send the id/remoteId pairs to the server
            IdRemoteIdPost postMessage = new IdRemoteIdPost();
            // The pairs are posted even when every insert failed and the list is empty.
            postMessage.setIdRemoteId(mRemote_data);
            postIdRemoteId(postMessage);
        }
    }

    /**
     * Opens RemoteDataActivity only when the server's reply has a non-empty data list. A transport
     * failure also shows a toast. Every other outcome just closes the dialog.
     */
    private void postIdRemoteId (IdRemoteIdPost syncPostData){
        // Non-cancelable, so the user waits on this dialog until a callback closes it.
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
                    // Raw List, of which only the size is read. The body is used without a null
                    // check.
                    List s = response.body().getData();
                    if (s.size() > 0){
                        //load data page//
                        Intent i = new Intent(RemoteCustomersActivity.this, RemoteDataActivity.class);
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
                Toast.makeText(RemoteCustomersActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }

}
