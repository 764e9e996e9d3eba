/*
 * Shows a sales report for a date range: each sale's date, customer name and net amount in a list,
 * with the sum of net amounts underneath. On start it loads today's sales. Picking a from or to
 * date, through either the label or the text field, rewrites that field and, via updateDatePicker,
 * reloads the list from SaleDAO through loadSalesListByDateRange. The fields hold dates as
 * dd/MM/yyyy, while queries use yyyy-MM-dd with the end moved one day later. One Calendar is
 * shared by both pickers, and tapping a row reruns the same query so that the row position picks
 * the sale whose detail screen opens.
 */
package com.selrilia.smartshop.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.selrilia.smartshop.model.Customer;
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

public class RptSalesListingActivity extends BaseActivity {

	ListView lv;
	private DrawerLayout mDrawerLayout;
	/**
	 * Row maps for the adapter, keyed salesDate, salesCustomer and salesAmount; cleared and
	 * refilled on each load, so it holds only the current range.
	 */
	ArrayList<HashMap<String, String>> SalesList = new ArrayList<HashMap<String, String>>();
	
	//Get the Posted Sales data Id
	String postedIds = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_rpt_sales_listing);
        
  		//Getting the saved login session
  		final SharedPreferences sharedPref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

  		// Must hold numeric text, since it is parsed with Float.parseFloat for the Store Id label
  		// below.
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
  		// The user is dereferenced right after without a check, so a user record must exist for
  		// the saved userId.
  		User user = userdb.getUserById(userId);
  		
  		View header = navigationView.getHeaderView(0);
  		TextView tvCompanyNameTop = (TextView) header.findViewById(R.id.nav_company_name);
  		TextView tvUserNameTop = (TextView) header.findViewById(R.id.nav_sub_user_name);
  		TextView tvCompSubTop = (TextView) header.findViewById(R.id.nav_company_sub);
  		
  		tvCompanyNameTop.setText(companyName);
  		tvUserNameTop.setText("User: " + user.getFirstName() + " " + user.getLastName());
  		// Rounds the stored id to a whole number, so a saved "12.0" shows as "Store Id: 12".
  		tvCompSubTop.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));
  		// Shared by every picker below: each dialog opens on the date last chosen in either
  		// picker, and each pick overwrites it.
  		Calendar myCalendar = Calendar.getInstance();

  		// yyyy-MM-dd is the form passed to SaleDAO queries; dd/MM/yyyy is the form the user sees
  		// in the date fields.
  		SimpleDateFormat dbSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
  		SimpleDateFormat appSdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

  		String currDate = dbSdf.format(new Date());
  		String dispDate = appSdf.format(new Date());

  		// The query end is set one day past today, matching what updateDatePicker does, so today's
  		// sales are in range when the screen opens.
  		String dateTo = new ManipulateDate(this).addDays(currDate, 1);
  		this.loadSalesListByDateRange(currDate, dateTo);

  		EditText etDateFrom = (EditText) findViewById(R.id.from_date);
  		EditText etDateTo = (EditText) findViewById(R.id.to_date);

  		// Both fields show today, mirroring the initial query, so a later pick in one field leaves
  		// the other at today.
  		etDateFrom.setText(dispDate);
  		etDateTo.setText(dispDate);
  		final EditText etFromPicker = (EditText)findViewById(R.id.from_date);
  		TextView from = (TextView) findViewById(R.id.from) ;

  		// Writes the picked day into the shared calendar before updateDatePicker formats it into
  		// the from field and reloads.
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

  		// Tapping either the label or the field opens the same from picker.
  		from.setOnClickListener(new View.OnClickListener(){

  			@Override
  			public void onClick(View v) {
  				new DatePickerDialog(RptSalesListingActivity.this, fromDatePickDialog, myCalendar
  						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
  						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

  			}

  		});

  		etFromPicker.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				new DatePickerDialog(RptSalesListingActivity.this, fromDatePickDialog, myCalendar
  						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
  						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
  			}
  		});
  		TextView into = (TextView) findViewById(R.id.to);
  		final EditText etToPicker = (EditText)findViewById(R.id.to_date);

  		// Same steps as the from listener, but the result goes into the to field.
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
  				new DatePickerDialog(RptSalesListingActivity.this, toDatePickDialog, myCalendar
  						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
  						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
  			}
  		});

  		into.setOnClickListener(new View.OnClickListener(){

  			@Override
  			public void onClick(View v) {
  				new DatePickerDialog(RptSalesListingActivity.this,toDatePickDialog, myCalendar
  						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
  						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

  			}

  		});

  		ListView list=(ListView)findViewById(R.id.sales_listing_view);

  		// Rows carry only display strings, so the handler rebuilds the sale list from the current
  		// field dates, using the same format conversion and one-day extension as the load. It
  		// relies on that list coming back in the same order and size as the one shown, so that
  		// position indexes the tapped sale.
  		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override

          public void onItemClick(AdapterView<?> l, View v, int position,
                                  long id) {
          	//Get the associated sales id
        	  
        	  EditText etDateFrom = (EditText) findViewById(R.id.from_date);
        	  EditText etDateTo = (EditText) findViewById(R.id.to_date);
        	  
        	  String dateFrom = etDateFrom.getText().toString();
        	  String dateTo = etDateTo.getText().toString();
        	  
        	  ManipulateDate md = new ManipulateDate(RptSalesListingActivity.this);
        	  
        	  dateFrom = md.formatDate("dd/MM/yyyy", "yyyy-MM-dd", dateFrom);
        	  dateTo = md.formatDate("dd/MM/yyyy", "yyyy-MM-dd", dateTo);
        	  
        	  dateTo = new ManipulateDate(RptSalesListingActivity.this).addDays(dateTo, 1);
          	List<Sale> slist = new SaleDAO(RptSalesListingActivity.this).getSalesListByDateRange(dateFrom, dateTo);
          	Sale sale = slist.get(position);
          	
          	long saleId = sale.getId();
          	
          	
          	Intent in = new Intent(RptSalesListingActivity.this, SalesDetailActivity.class);
          	// The sale id is passed as a string extra under the key SaleId.
          	in.putExtra("SaleId",String.valueOf(saleId));
          	
          	startActivity(in);
          }
      });

  		
    } 
    
    @Override
	protected void onResume() {
		super.onResume();
		getSupportActionBar().setTitle("Sales Report");
	}
    
    /**
     * Rebuilds SalesList for the sales SaleDAO returns between the yyyy-MM-dd bounds, binds it to
     * the list, and writes the sum of their net amounts into total_amount.
     */
    private void loadSalesListByDateRange(String dateFrom, String dateTo){
    	// Summed as a float across all rows; with no sales in range the total shows 0.00.
    	float netAmount = 0f;
    	
    	SalesList.clear();
    	SaleDAO cdb = new SaleDAO(this);
    	List<Sale> list = cdb.getSalesListByDateRange(dateFrom, dateTo);
    	for(Sale s : list){
    		ManipulateDate md = new ManipulateDate(this);
    		String slTime = s.getTransDate();
    		// Keeps the part before the first space, so a stamp of date then time loses the time;
    		// a stamp without a space is kept whole.
    		slTime = slTime.split(" ")[0];
    		
    		// Each sale's customer is looked up by remote id; a sale with no matching customer
    		// shows an empty name.
    		Customer c = new CustomerDAO(RptSalesListingActivity.this).getCustomerByRemoteId(s.getCustomerId());
    		String custName = "";
    		if(c != null)
    			custName = c.getName(); 
    		
    		slTime = md.formatDate("yyyy-MM-dd", "dd/MM/yyyy", slTime);
    		
    		HashMap<String, String> map = new HashMap<>();
    		
    		map.put("salesDate", slTime);
    		map.put("salesCustomer", custName);
    		// Grouped with two decimals in the default locale, so 1234.5 becomes 1,234.50 in an
    		// English locale.
    		map.put("salesAmount", String.format("%,.2f", s.getNetAmount()));
    		SalesList.add(map);
    		
    		netAmount += s.getNetAmount();
    	}
    	// Bound only after the loop, so the adapter sees the complete list.
    	this.setSalesListView(SalesList);
    	//Set the total amount value
    	TextView tvTotalAmt = (TextView) findViewById(R.id.total_amount);
    	tvTotalAmt.setText(String.format("%,.2f", netAmount));
    	
    }

	//Event to update date selected in Date Picker control
	private void updateDatePicker(Calendar myCalendar, EditText etDateField)
	{
		// The picked date is written in the display format, with the English locale, into the
		// field the dialog was opened for.
		String myFormat = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);

		etDateField.setText(sdf.format(myCalendar.getTime()));

		EditText etDateFrom = (EditText) findViewById(R.id.from_date);
		EditText etDateTo = (EditText) findViewById(R.id.to_date);

		String dateFrom = etDateFrom.getText().toString();
		String dateTo = etDateTo.getText().toString();

		// Reloads only once both fields hold text; each is converted from dd/MM/yyyy back to
		// yyyy-MM-dd before querying.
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
    	// The three keys passed below must match the keys put into each map in
    	// loadSalesListByDateRange for the values to reach sales_date, sales_customer and
    	// sales_amount.
    	lv = (ListView) findViewById(R.id.sales_listing_view);
    	//First param is the context of the application
    	//Second param is the data source arraylist
    	//Third param we pass a layout view same as the layout for the list view
  		//4th param we pass a string array to fetch map items from the list
  		//The last param we pass an integer array to for reference on the list view
  		//The String array and the integer array are mapped together
    	SimpleAdapter sa = new SimpleAdapter(this,
    			values,
		  	   R.layout.rpt_sales_listing_item,
		  	   //the coming row data values
		  	   new String[] {"salesDate","salesCustomer","salesAmount"},
		  	   //the textview in the rpt_sales_listing_item.xml
		  	   new int[] {
					 R.id.sales_date,
					 R.id.sales_customer,
					 R.id.sales_amount
	
					}
	  	   );
    	
    	// Setting the adapter to the ListView
    	lv.setAdapter(sa);
    	// Called after setAdapter, so it runs on the rows just bound; a new adapter is created on
    	// every reload rather than the old one being updated.
    	ListViewCustom.setListViewHeightBasedOnItems(lv,500);
    }
    
    
}
