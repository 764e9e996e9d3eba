/*
 * Shows the premium upgrade screen, and its subscribe button opens an upgrade payment page.
 * onCreate sets up the toolbar, the drawer and the drawer header from "MyPref" and the user
 * record. When a network is available, a tap builds the page URL from Remote.getWebBaseUrl and the
 * rounded store id, then starts an ACTION_VIEW intent for it. Without a network it shows a "No
 * Internet Connection" toast instead. onResume sets the action bar title.
 */
package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.selrilia.smartshop.utilities.Remote;

public class PremiumUpgradeActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Important Get From SharePreferences //

        setContentView(R.layout.activity_premium_upgrade);

        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = pref.getString("storeId", "");
        String userId = pref.getString("userId", "");
        String companyName = pref.getString("companyName", "");
        String _uName = pref.getString("userName", "");
        String deviceId = pref.getString("deviceId", "");

        // Setup Toolbar
        Toolbar mToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);


        // Setup Drawer Layout
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // NavigationView
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDao = new UserDAO(this);
        User user = userDao.getUserById(userId);

        View headerView = navigationView.getHeaderView(0);
        TextView _cName = headerView.findViewById(R.id.nav_company_name);
        TextView _uname = headerView.findViewById(R.id.nav_sub_user_name);
        TextView _companyId = headerView.findViewById(R.id.nav_company_sub);
        _cName.setText(companyName);
        _uname.setText("User: "+user.getFirstName()+" "+user.getLastName());
        // The store id is parsed as a float and rounded for display, so "12.0" is shown as 12.
        _companyId.setText("Store Id: "+ Math.round(Float.parseFloat(storeId)));

        getSupportActionBar();

        Button btnSubscribe=findViewById(R.id.btn_subscribe);
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InternetConnetion con = new InternetConnetion(PremiumUpgradeActivity.this);
                // Network availability is checked on each tap rather than at screen start, so the
                // button works again once a connection returns.
                if(con.isNetworkAvailable()) {
                    // The store id is read again at click time instead of reusing the value from
                    // onCreate; rounding it turns "12.0" into the companyId "12".
                    SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
                    String storeId = pref.getString("storeId", "");
                    String companyId= String.valueOf(Math.round(Float.parseFloat(storeId)));

                    // The page path is fixed under the web base URL, and companyId is its only
                    // query parameter.
                    String mUrl = Remote.getWebBaseUrl()+"/smartshop/basic_to_premium_payment.php?companyId="+companyId;

                    // ACTION_VIEW with this URI hands the page to whichever installed app handles
                    // it, and this activity stays on the back stack.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                    startActivity(i);

                } else {
                    Toast.makeText(PremiumUpgradeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();

                }

            }
        });





    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume, so it holds after returning from the opened page.
        getSupportActionBar().setTitle("Premium Upgrade");
    }




}
