/*
 * Shows the subscription plan page for the current store inside a WebView. A progress dialog that
 * cannot be cancelled stays up until the WebViewClient's onPageFinished dismisses it. The URL is
 * the matching base URL from Remote plus the plan path, with the store id rounded to an integer as
 * the CompanyId parameter.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.utilities.Remote;

public class SubscriptionBrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_browser);
        SharedPreferences sp = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String storeId = sp.getString("storeId", "");
        sp.getString("companyName", "");
        sp.getString("userName", "");
        sp.getString("deviceId", "");
        //Initiate UI
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        // Not cancelable, so the user cannot dismiss it; it only closes when a page finishes
        // loading.
        progress.setCancelable(false);
        progress.show();


        // Rounds the stored id, so "12.0" becomes "12"; an empty or non-numeric storeId makes
        // Float.parseFloat throw before the page loads.
        String companyId = String.valueOf(Math.round(Float.parseFloat(storeId)));

        WebView myWebView = (WebView) findViewById(R.id.subscription_webview);

        String url = Remote.getMatBaseUrl() + "Security/Subscription/Plan?CompanyId=" + companyId;
        myWebView.loadUrl(url);
        myWebView.requestFocus();
        myWebView.clearHistory();

        WebSettings webSettings = myWebView.getSettings();
        // The plan page runs with JavaScript on and may open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.dismiss();
            }
        });
    }
}
