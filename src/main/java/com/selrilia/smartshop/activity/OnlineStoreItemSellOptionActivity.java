/*
 * Offers two paths for putting an item online: choosing an existing item in
 * SelectItemModalActivity, or creating one in AddItemModalActivity. On each resume, a non-empty
 * "ItemId" preference is removed before it is acted on. This keeps the same value from triggering
 * again on a later resume. A numeric value is parsed and, if positive, gotoNext opens the web item
 * entry page. Any other value is forwarded to AddItemModalActivity.
 */
package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.InternetConnetion;

/**
 * Lets the user pick an existing item or add a new one to sell online. When an item id is found in
 * preferences on resume, it opens the item entry page for that item, once AddItemModalActivity has
 * posted it if it was not yet online.
 */
public class OnlineStoreItemSellOptionActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;
    /**
     * Store id from preferences, shown rounded in the drawer header.
     */
    String storeId = "";

    /**
     * The last id parsed in onResume; it stays 0 until a numeric value is read.
     */
    int itemId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_store_item_sell_option);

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
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawerLayout .setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView .setNavigationItemSelectedListener(this);

        UserDAO userDb = new UserDAO(this);
        User user;
        user = userDb.getUserById(userId);
        View headerView = navigationView.getHeaderView(0);
        TextView company_name = headerView.findViewById(R.id.nav_company_name);
        TextView user_name = headerView.findViewById(R.id.nav_sub_user_name);
        TextView store_id = headerView.findViewById(R.id.nav_company_sub);
        company_name.setText(companyName);
        user_name.setText("User: "+user.getFirstName() + " " + user.getLastName());
        store_id.setText("Store Id: "+ Math.round(Float.parseFloat(storeId)));

        LinearLayout exItem =  findViewById(R.id.existing_item);
        exItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent exItemModal = new Intent(OnlineStoreItemSellOptionActivity.this, SelectItemModalActivity.class);
                startActivity(exItemModal);
            }
        });

        LinearLayout newItem =  findViewById(R.id.new_item);
        newItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newItemModal = new Intent(OnlineStoreItemSellOptionActivity.this, AddItemModalActivity.class);
                startActivity(newItemModal);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Sell Online");


        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        String item = pref.getString("ItemId", "");
        if(item != null){
            // An empty value, which is also the default passed to getString, means that no item is
            // waiting.
            if(!item.equals("")){
                // An item not yet online holds its sync key ("SP-..."), not an online id:
                // AddItemModalActivity posts it and stores the id it gets back for the next resume.
                if(!TextUtils.isDigitsOnly(item)){
                    // The key is removed before the next screen starts, so this value is not
                    // forwarded twice; commit writes the removal synchronously.
                    pref.edit().remove("ItemId").commit();
                    Intent intent = new Intent(OnlineStoreItemSellOptionActivity.this, AddItemModalActivity.class);
                    intent.putExtra("ItemId", item);
                    startActivity(intent);
                    // The early return skips parsing, because the value is not a number.
                    return;
                }
                // isDigitsOnly has already passed, so parseInt can fail only on values too large
                // for an int, such as eleven digits.
                itemId = Integer.parseInt(item);
                // Removal happens before the id is used, so a failed or skipped open is not
                // retried on the next resume.
                pref.edit().remove("ItemId").commit();

                // An id of 0, from "0" or "000", is dropped without opening anything.
                if(itemId > 0){
                    gotoNext(itemId);
                }
            }
        }
    }

    /**
     * Opens item_entry.php in the browser activity with the id passed as a string; without a
     * network it only shows a toast, and the id, already removed from preferences, is lost.
     */
    private void gotoNext(int itemToProcess){
        InternetConnetion netCon = new InternetConnetion(OnlineStoreItemSellOptionActivity.this);
        if(netCon.isNetworkAvailable()){

            Intent intent = new Intent(OnlineStoreItemSellOptionActivity.this, CustomerLoyaltyOperationsBrowserActivity.class);
            intent.putExtra("Page", "item_entry.php");
            intent.putExtra("ItemId", String.valueOf(itemToProcess));
            startActivity(intent);

        }else{
            Toast.makeText(OnlineStoreItemSellOptionActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
