/*
 * Shows pending quotations and opens the tapped one in QuoteDetailActivity. onCreate sets up the
 * toolbar, the drawer and the drawer header from "MyPref" and the user record.
 * loadPendingQuotation then asks SaleDAO for pending quotations, passing the current date. It
 * turns each quotation into a row map holding the customer name, display date, total and sale id,
 * and binds the rows to the list. The click listener reads the sale id back from SalesList by
 * position, so SalesList must stay in the same order as the displayed rows.
 */
package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PendingQuotationActivity extends BaseActivity {

    /**
     * Row maps for the list; each one also carries "saleId", which is not displayed but is read
     * back when a row is tapped.
     */
    ArrayList<HashMap<String, String>> SalesList = new ArrayList<>();
    ListView lv;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Important Get From SharePreferences //

        setContentView(R.layout.activity_pending_quotation);

        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = pref.getString("storeId", "");
        String userId = pref.getString("userId", "");
        String companyName = pref.getString("companyName", "");
        String _uName = pref.getString("userName", "");
        String deviceId = pref.getString("deviceId", "");

        // Setup Toolbar
        Toolbar mToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);


        // Setup Drawer Layout
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // NavigationView
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDao = new UserDAO(this);
        User user = userDao.getUserById(userId);

        View headerView = navigationView.getHeaderView(0);
        TextView _cName = headerView.findViewById(R.id.nav_company_name);
        TextView _uname = headerView.findViewById(R.id.nav_sub_user_name);
        TextView _companyId = headerView.findViewById(R.id.nav_company_sub);
        _cName.setText(companyName);
        _uname.setText("User: "+user.getFirstName()+" "+user.getLastName());
        // The store id is parsed as a float and rounded, so "12.0" is shown as 12.
        _companyId.setText("Store Id: "+ Math.round(Float.parseFloat(storeId)));

        loadPendingQuotation();

        final ListView lv = findViewById(R.id.on_hold_sales_listing_view);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The sale id goes through a round trip: it is stored with String.valueOf, parsed
                // back here, and then sent on as a string extra named "SaleId".
                int saleId = Integer.parseInt(SalesList.get(position).get("saleId"));
                Intent i = new Intent(PendingQuotationActivity.this, QuoteDetailActivity.class);
                i.putExtra("SaleId", String.valueOf(saleId));

                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the title is set on resume; the list is loaded once in onCreate and is not
        // refreshed when the screen returns.
        getSupportActionBar().setTitle("Pending Quotation");
    }

    private void loadPendingQuotation() {
        SalesList.clear();
        SaleDAO saleDao = new SaleDAO(this);
        CustomerDAO customerDAO = new CustomerDAO(this);
        List<Sale> salesCache = new ArrayList<Sale>();
        //Get current date time
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // d holds only the current date as year-month-day, with no time part, in the device's
        // default time zone.
        String d=df.format(new Date());

        salesCache = saleDao.getPendingQuotation(d);
        String salesDate;
        for (Sale now : salesCache) {
            String dateTime = now.getTransDate();
            // transDate is split at spaces and only the first piece is kept, so a value like
            // "<date> <time>" keeps its date part; a value with no space is used whole.
            String[] t = dateTime.split(" ");
            salesDate = t[0];
            HashMap<String, String> map = new HashMap<String, String>();
            // The customer is found by remote id. A quote held without one shows an empty name.
            Customer cust = customerDAO.getCustomerByRemoteId(now.getCustomerId());
            ManipulateDate manipulateDate = new ManipulateDate(this);
            // Reorders the kept date from year-month-day to day/month/year for display.
            String formattedDate = manipulateDate.formatDate("yyyy-MM-dd", "dd/MM/yyyy", salesDate);
            map.put("customer", (cust!=null) ? cust.getName() : "");
            map.put("salesDate", formattedDate);
            // The total is shown through String.valueOf with no currency or rounding applied.
            map.put("salesAmount", String.valueOf(now.getTotalAmount()));
            map.put("saleId", String.valueOf(now.getId()));
            SalesList.add(map);
        }
        setSalesListView(SalesList);
    }

    /**
     * Binds "customer", "salesDate" and "salesAmount" by position to the three row views; "saleId"
     * stays only in the maps. The title shows the row count.
     */
    private void setSalesListView(ArrayList<HashMap<String, String>> expList) {
        TextView list_title = findViewById(R.id.list_title);
        lv = (ListView) findViewById(R.id.on_hold_sales_listing_view);
        SimpleAdapter adapter = new SimpleAdapter(PendingQuotationActivity.this, expList, R.layout.on_hold_sales_listing_item, new String[]{"customer", "salesDate", "salesAmount"}, new int[]{R.id.customer, R.id.sales_date, R.id.sales_amount});
        list_title.setText("Pending Quotation List (" + expList.size() + ")");
        lv.setAdapter(adapter);
    }
}
