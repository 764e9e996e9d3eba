/*
 * Lists the local customers under a navigation drawer whose header shows the company, user and
 * store id read from the "MyPref" preferences. Three search fields each re-query the customer
 * table by one criterion, and onResume re-queries with all three current values. loadCustomers
 * fills two lists in the same order: map rows for the SimpleAdapter and the Customer objects. This
 * lets a tapped row's position find the customer whose remote id is passed to
 * CustomerTransactionListingActivity. Opening the customer entry screen is allowed only when
 * SalesPointDAO reports the master sales point.
 */
package com.selrilia.smartshop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Customer listing activity with the navigation drawer attached
public class CustomerActivity extends BaseActivity {

    ListView lv;
    /**
     * One map per row shown, keyed name, email, phone and address, rebuilt by each loadCustomers
     * call.
     */
    ArrayList<HashMap<String, String>> CustomerEntryList = new ArrayList<HashMap<String, String>>();
    /**
     * Kept in the same order as CustomerEntryList, so a row's click position indexes straight into
     * it.
     */
    List<Customer> shownCustomers = new ArrayList<Customer>();
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        SharedPreferences prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // "storeId" holds the remote store id and "userId" holds the local user row id, both saved
        // when the store was created.
        String storeId = prefs.getString("storeId", "");
        String LocalUserId = prefs.getString("userId", "");
        String companyName = prefs.getString("companyName", "");
        prefs.getString("userName", "");
        prefs.getString("deviceId", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawerLayout.setDrawerListener(toggle);
        // Called after the toggle is attached as the drawer listener so the toolbar icon matches
        // the drawer's current state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(CustomerActivity.this);

        UserDAO userDAO = new UserDAO(CustomerActivity.this);
        // Looked up by the local row id from preferences, which is what the header name comes
        // from.
        User loggedInUser = userDAO.getUserById(LocalUserId);

        View headerView = navigationView.getHeaderView(0);

        TextView nav_company_name = headerView.findViewById(R.id.nav_company_name);
        TextView nav_sub_user_name = headerView.findViewById(R.id.nav_sub_user_name);
        TextView nav_company_sub = headerView.findViewById(R.id.nav_company_sub);

        nav_company_name.setText(companyName);
        nav_sub_user_name.setText("User: " + loggedInUser.getFirstName() + " " + loggedInUser.getLastName());
        // The store id is stored as text, parsed as a float and rounded. For example, "12" becomes
        // 12.0 and is shown as "Store Id: 12".
        nav_company_sub.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));

        final TextInputEditText search_cust_name = findViewById(R.id.search_cust_name);
        search_cust_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name field searches by name alone, passing blank email and phone. Clearing
                // it returns the unfiltered list even if the other two fields still hold text.
                if (s.length() != 0) {
                    CustomerEntryList.clear();
                    loadCustomers(s.toString(), "", "");
                } else {
                    CustomerEntryList.clear();
                    loadCustomers("", "", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final TextInputEditText search_cust_email = findViewById(R.id.search_cust_email);
        search_cust_email.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Same as the name field, but searching by email alone.
                if (s.length() != 0) {
                    CustomerEntryList.clear();
                    loadCustomers("", s.toString(), "");
                } else {
                    CustomerEntryList.clear();
                    loadCustomers("", "", "");
                }
            }
        });

        final TextInputEditText search_cust_phone = findViewById(R.id.search_cust_phone);
        search_cust_phone.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Same again, searching by phone alone.
                if (s.length() != 0) {
                    CustomerEntryList.clear();
                    loadCustomers("", "", s.toString());
                } else {
                    CustomerEntryList.clear();
                    loadCustomers("", "", "");
                }
            }
        });

        // Initial unfiltered load.
        loadCustomers("", "", "");

        // Runs its own unfiltered query only to decide whether to show the hint toast, which
        // appears when at least one customer exists.
        alertCustTransaction();

        Button btn_customer_entry = findViewById(R.id.btn_customer_entry);
        btn_customer_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SalesPointDAO salesPointDAO = new SalesPointDAO(CustomerActivity.this);
                // Only the master sales point may add customers; on any other the DAO shows its
                // own message.
                if(salesPointDAO.isMaster()) {
                    Intent i = new Intent(CustomerActivity.this, CustomerEntryActivity.class);
                    startActivity(i);
                }
                else{
                    salesPointDAO.notMasterMsg(CustomerActivity.this);
                }
            }
        });

        ListView item_list_view = (ListView) findViewById(R.id.customer_list_view);
        item_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The position matches shownCustomers because both lists come from the same
                // loadCustomers pass as the adapter's rows.
                Customer customer = shownCustomers.get(position);

                Intent i = new Intent(CustomerActivity.this, CustomerTransactionListingActivity.class);
                // The customer's remote id, not a local row id, is passed under "CustomerId".
                i.putExtra("CustomerId", customer.getRemoteId());
                startActivity(i);

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Customers");

        TextInputEditText search_cust_name = findViewById(R.id.search_cust_name);
        TextInputEditText search_cust_email = findViewById(R.id.search_cust_email);
        TextInputEditText search_cust_phone = findViewById(R.id.search_cust_phone);

        // onResume also runs right after onCreate, so the list is queried twice on first start.
        // After returning from another screen, it reloads with all three filters applied at once,
        // which also picks up newly added customers.
        loadCustomers(search_cust_name.getText().toString(), search_cust_email.getText().toString(), search_cust_phone.getText().toString());
    }

    /**
     * Clears the rows, queries the DAO with the three filter strings and rebuilds both lists
     * before rebinding the view.
     */
    private void loadCustomers(String name, String email, String phone) {

        CustomerEntryList.clear();

        CustomerDAO customerDAO = new CustomerDAO(CustomerActivity.this);
        List<Customer> customers = customerDAO.getAllCustomer(name, email, phone);
        shownCustomers = customers;

        HashMap<String, String> customerHash;

        for (Customer customer : customers) {
            customerHash = new HashMap<>();
            customerHash.put("name", customer.getName());
            customerHash.put("email", customer.getEmail());
            customerHash.put("phone", customer.getPhone());
            customerHash.put("address", customer.getAddress());

            CustomerEntryList.add(customerHash);
        }

        setCustomerListView(CustomerEntryList);
    }

    private void setCustomerListView(ArrayList<HashMap<String, String>> customerEntryList) {

        TextView list_title = findViewById(R.id.list_title);

        lv = findViewById(R.id.customer_list_view);
        // SimpleAdapter pairs keys with view ids in order: name to cust_tb_name, email to
        // cust_tb_email, phone to cust_tb_phone.
        ListAdapter adapter = new SimpleAdapter(this, customerEntryList,
                R.layout.customer_list_view_items,
                new String[]{"name", "email", "phone", "address"}, new int[]{R.id.cust_tb_name, R.id.cust_tb_email, R.id.cust_tb_phone});

        // The title counts the rows shown, for example 3 customers gives "Customer List (3)".
        String title = "Customer List (" + customerEntryList.size() + ")";
        list_title.setText(title);
        lv.setAdapter(adapter);

    }

    private void alertCustTransaction() {
        CustomerDAO customerDAO = new CustomerDAO(CustomerActivity.this);
        List<Customer> customers = customerDAO.getAllCustomer("", "", "");
        if (customers.size() > 0) {
            Toast.makeText(this, "Click On A Customer To View Transactions", Toast.LENGTH_LONG).show();
        }
    }

}
