/*
 * Fetches a store's unsynced item purchase entries from the server, lists them with a date, rate,
 * signed quantity and state, and on a button press stores each one locally and reports the
 * resulting id pairs back to the server. onCreate reads the store and user from the "MyPref"
 * preferences, builds the drawer and header, shows an empty list and starts loadItemPurchase,
 * whose callback passes the rows to setItemPurchase. Each row's entry type packs a type, an item
 * name and an item id into one string split on "___", which both the display and saveItemPurchase
 * read by position. After saving, postIdRemoteId sends all mappings in one request and moves to
 * RemoteDataActivity when the reply is non-empty.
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
import com.selrilia.smartshop.Syncing.model.ItemPurchaseSync;
import com.selrilia.smartshop.Syncing.model.ItemPurchaseSyncWrapper;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.IdRemoteId;
import com.selrilia.smartshop.model.IdRemoteIdPost;
import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.IdRemoteIdWrapper;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.ManipulateDate;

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

public class RemoteItemPurchaseActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    ListView lv;
    /**
     * Last list received from the server; setItemPurchase replaces the reference, and the save
     * button reads it when clicked, so a click before the load completes sees the initial empty
     * list and saves nothing.
     */
    ArrayList<ItemPurchaseSync> catchData = new ArrayList<>();
    /**
     * Display rows for the SimpleAdapter, keyed name, date, rate, qty and state.
     */
    ArrayList<HashMap<String, String>> ItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_item_purchase);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        SharedPreferences sp = getSharedPreferences("MyPref", MODE_PRIVATE);
        // storeId must be a numeric string, as it is parsed with Float.parseFloat and rounded
        // below.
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
        company_sub.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));

        // Binding the empty list first shows "Purchase List (0)" while the request runs.
        ItemList.clear();
        setPaymentTypeListView(ItemList);

        // Rounding turns a stored value such as "12.0" into 12, and this whole-number form is what
        // both the load and the save send to the server.
        final int storeIdf = Math.round(Float.parseFloat(storeId));

        loadItemPurchase(String.valueOf(storeIdf));

        final Button btn = (Button) findViewById(R.id.btn_save_remote_customers);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveItemPurchase(catchData, String.valueOf(storeIdf));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title is reapplied whenever the screen comes back to the
        // foreground.
        getSupportActionBar().setTitle("Customers");
    }

    /**
     * Shows a non-cancelable progress dialog and requests the store's unsynced item purchases
     * asynchronously; the dialog is dismissed on success, HTTP error and network failure alike,
     * and only success fills the list.
     */
    private void loadItemPurchase(final String storeId){
        final ProgressDialog pdLoading = new ProgressDialog(this);

        pdLoading.setTitle("Retrieving List");
        pdLoading.setMessage("Wait while retrieving list...");
        pdLoading.setCancelable(false);
        pdLoading.show();

        RetroClient.getApiService()
                .getUnsyncItemPurchase(storeId)
                .enqueue(new Callback<ItemPurchaseSyncWrapper>() {
                    @Override
                    public void onResponse(Call<ItemPurchaseSyncWrapper> call, Response<ItemPurchaseSyncWrapper> response) {
                        if(response.isSuccessful()) {
                            ArrayList<ItemPurchaseSync> itemPurchaseSyncs = response.body().getData();
                            setItemPurchase(itemPurchaseSyncs);
                            pdLoading.dismiss();
                        }
                        else
                        {
                            // On a non-2xx status the list stays empty and the code is shown in
                            // the toast.
                            Toast.makeText(RemoteItemPurchaseActivity.this, "Could not retrieve list: " + response.code(), Toast.LENGTH_LONG).show();
                            pdLoading.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ItemPurchaseSyncWrapper> call, Throwable t) {
                        Toast.makeText(RemoteItemPurchaseActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                        pdLoading.dismiss();
                    }
                });
    }

    /**
     * Keeps the server list for saving and builds one display map per entry. The type prefix
     * decides the sign of the quantity and the state label; an empty result clears and rebinds so
     * the title reads zero.
     */
    private void setItemPurchase(ArrayList<ItemPurchaseSync> itemPurchaseSyncs){
        catchData = itemPurchaseSyncs;

        ManipulateDate manipulateDate = new ManipulateDate(this);
        String newDate;

        if (itemPurchaseSyncs.size() > 0) {
            for (ItemPurchaseSync ip : itemPurchaseSyncs) {
                // Only the part before the first "T" of the server date is used, so a date-time
                // value keeps just its date; it is then passed to formatDate with the patterns
                // yyyy-MM-dd and dd/MM/yyyy.
                newDate = manipulateDate.formatDate("yyyy-MM-dd", "dd/MM/yyyy", ip.getDate().split("T")[0]);

                HashMap<String, String> map = new HashMap<String, String>();

                // Entry type is encoded as TYPE___itemName___itemId
                String[] eType = ip.getEntryType().split("___");

                map.put("name", eType[1]);
                map.put("date", newDate);
                map.put("rate", ip.getPurchasePrice());

                // Removal adjustments are shown with a leading minus, so a quantity of 5 displays
                // as "-5"; every other type shows the quantity unchanged.
                if(eType[0].equals("ADJUSTMENTREMOVE")){
                    map.put("qty","-"+ip.getQty());
                }else{
                    map.put("qty",String.valueOf(ip.getQty()));
                }

                // ITEM maps to Opening, both adjustment kinds to Adjustment and PURCHASE to
                // Purchase; any other prefix adds no state key.
                if(eType[0].equals("ITEM")){
                    map.put("state","Opening");
                }

                if(eType[0].equals("ADJUSTMENTADD")){
                    map.put("state","Adjustment");
                }

                if(eType[0].equals("ADJUSTMENTREMOVE")){
                    map.put("state","Adjustment");
                }

                if(eType[0].equals("PURCHASE")){
                    map.put("state","Purchase");
                }

                // Rows are appended to ItemList, which onCreate cleared before the request.
                ItemList.add(map);
            }
            setPaymentTypeListView(ItemList);
        }
        else {
            ItemList.clear();
            setPaymentTypeListView(ItemList);
        }

    }

    /**
     * Builds a fresh SimpleAdapter on each call, binding the five keys in order to the row's five
     * text views, and shows the row count in the title, e.g. four entries give "Purchase List
     * (4)".
     */
    private void setPaymentTypeListView(ArrayList<HashMap<String, String>> paymentList){
        TextView tv = (TextView) findViewById(R.id.list_title);
        lv = findViewById(R.id.purchase_list_view);
        ListAdapter adapter = new SimpleAdapter(this, paymentList,
                R.layout.purchase_list_view_items,
                new String[] { "name", "date", "rate",  "qty", "state" }, new int[] { R.id.tb_item_name,
                R.id.tb_date, R.id.tb_purchase_rate, R.id.tb_qty, R.id.tb_status });
        tv.setText("Purchase List (" + paymentList.size() + ")");
        lv.setAdapter(adapter);
    }

    /**
     * For each server entry, looks for a local row by remote id; an existing row is reused and a
     * missing one is inserted, and either way a mapping is queued. An empty list posts nothing.
     */
    private void saveItemPurchase(ArrayList<ItemPurchaseSync> itemPurchaseSyncs, String storeid){
        ItemPurchaseDAO itemPurchaseDAO = new ItemPurchaseDAO(this);

        List<IdRemoteId> idRemoteIds = new ArrayList<>();

        IdRemoteId idRemoteId;

        if(itemPurchaseSyncs.size() > 0){
            for(ItemPurchaseSync ip : itemPurchaseSyncs){
                // A result above zero means the entry is already stored; zero or below is treated
                // as not found.
                int id = itemPurchaseDAO.getIdByRemoteId(ip.getRemoteId());

                if(id > 0){
                    idRemoteId = new IdRemoteId();
                    idRemoteId.setStoreId(storeid);
                    idRemoteId.setId(ip.getRemoteId());
                    // The mapping's id field holds the server's remote id and its remoteId field
                    // holds the local row id.
                    idRemoteId.setRemoteId(String.valueOf(id));
                    idRemoteId.setType("ITEMPURCHASE");
                    idRemoteIds.add(idRemoteId);
                }
                else {
                    // Uses the device's default locale, and records the day of saving rather than
                    // the server's date.
                    @SuppressLint("SimpleDateFormat") DateFormat dateFormat =
                            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = new Date();
                    String strDate = dateFormat.format(date);

                    ItemPurchase itemPurchase = new ItemPurchase();

                    String[] eType = ip.getEntryType().split("___");

                    itemPurchase.setRemoteItemPurchaseId(ip.getRemoteId());
                    // The third "___" part is stored as the item id, so an entry type with fewer
                    // than three parts cannot be saved here.
                    itemPurchase.setItemId(String.valueOf(eType[2]));
                    itemPurchase.setPurchasePrice(ip.getPurchasePrice());
                    itemPurchase.setSalesPrice(ip.getSalesPrice());
                    itemPurchase.setEntryDate(strDate);
                    // Only the type prefix is stored as the entry type; the item name part is not
                    // kept.
                    itemPurchase.setEntryType(eType[0]);
                    itemPurchase.setWeightedAvg(ip.getWeightedAverage());
                    long custId = itemPurchaseDAO.insertItemPurchase(itemPurchase);

                    // An insert returning zero or less adds no mapping, so that entry is left out
                    // of the post.
                    if(custId > 0){
                        idRemoteId = new IdRemoteId();
                        idRemoteId.setStoreId(storeid);
                        idRemoteId.setId(ip.getRemoteId());
                        idRemoteId.setRemoteId(String.valueOf(custId));
                        idRemoteId.setType("ITEMPURCHASE");
                        idRemoteIds.add(idRemoteId);
                    }
                }
            }

            // Post all id mappings once, after every purchase has been stored
            IdRemoteIdPost idRemoteIdPost = new IdRemoteIdPost();

            idRemoteIdPost.setIdRemoteId(idRemoteIds);

            postIdRemoteId(idRemoteIdPost, storeid);
        }
    }

    /**
     * Posts the id mappings behind a non-cancelable progress dialog. Only a successful response
     * with a non-empty data list opens RemoteDataActivity; an empty list or an HTTP error closes
     * the dialog silently, and a network failure shows the throwable's message.
     */
    private void postIdRemoteId(IdRemoteIdPost idRemoteIdPost, String storeId){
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
                                Intent intent = new Intent(RemoteItemPurchaseActivity.this, RemoteDataActivity.class);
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
                        Toast.makeText(RemoteItemPurchaseActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                        pdLoading.dismiss();
                    }
                });
    }

}
