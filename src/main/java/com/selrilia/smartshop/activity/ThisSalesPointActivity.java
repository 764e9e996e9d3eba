/*
 * Shows this device's sales point (its name, its MASTER or CLIENT status and the last sync times
 * in each direction) and lets the user switch that status through the server. onCreate fills the
 * drawer header from shared preferences and the local user record, draws the screen with
 * setSalesPointScreen, and wires the switch button to a confirmation dialog. Confirming calls
 * unsetSalesPointMaster or setSalesPointMaster. Each asks the server first and writes the new
 * status through SalesPointDAO and redraws only when the reply is positive. The stored sales point
 * record is the shared state: every redraw and every click reads it again, so the screen follows
 * whatever the last successful switch stored.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.SalesPoint;
import com.selrilia.smartshop.model.SetSalesPointMasterVM;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.ManipulateDate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThisSalesPointActivity extends BaseActivity {

    // Nav Drawer
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_this_sales_point);

        // Session values come from the private "MyPref" preferences, and missing keys fall back to
        // an empty string; storeId must already hold numeric text, because it is parsed below.
        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        final String storeId = prefs.getString("storeId", "");
        final String userId = prefs.getString("userId", "");
        String companyName = prefs.getString("companyName", "");
        String username = prefs.getString("userName", "");
        String deviceId = prefs.getString("deviceId", "");

        // Nav Drawer
        // Initializing
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState after attaching the toggle makes the toolbar icon match the drawer's current
        // open or closed state.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // get navigation view
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // drawer header data
        UserDAO u = new UserDAO(this);
        User user = u.getUserById(userId);

        View hView =  navigationView.getHeaderView(0);
        TextView cTextView = (TextView)hView.findViewById(R.id.nav_company_name);
        TextView nsTextView = (TextView)hView.findViewById(R.id.nav_sub_user_name);
        TextView ncTextView = (TextView)hView.findViewById(R.id.nav_company_sub);

        cTextView.setText(companyName);
        nsTextView.setText("User: " + user.getFirstName() + " " + user.getLastName());
        // storeId is parsed as a float and rounded, so stored text such as "7.0" becomes 7.0f,
        // then 7, and shows as "Store Id: 7".
        float f = Float.parseFloat(storeId);
        int i = Math.round(f);
        ncTextView.setText("Store Id: " + i);

        // load
        setSalesPointScreen();


        // set sales point master
        final Button switchBtn = (Button)findViewById(R.id.btn_switch_status);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The sales point is read again at click time rather than kept from onCreate, so
                // the prompt reflects any switch made since the screen was drawn.
                SalesPointDAO spDAO = new SalesPointDAO(ThisSalesPointActivity.this);
                final SalesPoint salesPoint = spDAO.getSalesPoint();

                String string = "";
                // The prompt text depends on the stored status; anything other than "MASTER" gets
                // the promote-to-MASTER wording.
                if (salesPoint.getStatus().equals("MASTER")){
                    string = "Do you want to change this system from MASTER to CLIENT? " +
                            "Note: This system will no longer be able to create master data like" +
                            " Items, Customers etc.";
                }
                else {
                    string = "Do you want to make this sales point MASTER? " +
                            "Note: The current MASTER will no longer be able to create master data" +
                            " like Items, Customers etc.";
                }

                // set Alert Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(ThisSalesPointActivity.this);
                builder.setTitle("Switch");
                builder.setMessage(string);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    // Status is checked on the object read when the switch button was pressed. A
                    // status that is neither MASTER nor CLIENT makes Yes do nothing beyond the
                    // dialog closing.
                    public void onClick(DialogInterface dialog, int which) {
                        if (salesPoint.getStatus().equals("MASTER")){
                            unsetSalesPointMaster(salesPoint);
                        }
                        else if (salesPoint.getStatus().equals("CLIENT")){
                            setSalesPointMaster(salesPoint);
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the title in onResume reapplies it each time the activity comes back to the
        // foreground.
        getSupportActionBar().setTitle("This Sales Point");
    }

    // unset sales point master
    private void unsetSalesPointMaster(final SalesPoint s){
        final ProgressDialog progDailog = new ProgressDialog(ThisSalesPointActivity.this);
        progDailog.setTitle("Loading");
        progDailog.setMessage("Wait while loading...");
        progDailog.setCancelable(false); // disable dismiss by tapping outside of
        // the dialog
        progDailog.show();

        // The store id is sent as an int, so s.getStoreId() must be whole-number text such as "12"
        // for Integer.parseInt to accept it.
        Call<String> call = RetroClient.getApiService().unsetSalesPointMaster(
                Integer.parseInt(s.getStoreId()),
                s.getSalesPointCode());
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch dialogs and views directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // The body is the server's result as integer text. Any value above zero, e.g.
                    // "1", stores CLIENT locally and redraws; "0" or a negative value only closes
                    // the progress dialog, with no message.
                    if (Integer.parseInt(response.body()) > 0) {
                        SalesPointDAO spDAO = new SalesPointDAO(ThisSalesPointActivity.this);
                        spDAO.updateStatus("CLIENT");
                        setSalesPointScreen();
                    }
                    progDailog.dismiss();
                }
                else {
                    progDailog.dismiss();
                    Toast.makeText(ThisSalesPointActivity.this,
                            "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Every outcome closes the progress dialog, because it was made non-cancelable and
                // would otherwise stay on screen.
                progDailog.dismiss();
                Toast.makeText(ThisSalesPointActivity.this,
                        "Something went wrong", Toast.LENGTH_LONG).show();
            }
        });
    }

    // set sales point master
    private void setSalesPointMaster(final SalesPoint s){
        final ProgressDialog progDailog = new ProgressDialog(ThisSalesPointActivity.this);
        progDailog.setTitle("Loading");
        progDailog.setMessage("Wait while loading...");
        progDailog.setCancelable(false); // disable dismiss by tapping outside of
        // the dialog
        progDailog.show();

        // The reply carries a result code and, in the -1 case, the name of the sales point that
        // currently holds MASTER.
        Call<SetSalesPointMasterVM> call = RetroClient.getApiService().setSalesPointMaster(
                Integer.parseInt(s.getStoreId()),
                s.getSalesPointCode());
        call.enqueue(new Callback<SetSalesPointMasterVM>() {
            @Override
            public void onResponse(Call<SetSalesPointMasterVM> call, Response<SetSalesPointMasterVM> response) {
                if (response.isSuccessful()) {
                    SetSalesPointMasterVM vm = response.body();
                    // A result above zero means the promotion was accepted, so MASTER is written
                    // locally and the screen redrawn. A result of -1 means another sales point is
                    // MASTER, and the user is told to demote it first. Any other value, such as 0,
                    // only closes the progress dialog.
                    if (Integer.parseInt(vm.getResult()) > 0) {
                        SalesPointDAO spDAO = new SalesPointDAO(ThisSalesPointActivity.this);
                        spDAO.updateStatus("MASTER");
                        setSalesPointScreen();
                    }
                    else if (Integer.parseInt(vm.getResult()) == -1) {

                        String message = vm.getName() + " sales point is currently the MASTER " +
                                "sales point. It has to switch to CLIENT before you can " +
                                "switch to MASTER";

                        // set Alert Dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(ThisSalesPointActivity.this);
                        builder.setTitle("Message");
                        builder.setMessage(message);
                        // A null listener leaves OK with the default behaviour of just closing the
                        // dialog.
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                    progDailog.dismiss();
                }
                else {
                    progDailog.dismiss();
                    Toast.makeText(ThisSalesPointActivity.this,
                            "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<SetSalesPointMasterVM> call, Throwable t) {
                progDailog.dismiss();
                Toast.makeText(ThisSalesPointActivity.this,
                        "Something went wrong", Toast.LENGTH_LONG).show();
            }
        });
    }

    // load
    private void setSalesPointScreen(){
        // Reads the stored sales point each time it runs. It is called at start and after each
        // successful switch, so the labels and button text stay in step with the stored status.
        SalesPointDAO spDAO = new SalesPointDAO(this);
        SalesPoint salesPoint = spDAO.getSalesPoint();

        // sales point Entry
        TextView sName = (TextView)findViewById(R.id.sales_point_name);
        TextView sStatus = (TextView)findViewById(R.id.sales_point_status);
        TextView dSyncUp = (TextView)findViewById(R.id.date_last_sync_up);
        TextView dSyncDown = (TextView)findViewById(R.id.date_last_sync_down);
        Button swBtn = (Button)findViewById(R.id.btn_switch_status);

        sName.setText(salesPoint.getName());
        sStatus.setText(salesPoint.getStatus());

        // A status other than CLIENT or MASTER leaves the button text as the layout or the
        // previous draw left it.
        if (salesPoint.getStatus().equals("CLIENT")){
            swBtn.setText("Change From CLIENT to MASTER");
        }
        else if (salesPoint.getStatus().equals("MASTER")){
            swBtn.setText("Change From MASTER to CLIENT");
        }

        ManipulateDate md = new ManipulateDate(ThisSalesPointActivity.this);
        // Each sync timestamp has its "T" turned into a space before being passed to formatDate
        // along with the display pattern "dd-MM-yyyy HH:mm:ss".
        String syncUp = md.formatDate("", "dd-MM-yyyy HH:mm:ss",
                cleanJsonDate(salesPoint.getLastSyncDateToServer()));
        String syncDn = md.formatDate("", "dd-MM-yyyy HH:mm:ss",
                cleanJsonDate(salesPoint.getLastSyncDateFromServer()));

        dSyncUp.setText(syncUp);
        dSyncDown.setText(syncDn);
    }

    // change format from json date
    private String cleanJsonDate(String date){
        // replace swaps every "T", not just the first, so a value written as date, "T", time
        // becomes date, space, time; the argument must be non-null.
        return date.replace("T", " ");
    }
}
