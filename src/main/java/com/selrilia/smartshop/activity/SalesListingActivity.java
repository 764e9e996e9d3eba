/*
 * Shows every sale in a list with customer name, sale date, total and paid amount, on a screen
 * with a navigation drawer. The drawer header shows the company, the logged-in user and the store
 * id taken from the "MyPref" preferences. loadPostedAndUnPostedSales reads the sales once in
 * onCreate, keeps the Sale objects in shownSales and builds parallel display rows in SalesList, so
 * a row's position identifies its sale. Tapping a row opens the detail screen with that sale's id.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SalesListingActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    ListView lv;
    ArrayList<HashMap<String, String>> SalesList = new ArrayList<HashMap<String, String>>();
    List<Sale> shownSales = new ArrayList<Sale>();
    String postedIds = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_listing);

        // Session values come from the shared "MyPref" store; storeId is parsed as a float and
        // rounded for display, so "12.0" shows as 12.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = sharedPreferences.getString("storeId", "");
        String deviceId = sharedPreferences.getString("deviceId", "");
        String companyName = sharedPreferences.getString("companyName", "");
        String userId = sharedPreferences.getString("userId","");
        String userName= sharedPreferences.getString("userName","");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        //this is for navigation menu bar
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        //navigation view.............
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The activity itself receives drawer item selections.
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(SalesListingActivity.this);
        User user = userDAO.getUserById(userId);

        //Set data in drawer...
        View view = navigationView.getHeaderView (0);
        TextView header_text = (TextView) view.findViewById(R.id.nav_company_name);
        TextView sub_user_name = (TextView) view.findViewById(R.id.nav_sub_user_name);
        TextView company_sub = (TextView) view.findViewById(R.id.nav_company_sub);

        header_text.setText(companyName);
        // The user found by the stored userId is dereferenced directly, so that id must match a
        // stored user.
        sub_user_name.setText("User: "+user.getFirstName()+" "+user.getLastName());
        company_sub.setText("Store Id: "+Math.round(Float.parseFloat(storeId)));

        loadPostedAndUnPostedSales();

        ListView listView = (ListView) findViewById(R.id.sales_listing_view);
        // Clicks index the sales the rows were built from by row position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Sale sale = shownSales.get(position);
                long saleInfo = sale.getId();
                Intent viewOfSelected = new Intent(SalesListingActivity.this, SalesDetailActivity.class);
                // The sale id is passed as a string extra under "SaleId".
                viewOfSelected.putExtra("SaleId", String.valueOf(saleInfo));
                startActivity(viewOfSelected);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the title is reset on each resume; the list loads in onCreate alone, so returning
        // to this screen does not refresh it.
        getSupportActionBar().setTitle("Sales List");

    }

    private void loadPostedAndUnPostedSales()
    {
        SaleDAO saleDAO = new SaleDAO(SalesListingActivity.this);
        SalesList.clear();
        CustomerDAO customerDAO = new CustomerDAO(SalesListingActivity.this);
        List<Sale> sales = saleDAO.getSalesList();
        // shownSales is set to the same list the rows are built from, which keeps row positions
        // and sales aligned.
        shownSales = sales;
        for(Sale sale : sales)
        {
            // Keeps only the part before the first space, dropping any time, then reformats it
            // from yyyy-MM-dd to dd/MM/yyyy.
            String salesDate = sale.getTransDate().split(" ")[0];
            ManipulateDate manipulateDate = new ManipulateDate(SalesListingActivity.this);
            salesDate = manipulateDate.formatDate("yyyy-MM-dd", "dd/MM/yyyy", salesDate);
            Customer customer = customerDAO.getCustomerByRemoteId(sale.getCustomerId());
            // A sale whose customer id matches no stored customer shows an empty name.
            String customerName = (customer!=null) ? customer.getName() : "";
            HashMap<String, String> itemEntry = new HashMap<String, String>();
            itemEntry.put("customerName", customerName);
            itemEntry.put("salesDate", salesDate);
            itemEntry.put("salesAmount", String.valueOf(sale.getTotalAmount()));
            itemEntry.put("salesAmountPaid",String.valueOf(sale.getPaidAmount()));
            SalesList.add(itemEntry);
        }
            setSalesListView(SalesList);
    }

    private void setSalesListView(ArrayList<HashMap<String, String>> itemList){
        TextView listTitleView = (TextView) findViewById(R.id.list_title);
        lv = (ListView) findViewById(R.id.sales_listing_view);
        // The four keys map in order onto the four text views of each row, and the title shows the
        // row count, e.g. "Sales List (3)".
        SimpleAdapter adp = new SimpleAdapter(SalesListingActivity.this, itemList, R.layout.sales_listing_item,
                new String[]{"customerName", "salesDate", "salesAmount", "salesAmountPaid"},
                new int[]{R.id.customer_name, R.id.sales_date, R.id.sales_amount, R.id.sales_amount_paid});
        listTitleView.setText("Sales List ("+itemList.size()+")");
        lv.setAdapter(adp);
    }
}
