/*
 * Shows a download screen that asks the server how many unsynced records each data category has
 * for the current store, then puts that count on a pair of buttons for each category. For each
 * category, one button of the pair is made visible. The "on" button opens the matching download
 * screen when the count is above zero, and the "off" button only shows a toast when it is zero.
 * The counts are also kept as 0/1 state fields, and the purchase, quantity and sales buttons read
 * them to refuse a download while a prerequisite category still has pending records. The remote
 * call starts in onCreate after the drawer and header are set up, and its callback fills in the
 * buttons later.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.NameValue;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.NameValueWrapper;
import com.selrilia.smartshop.remote.RetroClient;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on BaseActivity for the navigation item listener it registers in onCreate.
 */
public class RemoteDataActivity extends BaseActivity {
    ListView lv;
    private DrawerLayout mDrawerLayout;

    ArrayList<HashMap<String, String>> SalesList = new ArrayList<>();

    /**
     * Each state is 1 when the server reports a count above zero for that category and 0
     * otherwise. All of them stay 0 until the status response arrives, so no button is blocked
     * before then.
     */
    int ItemState = 0;
    int CustomerState = 0;
    int PaymentTypeState = 0;

    /**
     * ItemPurchaseState and SalesState gate the quantity download. ItemState, CustomerState and
     * PaymentTypeState gate the sales download.
     */
    int ItemPurchaseState = 0;
    int ItemQtyState = 0;
    int SalesState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_data);
        // user sharedPreference
        SharedPreferences sharedpreferences = getSharedPreferences("MyPref", Context
                .MODE_PRIVATE);
        // The store id comes from preferences as text such as "12.0" and is parsed as a float and
        // rounded wherever it is used.
        final String storeId = sharedpreferences.getString("storeId", "");
        final String userId = sharedpreferences.getString("userId", "");
        String companyName = sharedpreferences.getString("companyName", "");
        sharedpreferences.getString("userName", "");
        sharedpreferences.getString("deviceId", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home indicator is replaced with a menu icon so the toolbar button reads as a drawer
        // opener.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        // Menu drawer
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R
                .string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The toggle must be registered as the drawer listener and then synced so the icon matches
        // the drawer's current open or closed state.
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(RemoteDataActivity.this);
        // The header shows this locally stored user, looked up by the id saved in preferences.
        User mainUser = userDAO.getUserById(userId);

        View headerView = navigationView.getHeaderView(0);
        TextView navCompanyName = (TextView) headerView.findViewById(R.id.nav_company_name);
        TextView navUserName = (TextView) headerView.findViewById(R.id.nav_sub_user_name);
        TextView navCompanySub = (TextView) headerView.findViewById(R.id.nav_company_sub);
        navCompanyName.setText(companyName);
        navUserName.setText("User: " + mainUser.getFirstName() + " " + mainUser.getLastName());
        // Rounding drops the float formatting, so a stored "12.0" is shown as "Store Id: 12".
        navCompanySub.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));
        // getting remote details
        getRemoteUnsync(String.valueOf(Math.round(Float.parseFloat(storeId))));

        // Each category has an on/off pair of buttons. Only the one chosen by setRemoteUnsync is
        // made visible, and both get the same label.
        Button btnItemOn = (Button) findViewById(R.id.btn_item_on);
        btnItemOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemoteDataActivity.this, RemoteItemsActivity.class);
                startActivity(intent);
            }
        });
        // The off button is the one shown for a zero count, so it only reports that there is
        // nothing to download.
        Button btnItemOff = (Button) findViewById(R.id.btn_item_off);
        btnItemOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(RemoteDataActivity.this, "No item to download",
                        Toast.LENGTH_LONG).show();
            }
        });


        Button btnCustomerOn = (Button) findViewById(R.id.btn_customer_on);
        btnCustomerOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemoteDataActivity.this, RemoteCustomersActivity.class);
                startActivity(intent);
            }
        });
        Button btnCustomerOff = (Button) findViewById(R.id.btn_customer_off);
        btnCustomerOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(RemoteDataActivity.this, "No item to download",
                        Toast.LENGTH_LONG).show();
            }
        });


        Button btnPaymentType_on = (Button) findViewById(R.id.btn_payment_type_on);
        btnPaymentType_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemoteDataActivity.this, RemotePaymentTypeActivity.class);
                startActivity(intent);
            }
        });
        Button btnPaymentType_off = (Button) findViewById(R.id.btn_payment_type_off);
        btnPaymentType_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(RemoteDataActivity.this, "No item to download",
                        Toast.LENGTH_LONG).show();
            }
        });


        Button btnItemPurchase_on = (Button) findViewById(R.id.btn_item_purchase_on);
        btnItemPurchase_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Purchases need items first. With ItemState 1, meaning items are still pending,
                // the click shows a toast instead of opening the purchase screen.
                if (ItemState == 1) {
                    Toast.makeText(RemoteDataActivity.this, "You have to download all" +
                                    " Items before downloading Purchases",
                            Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(RemoteDataActivity.this, RemoteItemPurchaseActivity.class);
                    startActivity(intent);
                }
            }
        });
        Button btnItemPurchase_off = (Button) findViewById(R.id.btn_item_purchase_off);
        btnItemPurchase_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(RemoteDataActivity.this, "No item to download",
                        Toast.LENGTH_LONG).show();
            }
        });


        Button btnItemQty_on = (Button) findViewById(R.id.btn_item_qty_on);
        btnItemQty_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity is the last step. It is blocked while any of items, purchases or sales
                // still has pending records on the server.
                if (ItemState == 1 || ItemPurchaseState == 1 || SalesState == 1) {
                    Toast.makeText(RemoteDataActivity.this, "You have to download all Items, " +
                                    "Purchases, Sales before downloading Quantity",
                            Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(RemoteDataActivity.this, RemoteItemQtyActivity.class);
                    startActivity(intent);
                }
            }
        });
        Button btnItemQty_off = (Button) findViewById(R.id.btn_item_qty_off);
        btnItemQty_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(RemoteDataActivity.this, "No item to download",
                        Toast.LENGTH_LONG).show();
            }
        });


        Button btnSales_on = (Button) findViewById(R.id.btn_sales_on);
        btnSales_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sales depend on items, payment types and customers, so a pending count in any of
                // those three blocks the sales screen.
                if (ItemState == 1 || PaymentTypeState == 1 || CustomerState == 1) {
                    Toast.makeText(RemoteDataActivity.this, "You have to download all Items, " +
                                    "Payment Type and Customers before downloading Sales",
                            Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(RemoteDataActivity.this, RemoteSalesActivity.class);
                    startActivity(intent);
                }
            }
        });
        Button btnSales_off = (Button) findViewById(R.id.btn_sales_off);
        btnSales_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(RemoteDataActivity.this, "No item to download",
                        Toast.LENGTH_LONG).show();
            }
        });


        Button btnExpenses_on = (Button) findViewById(R.id.btn_expenses_on);
        btnExpenses_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemoteDataActivity.this, RemoteExpensesActivity.class);
                startActivity(intent);
            }
        });
        Button btnExpenses_off = (Button) findViewById(R.id.btn_expenses_off);
        btnExpenses_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(RemoteDataActivity.this, "No item to download",
                        Toast.LENGTH_LONG).show();
            }
        });

        // Customer transactions have no state field, so this button is never gated.
        Button btnCustTrans_on = (Button) findViewById(R.id.btn_cust_trans_on);
        btnCustTrans_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemoteDataActivity.this, RemoteCustomerTransActivity.class);
                startActivity(intent);
            }
        });
        Button btnCustTrans_off = (Button) findViewById(R.id.btn_cust_trans_off);
        btnCustTrans_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(RemoteDataActivity.this, "No item to download",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set here rather than in onCreate, so it is reapplied each time the screen
        // comes back to the foreground.
        getSupportActionBar().setTitle("Download");
    }


    /**
     * Fetches the per-category unsynced counts for the given store id asynchronously, showing a
     * blocking progress dialog until the call finishes.
     */
    public void getRemoteUnsync(String storeId) {
        // progress bar
        final ProgressDialog pr = new ProgressDialog(this);
        pr.setTitle("Retrieving Status");
        pr.setMessage("Wait while retrieving status...");
        // The dialog cannot be dismissed by the user. Every callback branch dismisses it so the
        // screen does not stay locked.
        pr.setCancelable(false);
        pr.show();

        // The store id is sent as the rounded integer string built by the caller, for example
        // "12".
        Call<NameValueWrapper> nameValueCall = RetroClient.getApiService().getUnsyncCount(storeId);
        // Retrofit delivers these callbacks on the main thread, which is why the buttons can be
        // updated directly from them.
        nameValueCall.enqueue(new Callback<NameValueWrapper>() {
            @Override
            public void onResponse(Call<NameValueWrapper> call,
                                   Response<NameValueWrapper> response) {
                if (response.isSuccessful()) {
                    ArrayList<NameValue> lists = response.body().getData();
                    setRemoteUnsync(lists);
                    pr.dismiss();
                } else {
                    pr.dismiss();
                }
            }

            @Override
            public void onFailure(Call<NameValueWrapper> call, Throwable t) {
                // A network or parsing failure is shown to the user as the throwable's message.
                Toast.makeText(RemoteDataActivity.this, t.getMessage(),
                        Toast.LENGTH_LONG).show();
                pr.dismiss();
            }
        });
    }

    /**
     * Walks the name/value pairs from the server and updates the button pair and state for each
     * recognized name. Unknown names are ignored, and a name that appears twice is applied twice,
     * so the later pair sets the state last.
     */
    private void setRemoteUnsync(final ArrayList<NameValue> lists) {
        // Each value is expected to be a decimal integer string, because it is passed to
        // Integer.parseInt for the zero test.
        for (NameValue keyValue : lists) {
            // For example, ITEM with value "5" labels both buttons "Download Items (5)", sets
            // ItemState to 1 and shows the on button. With value "0", ItemState is 0 and the off
            // button is shown instead.
            if (keyValue.getName().equals("ITEM")) {
                Button btnItemOn = (Button) findViewById(R.id.btn_item_on);
                Button btnItemOff = (Button) findViewById(R.id.btn_item_off);
                btnItemOn.setText("Download Items (" + keyValue.getValue() + ")");
                btnItemOff.setText("Download Items (" + keyValue.getValue() + ")");

                // Only one of the pair is made visible here and neither is hidden. Their starting
                // visibility comes from the layout.
                if (Integer.parseInt(keyValue.getValue()) > 0) {
                    ItemState = 1;
                    btnItemOn.setVisibility(View.VISIBLE);
                } else {
                    ItemState = 0;
                    btnItemOff.setVisibility(View.VISIBLE);
                }

            }

            if (keyValue.getName().equals("ITEMPURCHASE")) {
                Button btnItemPurchaseOn = (Button) findViewById(R.id.btn_item_purchase_on);
                Button btnItemPurchaseOff = (Button) findViewById(R.id.btn_item_purchase_off);
                btnItemPurchaseOn.setText("Download Item Purchase (" + keyValue.getValue() + ")");
                btnItemPurchaseOff.setText("Download Item Purchase (" + keyValue.getValue() + ")");
                if (Integer.parseInt(keyValue.getValue()) > 0) {
                    ItemPurchaseState = 1;
                    btnItemPurchaseOn.setVisibility(View.VISIBLE);
                } else {
                    ItemPurchaseState = 0;
                    btnItemPurchaseOff.setVisibility(View.VISIBLE);
                }
            }

            if (keyValue.getName().equals("ITEMQTY")) {
                Button btnItemQtyOn = (Button) findViewById(R.id.btn_item_qty_on);
                Button btnItemQtyOff = (Button) findViewById(R.id.btn_item_qty_off);
                btnItemQtyOn.setText("Download Quantity (" + keyValue.getValue() + ")");
                btnItemQtyOff.setText("Download Quantity (" + keyValue.getValue() + ")");
                if (Integer.parseInt(keyValue.getValue()) > 0) {
                    ItemQtyState = 1;
                    btnItemQtyOn.setVisibility(View.VISIBLE);
                } else {
                    ItemQtyState = 0;
                    btnItemQtyOff.setVisibility(View.VISIBLE);
                }

            }

            if (keyValue.getName().equals("CUSTOMER")) {
                Button btnCustomerOn = (Button) findViewById(R.id.btn_customer_on);
                Button btnCustomerOff = (Button) findViewById(R.id.btn_customer_off);
                btnCustomerOn.setText("Download Customers (" + keyValue.getValue() + ")");
                btnCustomerOff.setText("Download Customers (" + keyValue.getValue() + ")");
                if (Integer.parseInt(keyValue.getValue()) > 0) {
                    CustomerState = 1;
                    btnCustomerOn.setVisibility(View.VISIBLE);
                } else {
                    CustomerState = 0;
                    btnCustomerOff.setVisibility(View.VISIBLE);
                }
            }

            // Customer transactions only switch button visibility, because no state field or other
            // button depends on them.
            if (keyValue.getName().equals("CUSTOMERTRANS")) {
                Button btnCustomerTransOn = (Button) findViewById(R.id.btn_cust_trans_on);
                Button btnCustomerTransOff = (Button) findViewById(R.id.btn_cust_trans_off);
                btnCustomerTransOn.setText("Download " +
                        "Customer Transactions (" + keyValue.getValue() + ")");
                btnCustomerTransOff.setText("Download " +
                        "Customer Transactions (" + keyValue.getValue() + ")");
                if (Integer.parseInt(keyValue.getValue()) > 0) {
                    btnCustomerTransOn.setVisibility(View.VISIBLE);
                } else {
                    btnCustomerTransOff.setVisibility(View.VISIBLE);
                }
            }

            if (keyValue.getName().equals("PAYMENTTYPE")) {
                Button btnPaymentTypeOn = (Button) findViewById(R.id.btn_payment_type_on);
                Button btnPaymentTypeOff = (Button) findViewById(R.id.btn_payment_type_off);
                btnPaymentTypeOn.setText("Download Payment Type (" + keyValue.getValue() + ")");
                btnPaymentTypeOff.setText("Download Payment Type (" + keyValue.getValue() + ")");
                if (Integer.parseInt(keyValue.getValue()) > 0) {
                    PaymentTypeState = 1;
                    btnPaymentTypeOn.setVisibility(View.VISIBLE);
                } else {
                    PaymentTypeState = 0;
                    btnPaymentTypeOff.setVisibility(View.VISIBLE);
                }
            }

            if (keyValue.getName().equals("SALES")) {
                Button btnSalesOn = (Button) findViewById(R.id.btn_sales_on);
                Button btnSalesOff = (Button) findViewById(R.id.btn_sales_off);
                btnSalesOn.setText("Download Sales (" + keyValue.getValue() + ")");
                btnSalesOff.setText("Download Sales (" + keyValue.getValue() + ")");
                if (Integer.parseInt(keyValue.getValue()) > 0) {
                    SalesState = 1;
                    btnSalesOn.setVisibility(View.VISIBLE);
                } else {
                    SalesState = 0;
                    btnSalesOff.setVisibility(View.VISIBLE);
                }
            }

            // The server's VENDORTRANS count drives the expenses buttons, and like customer
            // transactions it sets no state.
            if (keyValue.getName().equals("VENDORTRANS")) {
                Button btnExpensesOn = (Button) findViewById(R.id.btn_expenses_on);
                Button btnExpensesOff = (Button) findViewById(R.id.btn_expenses_off);
                btnExpensesOn.setText("Download Expenses (" + keyValue.getValue() + ")");
                btnExpensesOff.setText("Download Expenses (" + keyValue.getValue() + ")");
                if (Integer.parseInt(keyValue.getValue()) > 0) {
                    btnExpensesOn.setVisibility(View.VISIBLE);
                } else {
                    btnExpensesOff.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
