/*
 * Payment step of recording a sale: the user either selects an existing payment type or adds a new
 * one. Each choice opens a separate screen with no extras. The screen carries the same navigation
 * drawer and header setup as the other record-sale screens, with the header text taken from the
 * "MyPref" preferences and the current user's row. Drawer clicks are handed to this activity via
 * BaseActivity.
 */
package com.selrilia.smartshop.activity;

import android.content.Context;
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

public class RecordSalePaymentTypeOptionActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    /**
     * Read from preferences in onCreate and used only in the header's store label; it stays an
     * empty string until then.
     */
    String storeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_sale_payment_type_option);

        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        storeId = sharedPreferences.getString("storeId","");
        String userId = sharedPreferences.getString("userId","");
        String compName = sharedPreferences.getString("companyName","");
        sharedPreferences.getString("userName", "");
        sharedPreferences.getString("deviceId","");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Set the Icon
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // Registering the toggle as the drawer listener keeps the toolbar icon in step with the
        // drawer; syncState sets the starting state.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(this);
        // The saved user id must match a stored user, since the name fields are read below without
        // a check.
        User user = userDAO.getUserById(userId);

        //Set navigation header
        View headerView = navigationView.getHeaderView(0);
        TextView storeUserName = (TextView) headerView.findViewById(R.id.nav_company_name);
        TextView companyName = (TextView) headerView.findViewById(R.id.nav_sub_user_name);
        TextView companySub = (TextView) headerView.findViewById(R.id.nav_company_sub);

        storeUserName.setText(compName);

        // The header view with id nav_sub_user_name shows the user's full name.
        companyName.setText("User: "+user.getFirstName()+" "+user.getLastName());
        // The store id text is rounded via a float parse, so "7.0" becomes 7. An empty string
        // throws here.
        companySub.setText("Store Id: "+(Math.round(Float.parseFloat(storeId))));

        LinearLayout lytExistingBank = (LinearLayout) findViewById(R.id.existing_bank);
        lytExistingBank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Go to select existing payment type
                Intent intent = new Intent(RecordSalePaymentTypeOptionActivity.this, SelectPaymentTypeModalActivity.class);
                // Opens the list of existing payment types, leaving this screen in place
                // underneath.
                startActivity(intent);
            }
        });

        LinearLayout lytNewBank = (LinearLayout) findViewById(R.id.new_bank);
        lytNewBank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Go to add new payment type
                Intent intent = new Intent(RecordSalePaymentTypeOptionActivity.this, AddPaymentTypeModalActivity.class);
                // Opens the form for a new payment type; back from it returns here.
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume so the toolbar always reads "Record Sale".
        getSupportActionBar().setTitle("Record Sale");
    }
}
