/*
 * Shows one customer's loyalty balance, lets staff reload it from the server and records a
 * cash-out against it. The customer id comes from the launching intent and the store id from the
 * "MyPref" preferences. setCustomerLoyalty computes the balance from local records and keeps it in
 * TotalLoyaltyAmount, which saveCustomerLoyaltyPayment then uses as the upper limit for a payment.
 * A refresh fetches the amount asynchronously, writes it into the local table and recomputes the
 * balance. A save writes a customer transaction and a matching vendor expense, then recomputes the
 * balance so the screen shows the lower figure.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.CustomerLoyaltyAmountDAO;
import com.selrilia.smartshop.dao.CustomerTransactionsDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.CustomerLoyaltyAmount;
import com.selrilia.smartshop.model.CustomerTransactions;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.remote.CustomerLoyaltyAmountWrapper;
import com.selrilia.smartshop.remote.RetroClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerLoyaltyActivity extends AppCompatActivity {

    /**
     * Last balance computed by setCustomerLoyalty. It starts at 0 and is only replaced when a
     * local loyalty row is found, so with no row any positive paid amount fails the limit check in
     * saveCustomerLoyaltyPayment.
     */
    float TotalLoyaltyAmount = (float) 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_loyalty);

        // toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The store id is read once here and captured by the refresh listener below.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = sharedPreferences.getString("storeId","");

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry a "CustomerId" extra. The value is the customer's remote
        // id, since saveCustomerLoyaltyPayment resolves it with getCustomerByRemoteId.
        final String custId = extras.getString("CustomerId");

        // Get customer loyalty amount
        setCustomerLoyalty(custId);

        ImageView refresh = (ImageView) findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored store id may hold a decimal form, so it is parsed as a float and
                // rounded before being sent, e.g. "12.0" becomes "12".
                refreshCustomerLoyaltyAmount(custId,String.valueOf(Math.round(Float.parseFloat(storeId))));
            }
        });


        Button save_btn = (Button) findViewById(R.id.btn_save);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCustomerLoyaltyPayment(custId);
            }
        });

    }

    protected void onResume() {
        super.onResume();
        // The title is set in onResume, so it is applied again each time the screen returns to the
        // foreground.
        getSupportActionBar().setTitle("Customer Loyalty Cash Out");
    }

    /**
     * Balance = loyalty + ref amount - cash-outs already paid. For example, 50 + 10 - 15 = 45.
     * Paid totals are looked up by the remote customer id, as the customer's transactions are keyed.
     */
    private void setCustomerLoyalty(String custId){

        CustomerLoyaltyAmountDAO customerLoyaltyAmountDAO = new CustomerLoyaltyAmountDAO(CustomerLoyaltyActivity.this);
        CustomerTransactionsDAO customerTransactionsDAO = new CustomerTransactionsDAO(CustomerLoyaltyActivity.this);

        TextInputEditText balance = findViewById(R.id.balance);
        // A null result means no local loyalty row for this customer, which is shown as 0.00.
        CustomerLoyaltyAmount customerLoyaltyAmount = customerLoyaltyAmountDAO.getCustomerLoyaltyAmount(custId);
        if(customerLoyaltyAmount != null){
            // Both amounts are stored as strings and parsed here, so a non-numeric value in the
            // row would throw NumberFormatException.
            float loyaltyAmount = Float.parseFloat(customerLoyaltyAmount.getLoyaltyAmount());
            float refAmount = Float.parseFloat(customerLoyaltyAmount.getRefAmount());
            float paidAmount = customerTransactionsDAO.getCustomerTotalLoyaltyPayment(custId);
            // Float arithmetic, so the text can show values such as 44.999996 instead of 45.0.
            TotalLoyaltyAmount = loyaltyAmount+refAmount-paidAmount;
            balance.setText(String.valueOf(TotalLoyaltyAmount));
        }
        else {
            // TotalLoyaltyAmount is not changed on this branch and keeps whatever value it held
            // before.
            balance.setText("0.00");
        }
    }

    /**
     * The dialog cannot be cancelled, so the user waits until one of the three callback outcomes
     * below dismisses it: data received, no data, or failure.
     */
    protected void refreshCustomerLoyaltyAmount(final String custId, final String storeId) {

        ProgressDialog loading = new ProgressDialog(this);
        loading.setTitle("Loading");
        loading.setMessage("Wait while loading...");
        loading.setCancelable(false);
        loading.show();

        // Retrofit runs the request off the main thread and delivers the callbacks on the main
        // thread, so the views can be updated directly inside them.
        Call<CustomerLoyaltyAmountWrapper> customerLoyaltyAmountCall = RetroClient.getApiService().getCustomerLoyaltyAmount(custId, storeId);

        customerLoyaltyAmountCall.enqueue(new Callback<CustomerLoyaltyAmountWrapper>() {
            @Override
            public void onResponse(Call<CustomerLoyaltyAmountWrapper> call, Response<CustomerLoyaltyAmountWrapper> response) {

                if (response.isSuccessful()) {

                    // A successful response whose data is null counts as a failed refresh in the
                    // else branch below.
                    CustomerLoyaltyAmount customerLoyaltyAmount = response.body().getData();

                    if (customerLoyaltyAmount != null) {

                        // The local row is written before setCustomerLoyalty runs, because that
                        // method reads the balance back from the local table.
                        resetCustLoyaltyAmount(custId, customerLoyaltyAmount);

                        // Set the Customer Loyalty Amount to Field
                        setCustomerLoyalty(custId);

                        loading.dismiss();

                    }
                    else {

                        Toast.makeText(CustomerLoyaltyActivity.this,"Refresh Failed. Please try again",Toast.LENGTH_SHORT).show();

                        loading.dismiss();
                    }

                }
                else {

                    loading.dismiss();
                    Toast.makeText(CustomerLoyaltyActivity.this,"Refresh Failed. Please try again",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<CustomerLoyaltyAmountWrapper> call, Throwable t) {
                loading.dismiss();
                Toast.makeText(CustomerLoyaltyActivity.this,"Refresh Failed. Please try again",Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Upsert keyed by custId: the existing row is updated if present, otherwise a new row is
     * inserted, so at most one row is added per refresh.
     */
    private void resetCustLoyaltyAmount(String custId, CustomerLoyaltyAmount customerLoyaltyAmount) {

        CustomerLoyaltyAmountDAO customerLoyaltyAmountDAO = new CustomerLoyaltyAmountDAO(CustomerLoyaltyActivity.this);

        CustomerLoyaltyAmount custLoyaltyAmount = customerLoyaltyAmountDAO.getCustomerLoyaltyAmount(custId);

        // if customer loyalty amount exist, then update the loyalty
        // amount, else insert the newRecord

        if (custLoyaltyAmount != null) {
            customerLoyaltyAmountDAO.UpdateCustomerLoyaltyAmount(custId, customerLoyaltyAmount);
        }
        else {
            customerLoyaltyAmountDAO.EnterCustomerLoyaltyAmount(custId, customerLoyaltyAmount);
        }
    }

    /**
     * Checks run in this order: empty input, then amount above the cached balance. Both show
     * err_layout and stop before anything is written. For example, with a balance of 45, a payment
     * of 50 is rejected and 45 is accepted, because the check is strictly greater-than.
     */
    private void saveCustomerLoyaltyPayment (String custId){

        CustomerDAO customerDAO = new CustomerDAO(CustomerLoyaltyActivity.this);

        TextInputEditText loyaltyBalance = (TextInputEditText)findViewById(R.id.balance);
        TextInputEditText paidAmount = (TextInputEditText)findViewById(R.id.paid_amount);

        LinearLayout err_layout = findViewById(R.id.err_layout);
        TextView frm_msg = findViewById(R.id.frm_msg);
        LinearLayout ok_layout = findViewById(R.id.ok_layout);
        TextView ok_frm_msg = findViewById(R.id.ok_frm_msg);

        String LoyaltyBalance = loyaltyBalance.getText().toString().trim();
        String PaidAmount = paidAmount.getText().toString().trim();

        if (TextUtils.isEmpty(PaidAmount)){

            frm_msg.setText("Please Enter Paid Amount");
            err_layout.setVisibility(View.VISIBLE);
            return;
        }
        else if(Float.parseFloat(PaidAmount) > TotalLoyaltyAmount){
            frm_msg.setText("Loyalty Amount Applied is Higher Than Customer Loyalty Balance.");
            err_layout.setVisibility(View.VISIBLE);
            return;
        }

        if(!TextUtils.isEmpty(PaidAmount))
        {
            // The remote id is mapped to the local customer so its local id can be used for the
            // name lookup further down.
            Customer customer = customerDAO.getCustomerByRemoteId(custId);

            // Save Loyalty Payment
            CustomerTransactionsDAO customerTransactionsDAO = new CustomerTransactionsDAO(CustomerLoyaltyActivity.this);
            VendorTransactionsDAO vendorTransactionsDAO = new VendorTransactionsDAO(CustomerLoyaltyActivity.this);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Date only, with no time, in the device's default locale, so both records written
            // below carry the same day.
            String date = dateFormat.format(new Date());

            // Create a new customer transaction
            CustomerTransactions customerTransactions = new CustomerTransactions();
            // Amount "0" with the paid sum in Payment marks this row as a payout; the ref type
            // labels it as a loyalty cash-out.
            customerTransactions.setRemoteId("");
            customerTransactions.setCustomerId(custId);
            customerTransactions.setRefId("0");
            customerTransactions.setRefType("LOYALTY CASH OUT");
            customerTransactions.setPaymentTypeId("1");
            customerTransactions.setAmount("0");
            customerTransactions.setPayment(PaidAmount);
            customerTransactions.setDate(date);
            customerTransactions.setActive("1");

            // This row is written first; if the vendor insert below fails, it stays in place.
            customerTransactionsDAO.insertCustomerTransactions(customerTransactions);

            // Save Expense Transaction

            CustomerDAO customerDAO1 = new CustomerDAO(CustomerLoyaltyActivity.this);
            // The customer is read again by local id only to put its name into the expense
            // description.
            Customer cust = customerDAO1.getCustomer(String.valueOf(customer.getId()));


            // set the values
            VendorTransactions vt = new VendorTransactions();
            vt.setRemoteId("");
            vt.setName("Loyalty Cash Out");
            vt.setAmount("0");
            vt.setRefType("EXPENSE");
            vt.setPayment(String.valueOf(PaidAmount));
            vt.setDescription("For " + cust.getName());
            vt.setDate(date);
            vt.setActive("1");

            long rowID = vendorTransactionsDAO.insertVendorTransactions(vt);
            // Only a positive row id counts as success. Otherwise no message is shown and the
            // entered amount stays in the field.
            if (rowID > 0){
                // Set the latest customer loyalty amount
                setCustomerLoyalty(custId);

                frm_msg.setText("");
                err_layout.setVisibility(View.GONE);

                ok_frm_msg.setText("Saved Successfully");
                ok_layout.setVisibility(View.VISIBLE);

                paidAmount.setText("");
            }
        }


    }






}
