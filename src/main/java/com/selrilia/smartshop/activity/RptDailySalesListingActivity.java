/*
 * Lists one day's sales from the local database, one row per sale with its payment type name and
 * amount, plus a total. onCreate builds the toolbar, drawer and navigation header, loads today's
 * sales and puts today's date in the date field as dd/MM/yyyy. Tapping the field or its label
 * opens a DatePickerDialog seeded from a shared Calendar. A chosen date is written back to the
 * field, then updateDatePicker converts it to yyyy-MM-dd and calls loadDailySalesList, which
 * clears and refills SalesList and rebinds it.
 */
package com.selrilia.smartshop.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.ListViewCustom;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RptDailySalesListingActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    /**
     * Rows keyed "payType" and "salesAmount"; cleared and refilled on each load.
     */
    ArrayList<HashMap<String, String>> SalesList = new ArrayList<HashMap<String, String>>();
    ListView lv;
    String postedIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpt_daily_sales_listing);

        SharedPreferences pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String storeId = pref.getString("storeId", "");
        String userId = pref.getString("userId", "");
        String company = pref.getString("companyName", "");
        pref.getString("userName", "");
        pref.getString( "deviceId", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mDrawerToggle.syncState();


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        UserDAO UD = new UserDAO(this);
        User currUser = UD.getUserById(userId);

        // get navigation view header to access view items.
        View header = navigationView.getHeaderView(0);

        TextView nav_company = (TextView) header.findViewById(R.id.nav_company_name);
        TextView nav_user_name = (TextView) header.findViewById(R.id.nav_sub_user_name);
        TextView nav_store = (TextView) header.findViewById(R.id.nav_company_sub);

        nav_company.setText(company);
        nav_user_name.setText("User: " + currUser.getFirstName() + " " + currUser.getLastName());
        // The stored id must be numeric text; it is parsed as a float and rounded for display.
        nav_store.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));

        // Default to the current date
        String salesDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String salesDateShow = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());

        new ManipulateDate(this).addDays(salesDate, 1);

         loadDailySalesList(salesDate);

        final EditText today = (EditText) findViewById(R.id.today);
        today.setText(salesDateShow);

        // Starts at the current time and keeps the last picked date, so reopening the picker shows
        // that date.
        final Calendar myCalendar = Calendar.getInstance();
        final EditText todayPicker = findViewById(R.id.today);
        final TextView todayLabel = findViewById(R.id.today_label);

        final DatePickerDialog.OnDateSetListener fromDatePickDialog = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The field is the same R.id.today view that updateDatePicker reads back, so the
                // reload uses the date just written.
                updateDatePicker(myCalendar, todayPicker);
            }

        };

        todayLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(RptDailySalesListingActivity.this, fromDatePickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        todayPicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(RptDailySalesListingActivity.this, fromDatePickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set title bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Sales Report");
    }


    /**
     * Expects the day as yyyy-MM-dd. Each sale's payment type is looked up by its remote id; if
     * none is found the row shows a blank name but the amount still counts toward the total.
     */
    private void loadDailySalesList(String today){

        SalesList.clear();
        SaleDAO SD = new SaleDAO(this);
        List<Sale> SaleList = SD.getDailySales(today);

        float sales_amount = 0.0F;
        PaymentType paymentType;

        for(Sale s: SaleList){

            PaymentTypeDAO PT = new PaymentTypeDAO(this);
            paymentType = PT.getPaymentTypeByRemoteId(s.getPaymentMethodId());

            String payType = "";
            if(paymentType != null){
                payType = paymentType.getName();
            }

            HashMap<String,String> HM = new HashMap<>();
            HM.put("payType", payType);
            // Formatted with grouping and two decimals in the default locale, e.g. 1234.5 shows as
            // "1,234.50" in an English locale.
            HM.put("salesAmount", String.format("%,.2f", s.getAmount()));
            SalesList.add(HM);

            sales_amount = sales_amount +  s.getAmount();
        }

        setSalesListView(SalesList);

        TextView tw =  findViewById(R.id.total_amount);
        // With no sales for the day the total shows "0.00".
        tw.setText(String.format("%,.2f", sales_amount));
    }


    /**
     * Formats the picked date with Locale.ENGLISH so the dd/MM/yyyy text parses back the same way,
     * then reloads only if the field is not empty.
     */
    private void updateDatePicker(Calendar myCalendar, EditText Field) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        Field.setText(sdf.format(myCalendar.getTime()));

        EditText today = (EditText)findViewById(R.id.today);
        String todayText = today.getText().toString();

        if(!TextUtils.isEmpty(todayText)) {

            ManipulateDate MD = new ManipulateDate(this);
            // Turns the displayed dd/MM/yyyy text back into the yyyy-MM-dd form the query expects.
            String salesDate = MD.formatDate("dd/MM/yyyy", "yyyy-MM-dd", todayText);
            loadDailySalesList(salesDate);
        }

    }

    /**
     * A new adapter is built on each load, then the list height is recomputed from its items so
     * the rows fit the scrolling layout.
     */
    private void setSalesListView(ArrayList<HashMap<String, String>> Sales){

        lv = findViewById(R.id.daily_sales_listing_view);
        SimpleAdapter ADA = new SimpleAdapter(this, Sales,
                R.layout.rpt_daily_sales_listing_item, new String[]{"payType", "salesAmount"},
                new int[]{R.id.sales_pay_type, R.id.sales_amount});

        lv.setAdapter(ADA);
        ListViewCustom.setListViewHeightBasedOnItems(lv, 500);

    }

}
