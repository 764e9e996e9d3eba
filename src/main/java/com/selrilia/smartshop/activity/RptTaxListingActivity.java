/*
 * Shows a tax report for a date range: each sale's id, date, net amount and tax amount in a list,
 * with the sum of tax amounts beneath. It loads today's sales on start. A date picked for the from
 * or to bound, through either its label or its field, goes through updateDatePicker into
 * loadSalesListByDateRange, which queries SaleDAO with yyyy-MM-dd bounds whose end is one day past
 * the chosen day. Both pickers share one Calendar, and no click handling is set on the rows.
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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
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

public class RptTaxListingActivity extends BaseActivity {

	ListView lv;
	private DrawerLayout mDrawerLayout;
	/**
	 * Holds one map per sale with keys invoiceNo, salesDate, salesAmount and taxAmount; emptied
	 * before every reload.
	 */
	ArrayList<HashMap<String, String>> SalesList = new ArrayList<HashMap<String, String>>();
	
	//Get the Posted Sales data Id
	String postedIds = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_rpt_tax_listing);

        //Getting the saved login session
		final SharedPreferences sharedPref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

		// Parsed as a float for the header label, so it must hold numeric text.
		final String storeId = sharedPref.getString("storeId", "");
		String userId = sharedPref.getString("userId","");

		String companyName = sharedPref.getString("companyName","");
		sharedPref.getString("userName","");
		sharedPref.getString("deviceId","");
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this,
                        mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        
        //Handling side menu item click
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		//Setting the user information to navigation drawer
		UserDAO userdb = new UserDAO(this);
		// Read without a null check, so the saved userId must match a stored user.
		User user = userdb.getUserById(userId);
		
		View header = navigationView.getHeaderView(0);
		TextView tvCompanyNameTop = (TextView) header.findViewById(R.id.nav_company_name);
		TextView tvUserNameTop = (TextView) header.findViewById(R.id.nav_sub_user_name);
		TextView tvCompSubTop = (TextView) header.findViewById(R.id.nav_company_sub);
		
		tvCompanyNameTop.setText(companyName);
		tvUserNameTop.setText("User: " + user.getFirstName() + " " + user.getLastName());
		// After rounding, a stored "7.0" prints as Store Id: 7.
		tvCompSubTop.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));
		// One calendar backs both pickers, so the next dialog opens on whichever date was picked
		// last.
		Calendar myCalendar = Calendar.getInstance();
        
		SimpleDateFormat dbSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		SimpleDateFormat appSdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		
		String currDate = dbSdf.format(new Date());
		String dispDate = appSdf.format(new Date());
		
		// Opens on a one-day range starting today; each later pick applies the same one-day push
		// to the end date.
		String dateTo = new ManipulateDate(this).addDays(currDate, 1);
		this.loadSalesListByDateRange(currDate, dateTo);
		
		EditText etDateFrom = (EditText) findViewById(R.id.from_date);
		EditText etDateTo = (EditText) findViewById(R.id.to_date);
		
		// Both fields start at today in dd/MM/yyyy, the format updateDatePicker parses back.
		etDateFrom.setText(dispDate);
		etDateTo.setText(dispDate);
		final EditText etFromPicker = (EditText)findViewById(R.id.from_date);
		TextView from = (TextView) findViewById(R.id.from) ;

		// Updates the shared calendar, then lets updateDatePicker write the from field and
		// requery.
		final DatePickerDialog.OnDateSetListener fromDatePickDialog = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				updateDatePicker(myCalendar, etFromPicker);
			}

		};

		// The label and the field both open the from picker.
		from.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				new DatePickerDialog(RptTaxListingActivity.this, fromDatePickDialog, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

			}

		});

		etFromPicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(RptTaxListingActivity.this, fromDatePickDialog, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		TextView into = (TextView) findViewById(R.id.to);
		final EditText etToPicker = (EditText)findViewById(R.id.to_date);

		// Same steps as the from listener, but it writes the to field.
		final DatePickerDialog.OnDateSetListener toDatePickDialog = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				updateDatePicker(myCalendar, etToPicker);
			}

		};


		etToPicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(RptTaxListingActivity.this, toDatePickDialog, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		into.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				new DatePickerDialog(RptTaxListingActivity.this,toDatePickDialog, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

			}

		});

    }
    
    @Override
	protected void onResume() {
		super.onResume();

		getSupportActionBar().setTitle("Tax Report");
	}
    
    /**
     * Rebuilds the rows for sales between the yyyy-MM-dd bounds and shows the sum of their tax
     * amounts in total_amount.
     */
    private void loadSalesListByDateRange(String dateFrom, String dateTo){
    	// Accumulates each sale's tax amount, not its net amount; an empty range leaves it at 0
    	// and shows 0.00.
    	float netAmount = 0f;
    	
    	SalesList.clear();
    	SaleDAO cdb = new SaleDAO(this);
    	List<Sale> list = cdb.getSalesListByDateRange(dateFrom, dateTo);
    	for(Sale s : list){
    		ManipulateDate md = new ManipulateDate(this);
    		String slTime = s.getTransDate();
    		// Drops everything after the first space of the transaction stamp, leaving the date
    		// part for reformatting to dd/MM/yyyy.
    		slTime = slTime.split(" ")[0];
    		
    		CustomerDAO cl = new CustomerDAO(RptTaxListingActivity.this);
    		cl.getCustomer(s.getCustomerId());
    		
    		slTime = md.formatDate("yyyy-MM-dd", "dd/MM/yyyy", slTime);
    		
    		HashMap<String, String> map = new HashMap<String, String>();
    		// The sale id fills the invoice column as a plain number without grouping.
    		map.put("invoiceNo", String.valueOf(s.getId()));
    		map.put("salesDate", slTime);
    		map.put("salesAmount", String.format("%,.2f", s.getNetAmount()));
    		// Both amounts use grouping and two decimals in the default locale, so a tax of 75
    		// shows as 75.00.
    		map.put("taxAmount", String.format("%,.2f", s.getTaxAmount()));
    		
    		SalesList.add(map);
    		
    		netAmount += s.getTaxAmount();
    	}
    	// Bound after the loop, once every row is in SalesList.
    	this.setSalesListView(SalesList);
    	//Set the total amount value
    	TextView tvTotalAmt = (TextView) findViewById(R.id.total_amount);
    	tvTotalAmt.setText(String.format("%,.2f", netAmount));
    	
    }

	//Event to update date selected in Date Picker control
	private void updateDatePicker(Calendar myCalendar, EditText etDateField)
	{
		String myFormat = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);

		// Formats the picked day as dd/MM/yyyy into the field the dialog was opened for, before
		// both fields are read back.
		etDateField.setText(sdf.format(myCalendar.getTime()));

		EditText etDateFrom = (EditText) findViewById(R.id.from_date);
		EditText etDateTo = (EditText) findViewById(R.id.to_date);

		String dateFrom = etDateFrom.getText().toString();
		String dateTo = etDateTo.getText().toString();

		// Requeries only when both fields have text, converting each to yyyy-MM-dd first.
		if(!TextUtils.isEmpty(dateFrom) && !TextUtils.isEmpty(dateTo)){
			ManipulateDate md = new ManipulateDate(this);

			dateFrom = md.formatDate("dd/MM/yyyy", "yyyy-MM-dd", dateFrom);
			dateTo = md.formatDate("dd/MM/yyyy", "yyyy-MM-dd", dateTo);

			//Add 1 day to include the selected date
			dateTo = new ManipulateDate(this).addDays(dateTo, 1);

			this.loadSalesListByDateRange(dateFrom, dateTo);
		}
	}
    
    private void setSalesListView(ArrayList<HashMap<String, String>> values){
    	// Binds to tax_listing_view. The keys below map invoiceNo, salesDate, salesAmount and
    	// taxAmount onto invoice_no, sales_date, sales_amount and tax_amount, and must match those
    	// put in loadSalesListByDateRange.
    	lv = (ListView) findViewById(R.id.tax_listing_view);
    	//First param is the context of the application
    	//Second param is the data source arraylist
    	//Third param we pass a layout view same as the layout for the list view
  		//4th param we pass a string array to fetch map items from the list
  		//The last param we pass an integer array to for reference on the list view
  		//The String array and the integer array are mapped together
    	SimpleAdapter sa = new SimpleAdapter(this,
    			values,
		  	   R.layout.rpt_tax_listing_item,
		  	   //the coming row data values
		  	   new String[] {"invoiceNo","salesDate","salesAmount","taxAmount"},
		  	   //the textview in the rpt_tax_listing_item.xml
		  	   new int[] {
					 R.id.invoice_no,
					 R.id.sales_date,
					 R.id.sales_amount,
					 R.id.tax_amount

					}
	  	   );
    	
    	// Setting the adapter to the ListView
    	lv.setAdapter(sa);
    	// Runs after the adapter is set, on the rows just bound.
    	ListViewCustom.setListViewHeightBasedOnItems(lv,500);
    }
    
}
