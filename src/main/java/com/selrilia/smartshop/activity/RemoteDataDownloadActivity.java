/*
 * Shows a download screen that fills the drawer header from stored preferences and the local user
 * record, then hands the remote work to helper classes. On creation it asks RunDownload for the
 * unsynced status of the current store. The sync button starts RunSyncFromServer in download mode
 * for the same store. Both calls take the store id as a rounded integer string.
 */
package com.selrilia.smartshop.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Syncing.RunDownload;
import com.selrilia.smartshop.Syncing.RunSyncFromServer;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.User;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sets up the same toolbar, drawer and header as the per-category download screen, but runs the
 * download through one sync button instead of per-category buttons.
 */
public class RemoteDataDownloadActivity extends BaseActivity {
    ListView lv;
    private DrawerLayout mDrawerLayout;

    ArrayList<HashMap<String, String>> SalesList = new ArrayList<>();

    int ItemState = 0;
    int CustomerState = 0;
    int PaymentTypeState = 0;

    int ItemPurchaseState = 0;
    int ItemQtyState = 0;
    int SalesState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_data_download);
        // user sharedPreference
        SharedPreferences sharedpreferences = getSharedPreferences("MyPref", Context
                .MODE_PRIVATE);
        final String storeId = sharedpreferences.getString("storeId", "");
        final String userId = sharedpreferences.getString("userId", "");
        String companyName = sharedpreferences.getString("companyName", "");
        sharedpreferences.getString("userName", "");
        sharedpreferences.getString("deviceId", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        // Menu drawer
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R
                .string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(RemoteDataDownloadActivity.this);
        User mainUser = userDAO.getUserById(userId);

        View headerView = navigationView.getHeaderView(0);
        TextView navCompanyName = (TextView) headerView.findViewById(R.id.nav_company_name);
        TextView navUserName = (TextView) headerView.findViewById(R.id.nav_sub_user_name);
        TextView navCompanySub = (TextView) headerView.findViewById(R.id.nav_company_sub);
        navCompanyName.setText(companyName);
        navUserName.setText("User: " + mainUser.getFirstName() + " " + mainUser.getLastName());
        navCompanySub.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));
        // getting remote details
        int store_id = Math.round(Float.parseFloat(storeId));
        // Runs once per activity creation. What RunDownload does with this activity, such as
        // updating its views, is decided inside that class.
        new RunDownload(this).getRemoteUnsync(String.valueOf(store_id));

        Button btnSync = (Button) findViewById(R.id.btn_sync);
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is parsed again from the final preference string captured by the
                // listener, giving the same value computed in onCreate.
                int store_id = Math.round(Float.parseFloat(storeId));
                // The "download" argument selects the mode passed to RunSyncFromServer. Each click
                // starts a new sync object.
                new RunSyncFromServer(RemoteDataDownloadActivity.this).startSync(String.valueOf(store_id), "download");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reapplied each time the screen returns to the foreground.
        getSupportActionBar().setTitle("Download");
    }

}
