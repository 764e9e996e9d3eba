/*
 * Subscription screen with the shared navigation drawer, whose header shows the company name, the
 * user's name and the store id read from the "MyPref" preferences. It has three buttons, and each
 * first checks network availability and shows a toast when offline. One opens the payment page for
 * this store in an external browser, one refreshes the subscription from the server, and one
 * updates the trial, both through SubscriptionControl. The stored storeId is parsed as a float and
 * rounded, so a value such as "12.0" becomes 12, and an empty or non-numeric value makes
 * Float.parseFloat throw.
 */
package com.selrilia.smartshop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.InternetConnetion;
import com.selrilia.smartshop.utilities.Remote;
import com.selrilia.smartshop.utilities.SubscriptionControl;

public class SubscriptionActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        SharedPreferences sp = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String storeId = sp.getString("storeId", "");
        String userId = sp.getString("userId", "");
        String companyName = sp.getString("companyName", "");
        sp.getString("userName", "");
        sp.getString("deviceId", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's menu icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        mDrawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The activity itself is the listener, so drawer item taps go to the handler it inherits
        // through BaseActivity.
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(this);
        // The user comes from the "userId" saved in preferences; its first and last name fill the
        // drawer header.
        User user = userDAO.getUserById(userId);
        View header = navigationView.getHeaderView(0);
        TextView coN = header.findViewById(R.id.nav_company_name);
        TextView unN = header.findViewById(R.id.nav_sub_user_name);
        TextView coId = header.findViewById(R.id.nav_company_sub);
        coN.setText(companyName);
        unN.setText("User: " + user.getFirstName() + " " + user.getLastName());
        // Rounds the stored store id to the nearest integer, so "12.0" is shown as "Store Id: 12".
        int sId = Math.round(Float.parseFloat(storeId));
        coId.setText("Store Id: " + sId);
        ActionBar actionBar = getSupportActionBar();

        Button cont = (Button) findViewById(R.id.btn_subscribe);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check connectivity
                InternetConnetion internetConnetion = new InternetConnetion(SubscriptionActivity.this);
                if (internetConnetion.isNetworkAvailable()) {
                    SharedPreferences settings = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    // Reads storeId again at click time and rounds it the same way as the header,
                    // so the payment URL carries the integer id.
                    String companyId = String.valueOf(Math.round(Float.parseFloat(settings.getString("storeId", ""))));
                    String url = Remote.getWebBaseUrl() + "/smartshop/payment.php?companyId="+companyId;

                    // ACTION_VIEW passes the URL to whatever app handles web links instead of
                    // showing it in this activity.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } else {
                    Toast.makeText(SubscriptionActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button con = (Button) findViewById(R.id.btn_subscribe_update);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InternetConnetion internetConnetion = new InternetConnetion(SubscriptionActivity.this);
                if (internetConnetion.isNetworkAvailable()) {
                    checkSubscription();
                } else {
                    Toast.makeText(SubscriptionActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button ctrialo = (Button) findViewById(R.id.btn_trial_update);
        ctrialo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InternetConnetion internetConnetion = new InternetConnetion(SubscriptionActivity.this);
                if (internetConnetion.isNetworkAvailable()) {
                    checkTrial();
                } else {
                    Toast.makeText(SubscriptionActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Subscription");
    }

    /**
     * Passes the rounded store id to SubscriptionControl with both flags set to true; the online
     * check is done by the caller.
     */
    private void checkSubscription() {
        SharedPreferences settings = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String storeId = settings.getString("storeId", "");
        SubscriptionControl subscriptionControl = new SubscriptionControl(SubscriptionActivity.this);
        int storeId2 = Math.round(Float.parseFloat(storeId));
        subscriptionControl.updateSubscriptionFromRemote(storeId2, true, true);
    }

    /**
     * Same store id rounding as checkSubscription, but asks SubscriptionControl to update the
     * trial.
     */
    private void checkTrial() {
        SharedPreferences settings = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String storeId = settings.getString("storeId", "");
        SubscriptionControl subscriptionControl = new SubscriptionControl(SubscriptionActivity.this);
        subscriptionControl.updateTrial(Math.round(Float.parseFloat(storeId)));
    }
}
