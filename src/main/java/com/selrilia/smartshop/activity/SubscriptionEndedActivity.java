/*
 * Screen shown when the store's subscription has run out: it writes EXPIRED to the local
 * subscription status, shows the store name and rounded id, and offers the same payment, refresh
 * and trial buttons as the main subscription screen, each guarded by a network check. Each
 * onResume, and also the refresh button, calls checkSubscription, which opens MainActivity once
 * SubscriptionControl reports the subscription active. Otherwise, if the network is up, it asks
 * for a remote refresh of the subscription state, so a later check can find the subscription
 * active.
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
import androidx.appcompat.app.AppCompatActivity;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.SubscriptionDAO;
import com.selrilia.smartshop.utilities.InternetConnetion;
import com.selrilia.smartshop.utilities.Remote;
import com.selrilia.smartshop.utilities.SubscriptionControl;

public class SubscriptionEndedActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_ended);
        ActionBar actionBar = getSupportActionBar();
        SharedPreferences sp = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        String storeId = sp.getString("storeId", "");
        sp.getString("userId", "");
        String companyName = sp.getString("companyName", "");
        sp.getString("userName", "");
        sp.getString("deviceId", "");
        TextView name = (TextView) findViewById(R.id.store_name);
        TextView id = (TextView) findViewById(R.id.store_id);
        name.setText(companyName);
        int storId = Math.round(Float.parseFloat(storeId));
        // Rounds the stored store id for display, so "12.0" appears as "ID: 12".
        id.setText("ID: " + storId);

        SubscriptionDAO subscriptionDAO = new SubscriptionDAO(SubscriptionEndedActivity.this);
        // Runs in onCreate, so the EXPIRED write always happens before the first onResume check.
        subscriptionDAO.updateSubscriptionStatus("EXPIRED");

        Button cont = (Button) findViewById(R.id.btn_subscribe);

        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check connectivity
                InternetConnetion internetConnetion = new InternetConnetion(SubscriptionEndedActivity.this);
                if (internetConnetion.isNetworkAvailable()) {
                    SharedPreferences settings = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    String companyId = String.valueOf(Math.round(Float.parseFloat(settings.getString("storeId", ""))));

                    String url = Remote.getWebBaseUrl() + "/smartshop/payment.php?companyId="+companyId;

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } else {
                    Toast.makeText(SubscriptionEndedActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button con = (Button) findViewById(R.id.btn_subscribe_update);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InternetConnetion internetConnetion = new InternetConnetion(SubscriptionEndedActivity.this);
                if (internetConnetion.isNetworkAvailable()) {
                    // Unlike SubscriptionActivity, this goes through the local check first and
                    // only refreshes from the remote when the subscription is not active.
                    checkSubscription();
                } else {
                    Toast.makeText(SubscriptionEndedActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button ctrialo = (Button) findViewById(R.id.btn_trial_update);
        ctrialo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InternetConnetion internetConnetion = new InternetConnetion(SubscriptionEndedActivity.this);
                if (internetConnetion.isNetworkAvailable()) {
                    checkTrial();
                } else {
                    Toast.makeText(SubscriptionEndedActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns, such as after the payment page in the browser, so a
        // renewed subscription leads back to MainActivity.
        checkSubscription();
    }

    private void checkSubscription() {
        SharedPreferences settings = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String storeId = settings.getString("storeId", "");
        SubscriptionControl subscriptionControl = new SubscriptionControl(SubscriptionEndedActivity.this);

        // The local check decides the path; the remote refresh runs only when this returns false.
        boolean isActive = subscriptionControl.checkSubscription();
        if (isActive) {
            Intent i = new Intent(SubscriptionEndedActivity.this, MainActivity.class);
            // This activity is not finished here, so it stays below MainActivity in the back
            // stack.
            startActivity(i);
        } else {
            InternetConnetion internetConnetion = new InternetConnetion(SubscriptionEndedActivity.this);
            // The remote refresh is skipped when offline, and no message is shown in that case.
            if (internetConnetion.isNetworkAvailable()) {
                int storeId2 = Math.round(Float.parseFloat(storeId));
                subscriptionControl.updateSubscriptionFromRemote(storeId2,true,true);
            }
        }
    }

    /**
     * Same as the trial update in SubscriptionActivity: the store id is parsed, rounded and handed
     * to SubscriptionControl.
     */
    private void checkTrial() {
        SharedPreferences settings = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String storeId = settings.getString("storeId", "");
        SubscriptionControl subscriptionControl = new SubscriptionControl(SubscriptionEndedActivity.this);
        subscriptionControl.updateTrial(Math.round(Float.parseFloat(storeId)));
    }
}
