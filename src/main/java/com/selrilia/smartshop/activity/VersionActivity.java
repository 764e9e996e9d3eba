/*
 * Shows the installed app version and, when the stored version record sets an alert, the pending
 * new version with Download and Done buttons. setValues reads the MSSVersion record from
 * VersionDAO, fills the labels and copies the new version's name, number and download URL into
 * fields that the button handlers read. Check runs RunSyncFromServer for the store with "download"
 * and then calls setValues again. Done calls upgradeVersion with the saved name and number, then
 * closes the screen.
 */
package com.selrilia.smartshop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Syncing.RunSyncFromServer;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.VersionDAO;
import com.selrilia.smartshop.model.MSSVersion;
import com.selrilia.smartshop.model.User;

public class VersionActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;

    /**
     * These keep their defaults until setValues finds a ShowAlert value above zero; Done then
     * passes the values from that call.
     */
    String NewVersionName = "";
    String NewVersionNumber = "0";
    String DownloadUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);

        SharedPreferences sharedPreferences = this.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        final String storeId = sharedPreferences.getString("storeId", "");
        final String userId = sharedPreferences.getString("userId", "");
        String companyName = sharedPreferences.getString("companyName", "");
        String userName = sharedPreferences.getString("userName", "");
        String deviceId = sharedPreferences.getString("deviceId", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO UDAO = new UserDAO(this);
        User userN = UDAO.getUserById(userId);

        View hView =  navigationView.getHeaderView(0);
        TextView nav_company_name = (TextView)hView.findViewById(R.id.nav_company_name);
        TextView nav_sub_user_name =  (TextView)hView.findViewById(R.id.nav_sub_user_name);
        TextView nav_company_sub = (TextView)hView.findViewById(R.id.nav_company_sub);

        nav_company_name.setText(companyName);
        nav_sub_user_name.setText("User: " + userN.getFirstName() +" "+ userN.getLastName());
        nav_company_sub.setText("Store Id: "+Math.round(Float.parseFloat(storeId)));

        setValues();

        Button DownloadButton = findViewById(R.id.btn_download);
        Button CheckButton  = findViewById(R.id.btn_check);
        Button DoneButton  = findViewById(R.id.btn_done);

        DownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DownloadUrl is set in the same branch that makes this button visible, so a
                // visible button has a non-empty URL.
                String url = DownloadUrl;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });

        CheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same rounding as the header, e.g. a stored "7.0" is sent as "7".
                int store_id = Math.round(Float.parseFloat(storeId));
                RunSyncFromServer rs = new RunSyncFromServer(VersionActivity.this);
                rs.startSync(String.valueOf(store_id), "download");
                // Re-reads the version record so the labels show whatever the sync has stored by
                // the time startSync returns.
                setValues();

            }
        });

        DoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                VersionDAO versionDAO = new VersionDAO(VersionActivity.this);
                // Records the name and number that setValues captured, with "0" as the third
                // argument, before closing the screen.
                versionDAO.upgradeVersion(NewVersionName, NewVersionNumber, "0");
                Toast.makeText(VersionActivity.this, "Update completed", Toast.LENGTH_LONG).show();
                VersionActivity.this.finish();
            }
        });



    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Version");
    }

    private void setValues(){




        VersionDAO versionDAO = new VersionDAO(this);
        MSSVersion version = versionDAO.getVersion();

        TextView lbl_current_version = findViewById(R.id.lbl_current_version);
        TextView lbl_new_version  = findViewById(R.id.lbl_new_version);
        TextView lbl_new_version_name  = findViewById(R.id.lbl_new_version_name);
        Button DownloadButton = findViewById(R.id.btn_download);
        Button DoneButton  = findViewById(R.id.btn_done);

        // With no record, the labels and buttons stay as the layout defines them.
        if (version != null){
            lbl_current_version.setText(version.getVersionName());

            // ShowAlert is stored as a string and must parse as an int; only values above 0 reveal
            // the new-version views. setValues never hides them, so once shown they stay visible
            // after later calls.
            int ShowAlert =  Integer.parseInt(version.getShowAlert());
            if(ShowAlert > 0) {
                lbl_new_version.setVisibility(View.VISIBLE);
                lbl_new_version_name.setVisibility(View.VISIBLE);
                lbl_new_version_name.setText("New Version "+version.getNewVersionName());
                NewVersionName = version.getNewVersionName();
                NewVersionNumber = version.getNewVersionNumber();

                if (!TextUtils.isEmpty(version.getDownloadUrl())) {
                    DownloadButton.setVisibility(View.VISIBLE);
                    DownloadUrl = version.getDownloadUrl();
                }
                DoneButton.setVisibility(View.VISIBLE);
            }


        }
    }

}
