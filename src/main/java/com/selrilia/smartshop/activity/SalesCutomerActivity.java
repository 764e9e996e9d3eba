/*
 * Lists customers in a window stretched to fill the screen, filtered by the search box text, which
 * is passed as the custId argument of CustomerDAO.getAllCustomer with the name and phone filters
 * left empty. Each customer becomes a map of no, name, email, phone and address that
 * SalesCustomerListingAdapter binds. The add button opens CustomerEntryActivity only when
 * SalesPointDAO reports this point as master; otherwise it shows that DAO's toast. onResume
 * reloads with the current search text, and onActivityResult closes this screen.
 */
package com.selrilia.smartshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.adapter.SalesCustomerListingAdapter;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.model.Customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SalesCutomerActivity extends Activity {
	
	
	ListView lv;
	ArrayList<HashMap<String, String>> CustomerEntryList = new ArrayList<HashMap<String, String>>();
	
    @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      setContentView(R.layout.activity_sales_customer);
      
      // Stretches the window to match the parent in both width and height.
      this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      
      // Fills the list unfiltered at once; onResume loads it again right after.
      this.loadCustomers("","","");
      
      EditText etSearch = (EditText) findViewById(R.id.sales_cust_search_name);
      etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change to the text requeries; emptying the box returns the unfiltered list.
				if(s.length()!=0){
					String custId = s.toString();
					CustomerEntryList.clear();
					loadCustomers(custId, "", "");
				}
				else{
					loadCustomers("", "", "");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
      });
      
      Button btn = (Button) findViewById(R.id.btn_sales_add_customer);
      
      
      btn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
        	  
              SalesPointDAO spSl = new SalesPointDAO(SalesCutomerActivity.this);
              
            // Only a master sales point may open the customer entry screen from here.
            if (spSl.isMaster()){
                  Intent in = new Intent(SalesCutomerActivity.this, CustomerEntryActivity.class);
                  startActivity(in);
              }
              else{
            	  spSl.notMasterMsgToast(SalesCutomerActivity.this);
              }
            
          }
      });  
   } 
    

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads so a customer added in CustomerEntryActivity shows up. It applies the text
		// the search box holds as the custId filter.
		EditText etSearch = (EditText) findViewById(R.id.sales_cust_search_name);
		this.loadCustomers(etSearch.getText().toString(),"","");
	}


	/**
	 * Clears and refills CustomerEntryList from getAllCustomer, then binds a new adapter; empty
	 * strings for all three filters give the unfiltered call this screen uses.
	 */
	private void loadCustomers(String custId, String custName, String custPhone){
  	  CustomerEntryList.clear();
        
      CustomerDAO cdb = new CustomerDAO(SalesCutomerActivity.this);
      List<Customer> clist = cdb.getAllCustomer(custId, custName, custPhone);
     
      for(Customer c: clist){
    	  HashMap<String, String> map = new HashMap<>();
      	
      	map.put("no", String.valueOf(c.getId()));
      	map.put("name", c.getName());
      	map.put("email", c.getEmail());
      	map.put("phone", c.getPhone());
      	map.put("address", c.getAddress());
      	
      	CustomerEntryList.add(map);
      }
      this.setCustomerListView(CustomerEntryList);
    
    }

	/**
	 * Finishes on any result, whatever the request or result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			SalesCutomerActivity.this.finish();

	}

	private void setCustomerListView(ArrayList<HashMap<String, String>> values){
		lv = (ListView) findViewById(R.id.sales_customer_listing_view);
		// A new adapter is made on each load over the refilled list.
		SalesCustomerListingAdapter sa = new SalesCustomerListingAdapter(SalesCutomerActivity.this, R.layout.sales_customer_list_view_items, values);
    	
    	// Setting the adapter to the ListView
    	lv.setAdapter(sa);
    }
    
}
