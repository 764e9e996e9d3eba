/*
 * Fetches the store's unsynced items from the remote API, lists them, and on the save button
 * copies each into the local item table and reports the local ids back to the server. onCreate
 * reads the store and user from the MyPref preferences, sets up the drawer and its header, and
 * calls loadItems. That call's callback hands the server list to setItems, which keeps it in
 * catchData and builds display rows in ItemList. The save click passes catchData to saveItems,
 * which builds id pairs and calls postIdRemoteId; a non-empty reply there opens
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
import com.selrilia.smartshop.Syncing.ItemSyncWrapper;
import com.selrilia.smartshop.Syncing.model.ItemSync;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.IdRemoteId;
import com.selrilia.smartshop.model.IdRemoteIdPost;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.IdRemoteIdWrapper;
import com.selrilia.smartshop.remote.RetroClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteItemsActivity extends BaseActivity {
    ListView lv;
    private DrawerLayout mDrawerLayout;
    /**
     * Server items from the last successful load, replaced by setItems and read on save; the list
     * is empty until then, so an early save posts nothing.
     */
    ArrayList<ItemSync> catchData = new ArrayList<>();
    /**
     * One map per item keyed itemName, purchasePrice, sellingPrice, itemQty and reorder, matching
     * the five views of the item_view row.
     */
    ArrayList<HashMap<String,String>> ItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remote_items);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // storeId must parse as a float, because Float.parseFloat throws on an empty or
        // non-numeric string. It is later rounded, so "3.0" is sent as "3".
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

        // Shows an empty list titled with 0 until the asynchronous load returns.
        ItemList.clear();
        setItemListView(ItemList);

        final int storeIdf = Math.round(Float.parseFloat(storeId));

        loadItems(String.valueOf(storeIdf));

        Button saveButton = (Button) findViewById(R.id.btn_save_remote_items);

        saveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                saveItems(catchData,String.valueOf(storeIdf));
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        getSupportActionBar().setTitle("Inventory List");

    }

    /**
     * Every callback branch dismisses the non-cancelable dialog. A success passes the body's data
     * to setItems, while an HTTP error or a network failure only shows a toast with the status
     * code or the message.
     */
    private void loadItems(String storeId){
        final ProgressDialog loading = new ProgressDialog(RemoteItemsActivity.this);
        loading.setTitle("Retrieving List");
        loading.setMessage("Wait while retrieving list...");
        loading.setCancelable(false);
        loading.show();

        RetroClient.getApiService().getUnsyncItems(storeId).enqueue(new Callback<ItemSyncWrapper>() {
            @Override
            public void onResponse(Call<ItemSyncWrapper> call, Response<ItemSyncWrapper> response) {
                if(response.isSuccessful()){
                    ArrayList<ItemSync> items = response.body().getData();
                    setItems(items);
                    loading.dismiss();
                }else{
                 Toast.makeText(RemoteItemsActivity.this,"Could not retrieve list: "+response.code(),Toast.LENGTH_LONG).show();
                 loading.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ItemSyncWrapper> call, Throwable t) {
                Toast.makeText(RemoteItemsActivity.this,t.getMessage(),Toast.LENGTH_LONG).show();
                loading.dismiss();
            }
        });
    }

    /**
     * Copies the server's string fields straight into display rows without formatting and appends
     * them to ItemList; an empty result clears the list and shows a count of 0.
     */
    private void setItems(ArrayList<ItemSync> items){
        catchData = items;

        if(catchData.size() > 0){

            for(ItemSync item : catchData) {
                HashMap<String,String> it = new HashMap<>();
                    it.put("itemName",item.getName());
                    it.put("purchasePrice",item.getPurchaseRate());
                    it.put("sellingPrice",item.getSalesRate());
                    it.put("itemQty",item.getQty());
                    it.put("reorder",item.getReorderLevel());

                    ItemList.add(it);
            }

            setItemListView(ItemList);
        }else{
            ItemList.clear();
            setItemListView(ItemList);
        }

    }

    /**
     * Builds a new adapter on each call, and the title count comes from the list size.
     */
    private void setItemListView(ArrayList<HashMap<String,String>> itemList){
        ListView lv = findViewById(R.id.item_list_view);

        SimpleAdapter adapter = new SimpleAdapter(RemoteItemsActivity.this,itemList,R.layout.item_view,new String[]{"itemName","purchasePrice","sellingPrice","itemQty","reorder"},
                new int[]{R.id.item_name,R.id.item_purchase_price,R.id.item_sales_price,R.id.item_qty,R.id.item_reorder});

        TextView listTitle  = findViewById(R.id.list_title);

        listTitle.setText("Item List ("+itemList.size()+")");
        lv.setAdapter(adapter);
    }

    /**
     * An item whose remote id already maps to a local row is not inserted again; its existing
     * local id is paired instead. Otherwise a new Item is inserted through insertItemDown and its
     * new row id is paired, or the item is skipped if the insert returns 0 or less. Each pair
     * carries the server remote id as id, the local id as remoteId and the type ITEM. An empty
     * list posts nothing.
     */
    private void saveItems(ArrayList<ItemSync> items, String storeId){
        List<IdRemoteId> idRemote = new ArrayList<>();
        ItemDAO itemDAO = new ItemDAO(this);

        if(items.size() > 0){

            for(ItemSync item : items){

                int existingId = itemDAO.getIdByRemoteId(item.getRemoteId());

                if(existingId > 0){
                    IdRemoteId idr = new IdRemoteId();
                    idr.setStoreId(storeId);
                    idr.setId(item.getRemoteId());
                    idr.setRemoteId(String.valueOf(existingId));
                    idr.setType("ITEM");

                    idRemote.add(idr);
                }else {

                    Item itm = new Item();

                    itm.setRemoteId(item.getRemoteId());
                    // Fields not taken from the server item are set to fixed values: empty strings
                    // for the code, narration, unit and size, and Nil for the barcode.
                    itm.setProductCode("");
                    itm.setBarcode("Nil");
                    itm.setProductName(item.getName());
                    itm.setNarration("");
                    itm.setPurchaseRate(item.getPurchaseRate());
                    itm.setSalesRate(item.getSalesRate());
                    itm.setUnitId("");
                    itm.setSizeId("");
                    itm.setUnitName("");
                    itm.setSizeName("");
                    itm.setTaxId(item.getTaxId());
                    itm.setReorderLevel(item.getReorderLevel());
                    itm.setProductType(item.getItemType());

                    long lastInsertId = itemDAO.insertItemDown(itm);

                    if (lastInsertId > 0){
                        IdRemoteId idr = new IdRemoteId();
                        idr.setStoreId(storeId);
                        idr.setId(item.getRemoteId());
                        idr.setRemoteId(String.valueOf(lastInsertId));
                        idr.setType("ITEM");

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
     * or an HTTP error closes the dialog without a message, and a network failure shows its
     * message.
     */
    private void postIdRemoteId(IdRemoteIdPost post){
        final ProgressDialog loading = new ProgressDialog(RemoteItemsActivity.this);
        loading.setTitle("Saving");
        loading.setMessage("Wait while saving list...");
        loading.setCancelable(false);
        loading.show();

        RetroClient.getApiService().postIdRemoteId(post).enqueue(new Callback<IdRemoteIdWrapper>() {
            @Override
            public void onResponse(Call<IdRemoteIdWrapper> call, Response<IdRemoteIdWrapper> response) {
                if(response.isSuccessful()){
                    if(response.body().getData().size() > 0){
                        Intent myIntent = new Intent(RemoteItemsActivity.this, RemoteDataActivity.class);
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
                Toast.makeText(RemoteItemsActivity.this,t.getMessage(),Toast.LENGTH_LONG).show();
                loading.dismiss();
            }
        });
    }
}
