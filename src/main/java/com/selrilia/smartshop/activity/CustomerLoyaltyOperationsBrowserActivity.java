/*
 * Shows one server page inside a WebView for the current store. The page name comes from the
 * "Page" extra. The store id is added as the t parameter, and for item_entry.php the "ItemId"
 * extra is added as the p parameter. A non-cancelable progress dialog stays up until the
 * WebViewClient reports that the page has finished loading. The WebChromeClient sends the page's
 * file upload requests to a system picker, and onActivityResult returns the picked files to the
 * waiting callback.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.User;

public class CustomerLoyaltyOperationsBrowserActivity extends BaseActivity {

    /**
     * Request code for the picker launched by onShowFileChooser. It must match the check in
     * onActivityResult, or the pending uploadMessage is never answered.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Request code used by the three openFileChooser overloads when they start the image picker.
     */
    private final static int FILECHOOSER_RESULTCODE=1;
    /**
     * Callback stored by the openFileChooser overloads, which deliver a single Uri.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * The one pending multi-file callback from onShowFileChooser. It is non-null only while a
     * picker launched for it is still open.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_loyalty_operation_browser);

        SharedPreferences sharedPreferences = getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        final String storeId = sharedPreferences.getString("storeId", "");
        final String userId = sharedPreferences.getString("userId", "");
        final String compName = sharedPreferences.getString("companyName", "");
        sharedPreferences.getString("userName", "");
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

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(this);
        User user = userDAO.getUserById(userId);

        View headerView = navigationView.getHeaderView(0);
        TextView compname = headerView.findViewById(R.id.nav_company_name);
        TextView userhead = headerView.findViewById(R.id.nav_sub_user_name);
        TextView compsub = headerView.findViewById(R.id.nav_company_sub);
        compname.setText(compName);
        userhead.setText("User: " + user.getFirstName() + " " + user.getLastName());
        compsub.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller must supply "Page". Both getExtras and this value are used without a null
        // check.
        String str = bundle.getString("Page");
        // For example, a storeId of "7.0" and the page "order_listing.php" give the address
        // order_listing.php?t=7 under the online-store path.
        String statHeaders = "?t=" + Math.round(Float.parseFloat(storeId));
        String url = "https://portal.acme.example/online-store/"+str+statHeaders;
        // Only the item entry page takes an item id. Its "ItemId" extra is appended after the
        // store id as &p=<id>.
        if (str.equals("item_entry.php")) {
            String bvalue = bundle.getString("ItemId");
            url += "&p=" + bvalue;
        }

        // Non-cancelable so the user cannot dismiss it by hand. It closes only in onPageFinished
        // of the WebViewClient set below.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading ...");
        progress.setCancelable(false);
        progress.show();

        WebView webView = findViewById(R.id.info_webview);
        if (url != null && url.startsWith("whatsapp://")) {

            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent1);

        } else {
            //Load the url.
            webView.loadUrl(url);
            //Request focus for the webview
            webView.requestFocus();
            //Clears the back/forward history.
            webView.clearHistory();

            //Enable javascript.
            webView.getSettings().setJavaScriptEnabled(true);

            //Enable Javascript for opening windows automatically.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // Each openFileChooser overload stores its single-Uri callback and opens an image-only
            // picker with FILECHOOSER_RESULTCODE. onShowFileChooser takes the multi-file path.
            webView.setWebChromeClient(new WebChromeClient(){

                protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    mUploadMessage = uploadMsg;

                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i,"File Browser"),FILECHOOSER_RESULTCODE);

                }

                // Answers any earlier pending callback with null before storing the new one, then
                // launches the picker intent that WebView builds from the page's input settings.
                // Returning true tells WebView the result will arrive later through
                // onActivityResult. Returning false after clearing the callback tells it no picker
                // was opened.
                public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                    if (uploadMessage != null) {
                        // Passing null completes the page's earlier request as cancelled, so it
                        // does not wait forever.
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }

                    uploadMessage = filePathCallback;
                    Intent intent = fileChooserParams.createIntent();
                    try
                    {
                        startActivityForResult(intent, REQUEST_SELECT_FILE);
                    }
                    catch (ActivityNotFoundException e) {

                        uploadMessage = null;
                        Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                        return false;
                    }
                    return true;
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
                {
                    mUploadMessage = uploadMsg;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
                }

                protected void openFileChooser(ValueCallback<Uri> uploadMsg)
                {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                }

            });


            // A view can have only one parent, so the WebView is detached from the inflated layout
            // before it becomes the activity's entire content, replacing that layout.
            if (webView.getParent() != null)
                ((ViewGroup) webView.getParent()).removeView(webView);
            setContentView(webView);
        }
        // Set outside the branch so onPageFinished can dismiss the progress dialog. Having a
        // WebViewClient also keeps followed links loading inside this WebView.
        webView.setWebViewClient(new WebViewClient(){

            public void onPageFinished(WebView view, String url) {
                progress.dismiss();
            }

        });



    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Subscription");
    }

    /**
     * Handles only the onShowFileChooser result. parseResult turns the result code and intent into
     * a Uri array, or null when the user cancelled. Clearing uploadMessage afterwards lets the
     * next chooser start fresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode != REQUEST_SELECT_FILE || uploadMessage == null) return;
        uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        uploadMessage = null;
    }
}
