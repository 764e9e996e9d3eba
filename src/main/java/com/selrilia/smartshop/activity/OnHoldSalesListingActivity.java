/*
 * Lists the sales that are saved locally as on hold, titled as quotations, and opens a detail
 * screen for a tapped row. onCreate sets up the toolbar, the drawer and its header from the
 * "MyPref" preferences. loadOnHoldSales then reads the sales from SaleDAO and looks up each
 * customer by remote id. For each sale it builds one map holding the customer name, the
 * reformatted date and the total. SalesList and saleIds are filled in step, so a row's position is
 * also the index of its sale id. setSalesListView binds the maps to the list through a
 * SimpleAdapter.
 */
package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnHoldSalesListingActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;
    ListView lv;
    /**
     * Row data for the adapter; each map holds the keys "customer", "salesDate" and "salesAmount",
     * which setSalesListView maps to the item layout's text views.
     */
    ArrayList<HashMap<String, String>> SalesList =  new ArrayList<HashMap<String, String>>();
    /** Sale ids in the same order as the rows in SalesList. */
    private final List<Integer> saleIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_hold_sales_listing);

        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = pref.getString("storeId", "");
        String userId = pref.getString("userId", "");
        String companyName = pref.getString("companyName", "");
        pref.getString("userName", "");
        pref.getString("deviceId", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawerLayout .setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView .setNavigationItemSelectedListener(this);

        UserDAO userDb = new UserDAO(this);
        User user;
        user = userDb.getUserById(userId);
        View headerView = navigationView.getHeaderView(0);
        TextView company_name = headerView.findViewById(R.id.nav_company_name);
        TextView user_name = headerView.findViewById(R.id.nav_sub_user_name);
        TextView store_id = headerView.findViewById(R.id.nav_company_sub);
        company_name.setText(companyName);
        user_name.setText("User: "+user.getFirstName() + " " + user.getLastName());
        store_id.setText("Store Id: "+ Math.round(Float.parseFloat(storeId)));

        // The list is filled only here; onResume changes just the title, so returning from the
        // detail screen still shows the rows loaded at creation.
        loadOnHoldSales();

        // listening to single list item on click
        ListView lv = findViewById(R.id.on_hold_sales_listing_view);
        // This listener goes on a fresh lookup of the same view that setSalesListView already
        // stored in the lv field.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // On selecting single record get the sale id
                // The sale id is taken from the ids recorded alongside the shown rows, indexed by
                // the tapped position. The id is sent as a String under "SaleId".
                int individualSaleId = saleIds.get(position);

                // Starting new intent
                Intent in = new Intent(OnHoldSalesListingActivity.this, QuoteDetailActivity.class);
                // sending sale id to next activity
                in.putExtra("SaleId", String.valueOf(individualSaleId));
                // starting new activity
                startActivity(in);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Quotation");
    }

    private void loadOnHoldSales(){
        // Both lists are cleared together so that rows and ids stay aligned if loading runs again.
        SalesList.clear();
        saleIds.clear();
        SaleDAO saleDb = new SaleDAO(OnHoldSalesListingActivity.this);
        CustomerDAO customerDb = new CustomerDAO(OnHoldSalesListingActivity.this);
        List<Sale> onHoldSales = saleDb.getOnHoldSalesList();

        for (Sale sales : onHoldSales) {
            String transDate = sales.getTransDate();
            // Only the part before the first space is kept, so a value shaped like yyyy-MM-dd
            // HH:mm:ss leaves yyyy-MM-dd, the pattern formatDate is told to read; a value with no
            // space is kept whole.
            String[] dateTime = transDate.split(" ");
            String date = dateTime[0];

            HashMap<String, String> map = new HashMap<String, String>();

            // The sale stores the customer's remote id; when no local customer matches, the row
            // shows an empty name.
            Customer customer = customerDb.getCustomerByRemoteId(sales.getCustomerId());
            String customerName = "";
            if(customer != null){
                customerName = customer.getName();
            }

            // Converts the date part from yyyy-MM-dd to dd/MM/yyyy for display.
            String salesDate = new ManipulateDate(this).formatDate("yyyy-MM-dd", "dd/MM/yyyy", date);

            map.put("customer", customerName);
            map.put("salesDate", salesDate);
            // The total is shown exactly as String.valueOf renders it, with no currency
            // formatting.
            map.put("salesAmount", String.valueOf(sales.getTotalAmount()));
            SalesList.add(map);
            // This id is added right after its row, so index i in saleIds belongs to row i in
            // SalesList.
            saleIds.add(sales.getId());
        }

        setSalesListView(SalesList);
    }

    private void setSalesListView(ArrayList<HashMap<String, String>> SalesList){

        TextView title = findViewById(R.id.list_title);
        lv = findViewById(R.id.on_hold_sales_listing_view);
        // SimpleAdapter copies each key's value into the view id at the same array index, for
        // example "customer" into R.id.customer.
        ListAdapter adapter = new SimpleAdapter(this, SalesList,
                R.layout.on_hold_sales_listing_item, new String[] { "customer", "salesDate", "salesAmount" }, new int[] {
                R.id.customer, R.id.sales_date, R.id.sales_amount });
        // The count in the title equals the number of rows, and shows zero when nothing is on
        // hold.
        title.setText("Quotation List ("+SalesList.size()+")");

        lv.setAdapter(adapter);
    }
}
