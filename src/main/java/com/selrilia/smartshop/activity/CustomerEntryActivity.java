/*
 * Collects several new customers on one screen and saves them together. addCustomerToList
 * validates the form and adds the entry, as a map of field strings, to CustomerEntryList, which
 * setCustomerListView shows as a list; tapping a row asks whether to delete it. The save button
 * inserts each listed entry through CustomerDAO and removes the entries that were inserted. It
 * then calls Sync.setSync and starts RunSyncToServer for customers when the network is available
 * and the subscription status is not TRIAL. The date fields hold day/month/year text and are
 * converted to year-month-day on save.
 */
package com.selrilia.smartshop.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Syncing.RunSyncToServer;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.SubscriptionDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.Subscription;
import com.selrilia.smartshop.utilities.InternetConnetion;
import com.selrilia.smartshop.utilities.ManipulateDate;
import com.selrilia.smartshop.utilities.Sync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CustomerEntryActivity extends AppCompatActivity {

    //Customer List
    ListView lv;
    /**
     * Holds customers not yet saved. Each map has the keys name, email, phone, address, dob and
     * dow, all trimmed form strings, with dob and dow in dd/MM/yyyy form or empty. The list is
     * both the list view's data and the source of the batch insert, so its order matches the rows
     * on screen.
     */
    ArrayList<HashMap<String, String>> CustomerEntryList =  new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_entry);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerEntryActivity.this.finish();
            }
        });

        SharedPreferences prefs = this.getSharedPreferences("MyPref", MODE_PRIVATE);
        prefs.getString("storeId", "");
        prefs.getString("userId","");
        prefs.getString("companyName","");
        prefs.getString("userName","");
        prefs.getString("deviceId", "");

        //Date Of Birth
        final Calendar myCalendar = Calendar.getInstance();
        // One Calendar serves both date pickers, so each picker opens on the last date chosen for
        // either field. It starts at today.
        final EditText dob = (EditText) findViewById(R.id.date_of_birth);


        //set On Click Listener for Date of Birth
        final DatePickerDialog.OnDateSetListener dobPickDialog = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH. For example, 5 March 1990 arrives
                // as (1990, 2, 5) and is written as 05/03/1990.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDatePicker(myCalendar, dob);

            }

        };

        dob.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(CustomerEntryActivity.this, dobPickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        //Date Of Wedding
        final EditText dow = (EditText) findViewById(R.id.date_of_wedding);


        //set On Click Listener for Date of Wedding
        final DatePickerDialog.OnDateSetListener dowPickDialog = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDatePicker(myCalendar, dow);

            }

        };

        dow.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(CustomerEntryActivity.this, dowPickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The add button only puts the customer in the list. Nothing is written to the database
        // until the save-list button is pressed.
        final Button btn_save = (Button)findViewById(R.id.btn_add_to_list);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addCustomerToList(v);

            }
        });

        ListView listView = (ListView) findViewById(R.id.customer_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CustomerEntryActivity.this);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomerEntryList.remove(position);
                        setCustomerListView(CustomerEntryList);
                        dialog.dismiss();

                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        final Button btn_save_list = (Button)findViewById(R.id.btn_save_customer_list);

        btn_save_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LinearLayout layout = (LinearLayout) findViewById(R.id.err_layout);
                final TextView txt = (TextView) findViewById(R.id.frm_msg);
                final LinearLayout layout_ok = (LinearLayout) findViewById(R.id.ok_layout);
                final TextView txt_ok = (TextView) findViewById(R.id.ok_frm_msg);

                CustomerDAO custDao = new CustomerDAO(CustomerEntryActivity.this);

                SubscriptionDAO subsDAO = new SubscriptionDAO(CustomerEntryActivity.this);
                // The subscription is read once, before the loop. Its status is read as soon as at
                // least one insert succeeds, so the DAO must return a subscription here.
                Subscription subscription = subsDAO.getSubscription();

                InternetConnetion connection = new InternetConnetion(CustomerEntryActivity.this);

                // An empty list shows a toast and leaves the database untouched.
                if(CustomerEntryList.size()>0) {
                    int i =0;
                    ArrayList<HashMap<String, String>> savedEntries = new ArrayList<HashMap<String, String>>();
                    // Each entry becomes a new Customer with remote id "0", active "1" and today's
                    // date. i counts successful inserts, and savedEntries collects their maps so
                    // they can be removed afterwards.
                    for(HashMap<String, String> cust:CustomerEntryList){

                        String name = cust.get("name").toString();
                        String email = cust.get("email").toString();
                        String phone = cust.get("phone").toString();
                        String address = cust.get("address").toString();
                        // Today's date in year-month-day form, using the same fixed English locale
                        // as the pickers.
                        String date_time = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

                        ManipulateDate md = new ManipulateDate(CustomerEntryActivity.this);

                        // The dates go from the dd/MM/yyyy display text to the yyyy-MM-dd stored
                        // form.
                        String dateOfBirth = md.formatDate("dd/MM/yyyy", "yyyy-MM-dd", cust.get("dob").toString());
                        String dateOfWedding = md.formatDate("dd/MM/yyyy", "yyyy-MM-dd", cust.get("dow").toString());

                        Customer customer = new Customer();
                        customer.setRemoteId("0");
                        customer.setName(name);
                        customer.setEmail(email);
                        customer.setPhone(phone);
                        customer.setAddress(address);
                        customer.setDate(date_time);
                        customer.setDateOfBirth(dateOfBirth);
                        customer.setDateOfWedding(dateOfWedding);
                        customer.setActive("1");

                        // A positive return from insertCustomer counts as success. Any other
                        // result leaves the entry in the list.
                        long inserted = custDao.insertCustomer(customer);
                        if(inserted > 0){
                            i++;
                            savedEntries.add(cust);
                        }
                    }

                    // Entries that were inserted are removed from the list; entries whose insert
                    // failed stay listed. If none succeed, the list stays and no message is
                    // shown.
                    if(i>0){

                        // removeAll compares maps by content, so two identical entries would both
                        // go. The case-insensitive name check in addCustomerToList keeps names
                        // unique within the list, so each map matches only itself.
                        CustomerEntryList.removeAll(savedEntries);
                        setCustomerListView(CustomerEntryList);
                        txt_ok.setText("Inserted Successfully");
                        layout_ok.setVisibility(View.VISIBLE);
                        // Example: three listed and two inserted leaves one entry. Both the
                        // success message and "Some Customers Were Not Inserted" then show. When
                        // all are inserted, the error layout is hidden.
                        txt.setText(CustomerEntryList.isEmpty() ? "" : "Some Customers Were Not Inserted");
                        layout.setVisibility(CustomerEntryList.isEmpty() ? View.GONE : View.VISIBLE);

                        Sync.setSync(CustomerEntryActivity.this);

                        // Server sync starts only with a network connection and a subscription
                        // status other than exactly "TRIAL". The local Sync.setSync call above
                        // runs in either case.
                        if(connection.isNetworkAvailable() && !subscription.getStatus().equals("TRIAL")){

                            RunSyncToServer sync = new RunSyncToServer(CustomerEntryActivity.this);
                            sync.startSync("CUSTOMER");

                        }

                    }

                }else{
                    Toast.makeText(CustomerEntryActivity.this,"Customer List Is Empty", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Method to validate a customer and add it to the list
     */
    private void addCustomerToList(View v){
        // Checks run in this order and stop at the first failure, each showing its message in the
        // error layout. The name must be present, and the email must be well formed if given. Then
        // the name, email and phone must each be unused both in the database and in the pending
        // list. v is used only for its window token, to hide the keyboard after a successful add.
        TextInputEditText cust_name = (TextInputEditText)findViewById(R.id.cust_name);
        TextInputEditText cust_email= (TextInputEditText)findViewById(R.id.cust_email);
        TextInputEditText cust_phone = (TextInputEditText)findViewById(R.id.cust_phone);
        TextInputEditText cust_address = (TextInputEditText)findViewById(R.id.cust_address);
        final EditText dob = (EditText) findViewById(R.id.date_of_birth);
        final EditText dow = (EditText) findViewById(R.id.date_of_wedding);
        LinearLayout layout = (LinearLayout) findViewById(R.id.err_layout);
        final TextView txt = (TextView) findViewById(R.id.frm_msg);
        final LinearLayout layout_ok = (LinearLayout) findViewById(R.id.ok_layout);
        final TextView txt_ok = (TextView) findViewById(R.id.ok_frm_msg);

        String name = cust_name.getText().toString().trim();
        String email = cust_email.getText().toString().trim();
        String phone = cust_phone.getText().toString().trim();
        String address = cust_address.getText().toString().trim();
        String dob_dat = dob.getText().toString().trim();
        String dow_dat = dow.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {

            txt.setText("Enter Customer Name");
            layout.setVisibility(View.VISIBLE);
            return;

        }

        // An empty email passes. Only a non-empty email must match Android's EMAIL_ADDRESS
        // pattern.
        if (!TextUtils.isEmpty(email) && !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

            txt.setText("Enter A Valid Email");
            layout.setVisibility(View.VISIBLE);
            return;

        }


        CustomerDAO custDao = new CustomerDAO(this);
        // The database name check uses the DAO's matching rules. The pending-list check below
        // ignores case, so "John" is rejected when "john" is already listed.
        Customer cust = custDao.getCustomerByName(name);
        if(cust!=null) {

            txt.setText("Customer Already Exist");
            layout.setVisibility(View.VISIBLE);
            return;

        }else{

            if(CustomerEntryList.size()>0) {

                for (HashMap<String, String> item : CustomerEntryList) {

                    String item_name = item.get("name").toString();

                    if (name.toLowerCase().equals(item_name.toLowerCase())) {

                        txt.setText("Customer Already Listed");
                        layout.setVisibility(View.VISIBLE);
                        return;

                    } else {
                        continue;
                    }
                }
            }

        }

        // The email lookup runs even when email is empty. Its result is consulted only for a
        // non-empty email, so blank emails never count as duplicates.
        Customer custEml = custDao.getCustomerByEmail(email);

        if (!TextUtils.isEmpty(email)) {

            if(custEml!=null) {
                txt.setText("Email Already Exist");
                layout.setVisibility(View.VISIBLE);
                return;
            }else{

                if(CustomerEntryList.size()>0) {

                    for (HashMap<String, String> item : CustomerEntryList) {

                        String item_email = item.get("email").toString();

                        if (email.toLowerCase().equals(item_email.toLowerCase())) {

                            txt.setText("Email Already Listed");
                            layout.setVisibility(View.VISIBLE);
                            return;

                        } else {
                            continue;
                        }
                    }
                }

            }

        }

        // As with email, a blank phone skips both duplicate checks. Lowercasing makes no
        // difference to digits, so phone numbers compare exactly.
        Customer custPhn = custDao.getCustomerByPhone(phone);

        if (!TextUtils.isEmpty(phone)) {

            if (custPhn != null) {

                txt.setText("Phone No. Already Exist");
                layout.setVisibility(View.VISIBLE);
                return;

            } else {

                if (CustomerEntryList.size() > 0) {

                    for (HashMap<String, String> item : CustomerEntryList) {

                        String item_phone = item.get("phone").toString();

                        if (phone.toLowerCase().equals(item_phone.toLowerCase())) {

                            txt.setText("Phone No. Already Listed");
                            layout.setVisibility(View.VISIBLE);
                            return;

                        } else {
                            continue;
                        }
                    }
                }

            }

        }

        // The name is non-empty here because of the check above. The entry keeps the dates in
        // display form until the batch save converts them. The form is cleared and the error
        // message hidden.
        if (!TextUtils.isEmpty(name)) {

            HashMap<String, String> customer_entry = new HashMap<String, String>();
            customer_entry.put("name", name);
            customer_entry.put("email", email);
            customer_entry.put("phone", phone);
            customer_entry.put("address", address);
            customer_entry.put("dob", dob_dat);
            customer_entry.put("dow", dow_dat);

            CustomerEntryList.add(customer_entry);
            setCustomerListView(CustomerEntryList);
            txt.setText("");
            layout.setVisibility(View.GONE);
            clearForm();

            // Hides the soft keyboard using the window token of the clicked add button.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);


        }
    }

    /**
     * Method to update on screen date pickers
     */
    private void updateDatePicker(Calendar myCalendar, EditText txt) {
        // A fixed English locale keeps this text independent of the device locale. The batch save
        // parses the same dd/MM/yyyy pattern.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        txt.setText(sdf.format(myCalendar.getTime()));
    }


    /**
     * Method to clear form after adding to the list
     */
    protected void clearForm(){

        // Empties every input, including both date fields. The shared calendar in onCreate keeps
        // its last value, so the next picker still opens on the last chosen date.
        TextInputEditText cust_name = (TextInputEditText)findViewById(R.id.cust_name);
        TextInputEditText cust_email= (TextInputEditText)findViewById(R.id.cust_email);
        TextInputEditText cust_phone = (TextInputEditText)findViewById(R.id.cust_phone);
        TextInputEditText cust_address = (TextInputEditText)findViewById(R.id.cust_address);
        final EditText dob = (EditText) findViewById(R.id.date_of_birth);
        final EditText dow = (EditText) findViewById(R.id.date_of_wedding);
        LinearLayout layout = (LinearLayout) findViewById(R.id.err_layout);
        final TextView txt = (TextView) findViewById(R.id.frm_msg);

        cust_name.setText("");
        cust_email.setText("");
        cust_phone.setText("");
        cust_address.setText("");
        dob.setText("");
        dow.setText("");
    }



    /**
     * Builds a new SimpleAdapter over the given list on each call and replaces the list view's
     * adapter. Name, email and phone fill the three text views of each row; address and the dates
     * stay in the map but are not shown.
     */
    private void setCustomerListView(ArrayList<HashMap<String, String>> customer) {

        lv = (ListView) findViewById(R.id.customer_list_view);

        final SimpleAdapter adapter = new SimpleAdapter(CustomerEntryActivity.this, customer, R.layout.customer_list_view_items,
                new String[] { "name", "email","phone"}, new int[] {R.id.cust_tb_name,R.id.cust_tb_email,R.id.cust_tb_phone });

        lv.setAdapter(adapter);

    }

}
