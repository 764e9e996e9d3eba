/*
 * Shows a full-screen list of payment types, read once from PaymentTypeDAO in onCreate, and closes
 * itself when an activity it started for a result returns. Each PaymentType becomes a map with
 * keys no and name, which SelectPaymentTypeModalAdapter renders.
 */
package com.selrilia.smartshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.adapter.SelectPaymentTypeModalAdapter;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.model.PaymentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPaymentTypeModalActivity extends Activity {
    ListView lv;
    ArrayList<HashMap<String, String>> PaymentTypeList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment_type_modal);
        getWindow().setLayout(-1, -1);
        loadPaymentType();
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded here, so the list stays as it was loaded in onCreate.
        super.onResume();
    }

    private void loadPaymentType() {
        // Cleared first so that a repeated call replaces the rows rather than appending to them.
        PaymentTypeList.clear();
        List<PaymentType> paymentTypeList = new PaymentTypeDAO(this).getAllPaymentType();
        for (PaymentType paymentTypeObj : paymentTypeList) {
            HashMap<String, String> paymentTypeEntry = new HashMap<String, String>();
            paymentTypeEntry.put("no", String.valueOf(paymentTypeObj.getId()));
            paymentTypeEntry.put("name", paymentTypeObj.getName());
            PaymentTypeList.add(paymentTypeEntry);
        }
        setPaymentTypeListView(PaymentTypeList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this modal whenever an activity started for a result returns, whatever the
        // request or result code.
        finish();
    }

    private void setPaymentTypeListView(ArrayList<HashMap<String, String>> PaymentTypeList) {
        lv = (ListView) findViewById(R.id.sales_payment_type_listing_view);
        SelectPaymentTypeModalAdapter adapter = new SelectPaymentTypeModalAdapter(this, R.layout.sales_payment_type_list_view_items, PaymentTypeList);
        lv.setAdapter(adapter);
    }
}
