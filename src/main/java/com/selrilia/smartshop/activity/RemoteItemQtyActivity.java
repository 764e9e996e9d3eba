/*
 * Fetches the store's unsynced item-quantity entries from the remote API, shows them in a list,
 * and on the save button copies each into the local item-quantity table and reports the resulting
 * local ids back to the server. onCreate reads the store and user from the MyPref preferences,
 * builds the drawer and its header, then calls loadItemQty. That call's callback hands the server
 * list to setItemQty, which keeps it in catchData and turns it into display rows in ItemList. The
 * save click passes catchData to saveItemQty, which builds id pairs and hands them to
 * postIdRemoteId; a non-empty server reply there opens RemoteDataActivity.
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
import com.selrilia.smartshop.Syncing.model.ItemQtySync;
import com.selrilia.smartshop.Syncing.model.ItemQtySyncWrapper;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.IdRemoteId;
import com.selrilia.smartshop.model.IdRemoteIdPost;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.IdRemoteIdWrapper;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteItemQtyActivity extends BaseActivity {
    ListView lv;
    private DrawerLayout mDrawerLayout;
    /**
     * Raw server entries from the last successful load, replaced rather than appended by
     * setItemQty and read by the save button; it starts empty, so a click before the load returns
     * posts nothing.
     */
    ArrayList<ItemQtySync> catchData = new ArrayList<>();
    /**
     * Display rows for the SimpleAdapter, one map per entry keyed name, date, qty and state to
     * match the four views of the row layout.
     */
    ArrayList<HashMap<String,String>> ItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remote_item_qty);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // storeId must parse as a float, because Float.parseFloat throws on an empty or
        // non-numeric string.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        final String storeId = sharedPreferences.getString("storeId","");
        final String userId = sharedPreferences.getString("userId","");
        String companyName = sharedPreferences.getString("companyName","");
        sharedPreferences.getString("userName","");
        sharedPreferences.getString("deviceId","");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open,  R.string.navigation_drawer_close);

        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        final NavigationView nView = findViewById(R.id.nav_view);
        nView.setNavigationItemSelectedListener(this);

        UserDAO uDAO = new UserDAO(this);
        final User loginUser = uDAO.getUserById(userId);

        View navHeader = nView.getHeaderView(0);
        TextView cCompanyName = navHeader.findViewById(R.id.nav_company_name);
        TextView cUserName = navHeader.findViewById(R.id.nav_sub_user_name);
        TextView cStoreId = navHeader.findViewById(R.id.nav_company_sub);

        cCompanyName.setText(companyName);
        cUserName.setText("User: "+loginUser.getFirstName()+" "+loginUser.getLastName());
        cStoreId.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));

        // Shows an empty list with a count of 0 until the asynchronous load fills it.
        ItemList.clear();
        setItemQtyListView(ItemList);

        // The stored id may be a float string; rounding turns "12.0" into 12, so both the API call
        // and the id pairs receive "12".
        final int storeIdf = Math.round(Float.parseFloat(storeId));

        loadItemQty(String.valueOf(storeIdf));

        Button saveButton = (Button) findViewById(R.id.btn_save_remote_customers);

        saveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                saveItemQty(catchData,String.valueOf(storeIdf));
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        getSupportActionBar().setTitle("Quantity");

    }

    /**
     * Shows a non-cancelable progress dialog and enqueues the fetch. Every callback branch
     * dismisses the dialog. A success passes the body's data to setItemQty, while an HTTP error or
     * a network failure shows a toast with the status code or the message.
     */
    private void loadItemQty(String storeId){
        final ProgressDialog loading = new ProgressDialog(RemoteItemQtyActivity.this);
        loading.setTitle("Retrieving List");
        loading.setMessage("Wait while retrieving list...");
        loading.setCancelable(false);
        loading.show();

        RetroClient.getApiService().getUnsyncItemQty(storeId).enqueue(new Callback<ItemQtySyncWrapper>() {
            @Override
            public void onResponse(Call<ItemQtySyncWrapper> call, Response<ItemQtySyncWrapper> response) {
                if(response.isSuccessful()){
                    ArrayList<ItemQtySync> itemQty = response.body().getData();
                    setItemQty(itemQty);
                    loading.dismiss();
                }else{
                    Toast.makeText(RemoteItemQtyActivity.this,"Could not retrieve list: "+response.code(),Toast.LENGTH_LONG).show();
                    loading.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ItemQtySyncWrapper> call, Throwable t) {
                Toast.makeText(RemoteItemQtyActivity.this,t.getMessage(),Toast.LENGTH_LONG).show();
                loading.dismiss();
            }
        });
    }

    /**
     * The entry type must contain the ___ separator: the part before it picks the sign and the
     * state label, and the part after it is the shown name. For example, ADJUSTMENTREMOVE___Sugar
     * with quantity 5 gives name Sugar, qty -5 and state Adjustment. Rows are appended to
     * ItemList, which onCreate cleared.
     */
    private void setItemQty(ArrayList<ItemQtySync> itemQty){
        catchData = itemQty;

        if(catchData.size() > 0){

            for(ItemQtySync iQty : catchData) {
                ManipulateDate md = new ManipulateDate(RemoteItemQtyActivity.this);
                // Keeps only the date part before T in the server timestamp and reformats it from
                // yyyy-MM-dd to dd/MM/yyyy for display.
                String selDate = md.formatDate("yyyy-MM-dd","dd/MM/yyyy",iQty.getDate().split("T")[0]);

                HashMap<String,String> item = new HashMap<>();
                // entry type is "<GROUP>___<item name>"
                String entry_type = iQty.getEntryType().split("___")[0];

                item.put("name",iQty.getEntryType().split("___")[1]);
                item.put("date",selDate);

                // The minus sign is prepended only for removal entries; every other group shows
                // the quantity as received.
                if(entry_type.equals("ADJUSTMENTREMOVE")){
                    item.put("qty","-"+String.valueOf(iQty.getQuantity()));
                }else {
                    item.put("qty",String.valueOf(iQty.getQuantity()));
                }

                // A group other than these five leaves the state key absent, and SimpleAdapter
                // then binds an empty string to the status view.
                if(entry_type.equals("ITEM")){
                    item.put("state","Opening");
                }
                if(entry_type.equals("ADJUSTMENTADD")){
                    item.put("state","Adjustment");
                }
                if(entry_type.equals("ADJUSTMENTREMOVE")){
                    item.put("state","Adjustment");
                }
                if(entry_type.equals("PURCHASE")){
                    item.put("state","Purchase");
                }
                if(entry_type.equals("SALES")){
                    item.put("state","Sales");
                }
                ItemList.add(item);
            }

            setItemQtyListView(ItemList);
        }else{

            ItemList.clear();
            setItemQtyListView(ItemList);
        }

    }

    /**
     * Builds a new adapter over the given list on each call instead of notifying an existing one,
     * and sets the title count from the list size.
     */
    private void setItemQtyListView(ArrayList<HashMap<String,String>> itemList){
        TextView listTitle  = findViewById(R.id.list_title);
        lv = findViewById(R.id.qty_list_view);

        SimpleAdapter adapter = new SimpleAdapter(RemoteItemQtyActivity.this,itemList,R.layout.qty_list_view_items,new String[]{"name","date","qty","state"},
                new int[]{R.id.tb_item_name,R.id.tb_date,R.id.tb_qty,R.id.tb_status});

        listTitle.setText("Purchase List ("+itemList.size()+")");
        lv.setAdapter(adapter);
    }

    /**
     * Each server entry whose remote id already maps to a local row is reused; otherwise a new
     * ItemQty row is inserted. Either way a pair is recorded with the server remote id as id, the
     * local row id as remoteId and the type ITEMQTY. An insert returning 0 or less is left out of
     * the pairs, and an empty list posts nothing.
     */
    private void saveItemQty(ArrayList<ItemQtySync> itemQty, String storeId){

        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(this);
        List<IdRemoteId> idRemote = new ArrayList<>();

        if(itemQty.size() > 0) {

            for(ItemQtySync iQty : itemQty) {
                int existingId = itemQtyDAO.getIdByRemoteId(iQty.getRemoteId());

                if(existingId > 0){
                    IdRemoteId idr = new IdRemoteId();
                    idr.setStoreId(storeId);
                    idr.setId(iQty.getRemoteId());
                    idr.setRemoteId(String.valueOf(existingId));
                    idr.setType("ITEMQTY");

                    idRemote.add(idr);
                }else {

                    ItemQty iQ = new ItemQty();

                    String entryGroup = iQty.getEntryType().split("___")[0];

                    // The local row is dated with the device's current day in yyyy-MM-dd, not with
                    // the server entry's date, and the server entry's id is kept as its reference
                    // id.
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String currentDate = sd.format(new Date());

                    iQ.setRemoteId(iQty.getRemoteId());
                    iQ.setItemId(String.valueOf(iQty.getItemId()));
                    // Only the group part of the entry type is stored locally; the item name after
                    // the separator is dropped.
                    iQ.setEntryType(entryGroup);
                    iQ.setRefId(String.valueOf(iQty.getId()));
                    iQ.setQty(iQty.getQuantity());
                    iQ.setDate(currentDate);

                    long lastInsertId = itemQtyDAO.insertItemQty(iQ);

                    if (lastInsertId > 0) {
                        IdRemoteId idr = new IdRemoteId();
                        idr.setStoreId(storeId);
                        idr.setId(iQty.getRemoteId());
                        idr.setRemoteId(String.valueOf(lastInsertId));
                        idr.setType("ITEMQTY");

                        idRemote.add(idr);
                    }
                }
            }

            IdRemoteIdPost post = new IdRemoteIdPost();
            post.setIdRemoteId(idRemote);

            postIdRemoteId(post);
        }
    }

    /**
     * Only a successful reply with a non-empty data list opens RemoteDataActivity. An empty reply
     * or an HTTP error just closes the dialog without a message, and a network failure shows its
     * message.
     */
    private void postIdRemoteId(IdRemoteIdPost post){
        final ProgressDialog loading = new ProgressDialog(RemoteItemQtyActivity.this);
        loading.setTitle("Saving");
        loading.setMessage("Wait while saving list...");
        loading.setCancelable(false);
        loading.show();

        RetroClient.getApiService().postIdRemoteId(post).enqueue(new Callback<IdRemoteIdWrapper>() {
            @Override
            public void onResponse(Call<IdRemoteIdWrapper> call, Response<IdRemoteIdWrapper> response) {
                if(response.isSuccessful()){
                    if(response.body().getData().size() > 0){
                        Intent myIntent = new Intent(RemoteItemQtyActivity.this, RemoteDataActivity.class);
                        startActivity(myIntent);
                        loading.dismiss();
                    }else{
                        loading.dismiss();
                    }
                }else{
                    loading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<IdRemoteIdWrapper> call, Throwable t) {
                Toast.makeText(RemoteItemQtyActivity.this,t.getMessage(),Toast.LENGTH_LONG).show();
                loading.dismiss();
            }
        });
    }
}
