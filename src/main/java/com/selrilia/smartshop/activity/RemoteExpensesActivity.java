/*
 * Fetches a store's unsynced expense transactions from the server, lists them, and on a button
 * press stores each one in the local database and reports the resulting id pairs back to the
 * server. onCreate reads the store and user from the "MyPref" preferences, builds the drawer and
 * its header, shows an empty list and starts loadExpense. The load callback hands the rows to
 * setExpenses, which keeps them in catchData and rebinds the list. The save button passes
 * catchData to saveExpenses, which looks up or inserts each row and then calls postIdRemoteId
 * once; a non-empty reply from that post moves the screen on to RemoteDataActivity.
 */
package com.selrilia.smartshop.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Syncing.model.VendorTransactionSyncWrapper;
import com.selrilia.smartshop.Syncing.model.VendorTransactionsSync;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.IdRemoteId;
import com.selrilia.smartshop.model.IdRemoteIdPost;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.remote.IdRemoteIdWrapper;
import com.selrilia.smartshop.remote.RetroClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteExpensesActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    ListView lv;
    /**
     * Last list received from the server. setExpenses replaces the reference rather than copying
     * it, and the save button reads whatever it holds at click time, so a click before the load
     * finishes sees the initial empty list and saves nothing.
     */
    ArrayList<VendorTransactionsSync> catchData = new ArrayList<>();
    /**
     * Display rows for the SimpleAdapter, one map per expense with the keys name, amount and desc;
     * the same list is reused on every rebind.
     */
    ArrayList<HashMap<String, String>> ItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_expenses);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        SharedPreferences sp = getSharedPreferences("MyPref", MODE_PRIVATE);
        // storeId must be a numeric string, since it is later parsed with Float.parseFloat and
        // rounded.
        final String storeId = (sp.getString("storeId", ""));
        final String userId = (sp.getString("userId", ""));
        String companyName = (sp.getString("companyName", ""));
        sp.getString("userName", "");
        sp.getString("deviceId", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(this);
        User user = userDAO.getUserById(userId);

        View headerLayout = navigationView.getHeaderView(0);
        TextView company_name = (TextView) headerLayout.findViewById(R.id.nav_company_name);
        TextView sub_user_name = (TextView) headerLayout.findViewById(R.id.nav_sub_user_name);
        TextView company_sub = (TextView) headerLayout.findViewById(R.id.nav_company_sub);

        company_name.setText(companyName);
        sub_user_name.setText("User: " + user.getFirstName() + " " + user.getLastName());
        // Parsing as a float and rounding lets a stored value such as "12.0" display as 12.
        company_sub.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));

        // Binding the empty list first shows "Expense List (0)" while the request is in flight.
        ItemList.clear();
        setCustomerListView(ItemList);

        // The rounded whole-number form is what both the load request and the save send to the
        // server.
        final int storeIdf = Math.round(Float.parseFloat(storeId));

        loadExpense(String.valueOf(storeIdf));

        final Button btn = (Button) findViewById(R.id.btn_save_remote_customers);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when clicked rather than capturing it earlier, so it sees the
                // list stored by a finished load.
                saveExpenses(catchData, String.valueOf(storeIdf));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so the title is reapplied each time the screen returns to the
        // foreground.
        getSupportActionBar().setTitle("Expenses");
    }

    /**
     * Shows a non-cancelable progress dialog, then requests the store's unsynced vendor
     * transactions asynchronously. The dialog is dismissed on every outcome, and only a successful
     * response changes the list.
     */
    private void loadExpense(final String storeId){
        final ProgressDialog pdLoading = new ProgressDialog(this);

        pdLoading.setTitle("Retrieving  List");
        pdLoading.setMessage("Wait while retrieving list...");
        pdLoading.setCancelable(false);
        pdLoading.show();

        RetroClient.getApiService()
                .getUnsyncVendorTrans(storeId)
                .enqueue(new Callback<VendorTransactionSyncWrapper>() {
                    @Override
                    public void onResponse(Call<VendorTransactionSyncWrapper> call, Response<VendorTransactionSyncWrapper> response) {
                        if(response.isSuccessful()) {
                            ArrayList<VendorTransactionsSync> vendorTransactionsSyncs = response.body().getData();
                            setExpenses(vendorTransactionsSyncs);
                            pdLoading.dismiss();
                        }
                        else
                        {
                            // On a non-2xx status the list stays empty and the code is shown, e.g.
                            // "Could not retrieve list: 500".
                            Toast.makeText(RemoteExpensesActivity.this, "Could not retrieve list: " + response.code(), Toast.LENGTH_LONG).show();
                            pdLoading.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<VendorTransactionSyncWrapper> call, Throwable t) {
                        // Network or conversion failure; the throwable's message is shown as is.
                        Toast.makeText(RemoteExpensesActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                        pdLoading.dismiss();
                    }
                });
    }

    /**
     * Keeps the server list for saving and turns each expense into a display map, showing the
     * payment value in the amount column. An empty result clears and rebinds so the title reads
     * zero.
     */
    private void setExpenses(ArrayList<VendorTransactionsSync> vendorTransactionsSyncs){
        catchData = vendorTransactionsSyncs;

        if (vendorTransactionsSyncs.size() > 0) {
            for (VendorTransactionsSync vt : vendorTransactionsSyncs) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", vt.getName());
                map.put("amount", vt.getPayment());
                map.put("desc", vt.getDescription());

                // Rows are appended to ItemList, which onCreate cleared before the request was
                // made.
                ItemList.add(map);
            }
            setCustomerListView(ItemList);
        }
        else {
            ItemList.clear();
            setCustomerListView(ItemList);
        }
    }

    /**
     * Builds a fresh SimpleAdapter on each call, mapping name, amount and desc in that order to
     * the three text views of a row, and puts the row count in the title, e.g. three expenses give
     * "Expense List (3)".
     */
    private void setCustomerListView(ArrayList<HashMap<String, String>> customerList){
        TextView tv = (TextView) findViewById(R.id.list_title);
        lv = findViewById(R.id.expense_list_view);

        ListAdapter adapter = new SimpleAdapter(RemoteExpensesActivity.this, customerList,
                R.layout.expense_list_view_items,
                new String[] { "name", "amount", "desc" }, new int[] { R.id.expense_tb_name,
                R.id.expense_tb_amount, R.id.expense_tb_desc });
        tv.setText("Expense List (" + customerList.size() + ")");
        lv.setAdapter(adapter);
    }

    /**
     * For each server expense, looks for a local row by its remote id; an existing row is reused
     * and a missing one is inserted, and either way a mapping is queued. Nothing is posted when
     * the list is empty.
     */
    private void saveExpenses(ArrayList<VendorTransactionsSync> expenses, String storeid){
        List<IdRemoteId> idRemoteIds = new ArrayList<>();

        IdRemoteId idRemoteId;

        VendorTransactionsDAO vendorTransactionsDAO = new VendorTransactionsDAO(this);

        if(expenses.size() > 0){
            for(VendorTransactionsSync vtrans : expenses){
                // A value above zero means the expense is already stored locally; zero or below is
                // treated as not found.
                int id = vendorTransactionsDAO.getIdByRemoteId(vtrans.getRemoteId());

                if(id > 0){
                    idRemoteId = new IdRemoteId();
                    idRemoteId.setStoreId(storeid);
                    // In each mapping the id field carries the server's remote id and the remoteId
                    // field carries the local row id.
                    idRemoteId.setId(vtrans.getRemoteId());
                    idRemoteId.setRemoteId(String.valueOf(id));
                    idRemoteId.setType("EXPENSE");
                    idRemoteIds.add(idRemoteId);
                }
                else {
                    VendorTransactions vendorTransactions = new VendorTransactions();

                    // Locale.US keeps the stored date's digits in ASCII whatever the device
                    // language; the date recorded is the day of saving, not a date taken from the
                    // server row.
                    @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Date date = new Date();
                    String strDate = dateFormat.format(date);

                    vendorTransactions.setRefType("EXPENSE");
                    vendorTransactions.setRemoteId(vtrans.getRemoteId());
                    vendorTransactions.setName(vtrans.getName());
                    // The amount column is stored as "0" while the server's payment value goes
                    // into the payment column.
                    vendorTransactions.setAmount("0");
                    vendorTransactions.setPayment(vtrans.getPayment());
                    vendorTransactions.setDescription(vtrans.getDescription());
                    vendorTransactions.setDate(strDate);
                    vendorTransactions.setActive("1");

                    long custId = vendorTransactionsDAO.insertVendorTransactions(vendorTransactions);

                    // An insert that returns zero or less adds no mapping, so that expense is left
                    // out of the post.
                    if(custId > 0){
                        idRemoteId = new IdRemoteId();
                        idRemoteId.setStoreId(storeid);
                        idRemoteId.setId(vtrans.getRemoteId());
                        idRemoteId.setRemoteId(String.valueOf(custId));
                        idRemoteId.setType("EXPENSE");
                        idRemoteIds.add(idRemoteId);
                    }

                }
            }

            // Post all id mappings once, after every expense has been stored
            IdRemoteIdPost idRemoteIdPost = new IdRemoteIdPost();

            idRemoteIdPost.setIdRemoteId(idRemoteIds);

            postIdRemoteId(idRemoteIdPost);
        }
    }

    /**
     * Posts the id mappings behind a non-cancelable progress dialog. Only a successful response
     * whose data list is non-empty opens RemoteDataActivity; an empty list or an HTTP error just
     * closes the dialog with no message, and a network failure shows the throwable's message.
     */
    private void postIdRemoteId(IdRemoteIdPost idRemoteIdPost){
        final ProgressDialog pdLoading = new ProgressDialog(this);

        pdLoading.setTitle("Saving");
        pdLoading.setMessage("Wait while saving list...");
        pdLoading.setCancelable(false);
        pdLoading.show();

        RetroClient.getApiService()
                .postIdRemoteId(idRemoteIdPost)
                .enqueue(new Callback<IdRemoteIdWrapper>() {
                    @Override
                    public void onResponse(Call<IdRemoteIdWrapper> call, Response<IdRemoteIdWrapper> response) {
                        if(response.isSuccessful()) {
                            ArrayList<IdRemoteId> remoteId = response.body().getData();
                            if(remoteId.size() > 0){
                                Intent intent = new Intent(RemoteExpensesActivity.this, RemoteDataActivity.class);
                                startActivity(intent);
                                pdLoading.dismiss();
                            }
                            else {
                                pdLoading.dismiss();
                            }

                        }
                        else
                        {
                            pdLoading.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<IdRemoteIdWrapper> call, Throwable t) {
                        Toast.makeText(RemoteExpensesActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                        pdLoading.dismiss();
                    }
                });
    }

}
