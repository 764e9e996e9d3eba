/*
 * Shows the shop's loyalty and online-store dashboard. It reads the saved session values from the
 * "MyPref" preferences, sets up the toolbar and navigation drawer, and fills the drawer header
 * with the company, the user loaded through UserDAO, and the store id. Each tile on the screen
 * starts another screen. Most tiles first check for a network connection, and several open
 * CustomerLoyaltyOperationsBrowserActivity with a "Page" extra that names the server page to show.
 * The share tile asks Firebase Dynamic Links for a short link to the store's item listing, then
 * passes it to shareLink, which opens a send chooser.
 */
package com.selrilia.smartshop.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.InternetConnetion;
import com.selrilia.smartshop.utilities.SubscriptionControl;

public class CustomerLoyaltyOperationsActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_loyalty_operation);

        SharedPreferences sharedPreferences = getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        // storeId must already be saved as a numeric string, because each use below runs it
        // through Float.parseFloat, which throws NumberFormatException on the empty default.
        final String storeId = sharedPreferences.getString("storeId", "");
        final String userId = sharedPreferences.getString("userId", "");
        final String compName = sharedPreferences.getString("companyName", "");
        final String userName = sharedPreferences.getString("userName", "");
        sharedPreferences.getString("deviceId", "");

        /*
         * Toolbar
         */
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(
                R.drawable.ic_menu_white);

        /*
         * Navigation Definition
         */

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Ties the drawer to the toolbar's home button. syncState then makes the indicator match
        // whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing this means BaseActivity must implement the navigation item listener, so
        // BaseActivity handles drawer menu clicks for this screen.
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(this);
        // The header line below calls getFirstName and getLastName directly, so this lookup has to
        // return a user for the saved userId.
        User user = userDAO.getUserById(userId);

        View headerView = navigationView.getHeaderView(0);
        TextView compname = headerView.findViewById(R.id.nav_company_name);
        TextView userhead = headerView.findViewById(R.id.nav_sub_user_name);
        TextView compsub = headerView.findViewById(R.id.nav_company_sub);
        compname.setText(compName);
        userhead.setText("User: " + user.getFirstName() + " " + user.getLastName());
        // Stored ids may carry a decimal part. For example, "12.0" parses to 12.0f, Math.round
        // gives 12, and the header reads "Store Id: 12".
        compsub.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));

        LinearLayout item = findViewById(R.id.item);
        // Connectivity is checked again on every click, not once at creation. Offline, the user
        // gets a toast and no screen opens.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new InternetConnetion(CustomerLoyaltyOperationsActivity.this).isNetworkAvailable()) {
                    Intent intent = new Intent(CustomerLoyaltyOperationsActivity.this,
                            OnlineStoreItemSellOptionActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(CustomerLoyaltyOperationsActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout item_category = findViewById(R.id.item_category);
        item_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new InternetConnetion(CustomerLoyaltyOperationsActivity.this).isNetworkAvailable()) {
                    Intent intent = new Intent(CustomerLoyaltyOperationsActivity.this,
                            CustomerLoyaltyOperationsBrowserActivity.class);
                    // The browser activity appends this page name to its base address together
                    // with the store id. Each browser tile differs only in this value.
                    intent.putExtra("Page", "item_category.php");
                    startActivity(intent);
                } else {
                    Toast.makeText(CustomerLoyaltyOperationsActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout item_list = findViewById(R.id.item_list);
        item_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new InternetConnetion(CustomerLoyaltyOperationsActivity.this).isNetworkAvailable()) {
                    Intent intent = new Intent(CustomerLoyaltyOperationsActivity.this,
                            ItemExListActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(CustomerLoyaltyOperationsActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout customer_loyalty_amount_setup = findViewById(R.id.customer_loyalty_amount_setup);
        customer_loyalty_amount_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new InternetConnetion(CustomerLoyaltyOperationsActivity.this).isNetworkAvailable()) {
                    Intent intent = new Intent(CustomerLoyaltyOperationsActivity.this,
                            CustomerLoyaltyOperationsBrowserActivity.class);
                    intent.putExtra("Page", "loyalty_point_setup.php");
                    startActivity(intent);
                } else {
                    Toast.makeText(CustomerLoyaltyOperationsActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout orders = findViewById(R.id.orders);
        orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new InternetConnetion(CustomerLoyaltyOperationsActivity.this).isNetworkAvailable()) {
                    Intent intent = new Intent(CustomerLoyaltyOperationsActivity.this,
                            CustomerLoyaltyOperationsBrowserActivity.class);
                    intent.putExtra("Page", "order_listing.php");
                    startActivity(intent);
                } else {
                    Toast.makeText(CustomerLoyaltyOperationsActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout delivery_fees = findViewById(R.id.delivery_fees);
        delivery_fees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new InternetConnetion(CustomerLoyaltyOperationsActivity.this).isNetworkAvailable()) {
                    Intent intent = new Intent(CustomerLoyaltyOperationsActivity.this,
                            CustomerLoyaltyOperationsBrowserActivity.class);
                    intent.putExtra("Page", "delivery_charges.php");
                    startActivity(intent);
                } else {
                    Toast.makeText(CustomerLoyaltyOperationsActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout share_store = findViewById(R.id.share_store);
        share_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the store number already rounded to a whole-number string, for example
                // "12.0" becomes "12", so the shared link carries no decimal part.
                shareDynamicLink(String.valueOf(Math.round(Float.parseFloat(storeId))), compName, userName);
            }
        });

        LinearLayout share_cust_loyalty_card = findViewById(R.id.share_cust_loyalty_card);
        share_cust_loyalty_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile opens the card screen only when online. Unlike the other tiles, it
                // shows no toast when offline.
                if (new InternetConnetion(CustomerLoyaltyOperationsActivity.this).isNetworkAvailable()) {
                    Intent intent = new Intent(CustomerLoyaltyOperationsActivity.this,
                            CustomerLoyaltyCardActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set here rather than in onCreate, so it is applied again each time the
        // screen returns to the foreground.
        getSupportActionBar().setTitle("SmartShop Wildfire");
    }

    /**
     * Builds the long store link and asks Firebase, asynchronously, for a short link under the
     * configured domain prefix. Because the listener is registered with this activity, the Tasks
     * API drops it when the activity stops. If the task fails, nothing is shared and no message is
     * shown.
     */
    protected void shareDynamicLink(String storeNumber, String compName, String userName) {
        FirebaseApp.initializeApp(this);
        // The t query parameter carries the store number, the same key the browser activity uses
        // for the store id.
        String link = "https://portal.acme.example/online-store/item_listing_shared.php?t="+storeNumber;

        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://links.acme.example")
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {

                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            task.getResult().getPreviewLink();
                            // Only the short link is forwarded. The preview link is requested but
                            // not used.
                            shareLink(storeNumber, compName, userName, shortLink.toString());
                        }
                    }
                });
    }

    /**
     * Builds an ACTION_SEND intent whose subject is "Check out <company> store" and whose body
     * ends with the short link. storeNumber and userName are accepted but not placed in the
     * message.
     */
    protected void shareLink (String storeNumber, String compName, String userName, String dynamicLink) {
        Intent selectedIntent = new Intent(Intent.ACTION_SEND);
        String[] to = {""};
        String[] cc = {""};
        String msg = "";
        String sub = "Check out "+compName+" store";
        String url = dynamicLink;
        msg += "Order From The List Of Our Items " + url;
        selectedIntent.setData(Uri.parse("mailto:"));
        selectedIntent.setType("text/plain");
        selectedIntent.putExtra(Intent.EXTRA_EMAIL, to);
        selectedIntent.putExtra(Intent.EXTRA_CC, cc);
        selectedIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
        selectedIntent.putExtra(Intent.EXTRA_TEXT, msg);
        try {
            // createChooser lets the user pick any installed app that accepts text/plain. If no
            // app can take it, the catch below shows a toast instead of crashing.
            startActivity(Intent.createChooser(selectedIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refreshes this store's subscription from the server through SubscriptionControl, using the
     * same rounded store id as the rest of the screen.
     */
    private void checkSubscription() {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        final String storeId = sharedPreferences.getString("storeId", "");
        SubscriptionControl subscriptionControl = new SubscriptionControl(CustomerLoyaltyOperationsActivity.this);
        subscriptionControl.updateSubscriptionFromRemote(Math.round(Float.parseFloat(storeId)), true, true);
    }
}
