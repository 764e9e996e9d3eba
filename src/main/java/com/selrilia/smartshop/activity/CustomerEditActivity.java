/*
 * Lets the user edit one stored customer, picked by the "CustomerId" extra of the intent that
 * started the screen. onCreate connects the two date fields to date picker dialogs and calls
 * loadCustomer to fill the form from the database. The edit button then calls editCustomer with
 * the same id. The database keeps dates as year-month-day strings and the screen shows them as
 * day/month/year, so loadCustomer and editCustomer convert them in opposite directions through
 * ManipulateDate. A successful update shows a confirmation and calls Sync.setSync.
 */
package com.selrilia.smartshop.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.utilities.ManipulateDate;
import com.selrilia.smartshop.utilities.Sync;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CustomerEditActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_customer);

        // The toolbar's navigation arrow only finishes this activity; it does not save the form.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerEditActivity.this.finish();
            }
        });

        //Date Of Birth
        final Calendar myCalendar = Calendar.getInstance();
        // Both date fields share one Calendar, myCalendar. Each picker opens at its current value
        // and each selection overwrites it, so the wedding picker opens on the last date chosen
        // for either field. It starts at the current date, not at the loaded customer's dates.
        final EditText dob = (EditText) findViewById(R.id.date_of_birth);


        //set On Click Listener for Date of Birth
        final DatePickerDialog.OnDateSetListener dobPickDialog = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker gives monthOfYear zero-based, as Calendar.MONTH expects, so it is
                // stored unchanged. For example, 5 March 1990 arrives as (1990, 2, 5) and is shown
                // as 05/03/1990.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDatePicker(myCalendar, dob);

            }

        };

        dob.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(CustomerEditActivity.this, dobPickDialog, myCalendar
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
                new DatePickerDialog(CustomerEditActivity.this, dowPickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // getExtras() and the "CustomerId" value are used without a null check, so the starting
        // intent must carry that extra or onCreate throws.
        Intent myIntent = getIntent();
        Bundle myBundle = myIntent.getExtras();
        final String custId = myBundle.getString("CustomerId");

        // The form is filled before the button listener is set. custId is captured as final, so
        // the later update uses the same id that was loaded.
        loadCustomer(custId);

        final Button btn_edit = (Button)findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editCustomer(custId);

            }
        });



    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set in onResume, after onCreate has made the toolbar the action bar through
        // setSupportActionBar.
        getSupportActionBar().setTitle("Edit Customer");
    }

    /**
     * Method to update on screen date pickers
     */
    private void updateDatePicker(Calendar myCalendar, EditText txt) {
        // The fixed English locale keeps the text independent of the device locale. editCustomer
        // converts this same dd/MM/yyyy pattern back to storage form.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        txt.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Looks the customer up by its remote id and copies its fields into the form. The returned
     * customer is used without a null check, so id must match a stored customer.
     */
    private void loadCustomer(String id){

        CustomerDAO custDAO = new CustomerDAO(this);
        Customer customer = custDAO.getCustomerByRemoteId(id);

        TextInputEditText cust_name = (TextInputEditText)findViewById(R.id.cust_name);
        TextInputEditText cust_email= (TextInputEditText)findViewById(R.id.cust_email);
        TextInputEditText cust_phone = (TextInputEditText)findViewById(R.id.cust_phone);
        TextInputEditText cust_address = (TextInputEditText)findViewById(R.id.cust_address);
        final EditText dob = (EditText) findViewById(R.id.date_of_birth);
        final EditText dow = (EditText) findViewById(R.id.date_of_wedding);

        cust_name.setText(customer.getName());
        cust_email.setText(customer.getEmail());
        cust_phone.setText(customer.getPhone());
        cust_address.setText(customer.getAddress());

        ManipulateDate md = new ManipulateDate(this);

        // formatDate gets the stored pattern first and the display pattern second, the reverse of
        // the order used in editCustomer.
        String dateOfBirth = md.formatDate("yyyy-MM-dd", "dd/MM/yyyy", customer.getDateOfBirth());
        String dateOfWedding = md.formatDate("yyyy-MM-dd", "dd/MM/yyyy", customer.getDateOfWedding());

        dob.setText(dateOfBirth);
        dow.setText(dateOfWedding);

    }

    /**
     * Reads the trimmed form values and requires only a non-empty name. It then builds a Customer
     * from the edited values and updates the row whose local id belongs to the customer with
     * remote id id. This method does not check email or phone for format or duplicates. If the
     * update reports zero rows, nothing is shown.
     */
    private void editCustomer(String id){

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

        if (!TextUtils.isEmpty(name)) {

            CustomerDAO custDao = new CustomerDAO(this);
            Customer customer = new Customer();
            customer.setName(name);
            customer.setEmail(email);
            customer.setPhone(phone);
            customer.setAddress(address);

            ManipulateDate md = new ManipulateDate(this);

            // Converts the on-screen dd/MM/yyyy text back to the stored yyyy-MM-dd form before
            // saving.
            String dateOfBrth = md.formatDate("dd/MM/yyyy", "yyyy-MM-dd", dob_dat);
            String dateOfWdng = md.formatDate("dd/MM/yyyy", "yyyy-MM-dd", dow_dat);

            customer.setDateOfBirth(dateOfBrth);
            customer.setDateOfWedding(dateOfWdng);


            // The row is looked up again by remote id to get its local id, which updateCustomer
            // takes as a string key.
            Customer cust = custDao.getCustomerByRemoteId(id);
            String cust_id = String.valueOf(cust.getId());

            long inserted = custDao.updateCustomer(cust_id, customer);
            // A positive result counts as success. Any earlier error message is cleared and hidden
            // before the confirmation appears.
            if(inserted > 0){

                txt.setText("");
                layout.setVisibility(View.GONE);
                txt_ok.setText("Edited Successfully");
                layout_ok.setVisibility(View.VISIBLE);

                // Sync.setSync is reached only after a successful update.
                Sync.setSync(this);

            }

        }
    }

}
