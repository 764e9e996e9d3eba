/*
 * Shows vendor payments for one expense class over a date range, read from the local database,
 * with their total. The class id and name come from the launching intent's extras "ExpenseClassId"
 * and "ExpenseClassName", which are read again on every reload; the id "-1" runs a separate query
 * for transactions outside any class. onCreate builds the toolbar, drawer and navigation header,
 * loads today's range and fills both date fields with today. The From and To pickers share one
 * Calendar, and each pick goes through updateDatePicker, which reloads only when both fields hold
 * text.
 */
package com.selrilia.smartshop.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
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
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RptExpenseActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    /**
     * Rows keyed "date", "name" and "amount"; cleared and refilled on each load.
     */
    ArrayList<HashMap<String, String>> ExpenseList = new ArrayList<HashMap<String, String>>();
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpt_expense);
        // Keeps the keyboard hidden so the date fields do not open it on start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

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
        // The stored id must be numeric text; it is parsed as a float and rounded, so "12.0" shows
        // as 12.
        nav_store.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));


        // The launching intent must carry extras with "ExpenseClassId"; without them this line or
        // the next throws.
        Bundle bundle = getIntent().getExtras();
        String expense_class_id = bundle.getString("ExpenseClassId");

        // Default Today's Expense
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String todayShow = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        // Expenses are stored as dates only, so the query end is the last day wanted: today.
        loadExpenseByExpenseClassAndDateRange(expense_class_id, today, today);

        final EditText fromText = (EditText) findViewById(R.id.from_date);
        final EditText toText = (EditText) findViewById(R.id.to_date);
        fromText.setText(todayShow);
        toText.setText(todayShow);

         // One Calendar serves both pickers, so opening To after picking a From date starts on
         // that From date, and the reverse.
         final Calendar myCalendar = Calendar.getInstance();
        final EditText fromPicker = findViewById(R.id.from_date);
        final TextView fLabel = findViewById(R.id.from);

        final DatePickerDialog.OnDateSetListener fromDatePickDialog = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Writing the From field first matters: updateDatePicker reads both fields back to
                // build the range.
                updateDatePicker(myCalendar, fromPicker);
            }

        };

        fLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(RptExpenseActivity.this, fromDatePickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        fromPicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(RptExpenseActivity.this, fromDatePickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        TextView tLabel = findViewById(R.id.to);
        final EditText toPicker = findViewById(R.id.to_date);
        final DatePickerDialog.OnDateSetListener toDatePickDialog = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Same flow as the From picker, only the To field is written before the reload.
                updateDatePicker(myCalendar, toPicker);
            }

        };

        toPicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(RptExpenseActivity.this, toDatePickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        tLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(RptExpenseActivity.this, toDatePickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // Set title bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Expense Report");
    }


    /**
     * Rebuilds the list for the given range and sums the payments into the total. Both dates are
     * yyyy-MM-dd, and "to" is the last day shown.
     */
    private void loadExpenseByExpenseClassAndDateRange(String expenseClassId, String from, String to){
        // Cleared first so rows from the previous range do not stay in the list.
        ExpenseList.clear();

        VendorTransactionsDAO VT = new VendorTransactionsDAO(this);
        List<VendorTransactions> vendorTransactions = new ArrayList<>();
        float total = 0.0F;
        // The id "-1" selects the query for transactions outside any class, e.g.
        // getVendorTransOthersAndDateRange(from, to); any other id filters by that class.
        if(!expenseClassId.equals("-1")) {
            vendorTransactions = VT.getVendorTransByExpenseClassIdAndDateRange(expenseClassId, from, to);
        }else{
            vendorTransactions = VT.getVendorTransOthersAndDateRange(from, to);
        }

        for(VendorTransactions vt: vendorTransactions){

            HashMap<String, String> item = new HashMap<>();
            // reformat the date for display
            ManipulateDate MD = new ManipulateDate(this);
            // Stored dates are read as yyyy-MM-dd and shown as dd/MM/yyyy.
            String expense_date = MD.formatDate("yyyy-MM-dd", "dd/MM/yyyy", vt.getDate());
            // The payment is stored as text and must parse as a number; the parsed value is used
            // for both the row and the float total.
            float amount = Float.parseFloat(vt.getPayment());

            item.put("date", expense_date);
            item.put("name", vt.getName());
            item.put("amount", String.format("%,.2f",amount));

            ExpenseList.add(item);

            total = total + amount;

        }

        Bundle bundle = getIntent().getExtras();
        // Re-read on each load because the class name is kept in the intent extras, not in a
        // field.
        String expense_class_name = bundle.getString("ExpenseClassName");

        setExpenseListView(ExpenseList, expense_class_name);

        TextView tw = findViewById(R.id.total_amount);
        // An empty range shows "0.00", formatted with grouping in the default locale.
        tw.setText(String.format("%,.2f", total));

    }

    /**
     * Sets the picked field's text, then reads both fields back; a reload only happens when From
     * and To both hold text.
     */
    private void updateDatePicker(Calendar myCalendar, EditText Field) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        Field.setText(sdf.format(myCalendar.getTime()));


        EditText fromDate = (EditText)findViewById(R.id.from_date);
        EditText toDate = (EditText)findViewById(R.id.to_date);

        String from = fromDate.getText().toString();
        String to = toDate.getText().toString();

        if(!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {

            ManipulateDate MD = new ManipulateDate(this);
            // Both dd/MM/yyyy strings become yyyy-MM-dd, the form the queries expect.
            String start = MD.formatDate("dd/MM/yyyy", "yyyy-MM-dd", from);
            String end = MD.formatDate("dd/MM/yyyy", "yyyy-MM-dd", to);

            Bundle bundle = getIntent().getExtras();
            // The class id is taken again from the intent extras, since it is not kept in a field.
            String ExpenseClassId = bundle.getString("ExpenseClassId");

            loadExpenseByExpenseClassAndDateRange(ExpenseClassId, start, end);

        }

    }

    /**
     * Sets the class-name heading and binds a new adapter; unlike the other reports, this list's
     * height is not recomputed from its items.
     */
    private void setExpenseListView(ArrayList<HashMap<String, String>> Expenses, String Expense_Class){
        TextView tv = findViewById(R.id.expense_class_name);

        tv.setText(Expense_Class);

        lv = findViewById(R.id.expense_list_view);
        SimpleAdapter ADA = new SimpleAdapter(this, Expenses,
                R.layout.rpt_expenses_item, new String[]{"date", "name", "amount"},
                new int[]{R.id.tb_date, R.id.tb_name, R.id.tb_amount});

        lv.setAdapter(ADA);
    }

}
