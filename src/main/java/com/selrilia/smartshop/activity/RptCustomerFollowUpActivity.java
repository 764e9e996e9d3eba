/*
 * Shows a report of customers who have stopped buying, fetched from a remote API for the category
 * chosen in a spinner. onCreate reads the store, user and company from the "MyPref" preferences,
 * builds the toolbar, drawer and navigation header, then wires the spinner so each selection calls
 * getReport with "Monthly", "Weekly" or "PasserBy". getReport enqueues an asynchronous Retrofit
 * call; on success renderReport turns each AbsentCustomer into a row map in ItemList, and
 * setItemListView binds that list to the ListView and updates the count heading. Tapping a row
 * opens the phone dialer with that row's number. ItemList is shared by the adapter, the click
 * handler and the network callback, so a tapped position indexes the rows currently shown.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.AbsentCustomer;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.AbsentCustomerWrapper;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.ListViewCustom;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RptCustomerFollowUpActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    /**
     * Rows keyed "name", "email", "phone" and "date". The same instance is bound to the adapter
     * and read by the row click handler, so it is changed in place with clear and add rather than
     * replaced.
     */
    ArrayList<HashMap<String, String>> ItemList = new ArrayList<HashMap<String, String>>();
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpt_cust_follow_up);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        SharedPreferences pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Final because the spinner listener captures it for every getReport call.
        final String storeId = pref.getString("storeId", "");
        String userId = pref.getString("userId", "");
        String company = pref.getString("companyName", "");
        pref.getString("userName", "");
        pref.getString("deviceId", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu button to the drawer; syncState after the listener
        // is set makes the indicator match the drawer's current open or closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mDrawerToggle.syncState();


        NavigationView navigationView = findViewById(R.id.nav_view);
        // Menu taps go to this activity, which takes that handling from its base class.
        navigationView.setNavigationItemSelectedListener(this);
        UserDAO UD = new UserDAO(this);
        // A local user with this id must exist, because the header reads its first and last name.
        User currUser = UD.getUserById(userId);

        // get navigation view header to access view items.
        View header = navigationView.getHeaderView(0);

        TextView nav_company = (TextView) header.findViewById(R.id.nav_company_name);
        TextView nav_user_name = (TextView) header.findViewById(R.id.nav_sub_user_name);
        TextView nav_store = (TextView) header.findViewById(R.id.nav_company_sub);

        nav_company.setText(company);
        nav_user_name.setText("User: " + currUser.getFirstName() + " " + currUser.getLastName());
        // The stored id must be numeric text; it is parsed as a float and rounded, so "12.0" shows
        // as "Store Id: 12".
        nav_store.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));

        final Spinner dropdown = findViewById(R.id.options);
        final TextView behaviour = findViewById(R.id.behaviour_desc);

        List<String> list = new ArrayList<>();
        list.add("Monthly Buying Customers");
        list.add("Weekly Buying Customers");
        list.add("Other Customers");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapter);
        // A Spinner reports its initial selection once laid out, so the monthly report loads on
        // open without a separate call.
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow the order the three labels were added to the list; reordering
                // that list changes which customer type each label requests.
                if (position == 0) {

                    behaviour.setText("These are regular Customers that buy " +
                            "every month but have not purchased since last month " +
                            "till date.");

                    getReport(storeId, "Monthly");
                } else if (position == 1) {

                    behaviour.setText("These are regular Customers that buy " +
                            "every week but have not purchased since last week " +
                            "till date.");
                    getReport(storeId, "Weekly");

                } else if (position == 2) {

                    behaviour.setText("These are other unclassified Customers that have not " +
                            "purchased since last month till date.");
                    getReport(storeId, "PasserBy");

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        ListView listView1 = findViewById(R.id.cust_follow_up_list_view);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes ItemList directly because the adapter is backed by that list.
                // ACTION_DIAL only pre-fills the dialer, so no call permission is needed.
                String PhoneNumber = ItemList.get(position).get("phone");
                if (!PhoneNumber.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + PhoneNumber));
                    startActivity(intent);
                } else {

                    Toast.makeText(RptCustomerFollowUpActivity.this, "No Phone Number", Toast.LENGTH_LONG).show();
                }

            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // Set title bar
        ActionBar actionBar = getSupportActionBar();
        // Set on every resume so the title is restored when returning from another screen.
        actionBar.setTitle("Customer Follow up  Report");
    }

    /**
     * Each call shows its own non-cancelable dialog, and every callback path dismisses it.
     * Retrofit delivers the callbacks on the main thread, so they may touch views directly.
     */
    public void getReport(String storeID, String customerType) {

        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setTitle("Loading");
        progressBar.setMessage("Wait while loading...");
        progressBar.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressBar.show();

        // The raw preference text is sent as the store id, not the rounded value shown in the
        // header.
        Call<AbsentCustomerWrapper> result = RetroClient.getApiService().getAbsentCustomer(storeID, customerType);
        result.enqueue(new Callback<AbsentCustomerWrapper>() {
            @Override
            public void onResponse(Call<AbsentCustomerWrapper> call, Response<AbsentCustomerWrapper> response) {

                if (response.isSuccessful()) {
                    // The list is cleared on any server response. A network failure leaves the
                    // previous report on screen.
                    ItemList.clear();
                    // Binding the emptied list at once resets the heading to "(0)", so an empty
                    // result needs no further view work.
                    setItemListView(ItemList);
                    // The body and its data list must be non-null on a successful response.
                    List<AbsentCustomer> CR = response.body().getData();

                    if (CR.size() > 0) {

                        renderReport(CR);
                        progressBar.dismiss();

                    } else {

                        progressBar.dismiss();
                    }

                } else {

                    // A non-2xx reply empties the list and shows the HTTP status, e.g. "Unable to
                    // load report (500)".
                    ItemList.clear();
                    setItemListView(ItemList);
                    Toast.makeText(RptCustomerFollowUpActivity.this, "Unable to load report (" + response.code() + ")", Toast.LENGTH_LONG).show();
                    progressBar.dismiss();
                }
            }

            @Override
            public void onFailure(Call<AbsentCustomerWrapper> call, Throwable t) {
                // A network failure only shows the error message; the rows from the last
                // successful load stay.
                Toast.makeText(RptCustomerFollowUpActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                progressBar.dismiss();
            }
        });
    }


    /**
     * Appends to ItemList, which the caller has already cleared, and rebinds once after all rows
     * are added.
     */
    private void renderReport(List<AbsentCustomer> data) {


        for (AbsentCustomer custFollowUp : data) {

            HashMap<String, String> HM = new HashMap<>();
            HM.put("name", custFollowUp.getName());
            HM.put("email", custFollowUp.getEmail());
            HM.put("phone", custFollowUp.getPhone());

            String lastPurchaseDate = cleanJsonDate(custFollowUp.getLastPurchaseDate());
            ManipulateDate MD = new ManipulateDate(this);
            String customerLastPurchaseDate = MD.formatDate("yyyy-MM-dd", "dd/MM/yyyy", lastPurchaseDate);
            // The check is on the formatted dd/MM/yyyy text, so the year-one value must be written
            // in that order to match.
            if (customerLastPurchaseDate.equals("01/01/0001")) {

                HM.put("date", "No Purchase");
            } else {

                HM.put("date", customerLastPurchaseDate);
            }
            ItemList.add(HM);

        }

        setItemListView(ItemList);
    }


    /**
     * Builds a new SimpleAdapter on each call, so whatever list is passed becomes the displayed
     * rows. The height is recomputed after setAdapter because it is derived from the adapter's
     * items.
     */
    private void setItemListView(ArrayList<HashMap<String, String>> customerList) {

        TextView list_title  = findViewById(R.id.list_title);
        lv = findViewById(R.id.cust_follow_up_list_view);
        SimpleAdapter ADA = new SimpleAdapter(this, customerList,
                R.layout.rpt_cust_follow_up, new String[]{"name", "email", "phone", "date"},
                new int[]{R.id.name, R.id.email, R.id.phone, R.id.date});

        list_title.setText("You have ("+ customerList.size() +") Customer(s) to follow up");
        lv.setAdapter(ADA);
        ListViewCustom.setListViewHeightBasedOnItems(lv, 500);
    }


    /**
     * Keeps the text before the first "T", so "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd"; text
     * without a "T" is returned whole, and null input throws.
     */
    private String cleanJsonDate(String date) {
        // Desired format: yyyy-MM-dd
        String[] dateArray = date.split("T");

        return dateArray[0];

    }

}
