/*
 * Lets staff pick a customer and email them a link to their loyalty card. onCreate fills the
 * navigation drawer header from preferences and the local user record, and wires two buttons: one
 * opens the customer picker, the other starts sharing. The picked customer comes back through
 * shared preferences, which onResume reads when "Form" is "SALESADDCUST"; it stores the local id
 * in customerId and clears those keys. Sharing builds a URL from the store id, the remote customer
 * id and the company contact, shortens it with Firebase Dynamic Links, then opens an email
 * chooser.
 */
package com.selrilia.smartshop.activity;

import android.content.ActivityNotFoundException;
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.SubscriptionControl;

public class CustomerLoyaltyCardActivity extends BaseActivity {


    private DrawerLayout mDrawerLayout;
    /**
     * Local id of the picked customer. It stays 0 until onResume receives a selection, and
     * shareDynamicLink maps it back to a remote id.
     */
    long customerId = (long) 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_loyalty_card);

        final SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        final String storeId = sharedPreferences.getString("storeId","");
        final String userId = sharedPreferences.getString("userId","");
        final String compName = sharedPreferences.getString("companyName","");
        String userName = sharedPreferences.getString("userName","");
        String deviceId = sharedPreferences.getString("deviceId","");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Adding menu icon to Toolbar
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState aligns the menu icon with the drawer's current open or closed state.
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();


        // Navigation view
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Get User Details

        UserDAO userDAO = new UserDAO(CustomerLoyaltyCardActivity.this);
        // The user is looked up by the id saved in preferences; its names fill the drawer header.
        User user = userDAO.getUserById(userId);


        // Set View Headers

        View headerView = navigationView.getHeaderView(0);

        TextView company_name = (TextView) headerView.findViewById(R.id.nav_company_name);
        TextView user_name = (TextView) headerView.findViewById(R.id.nav_sub_user_name);
        TextView company_sub = (TextView) headerView.findViewById(R.id.nav_company_sub);

        company_name.setText(compName);
        user_name.setText("User: "+ user.getFirstName()+" "+user.getLastName());
        // The store id may be stored with a decimal part, so it is shown rounded, e.g. "12.0"
        // shows as "Store Id: 12".
        company_sub.setText("Store Id: "+String.valueOf(Math.round(Float.parseFloat(storeId))));


        // Add new customer
        TextView add_customer = (TextView)findViewById(R.id.add_customer);
        add_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create intent
                final Intent intent = new Intent(CustomerLoyaltyCardActivity.this, SalesCutomerActivity.class);

                // No result is awaited; the chosen customer is picked up from shared preferences
                // in onResume.
                startActivity(intent);
            }
        });

        // Share the card
        Button share_card = findViewById(R.id.share_card);
        share_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get the share link
                shareDynamicLink(String.valueOf(Math.round(Float.parseFloat(storeId))), compName);

            }
        });

    }



    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Share Customer Card");

        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        String frm = sharedPreferences.getString("Form","");

        // Only acts when the "Form" flag equals "SALESADDCUST".
        if(frm.equals("SALESADDCUST")){
            String custId = sharedPreferences.getString("CustomerId","");
            String custName = sharedPreferences.getString("CustomerName","");

            // The remote id from preferences is converted to the local id kept in customerId.
            customerId = new CustomerDAO(this).getIdByRemoteId(custId);

            TextView add_customer = (TextView)findViewById(R.id.add_customer);
            add_customer.setText(custName);

            // The flag is reset and the customer keys are removed, so a later resume does not
            // apply the same selection again.
            sharedPreferences.edit().putString("Form","Nil").commit();
            sharedPreferences.edit().remove("CustomerId").commit();
            sharedPreferences.edit().remove("CustomerName").commit();

        }
    }



    protected void shareDynamicLink(final String storeId, final String storeName) {

        CustomerDAO customerDAO = new CustomerDAO(CustomerLoyaltyCardActivity.this);

        CompanyDAO companyDAO = new CompanyDAO(CustomerLoyaltyCardActivity.this);
        Company company = companyDAO.getCompany();
        // Name, then "___", then email and phone separated by ", ", e.g. "N___E, P".
        String compEmailPhone = company.getCompanyName()+"___"+company.getEmail()+", "+company.getPhone();

        Customer customer = customerDAO.getCustomer(String.valueOf(customerId));
        // With no matching customer, including the initial id 0 case, the link carries customer
        // "0".
        String remoteCustId = customer != null? customer.getRemoteId() : "0";

        // Firebase is initialised before the Dynamic Links instance is requested.
        FirebaseApp.initializeApp(this);

        // Only the contact text is URI-encoded, because it contains spaces and commas; the store
        // and customer ids are inserted as they are.
        String link = "https://store.retail.example/online-store/customer_loyalty_card.php?s="+ storeId + "&c=" + remoteCustId + "&m=" + Uri.encode(compEmailPhone);

        // The short link is built asynchronously. The listener is tied to this activity, so Play
        // Services drops it when the activity stops.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://links.retail.example")
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // If link creation fails, nothing is shared and a message is shown.
                        if (task.isSuccessful()) {

                            Uri shortLink = task.getResult().getShortLink();
                            Uri previewLink = task.getResult().getPreviewLink();

                            shareLink(storeId,storeName,shortLink.toString());
                        } else {
                            Toast.makeText(CustomerLoyaltyCardActivity.this, "Could not create the card link. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Builds a plain-text email with the short link appended to the greeting and lets the user
     * pick a sending app.
     */
    protected void shareLink(String store_id, String store_name, String shortLink){

        // Each array holds one empty string, so the recipient and CC fields start blank for the
        // user to fill in.
        String[] TO = {""};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String body = "Your Customer Loyalty Card From "+ store_name+" ";
        String link = body + shortLink;

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Your Customer Loyalty Card From "+ store_name);
        emailIntent.putExtra(Intent.EXTRA_TEXT, link);

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }





    private void checkSubscription(){
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        final String storeId = sharedPreferences.getString("storeId","");

        // Check subscription
        SubscriptionControl subscriptionControl = new SubscriptionControl(this);
        // The stored store id is parsed as a float and rounded to an int before being passed on,
        // e.g. "12.0" gives 12.
        int storeID = Math.round(Float.parseFloat(storeId));

        subscriptionControl.updateSubscriptionFromRemote(storeID, true, true);

    }



}
