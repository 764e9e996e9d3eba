/*
 * Shows a full-screen form that saves a new payment type name locally. It saves only when a
 * CustomerId is present in the "MyPref" preferences, such as the one AddCustomerModalActivity
 * writes. On success it writes back the customer id and name together with the new type's remote
 * id and name, tags the entry PAYMENTTYPE, opens SalesFrontActivity and finishes.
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
import android.widget.Toast;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.model.PaymentType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity form where user can add new Payment Type
 */
public class AddPaymentTypeModalActivity extends Activity {
    ArrayList<HashMap<String, String>> ItemEntryList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment_type_modal);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Button btnSaveCust = (Button) findViewById(R.id.btn_save_bank);
        btnSaveCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePaymentType();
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
     * Saves Payment Type being Added
     * Gets values from fields and validate then save to database
     * Stores the new Payment Type in Shared preferences and redirects to
     * SalesFrontActivity.
     */
    protected void savePaymentType() {
        EditText editBankName = (EditText) findViewById(R.id.payment_type_name);
        //Form Alert
        LinearLayout errLayout = (LinearLayout) findViewById(R.id.err_layout);
        TextView frmMsg = (TextView) findViewById(R.id.frm_msg);
        //Ok Form Alert
        LinearLayout okLayout = (LinearLayout) findViewById(R.id.ok_layout);
        TextView okFrmMsg = (TextView) findViewById(R.id.ok_frm_msg);
        //get custom
        String name = editBankName.getText().toString();
        SharedPreferences preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        // A missing CustomerId reads as empty, which makes the save below show a toast instead.
        String customerId = preferences.getString("CustomerId", "");
        String customerName = preferences.getString("CustomerName", "");
        SharedPreferences.Editor editor = preferences.edit();
        // An empty name shows the error layout with the text "New Payment Type" and stops before
        // the customer check.
        if (TextUtils.isEmpty(name)) {
            frmMsg.setText("New Payment Type");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (!TextUtils.isEmpty(customerId)) {
            //Save Payment Type
            if (!TextUtils.isEmpty(name)) {
                PaymentTypeDAO myDB = new PaymentTypeDAO(AddPaymentTypeModalActivity.this);
                PaymentType type = new PaymentType();
                type.setRemoteId("");
                type.setName(name);
                // The type is inserted without any lookup of existing names, so the same name can
                // be stored more than once. A returned id of zero or less leaves the form open
                // with no message.
                long id = myDB.insertPaymentType(type);
                if (id > 0) {
                    // The remote id is set empty before the insert, so the PaymentTypeId written
                    // below is whatever the DAO reports for the new row after it.
                    String rId = myDB.getRemoteIdById(String.valueOf(id));
                    editor.putString("Form", "PAYMENTTYPE");
                    // The customer id and name are written back unchanged, so all five values are
                    // committed together under the PAYMENTTYPE tag.
                    editor.putString("CustomerId", customerId);
                    editor.putString("CustomerName", customerName);
                    editor.putString("PaymentTypeId", rId);
                    editor.putString("PaymentTypeName", name);
                    editor.commit();
                    Intent a = new Intent(AddPaymentTypeModalActivity.this, SalesFrontActivity.class);
                    startActivity(a);
                    // Finishing removes this form from the back stack, so going back from
                    // SalesFrontActivity does not return to it.
                    finish();
                }
            }
        } else {
            Toast.makeText(AddPaymentTypeModalActivity.this, "You need to select customer first", Toast.LENGTH_LONG).show();
        }
    }
}
