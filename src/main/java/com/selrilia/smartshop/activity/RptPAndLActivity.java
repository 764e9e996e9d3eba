/*
 * Computes profit or loss for a date range as net sales minus cost of sales and expenses. onCreate
 * sets up the toolbar and navigation header, fills the two date fields with the first of the
 * current month and today, and loads the report. Picking a date in either dialog writes it into
 * its field through updateDatePicker. That method converts both fields from dd/MM/yyyy to
 * yyyy-MM-dd and calls loadPAndL, which queries the sale, vendor-transaction, quantity and
 * purchase DAOs, colours a summary bar and fills a three-row list. Both dialogs share one
 * Calendar.
 */
package com.selrilia.smartshop.activity;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.ListViewCustom;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RptPAndLActivity extends BaseActivity{

    private DrawerLayout mDrawerLayout;

    ArrayList<HashMap<String, String>> ItemList = new ArrayList<HashMap<String, String>>();
    ListView lv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpt_profit_and_loss);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        SharedPreferences sp = getSharedPreferences("MyPref", MODE_PRIVATE); //private mode
        String storeId = sp.getString("storeId","");
        String userId = sp.getString("userId","");
        String compName = sp.getString("companyName", "");
        String userName = sp.getString("userName","");
        String deviceId = sp.getString("deviceId","");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        /** find out current logged in user **/
        UserDAO userDAO = new UserDAO(RptPAndLActivity.this);
        // Names are read below without a null check, so userId has to match a stored user.
        User user = userDAO.getUserById(userId);

        /** Using navigationView to get Header **/
        View hView =  navigationView.getHeaderView(0);

        TextView com_name = hView.findViewById(R.id.nav_company_name);
        TextView sub_user_name = hView.findViewById(R.id.nav_sub_user_name);
        TextView sub_company_name = hView.findViewById(R.id.nav_company_sub);

        com_name.setText(compName);
        sub_user_name.setText("User: "+user.getFirstName()+" "+user.getLastName());
        String sId = storeId;
        // Parsed and rounded, so "12.0" shows as "Store Id: 12". An empty value throws
        // NumberFormatException.
        Float fstoreId = Float.parseFloat(sId);
        sub_company_name.setText("Store Id: "+ Math.round(fstoreId));

        ManipulateDate md = new ManipulateDate(this);
        // The value made with argument 1 goes into a date field, and the value made with argument
        // 0 goes to loadPAndL. updateDatePicker produces the second form from the first by
        // converting dd/MM/yyyy to yyyy-MM-dd.
        String from = md.getFirstDateOfCurrentMonth(1);
        String to = md.getCurrentDate(1);
        String fromDB = md.getFirstDateOfCurrentMonth(0);
        // The end bound passed to loadPAndL is the last shown date itself, both here and in
        // updateDatePicker. The two paths must stay in step so the same range gives the same
        // figures.
        String toDB = md.getCurrentDate(0);

        EditText fromEditText = findViewById(R.id.from_date);
        EditText toEditText = findViewById(R.id.to_date);
        fromEditText.setText(from);
        toEditText.setText(to);
        loadPAndL(fromDB, toDB);


        /** From DataPicker Dialog **/
        final Calendar myCalendar = Calendar.getInstance();
        final EditText edittext= (EditText) findViewById(R.id.from_date);
        TextView from_label = findViewById(R.id.from);

        // Sets only year, month and day on the shared calendar, then writes the result into the
        // "from" field and reloads.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDatePicker(myCalendar, edittext);
            }

        };
        // The label and the field open the same "from" picker.
        from_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(RptPAndLActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(RptPAndLActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        /** To DataPicker Dialog **/
        TextView to_label = findViewById(R.id.to);
        final EditText edittext2= (EditText) findViewById(R.id.to_date);
        // Uses the same shared calendar as the "from" picker but writes into the "to" field.
        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDatePicker(myCalendar, edittext2);
            }

        };
        edittext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(RptPAndLActivity.this, date2, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        to_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(RptPAndLActivity.this, date2, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }


    @Override
    public void onResume(){
        super.onResume();
        // Only sets the title. The report is loaded in onCreate and after each date pick, not
        // here.
        getSupportActionBar().setTitle("Profit And Loss Report");
    }


    /**
     * Builds three rows (Sales, Cost Of Sales, Expenses) and a summary bar. The bar is green with
     * "Profit" when sales minus cost of sales and expenses is zero or more, and otherwise shows
     * "Loss". For example, sales 5000, cost of sold items 2800, removed stock 200 and expenses
     * 1000 give a cost of sales of 3000 and a result of 1000, shown as "1,000.00" plus the
     * currency. With expenses of 2500 the result is -500, shown as "Loss" and "500.00".
     */
    private void loadPAndL(String dateFrom, String dateTo ){

        ArrayList<HashMap<String, String>> itemsProfitLoss = new ArrayList<>();

        CompanyDAO companyDAO = new CompanyDAO(RptPAndLActivity.this);
        SaleDAO saleDAO = new SaleDAO(RptPAndLActivity.this);
        ItemPurchaseDAO itemPriceDAO = new ItemPurchaseDAO(RptPAndLActivity.this);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(RptPAndLActivity.this);
        VendorTransactionsDAO vendorTransactionsDAO = new VendorTransactionsDAO(RptPAndLActivity.this);

        // Sales carry a time, so their end bound is the day after dateTo; expenses and the
        // quantity lists below are stored as dates only and take dateTo itself.
        float SumNetSaleAmount = saleDAO.getSumSalesNetAmountInDateRange(dateFrom, new ManipulateDate(this).addDays(dateTo, 1));
        float SumExpenseAmount = vendorTransactionsDAO.getTotalExpensesInDateRange(dateFrom, dateTo);
        float CostOfSales = 0;

        float totPurchasePriceSale = 0;
        float totPurchasePriceAdd = 0;
        float totPurchasePriceRemove = 0;


        /** calculate Cost for sold items **/
        List<ItemQty> soldItemList = itemQtyDAO.getAllSalesQtyInDateRange(dateFrom,dateTo);
        for(ItemQty item: soldItemList){
            // Each sold entry is priced at the weighted average of the purchase that
            // getEarlierPurchaseId finds for that entry and item, multiplied by its quantity; 3
            // units at 12.50 add 37.50. A quantity that is not an integer string makes parseInt
            // throw NumberFormatException.
            float weightedAvg = itemPriceDAO.getWeightedAvgByRemoteIdAndItemId(itemQtyDAO.getEarlierPurchaseId(item.getId(), item.getItemId()), item.getItemId());
            totPurchasePriceSale += weightedAvg * Integer.parseInt(item.getQty());
        }

        /** calculate Cost for added quantity in date range **/
        List<ItemQty> addItemList = itemQtyDAO.getAllStockAddQtyInDateRange(dateFrom,dateTo);
        for(ItemQty item: addItemList){
            // Each added entry is priced through getOnTimePurchaseId, which is given only the
            // entry's own id; the item id is passed to the price lookup.
            float weightedAvg = itemPriceDAO.getWeightedAvgByRemoteIdAndItemId(itemQtyDAO.getOnTimePurchaseId(item.getId()), item.getItemId());
            totPurchasePriceAdd += weightedAvg * Integer.parseInt(item.getQty());
        }

        /** calculate Cost for removed quantity in date range **/
        List<ItemQty> removeItemList = itemQtyDAO.getAllStockRemoveQtyInDateRange(dateFrom,dateTo);
        for(ItemQty item: removeItemList){
            // Removed stock is priced the same way as added stock, and this total feeds the cost
            // of sales.
            float weightedAvg = itemPriceDAO.getWeightedAvgByRemoteIdAndItemId(itemQtyDAO.getOnTimePurchaseId(item.getId()), item.getItemId());
            totPurchasePriceRemove += weightedAvg * Integer.parseInt(item.getQty());
        }

        /** calculated Cost of Sale using total amount of sold items, removed items where you can see value of
         * stocktaking time by purchase id and item id
         */
        CostOfSales = totPurchasePriceSale  + totPurchasePriceRemove;


        // Expenses and cost of sales are both subtracted from net sales; the float result decides
        // the bar colour below.
        float totalProfit = SumNetSaleAmount - (CostOfSales + SumExpenseAmount);

        HashMap<String, String> pl = new HashMap<String, String>();
        pl.put("name", "Sales");
        pl.put("value", String.format("%,.2f", SumNetSaleAmount));
        itemsProfitLoss.add(pl);

        pl = new HashMap<String, String>();
        pl.put("name", "Cost Of Sales");
        pl.put("value", String.format("%,.2f", CostOfSales));
        itemsProfitLoss.add(pl);

        pl = new HashMap<String, String>();
        pl.put("name", "Expenses");
        pl.put("value", String.format("%,.2f", SumExpenseAmount));
        itemsProfitLoss.add(pl);


        LinearLayout plBar = findViewById(R.id.dash_pl_total_layout);
        TextView bal = findViewById(R.id.dash_pl_total);
        TextView plStatus = findViewById(R.id.dash_pl_status);
        ListView plList = findViewById(R.id.dash_pl_list);


        // A result of exactly zero counts as profit.
        if(totalProfit >= 0) {
            plBar.setBackgroundColor(Color.parseColor("#cfe5a4"));
            plStatus.setText("Profit");
        }else{
            plBar.setBackgroundColor(Color.parseColor("#ffe2d4"));
            plStatus.setText("Loss");
        }
        Company company = companyDAO.getCompany();

        // The absolute value is shown, so the sign is carried only by the status text and the
        // colour. The currency is taken from the company record returned by getCompany.
        bal.setText( String.format("%,.2f",  Math.abs(totalProfit)) + " "+company.getCurrency());

        SimpleAdapter adapter2 = new SimpleAdapter(this, itemsProfitLoss, R.layout.dashboard_p_and_l_list_itm,
                new String[] {"name", "value"},
                new int[] {R.id.name, R.id.value});

        plList.setAdapter(adapter2);
        ListViewCustom.setListViewHeightBasedOnItems(plList, 500); //Dynamically set height of listView items
    }



    /**
     * Writes the chosen date into the field whose dialog was used, as dd/MM/yyyy with
     * Locale.ENGLISH so the digits do not depend on the device locale. It then rereads both fields
     * and reloads the report only when neither is empty, passing both dates converted to
     * yyyy-MM-dd.
     */
    private void updateDatePicker(Calendar myCalendar, EditText editText) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        editText.setText(sdf.format(myCalendar.getTime()));

        EditText fromEtext = (EditText) findViewById(R.id.from_date);
        EditText toEtext = (EditText) findViewById(R.id.to_date);
        String from_date = fromEtext.getText().toString();
        String to_date = toEtext.getText().toString();
        // Skips the reload when either field is empty; the report on screen is left as it was.
        if(!(TextUtils.isEmpty(from_date)) && !(TextUtils.isEmpty(to_date))) {
            /** Load P and L date from selected from date **/
            ManipulateDate md = new ManipulateDate(this);
            String from_date_val = md.formatDate("dd/MM/yyyy", "yyyy-MM-dd", from_date);
            String to_date_val = md.formatDate("dd/MM/yyyy", "yyyy-MM-dd", to_date);

            loadPAndL(from_date_val, to_date_val);
        }

    }

}
