/*
 * Lists the stock entries for items that match the search box, with their date, rate, quantity and
 * kind, and deletes an entry when its row is tapped. loadPurchaseList goes through the matching
 * items and each item's purchase entries, reads each entry's quantity, and turns every entry into
 * a map in PurchaseList. setPurchaseListView then binds that list through a SimpleAdapter. The
 * search watcher and onResume reload the list. The row click rebuilds the same entry order to find
 * the tapped entry, checks the delete permission, and hands the entry to deletePurchase for
 * confirmation.
 */
package com.selrilia.smartshop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.UserPermissionDAO;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PurchaseListingActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;
    /**
     * Each row is a map with the keys name, date, rate, qty and state. loadPurchaseList clears and
     * refills this list, and the adapter reads it.
     */
    ArrayList<HashMap<String, String>> PurchaseList = new ArrayList<HashMap<String, String>>();
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_listing);

        // No auto popup input keys
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = sharedPreferences.getString("storeId", "");
        String userId = sharedPreferences.getString("userId", "");
        String companyName = sharedPreferences.getString("companyName", "");
        String userName = sharedPreferences.getString("userName", "");
        String deviceId = sharedPreferences.getString("deviceId", "");

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white);
        // Set up the navigation drawer.
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        //Customizing Navigation Drawer
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Add Listener to nav_view items
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(PurchaseListingActivity.this);
        User user = userDAO.getUserById(userId);

        View headerView = navigationView.getHeaderView(0);

        TextView nav_cName = headerView.findViewById(R.id.nav_company_name);
        TextView nav_subName = headerView.findViewById(R.id.nav_sub_user_name);
        TextView nav_cSub = headerView.findViewById(R.id.nav_company_sub);

        nav_cName.setText(companyName);
        nav_subName.setText("User: " + user.getFirstName() + " " + user.getLastName());
        // storeId must parse as a number. It is rounded for display, so "12.0" shows as "Store Id:
        // 12".
        nav_cSub.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));

        // SearchEditText Keyup Listener
        TextInputEditText editTextSearch = findViewById(R.id.search_exp_name);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches reload with the current text. loadPurchaseList clears the list
                // again itself.
                if (s.length() != 0) {
                    PurchaseList.clear();
                    String searchTxt = s.toString();
                    loadPurchaseList(searchTxt);

                } else {

                    PurchaseList.clear();
                    loadPurchaseList("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This is the first fill. onResume runs right after onCreate and loads the list once more.
        loadPurchaseList("");

        //New Button
        Button btnEntry = findViewById(R.id.btn_customer_entry);

        btnEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // New entries are made from the inventory items screen.
                Intent intent = new Intent(PurchaseListingActivity.this, InventoryItemsActivity.class);
                startActivity(intent);
            }
        });

        // Purchase List View
        ListView lvView = findViewById(R.id.purchase_list_view);
        lvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Get Text box value
                TextInputEditText tbSearch = findViewById(R.id.search_exp_name);

                // Get Purchase List and Store its value
                ItemDAO itemDao = new ItemDAO(PurchaseListingActivity.this);
                ItemQtyDAO itemQtyDao = new ItemQtyDAO(PurchaseListingActivity.this);
                ItemPurchaseDAO toPurchase = new ItemPurchaseDAO(PurchaseListingActivity.this);
                // The entries are rebuilt in the same order loadPurchaseList shows them: the items
                // that match the search text, then each item's purchases. That lets position pick
                // the tapped entry. It holds only if both reads return the same rows in the same
                // order.
                List<Item> item = itemDao.getAllItems(tbSearch.getText().toString(),"","");
                final List finalPurchase = new ArrayList<ItemPurchase>();

                    for(Item it: item){
                        String itmId = it.getRemoteId();
                        List<ItemPurchase> itPurchase = toPurchase.getItemPurchaseByItem(itmId);
                        for(ItemPurchase itP: itPurchase){
                            finalPurchase.add(itP);
                        }
                    }

                //Get Stored User ID
                SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                String userId = sharedPreferences.getString("userId", "");

                UserPermissionDAO permissionDAO = new UserPermissionDAO(PurchaseListingActivity.this);

                UserDAO userDAO = new UserDAO(PurchaseListingActivity.this);
                User user = userDAO.getUserById(userId);

                // Admins skip the check. Any other user needs the del24 screen switch to be set to
                // something other than "0".
                if (user.getAdmin().equals("0")) {
                    if (permissionDAO.getUserPermissionByScreenCode(String.valueOf(userId), "del24").getScreenSwitch().equals("0")) {
                        Toast.makeText(PurchaseListingActivity.this, "You don't have permission to delete", Toast.LENGTH_LONG).show();
                    } else {
                        // For the four known entry types, the quantity record keyed by the entry's
                        // local id is deleted here, before the confirmation dialog opens. An entry
                        // of any other type goes to the dialog without this step.
                        ItemPurchase itPur = (ItemPurchase) finalPurchase.get(position);
                        if(itPur.getEntryType().equals("PURCHASE")){
                            itemQtyDao.deleteQty("1",itPur.getId(),"PURCHASE");
                        }else if(itPur.getEntryType().equals("ADJUSTMENTADD")){
                            itemQtyDao.deleteQty("1",itPur.getId(),"ADJUSTMENTADD");
                        }else if(itPur.getEntryType().equals("ADJUSTMENTREMOVE")){
                            itemQtyDao.deleteQty("1",itPur.getId(),"ADJUSTMENTREMOVE");
                        }else if(itPur.getEntryType().equals("ITEM")){
                            itemQtyDao.deleteQty("1",itPur.getId(),"ITEM");
                        }
                        // deletePurchase asks for confirmation. On Yes it removes the entry and
                        // the quantity keyed by its remote purchase id.
                        deletePurchase(itPur.getId());
                    }

                } else {
                    // Admins take the same path as a non-admin with permission, but with no
                    // permission lookup.
                    ItemPurchase itPur = (ItemPurchase) finalPurchase.get(position);
                    if(itPur.getEntryType().equals("PURCHASE")){
                        itemQtyDao.deleteQty("1",itPur.getId(),"PURCHASE");
                    }else if(itPur.getEntryType().equals("ADJUSTMENTADD")){
                        itemQtyDao.deleteQty("1",itPur.getId(),"ADJUSTMENTADD");
                    }else if(itPur.getEntryType().equals("ADJUSTMENTREMOVE")){
                        itemQtyDao.deleteQty("1",itPur.getId(),"ADJUSTMENTREMOVE");
                    }else if(itPur.getEntryType().equals("ITEM")){
                        itemQtyDao.deleteQty("1",itPur.getId(),"ITEM");
                    }

                    deletePurchase(itPur.getId());
                }

            }
        });



    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBar actionBar = getSupportActionBar();
        // The title is set on every resume, not only at creation.
        actionBar.setTitle("Purchase List");

        // The reload uses an empty search argument rather than the search box text, so changes
        // made on other screens show on return.
        loadPurchaseList("");
    }


    private void loadPurchaseList(String sEntry) {
        // The list is cleared here as well, so every caller starts from an empty list.
        PurchaseList.clear();

        ItemDAO itemDao = new ItemDAO(PurchaseListingActivity.this);
        ItemPurchaseDAO toPurchase = new ItemPurchaseDAO(PurchaseListingActivity.this);
        List<Item> items = itemDao.getAllItems(sEntry,"","");
        for (Item item : items) {
            String itemId = item.getRemoteId();
            String expName = item.getProductName();
            List<ItemPurchase> purchases = toPurchase.getItemPurchaseByItem(itemId);
            // Items with no entries add no rows.
            if (purchases.size() > 0) {
                for (ItemPurchase p : purchases) {
                    int qty = 0;
                    ItemQtyDAO itemQtyDao = new ItemQtyDAO(PurchaseListingActivity.this);
                    // The quantity comes from the quantity table, looked up by the entry's remote
                    // purchase id and entry type, not from the entry itself.
                    qty = itemQtyDao.getItemQtyByRefIdAndEntryType(p.getRemoteItemPurchaseId(), p.getEntryType());
                    String date = p.getEntryDate();
                    ManipulateDate md = new ManipulateDate(PurchaseListingActivity.this);
                    String dateDisplay = md.formatDate("yyyy-MM-dd", "dd/MM/yyyy", date);
                    // Hash Map to store one row of the purchase list
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Adding each child node to HashMap key => value
                    map.put("name", expName);
                    map.put("date", dateDisplay);
                    map.put("rate", p.getPurchasePrice());
                    // Removals get a leading minus, so a quantity of 5 reads "-5".
                    if(p.getEntryType().equals("ADJUSTMENTREMOVE")){
                        map.put("qty", "-" + String.valueOf(qty));
                    }else{
                        map.put("qty", String.valueOf(qty));
                    }

                    // ITEM shows as Opening, both adjustment types as Adjustment, and PURCHASE as
                    // Purchase. Any other type gets no state key.
                    if(p.getEntryType().equals("ITEM")){
                        map.put("state", "Opening");
                    }
                    if(p.getEntryType().equals("ADJUSTMENTADD") || p.getEntryType().equals("ADJUSTMENTREMOVE")){
                        map.put("state", "Adjustment");
                    }
                    if(p.getEntryType().equals("PURCHASE")){
                        map.put("state", "Purchase");
                    }
                    // adding HashList to ArrayList
                    PurchaseList.add(map);
                }
            }
        }
        setPurchaseListView(PurchaseList);
    }

    // Ask for confirmation, then delete the purchase entry and its quantity record
    private void deletePurchase(final String purId) {

        // Both DAOs are final so the Yes handler below can use them.
        final ItemPurchaseDAO purchDAO = new ItemPurchaseDAO(PurchaseListingActivity.this);
        final ItemQtyDAO itemQtyDAO = new ItemQtyDAO(PurchaseListingActivity.this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final TextInputEditText tbSearch = findViewById(R.id.search_exp_name);
        // The entry is read before the dialog opens. Yes can then use its remote purchase id and
        // type, while the entry itself is deleted by its local id.
        final ItemPurchase p = purchDAO.getItemPurchaseById(purId);

        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The entry is deleted, then its quantity record, then the list reloads with the
                // current search text so the row disappears.
                purchDAO.deletePurchase("1", purId);
                itemQtyDAO.deleteQty("1",p.getRemoteItemPurchaseId(),p.getEntryType());
                loadPurchaseList(tbSearch.getText().toString());
                dialog.dismiss();
            }
        });

        // No only closes the dialog. This dialog deletes nothing.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void setPurchaseListView(ArrayList<HashMap<String, String>> listData) {
        TextView tvName = findViewById(R.id.list_title);
        //Initializing The XML from Layout
        lv = findViewById(R.id.purchase_list_view);

        // Keys and view ids pair up by position: name to item name, date to date, rate to purchase
        // rate, qty to quantity and state to status.
        ListAdapter adapter = new SimpleAdapter(this, listData,
                R.layout.purchase_list_view_items, new String[]{"name",
                "date", "rate","qty","state",
        }, new int[]{R.id.tb_item_name,
                R.id.tb_date,R.id.tb_purchase_rate, R.id.tb_qty,R.id.tb_status});

        // The title shows the row count, for example "Purchase List (3)".
        tvName.setText("Purchase List (" + listData.size() + ")");

        lv.setAdapter(adapter);
    }



}
