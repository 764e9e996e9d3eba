/*
 * Shows a searchable list of the shop's local items with each item's last purchase price, selling
 * rate and available quantity, as the starting point for stock adjustment. onCreate reads login
 * details from the "MyPref" shared preferences to fill the navigation drawer header. It also wires
 * a search field whose every edit clears ItemList and reloads it, and onResume rebuilds the list
 * again. loadAllLocalItems only appends rows to the shared ItemList field and then hands it to
 * setItemListView, so each caller must clear ItemList first.
 */
package com.selrilia.smartshop.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.adapter.StockAdjustmentItemListingAdapter;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockAdjustmentActivity extends BaseActivity{

    /**
     * Row store shared by the loader and the list view; each map holds the string keys itemName,
     * purchasePrice, sellingPrice and itemQty.
     */
    ArrayList<HashMap<String, String>> ItemList = new ArrayList<HashMap<String, String>>();

    ListView lv;

    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_adjustment);

        // Keeps the soft keyboard hidden when the screen first shows, so the search field does not
        // open it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        SharedPreferences preferences = this.getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = preferences.getString("storeId", "");
        String loggedUserId = preferences.getString("userId", "");
        String loggedCompanyName = preferences.getString("companyName", "");
        preferences.getString("userName", "");
        preferences.getString("deviceId", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,  mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(this);
        User user = userDAO.getUserById(loggedUserId);

        View headerLayout = navigationView.getHeaderView(0);
        TextView nav_company_name = (TextView) headerLayout.findViewById(R.id.nav_company_name);
        TextView nav_sub_user_name = (TextView) headerLayout.findViewById(R.id.nav_sub_user_name);
        TextView nav_company_sub = (TextView) headerLayout.findViewById(R.id.nav_company_sub);

        nav_company_name.setText(loggedCompanyName);
        nav_sub_user_name.setText("User: " + user.getFirstName()+ " " + user.getLastName());
        // The store id is parsed as a float and rounded for display, so a stored "3.0" shows as
        // "Store Id: 3".
        nav_company_sub.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));


        TextInputEditText item_search_field = (TextInputEditText) findViewById(R.id.search_item_name);

        item_search_field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches clear the rows first because loadAllLocalItems appends; an emptied
                // field reloads every item with an empty filter.
                if(s.length()!=0){
                    ItemList.clear();
                    loadAllLocalItems(s.toString(),"","");
                }else{
                    ItemList.clear();
                    loadAllLocalItems("","","");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //setting up ItemList
        ItemList.clear();
        // Binding the empty list first makes the title read "Item List (0)" until the load below
        // fills it.
        setItemListView(ItemList);
        //loading all local items
        loadAllLocalItems("","","");
    }

    @Override
    public void onResume() {
        // Reloads so quantity changes made while this screen was hidden appear on return; on first
        // start this repeats the load done in onCreate.
        super.onResume();
        getSupportActionBar().setTitle("Stock Adjustment");
        ItemList.clear();
        setItemListView(ItemList);
        //loading all local items
        loadAllLocalItems("","","");
    }

    /**
     * Builds one row per item matched by the filter text, and every caller passes empty date
     * bounds. Price and quantity come from the purchase and quantity tables keyed by the item's
     * remote id.
     */
    private void loadAllLocalItems(String field, String issuDateFrom, String issueDateTo) {

        ItemDAO itemDAO = new ItemDAO(this);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO((this));
        ItemPurchaseDAO itemPurchaseDAO = new ItemPurchaseDAO(this);


        List<Item> items = itemDAO.getOnlyItems(field,issuDateFrom,issueDateTo);
        if (items.size() > 0) {
            for (Item i : items) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemName", i.getProductName());

                ItemPurchase itemPurchase = itemPurchaseDAO.getLastItemPurchase(i.getRemoteId());
                // Purchase price falls back to "0" both when the item has no purchase yet and when
                // the last purchase stored an empty price.
                if(itemPurchase != null) {
                    if(!TextUtils.isEmpty((itemPurchase.getPurchasePrice()))){
                        map.put("purchasePrice", itemPurchase.getPurchasePrice());
                    }else {
                        map.put("purchasePrice", "0");
                    }
                }else{
                    map.put("purchasePrice", "0");
                }
                map.put("sellingPrice", i.getSalesRate());

                // Quantity and last purchase are looked up by the item's remote id.
                int itemQty = itemQtyDAO.availableQty(i.getRemoteId());
                // Stored as a decimal string because every row value is a String.
                map.put("itemQty", String.valueOf(itemQty));


                ItemList.add(map);
            }
            setItemListView(ItemList);
        }else{

            // Also shows the empty state, so a search with no match reads "Item List (0)".
            ItemList.clear();
            setItemListView(ItemList);
        }

    }

    /**
     * Creates a fresh adapter on every call instead of updating the old one, and sets the title
     * count from the list size.
     */
    private void setItemListView(ArrayList<HashMap<String, String>> ItemList) {

        TextView list_title = (TextView) findViewById(R.id.list_title);
        lv = (ListView) findViewById(R.id.item_list_view);
        StockAdjustmentItemListingAdapter adapter = new StockAdjustmentItemListingAdapter(this,R.layout.stock_adjustment_item_view,ItemList);
        list_title.setText("Item List (" + ItemList.size() + ")");
        lv.setAdapter(adapter);
    }

}
