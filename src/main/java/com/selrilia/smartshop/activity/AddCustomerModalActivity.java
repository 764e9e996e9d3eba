/*
 * Shows a full-screen form that checks a new customer's name and email against the local customer
 * store and inserts the customer. On success it writes the customer's remote id and name to the
 * "MyPref" preferences under the form tag SALESADDCUST, then opens
 * RecordSalePaymentTypeOptionActivity. The save button drives saveCustomer. onActivityResult ends
 * the screen whenever a result is delivered to it.
 */
package com.selrilia.smartshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.model.Customer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity form where user can add new Customer
 */
public class AddCustomerModalActivity extends Activity {
    ArrayList<HashMap<String, String>> ItemEntryList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer_modal);
        // Sizes the window to match its parent in both directions, so the form covers the whole
        // screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Button btnSaveCust = (Button) findViewById(R.id.btn_save_customer);
        btnSaveCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCustomer();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result delivered here ends this activity, whatever its request or result code.
        finish();

    }

    /**
     * Saves Customer being Added
     * Gets values from fields and validate then save to database
     * Stores the new customer in Shared preferences and redirects to
     * RecordSalePaymentTypeOptionActivity
     */
    private void saveCustomer() {
        // One DAO instance answers both duplicate lookups and the insert for this save.
        CustomerDAO myDB = new CustomerDAO(AddCustomerModalActivity.this);
        //Form Alert
        LinearLayout errLayout = (LinearLayout) findViewById(R.id.err_layout);
        TextView frmMsg = (TextView) findViewById(R.id.frm_msg);
        //Ok Form Alert
        LinearLayout okLayout = (LinearLayout) findViewById(R.id.ok_layout);
        TextView okFrmMsg = (TextView) findViewById(R.id.ok_frm_msg);
        //get custom
        EditText editName = (EditText) findViewById(R.id.name);
        EditText editEmail = (EditText) findViewById(R.id.email);
        EditText editPhone = (EditText) findViewById(R.id.phone);
        EditText editAddress = (EditText) findViewById(R.id.address);
        // Each field is trimmed, so a name of only spaces counts as empty, and " Alice " is
        // checked and stored as "Alice".
        String name = editName.getText().toString().trim();
        String email = editEmail.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        String address = editAddress.getText().toString().trim();
        //get date
        Date date = new Date();
        // The record date is today's date as yyyy-MM-dd text, formatted in the device's default
        // locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String transDate = dateFormat.format(date);
        //Form Validation
        if (TextUtils.isEmpty(name)) {
            frmMsg.setText("Enter Customer Name");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The name must not already exist: an exact lookup through the DAO that finds a customer
        // stops the save with an error.
        if (myDB.getCustomerByName(name) != null) {
            frmMsg.setText("Customer Already Exist");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The email lookup runs even for an empty email, but only a non-empty email that matches
        // an existing customer blocks the save. So any number of customers may be saved with no
        // email.
        Customer emailCustomer = myDB.getCustomerByEmail(email);
        if (!TextUtils.isEmpty(email) && emailCustomer != null) {
            frmMsg.setText("Email Already Exist");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }

        //save customer to database
        Customer cus = new Customer();
        // The remote id starts as "0", the birthday and wedding dates start empty, and the
        // customer is saved active as "1".
        cus.setRemoteId("0");
        cus.setName(name);
        cus.setEmail(email);
        cus.setPhone(phone);
        cus.setAddress(address);
        cus.setDate(transDate);
        cus.setDateOfBirth("");
        cus.setDateOfWedding("");
        cus.setActive("1");
        // insertCustomer returns the new row id. Only a positive id goes on to the hand-off below;
        // otherwise the method ends with no message and the form stays open.
        long id = myDB.insertCustomer(cus);

        //Save to share preference and proceed to Record Payment Type option Activity.
        if (id > 0) {
            // The value written to preferences is the remote id the DAO reports for the new row,
            // not the local row id itself.
            String cusRemoteId = myDB.getRemoteIdById(String.valueOf(id));
            SharedPreferences preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Form records which screen wrote these values, here SALESADDCUST.
            editor.putString("Form", "SALESADDCUST");
            editor.putString("CustomerId", cusRemoteId);
            editor.putString("CustomerName", name);
            // commit writes synchronously, so the values are stored before the next activity is
            // started.
            editor.commit();
            Intent i = new Intent(AddCustomerModalActivity.this, RecordSalePaymentTypeOptionActivity.class);
            // This activity is not finished here, so it stays on the back stack beneath the
            // payment type screen.
            startActivity(i);
        }
    }

}
