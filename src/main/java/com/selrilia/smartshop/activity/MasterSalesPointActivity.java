/*
 * Shows the name of the sales point that is currently master for the store saved in preferences.
 * onCreate reads the store, user and company values from the "MyPref" preferences, wires the
 * toolbar and navigation drawer, and fills the drawer header. It then rounds the stored store id
 * to an int and hands it to loadMasterSalesPoint. That method blocks the screen with a progress
 * dialog while the RetroClient API service fetches the sales point asynchronously. A successful
 * reply goes to setMasterSalesPointScreen; any other outcome dismisses the dialog and shows a
 * toast.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.SalesPoint;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.RetroClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MasterSalesPointActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_sales_point);

        // All values come from the private "MyPref" file, and a missing key yields an empty
        // string.
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = pref.getString("storeId", "");
        String userId = pref.getString("userId", "");
        String companyName = pref.getString("companyName", "");
        pref.getString("userName", "");
        pref.getString("deviceId", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu button to the drawer; syncState after registering it
        // makes the icon match the drawer's current open or closed state.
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
        user = userDb.getUserById(userId);
        View headerView = navigationView.getHeaderView(0);
        TextView company_name = headerView.findViewById(R.id.nav_company_name);
        TextView user_name = headerView.findViewById(R.id.nav_sub_user_name);
        TextView store_id = headerView.findViewById(R.id.nav_company_sub);
        company_name.setText(companyName);
        user_name.setText("User: "+user.getFirstName() + " " + user.getLastName());
        // The stored id is parsed as a float and rounded, so a value such as "12.0" shows as
        // "Store Id: 12".
        store_id.setText("Store Id: "+ Math.round(Float.parseFloat(storeId)));

        // The same rounding gives the int id that is sent to the server.
        int sp_id = Math.round(Float.parseFloat(storeId));
        loadMasterSalesPoint(sp_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("This Sales Point");
    }

    private void loadMasterSalesPoint(final int salesPointId){
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse or onFailure back on it, so views can be updated directly in the callbacks.
        Call<SalesPoint> myCall = RetroClient.getApiService().getMasterSalesPoint(salesPointId);
        myCall.enqueue(new Callback<SalesPoint>() {
            @Override
            public void onResponse(Call<SalesPoint> call, Response<SalesPoint> response) {
                // isSuccessful is true only for 2xx codes; every other status, like a transport
                // error in onFailure, ends with the dialog dismissed and the same toast.
                if(response.isSuccessful()) {
                    SalesPoint sp = response.body();
                    setMasterSalesPointScreen(sp);
                    progress.dismiss();
                }else{
                    progress.dismiss();
                    Toast.makeText(MasterSalesPointActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<SalesPoint> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(MasterSalesPointActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Puts the sales point name in the title label and builds the switch notice from that same
     * name.
     */
    private void setMasterSalesPointScreen(SalesPoint sp){
        TextView spName = findViewById(R.id.sales_point_name);
        TextView infoText = findViewById(R.id.info);

        spName.setText(sp.getName());
        infoText.setText(sp.getName()+" sales point has to switch to CLIENT before you can switch to MASTER");
    }
}
