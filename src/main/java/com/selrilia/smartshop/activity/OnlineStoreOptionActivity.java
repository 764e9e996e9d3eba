/*
 * Menu screen for selling online with two entries: one opens OnlineStoreItemSellOptionActivity to
 * publish an item, and the other opens ItemExListActivity. onCreate sets up the toolbar and
 * navigation drawer, fills the drawer header from the "MyPref" preferences and the local user
 * record, and then attaches the two click listeners; onResume only resets the toolbar title.
 */
package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.User;

public class OnlineStoreOptionActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;
    /**
     * Store id from preferences, read in onCreate and shown rounded in the header.
     */
    String storeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_store_option);

        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        storeId = pref.getString("storeId", "");
        String userId = pref.getString("userId", "");
        String companyName = pref.getString("companyName", "");
        pref.getString("userName", "");
        pref.getString("deviceId", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu button to the drawer; syncState then sets the icon to
        // match the drawer's state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawerLayout .setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer item selections go to this activity, whose handler is inherited from
        // BaseActivity.
        navigationView .setNavigationItemSelectedListener(this);

        UserDAO userDb = new UserDAO(this);
        User user;
        // The user may be missing locally, so its names are only shown when it is found.
        user = userDb.getUserById(userId);
        View headerView = navigationView.getHeaderView(0);
        TextView company_name = headerView.findViewById(R.id.nav_company_name);
        TextView user_name = headerView.findViewById(R.id.nav_sub_user_name);
        TextView store_id = headerView.findViewById(R.id.nav_company_sub);
        company_name.setText(companyName);
        if (user != null) {
            user_name.setText("User: "+user.getFirstName() + " " + user.getLastName());
        }
        // Parsed as a float and rounded to a whole number, so a stored "7.0" is shown as "Store
        // Id: 7".
        store_id.setText("Store Id: "+ Math.round(Float.parseFloat(storeId)));

        LinearLayout publishItem =  findViewById(R.id.publish_item);
        publishItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads to the screen where an existing or new item is chosen for publishing.
                Intent item = new Intent(OnlineStoreOptionActivity.this, OnlineStoreItemSellOptionActivity.class);
                startActivity(item);
            }
        });

        LinearLayout shareItem =  findViewById(R.id.share_item);
        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads to the list screen used for sharing items.
                Intent item = new Intent(OnlineStoreOptionActivity.this, ItemExListActivity.class);
                startActivity(item);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume, so it is back after returning from either child
        // screen.
        getSupportActionBar().setTitle("Sell Online");
    }
}
