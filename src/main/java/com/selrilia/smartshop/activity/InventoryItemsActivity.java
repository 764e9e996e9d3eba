/*
 * Shows the shop's item inventory as a searchable list and is the entry point for adding new
 * items. onCreate reads the session values from the "MyPref" preferences, wires the drawer, fills
 * the navigation header and hooks the search box. loadAllLocalItems builds one row map per item
 * from three DAOs and appends it to the shared ItemList field. setItemListView then binds that
 * list to a fresh adapter. Every reload clears ItemList first, because loadAllLocalItems only
 * appends.
 */
package com.selrilia.smartshop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.adapter.ItemListingAdapter;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InventoryItemsActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    /**
     * Backing rows for the list view; each map carries string values under itemName,
     * purchasePrice, sellingPrice, itemQty and reorder for ItemListingAdapter.
     */
    ArrayList<HashMap<String, String>> ItemList = new ArrayList<>();
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_items);

        // Keeps the soft keyboard hidden when the screen opens, even though a search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        // Every session value below falls back to an empty string when the key is absent.
        SharedPreferences sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        String storeId = sharedpreferences.getString("storeId", "");
        String userId = sharedpreferences.getString("userId", "");
        String companyName = sharedpreferences.getString("companyName", "");
        String userName = sharedpreferences.getString("userName", "");
        String deviceId = sharedpreferences.getString("deviceId", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDao = new UserDAO(this);
        User currentUser = userDao.getUserById(userId);

        View navHeader = navigationView.getHeaderView(0);
        TextView text = navHeader.findViewById(R.id.nav_company_name);
        TextView subText = navHeader.findViewById(R.id.nav_sub_user_name);
        TextView compname = navHeader.findViewById(R.id.nav_company_sub);

        text.setText(companyName);
        subText.setText("User: " + currentUser.getFirstName() + " " + currentUser.getLastName());
        // storeId is stored as text and is parsed as a float before rounding, so a stored "12.0"
        // is shown as "Store Id: 12".
        compname.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));

        TextInputEditText searchBox = findViewById(R.id.search_item_name);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the whole list from the database; clearing the field
                // sends an empty name filter, the same call as the initial load.
                if (s.length() != 0) {
                    ItemList.clear();
                    loadAllLocalItems(s.toString(), "", "");
                } else {
                    ItemList.clear();
                    loadAllLocalItems("", "", "");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button addItemBtn = findViewById(R.id.btn_add_new_item);
        addItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SalesPointDAO salesDao = new SalesPointDAO(InventoryItemsActivity.this);
                // Only a master sales point may open the item entry screen; otherwise the DAO
                // shows its own notice.
                Boolean isMaster = salesDao.isMaster();
                if (isMaster) {
                    Intent i = new Intent(InventoryItemsActivity.this, ItemEntryActivity.class);
                    startActivity(i);
                } else {
                    salesDao.notMasterMsg(InventoryItemsActivity.this);
                }

            }
        });

        // Binds an empty adapter first, so the title reads "Item List (0)" until the load
        // finishes.
        ItemList.clear();
        setItemListView(ItemList);
        loadAllLocalItems("", "", "");

    }

    @Override
    public void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Inventory List");

        // Reloading here makes items added, edited or deleted on screens opened from this one show
        // up on return.
        ItemList.clear();
        setItemListView(ItemList);
        loadAllLocalItems("", "", "");
    }

    /**
     * The three filters go unchanged to getAllItems; within this class only pname ever varies, and
     * prodtype and status are always empty.
     */
    private void loadAllLocalItems(String pname, String prodtype, String status) {
        ItemDAO itemDao = new ItemDAO(this);
        ItemQtyDAO itemQtyDao = new ItemQtyDAO(this);
        ItemPurchaseDAO itemPurchasesDao = new ItemPurchaseDAO(this);

        List<Item> items = itemDao.getAllItems(pname, prodtype, status);
        if (items.size() > 0) {
            for (Item i : items) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemName", i.getProductName());

                // Purchases and quantities are keyed by the item's remote id, not its local id. A
                // missing last purchase or an empty price both show as "0".
                ItemPurchase purchAh = itemPurchasesDao.getLastItemPurchase(i.getRemoteId());
                if (purchAh != null) {
                    if (TextUtils.isEmpty(purchAh.getPurchasePrice())) {
                        map.put("purchasePrice", "0");
                    } else {
                        map.put("purchasePrice", purchAh.getPurchasePrice());
                    }
                } else {
                    map.put("purchasePrice", "0");
                }
                map.put("sellingPrice", i.getSalesRate());

                map.put("itemQty", String.valueOf(itemQtyDao.availableQty(i.getRemoteId())));

                map.put("reorder", String.valueOf(i.getReorderLevel()));

                ItemList.add(map);
            }
            // The adapter is rebuilt once after the loop rather than once for each row.
            setItemListView(ItemList);
        } else {
            // With no matches the list is emptied and the title shows "Item List (0)".
            ItemList.clear();
            setItemListView(ItemList);
        }
    }

    /**
     * Builds a new adapter over the same list on each call; the title count comes from its size,
     * so three rows give "Item List (3)".
     */
    private void setItemListView(ArrayList<HashMap<String, String>> ItemList) {

        TextView listTitle = findViewById(R.id.list_title);

        lv = findViewById(R.id.item_list_view);
        ItemListingAdapter adpt = new ItemListingAdapter(this, R.layout.item_view, ItemList);
        listTitle.setText("Item List (" + ItemList.size() + ")");
        lv.setAdapter(adpt);
    }

}
