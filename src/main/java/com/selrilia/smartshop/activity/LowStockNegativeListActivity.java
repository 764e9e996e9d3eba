/*
 * Shows every item whose available stock quantity is below zero, listing each item's name and
 * quantity beneath the standard toolbar and navigation drawer. onCreate reads the session values
 * saved in the "MyPref" preferences and wires the toolbar and drawer. It fills the drawer header
 * with the company, user and store id, then calls loadReorderLevel. That method asks ItemQtyDAO
 * for each item's available quantity, binds only the negative ones to a SimpleAdapter, and sizes
 * the ListView from the row count.
 */
package com.selrilia.smartshop.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LowStockNegativeListActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;
    ArrayList<HashMap<String, String>> CustomerEntryList = new ArrayList<>();
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_stock_negative);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Every value falls back to an empty string when the key is absent, so storeId must
        // already hold a number for the parse further down to succeed.
        SharedPreferences ScreenState = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = ScreenState.getString("storeId","");
        final String userId = ScreenState.getString("userId","");
        String companyName = ScreenState.getString("companyName","");
        String userName = ScreenState.getString("userName","");
        String deviceId = ScreenState.getString("deviceId","");

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        // Initialize the DrawerLayout variable
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle draws the menu icon in the toolbar and opens and closes the drawer; syncState
        // aligns the icon with the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(this);
        User user = userDAO.getUserById(userId);

        View header = navigationView.getHeaderView(0);
        TextView companyName1 = header.findViewById(R.id.nav_company_name);
        TextView userName1 = header.findViewById(R.id.nav_sub_user_name);
        TextView storeId1 = header.findViewById(R.id.nav_company_sub);

        companyName1.setText(companyName);
        userName1.setText("User: " + user.getFirstName() + " " + user.getLastName());
        // The store id is stored as a decimal string, so it is parsed and rounded before display,
        // e.g. "12.0" becomes "Store Id: 12".
        storeId1.setText("Store Id: " +  Math.round(Float.parseFloat(storeId)));
        loadReorderLevel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is applied on every resume, not only on creation, so it is restored whenever
        // the screen returns to the foreground.
        getSupportActionBar().setTitle("Negative Stock");
    }

    private void loadReorderLevel() {
        ArrayList<HashMap<String, String>> myList1 = new ArrayList<>();
        ItemDAO itemDAO = new ItemDAO(this);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(this);

        List<Item> itemList = itemDAO.getAllItems("", "", "");

        if (itemList.size() > 0 ) {
            for (Item item : itemList) {
                // This makes one quantity query per item, keyed by the item's remote id converted
                // to a string.
                int qty = itemQtyDAO.availableQty(String.valueOf(item.getRemoteId()));

                // Only strictly negative quantities are listed; an item at exactly 0 is left out.
                if (qty < 0) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // The keys "item" and "qty" must match the from-array given to the
                    // SimpleAdapter below, or the row views stay blank.
                    hashMap.put("item", String.valueOf(item.getProductName())); // add the item name
                    hashMap.put("qty", String.valueOf(qty)); // add the qty
                    myList1.add(hashMap);
                }
            }
        }

        ListView lv = findViewById(R.id.dash_reorder_level);
        // Each map's "item" value goes to R.id.name and its "qty" value to R.id.value in every row
        // of the row layout.
        SimpleAdapter adapter = new SimpleAdapter(this, myList1, R.layout.dashboard_reorder_level_list_itm, new String[]{"item", "qty"}, new int[]{R.id.name, R.id.value});

        lv.setAdapter(adapter);
        ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
        // Height is 40 dp per row, converted to pixels, so 5 rows give 200 dp and an empty list
        // collapses to 0.
        layoutParams.height = (int) (myList1.size() * 40 * getResources().getDisplayMetrics().density);
        lv.setLayoutParams(layoutParams);
        lv.requestLayout();
    }
}
