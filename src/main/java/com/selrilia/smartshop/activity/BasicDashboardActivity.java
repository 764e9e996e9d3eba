/*
 * Builds the dashboard screen with a navigation drawer, taking store id, user id and company name
 * from the "MyPref" shared preferences and showing them in the drawer header. During setup it
 * refreshes the subscription, may open a version alert screen, and picks between the sell-online
 * tile and the upgrade tile from the locally stored plan. Two asynchronous Retrofit calls later
 * hide or show the online-store-setup and delivery-location prompts, depending on what the server
 * already holds. The stored store id is a numeric string that is parsed as a float and rounded
 * each time it is used. The subscription is refreshed again on every resume, and each tile opens
 * another activity.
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
import com.selrilia.smartshop.dao.SubscriptionDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.VersionDAO;
import com.selrilia.smartshop.model.OnlineStoreSetup;
import com.selrilia.smartshop.model.Subscription;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.DeliveryLocationWrapper;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.Dashboard;
import com.selrilia.smartshop.utilities.InternetConnetion;
import com.selrilia.smartshop.utilities.SubscriptionControl;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasicDashboardActivity extends BaseActivity   {
    /**
     * Drawer that the toolbar toggle opens and closes.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Numeric text read from preferences in onCreate. Each use runs it through Float.parseFloat
     * and Math.round, so a value that is not numeric makes those calls throw.
     */
    String storeId = "";
    /**
     * Set in onCreate and used as the action bar title in onResume, which always runs after
     * onCreate.
     */
    String compName = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_dashboard);

        SharedPreferences settings = getSharedPreferences("MyPref", MODE_PRIVATE);
        storeId = settings.getString("storeId","");
        String userId = settings.getString("userId","");
        compName= settings.getString("companyName","");
        settings.getString("userName","");
        settings.getString("deviceId","");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was called on the line above.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // Linking the toggle to the drawer, then syncing it, keeps the toolbar icon in step with
        // the drawer's open or closed state.
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(BasicDashboardActivity.this);
        // The user record found by the stored id supplies the first and last name for the header.
        User user = userDAO.getUserById(userId);

        View header =  navigationView.getHeaderView(0);
        TextView txtCompName = (TextView)header.findViewById(R.id.nav_company_name);
        TextView txtUserName = (TextView)header.findViewById(R.id.nav_sub_user_name);
        TextView txtCompanySub = (TextView)header.findViewById(R.id.nav_company_sub);


        String theCompanyName = compName;
        String theUserName = user.getFirstName() + " " + user.getLastName();
        // Example: a stored id of "42.0" parses to 42.0f, Math.round gives 42, and the header
        // reads "Store Id: 42".
        String theCompSub = "Store Id: " + Math.round(Float.parseFloat(storeId));

        txtCompName.setText(theCompanyName);
        txtUserName.setText("User: " + theUserName);
        txtCompanySub.setText(theCompSub);


        // Subscription refresh, version alert and tile choice run in this order, and checkVersion
        // may start VersionActivity on top of this screen.
        checkSubscription();
        checkVersion();
        checkUpgrade();
        // Get online setup for the first time to check if you want to publish
        loadOnlineStoreSetup(storeId);

        // Both load methods only enqueue requests, so the matching tiles change visibility when
        // the responses arrive.
        loadDeliveryCharge(storeId);

        // Show the main dashboard shortcut when in main mode
        Dashboard d = new Dashboard(BasicDashboardActivity.this);
        // When isMain is false this block is skipped and the shortcut keeps whatever visibility
        // the layout gives it.
        if(d.isMain()){
            LinearLayout mainDashboard = findViewById(R.id.main_dashboard_wrapper);
            mainDashboard.setVisibility(View.VISIBLE);
        }



        LinearLayout sellOnlineBtn = (LinearLayout) findViewById(R.id.sell_online);
        sellOnlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InternetConnetion internetConnetion = new InternetConnetion(BasicDashboardActivity.this);

                // The online store options open only when a network is available; otherwise a
                // toast is shown and nothing is started.
                if(internetConnetion.isNetworkAvailable()){
                    Intent intent = new Intent(BasicDashboardActivity.this, OnlineStoreOptionActivity.class);
                    BasicDashboardActivity.this.startActivity(intent);
                }else{
                    Toast.makeText(BasicDashboardActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });


        LinearLayout sellOnlineUpgradBtn = (LinearLayout) findViewById(R.id.sell_online_upgrap_wrapper);
        sellOnlineUpgradBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Unlike the sell-online tile, the upgrade screen opens with no connectivity
                    // check.
                    Intent intent = new Intent(BasicDashboardActivity.this, PremiumUpgradeActivity.class);
                    BasicDashboardActivity.this.startActivity(intent);

            }
        });


        LinearLayout recordSaleBtn = (LinearLayout) findViewById(R.id.record_sale);
        recordSaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BasicDashboardActivity.this, RecordSaleCustomerOptionActivity.class);
                BasicDashboardActivity.this.startActivity(intent);
            }
        });


        // IF HE WANTS TO GO TO MAIN JUST DO THIS

        LinearLayout mainBtn = (LinearLayout) findViewById(R.id.main_dashboard);
        mainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BasicDashboardActivity.this, MainActivity.class);
                BasicDashboardActivity.this.startActivity(intent);
            }
        });


        // SET UP YOUR ONLINE DETAILS
        LinearLayout storeBtn = (LinearLayout) findViewById(R.id.online_store_setup);
        storeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BasicDashboardActivity.this, CustomerLoyaltyOperationsBrowserActivity.class);
                // The "Page" extra tells the browser activity which page to load; the delivery
                // tile below uses the same activity with delivery_charges.php.
                intent.putExtra("Page","loyalty_point_setup.php");
                BasicDashboardActivity.this.startActivity(intent);
            }
        });


        //FOR ADDING DELIVERY LOCATIONS
        LinearLayout deliveryBtn = (LinearLayout) findViewById(R.id.delivery_locations);
        deliveryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BasicDashboardActivity.this, CustomerLoyaltyOperationsBrowserActivity.class);
                intent.putExtra("Page","delivery_charges.php");
                BasicDashboardActivity.this.startActivity(intent);
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();

        // The title is set again on every resume.
        getSupportActionBar().setTitle(compName);

        // The subscription is refreshed on every return to this screen, not only when it is
        // created.
        checkSubscription();
    }

    //Check Version Alert
    private void checkVersion(){
        VersionDAO versionDAO = new VersionDAO(BasicDashboardActivity.this);

        // Any version alert record that is not null sends the user to VersionActivity.
        if(versionDAO.getVersionAlert() != null){
            Intent intent = new Intent(BasicDashboardActivity.this, VersionActivity.class);
            BasicDashboardActivity.this.startActivity(intent);
        }
    }



    private  void checkUpgrade(){
        SubscriptionDAO subscriptionDAO = new SubscriptionDAO(BasicDashboardActivity.this);
        Subscription subscription = subscriptionDAO.getSubscription();

        LinearLayout sellOnlineUpgradBtn = (LinearLayout) findViewById(R.id.sell_online_upgrap_wrapper);
        LinearLayout sellOnline = (LinearLayout) findViewById(R.id.sell_online_wrapper);

        // A missing plan type counts as "Basic".
        String planType = subscription.getPlanType() != null ? subscription.getPlanType() : "Basic";

        // The upgrade tile is shown only when the plan is not Premium and the status is not TRIAL.
        // Example: "Basic" with status "ACTIVE" shows the upgrade tile, while "Basic" with "TRIAL"
        // shows sell online.
        if(!planType.equals("Premium") && !subscription.getStatus().equals("TRIAL")){
            sellOnlineUpgradBtn.setVisibility(View.VISIBLE);
            //you can see sell online when you are premium or when you are in trial
            sellOnline.setVisibility(View.GONE);
        }else {
            sellOnlineUpgradBtn.setVisibility(View.GONE);
            sellOnline.setVisibility(View.VISIBLE);
        }
    }


    /// Get online setup for the first time to check if you want to publish
    protected void loadOnlineStoreSetup(String storeId){

        // Converts the id to a whole number in text form, so "42.0" becomes "42".
        String comId = String.valueOf( Math.round(Float.parseFloat(storeId)));

        RetroClient.getApiService().getOnlineStoreSetup(comId).enqueue(new Callback<OnlineStoreSetup>() {
            @Override
            public void onResponse(Call<OnlineStoreSetup> call, Response<OnlineStoreSetup> response) {

                // A successful response with a null body leaves the setup tile as it was.
                if(response.isSuccessful()) {

                    OnlineStoreSetup os = response.body();

                    if(os != null){
                        LinearLayout onlineStoreSetup = findViewById(R.id.online_store_setup_wrapper);
                        // The setup prompt is hidden only when the loyalty percentage, the
                        // referral percentage and the WhatsApp number are all set. Example:
                        // loyalty 5 with referral 0 keeps it visible.
                        if(os.getLoyaltyPercentage() > 0 && os.getRefPercentage() > 0 && !TextUtils.isEmpty(os.getWhatsAppNo())){
                            onlineStoreSetup.setVisibility(View.GONE);
                        }else{
                            onlineStoreSetup.setVisibility(View.VISIBLE);
                        }
                    }




                }else{
                    Toast.makeText(BasicDashboardActivity.this, "Refresh Failed. Please try again", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<OnlineStoreSetup> call, Throwable t) {
                // A network failure shows the same toast as an unsuccessful response.
                Toast.makeText(BasicDashboardActivity.this, "Refresh Failed. Please try again", Toast.LENGTH_SHORT).show();
            }
        });


    }


    //  Get DELIVERY CHARGE
    protected void loadDeliveryCharge(String storeId){

        String comId = String.valueOf( Math.round(Float.parseFloat(storeId)));

        RetroClient.getApiService().getDeliveryCharge(comId).enqueue(new Callback<DeliveryLocationWrapper>() {
            @Override
            public void onResponse(Call<DeliveryLocationWrapper> call, Response<DeliveryLocationWrapper> response) {

                if(response.isSuccessful()) {

                    // The list is raw; only its size is used.
                    List deliveryCharges = response.body().getData();

                    LinearLayout onlineStoreSetup = findViewById(R.id.delivery_locations_wrapper);

                    // One or more delivery charges hide the delivery-location prompt, and an empty
                    // list shows it.
                    if(deliveryCharges.size() > 0){
                        onlineStoreSetup.setVisibility(View.GONE);
                    }else{
                        onlineStoreSetup.setVisibility(View.VISIBLE);
                    }



                }else{
                    Toast.makeText(BasicDashboardActivity.this, "Refresh Failed. Please try again", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<DeliveryLocationWrapper> call, Throwable t) {
                Toast.makeText(BasicDashboardActivity.this, "Refresh Failed. Please try again", Toast.LENGTH_SHORT).show();
            }
        });


    }



    /**
     * Reads storeId from preferences again instead of using the field, then passes the rounded id
     * and the two flags to SubscriptionControl.
     */
    private void checkSubscription(){
        SharedPreferences settings = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = settings.getString("storeId","");
        SubscriptionControl subscription = new SubscriptionControl(BasicDashboardActivity.this);
        subscription.updateSubscriptionFromRemote(Math.round(Float.parseFloat(storeId)), true, false);
    }

}
