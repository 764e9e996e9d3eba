package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Activity where remind user of Customers wedding and birthday
 * Lists customers with a birthday or wedding anniversary from three days ago up to tomorrow
 * and redirects user to AnniversaryMsgActivity where user will send message to customer
 */
public class AnniversaryCustomersActivity extends AppCompatActivity {
    ListView lv;
    ArrayList<HashMap<String, String>> CustomerEntryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anniversary_customers);

        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        topToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(topToolBar);

        topToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Calendar cal = Calendar.getInstance();

        displayCustomer();

        lv = (ListView) findViewById(R.id.customer_list_view);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into CustomerEntryList because the adapter shows
                // that same list in the same order.
                HashMap<String, String> map = CustomerEntryList.get(position);

                Intent i = new Intent(AnniversaryCustomersActivity.this, AnniversaryMsgActivity.class);
                // Passes the local row id, not the remote id.
                i.putExtra("CustomerId", map.get("id"));
                i.putExtra("Anniversary", map.get("anniversary"));
                i.putExtra("AnniversaryDate", map.get("date"));
                startActivity(i);
            }
        });
    }

    /**
     * Loads customers with birthday or wedding from three days ago up to tomorrow to Arraylist object
     * Each item stated and stored, to prepare for display to Customer List View
     */
    private void displayCustomer() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = dateFormat.format(date);
        ManipulateDate manipulateDate = new ManipulateDate(this);
        // Window runs from three days before today to one day after, e.g. with today on the 10th,
        // start is the 7th and end is the 11th.
        String start_date = manipulateDate.addDays(today, -3);
        String end_date = manipulateDate.addDays(today, 1);
        CustomerDAO myDB = new CustomerDAO(this);
        List<Customer> birthdayCustomers = myDB.getCustomersWithBirthday(start_date, end_date);
        List<Customer> weddingCustomers = myDB.getCustomersWithWeddingAnniversary(start_date, end_date);
        ManipulateDate date1 = new ManipulateDate(this);
        for (Customer cus : birthdayCustomers) {
            HashMap<String, String> md = new HashMap<>();
            // Converts the stored yyyy-MM-dd to dd/MM/yyyy; this text is both displayed and passed
            // on click.
            String dateOfBirth = date1.formatDate("yyyy-MM-dd", "dd/MM/yyyy", cus.getDateOfBirth());
            md.put("id", String.valueOf(cus.getId()));
            md.put("name", cus.getName());
            md.put("anniversary", "Birthday");
            md.put("date", dateOfBirth);
            CustomerEntryList.add(md);
        }
        for (Customer cus : weddingCustomers) {
            HashMap<String, String> md = new HashMap<>();
            String weddingAnniversary = date1.formatDate("yyyy-MM-dd", "dd/MM/yyyy", cus.getDateOfWedding());
            md.put("id", String.valueOf(cus.getId()));
            md.put("name", cus.getName());
            md.put("anniversary", "Wedding");
            md.put("date", weddingAnniversary);
            CustomerEntryList.add(md);
        }
        setCustomerListView(CustomerEntryList);
    }

    /**
     * Sets Loaded Customers to List View
     * Load data in an arraylist to set each item to the ListView
     *
     * @param CustomerEntryList rows holding name, anniversary type and date of each customer
     */
    private void setCustomerListView(ArrayList<HashMap<String, String>> CustomerEntryList) {
        // Looks up the same view that onCreate assigns to lv right after this call.
        lv = (ListView) findViewById(R.id.customer_list_view);
        SimpleAdapter directAdapter = new SimpleAdapter(
                this,
                CustomerEntryList,
                R.layout.anniversary_customer_list_view_items,
                new String[]{
                        "name",
                        "anniversary",
                        "date"},
                new int[]{
                        R.id.cust_tb_name,
                        R.id.cust_tb_anniversary,
                        R.id.cust_tb_date}
        );
        lv.setAdapter(directAdapter);
    }
}
