/*
 * Shows a full-screen customer list that narrows by name as the user types, and closes itself when
 * an activity it started for a result returns. Each load asks CustomerDAO for customers matching
 * name, phone and address filters; only the name filter is ever non-empty here. Each Customer
 * becomes a string map, and the maps are bound to the list through SelectCustomerModalAdapter.
 */
package com.selrilia.smartshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.adapter.SelectCustomerModalAdapter;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.model.Customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCustomerModalActivity extends Activity {
    ListView lv;
    /**
     * Backing rows for the list, one map per customer with keys no, name, email, phone and
     * address. loadCustomers clears and refills it on every call, and the adapter is handed this
     * same list.
     */
    ArrayList<HashMap<String, String>> CustomerEntryList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_customer_modal);
        // -1 is the MATCH_PARENT value, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        loadCustomers("", "", "");

        // Search key listener
        EditText etsearch = (EditText)findViewById(R.id.sales_cust_search_name);
        etsearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Any non-empty text filters by name, and clearing the box reloads every customer. The
            // clear here is repeated inside loadCustomers anyway.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() != 0)
                {
                    CustomerEntryList.clear();
                    loadCustomers(s.toString(), "","");
                }
                else {loadCustomers("", "", "");}
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first display queries twice. It always
        // reloads the unfiltered list, whatever text is in the search box.
        loadCustomers("", "", "");
    }

    private void loadCustomers(String name, String phone, String address) {
        CustomerEntryList.clear();
        List<Customer> customerList = new CustomerDAO(this).getAllCustomer(name, phone, address);
        for (Customer customerObj : customerList) {
            HashMap<String, String> customerEntry = new HashMap<String, String>();
            customerEntry.put("no", String.valueOf(customerObj.getId()));
            customerEntry.put("name", customerObj.getName());
            customerEntry.put("email", customerObj.getEmail());
            customerEntry.put("phone", customerObj.getPhone());
            customerEntry.put("address", customerObj.getAddress());
            CustomerEntryList.add(customerEntry);
        }
        setCustomerListView(CustomerEntryList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this modal whenever an activity started for a result returns, whatever the
        // request or result code.
        finish();
    }

    private void setCustomerListView(ArrayList<HashMap<String, String>> CustomerEntryList) {
        lv = (ListView) findViewById(R.id.sales_customer_listing_view);
        // A new adapter is built on each load instead of notifying the previous one.
        SelectCustomerModalAdapter adapter = new SelectCustomerModalAdapter(this, R.layout.sales_customer_list_view_items, CustomerEntryList);
        lv.setAdapter(adapter);
    }
}
