/*
 * Shows customers with their outstanding balances and a transaction date field. After the shared
 * toolbar, drawer, and header setup, the date field defaults to today, and a date picker can
 * replace it. The search box drives loadCustomerReceivable on each text change. That method
 * rebuilds ReceivableList from CustomerDAO and CustomerTransactionsDAO, and setReceivableListView
 * shows it through a fresh CustomerPaymentListingAdapter.
 */
package com.selrilia.smartshop.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.adapter.CustomerPaymentListingAdapter;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.CustomerTransactionsDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CustomerPaymentActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    /**
     * Row data shared by loadCustomerReceivable and the adapter. Each map holds the keys custId,
     * refId, name, and outstanding, all as strings.
     */
    ArrayList<HashMap<String, String>> ReceivableList = new ArrayList<HashMap<String, String>>();
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_payment);
        // Keeps the soft keyboard hidden when the screen opens, even though the screen contains
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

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



        final EditText transDate = findViewById(R.id.trans_date);
        // Uses the device locale here. Later picks format the same dd/MM/yyyy pattern with
        // Locale.ENGLISH.
        String currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        transDate.setText(currentDate);

        // Shared by the picker dialog and its listener. The dialog reopens on the last date
        // chosen, starting from the current time.
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener fromDatePickDialog = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based, like Calendar.MONTH, so the value is stored
                // without adjustment.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDatePicker(myCalendar, transDate);
            }

        };

        transDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DatePickerDialog(CustomerPaymentActivity.this, fromDatePickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        final EditText search = findViewById(R.id.search_cust_name);
        String text = search.getText().toString();
        // The search box is empty at this point, so the first load lists every customer.
        loadCustomerReceivable(text);

        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Both branches clear the list and reload, so deleting all search text shows the full
            // list again. loadCustomerReceivable also clears the list itself.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    ReceivableList.clear();
                    loadCustomerReceivable(s.toString());
                } else {
                    ReceivableList.clear();
                    loadCustomerReceivable("");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Customer Payment");
    }

    /**
     * Queries customers whose names match custName, leaving the other two filters empty. For each
     * customer it looks up a balance by remote id and adds one row map. Customers with a zero
     * balance are still listed.
     */
    private void loadCustomerReceivable(String custName) {
        ReceivableList.clear();

        CustomerDAO customerDAO = new CustomerDAO(CustomerPaymentActivity.this);
        CustomerTransactionsDAO customerTransactionsDAO = new CustomerTransactionsDAO(CustomerPaymentActivity.this);
        List<Customer> getAllCustomers = customerDAO.getAllCustomer(custName, "", "");
        for (Customer cust : getAllCustomers) {
            // Customers whose local id is 1 or lower get no row.
            if (cust.getId() > 1) {
                float amt = customerTransactionsDAO.getCustomerTransactionBalance(cust.getRemoteId());

                HashMap<String, String> map = new HashMap<String, String>();

                map.put("custId", String.valueOf(cust.getRemoteId()));
                map.put("refId", "");
                map.put("name", String.valueOf(cust.getName()));
                // The balance is stored as String.valueOf(float), so 150.5f becomes "150.5" and
                // 100f becomes "100.0".
                map.put("outstanding", String.valueOf(amt));

                ReceivableList.add(map);
            }
        }
        setReceivableListView(ReceivableList);
    }

    private void updateDatePicker(Calendar cal, EditText fromTransDate) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        fromTransDate.setText(sdf.format(cal.getTime()));
    }

    /**
     * Creates a new adapter over the given list on every call, so each search replaces the list
     * view's contents completely.
     */
    private void setReceivableListView (ArrayList<HashMap<String, String>> list) {
        lv = findViewById(R.id.cust_pay_list_view);

        int resId = R.layout.customer_payment_lines;

        CustomerPaymentListingAdapter adapter = new CustomerPaymentListingAdapter(this, resId, list);

        lv.setAdapter(adapter);
    }

}
