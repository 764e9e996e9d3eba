/*
 * Lists payment types and adds new ones typed into a form. loadPaymentType fills the shared
 * PaymentTypeList field from PaymentTypeDAO and hands it to SalesPaymentTypeListingAdapter; it
 * runs in onCreate, on every onResume and after a successful save. The save button writes only
 * when SalesPointDAO reports this sales point as master, and otherwise shows that DAO's own toast.
 * A successful insert also calls Sync.setSync.
 */
package com.selrilia.smartshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.adapter.SalesPaymentTypeListingAdapter;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.utilities.Sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SalesPaymentTypeActivity extends Activity {

    ListView lv;
    /**
     * Rows for the list, one map per payment type with the keys "no" (local id) and "name". The
     * list is cleared and refilled on each load, so the adapter always receives this same list
     * object.
     */
    ArrayList<HashMap<String, String>> PaymentTypeList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_payment_type);

        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadPaymentType();
        Button btnSave = (Button) findViewById(R.id.btn_save_payment_type);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The master check runs on every tap rather than once at start.
                SalesPointDAO salesPointDAO = new SalesPointDAO(SalesPaymentTypeActivity.this);
                boolean isMaster = salesPointDAO.isMaster();
                if (isMaster) {
                    savePaymentType();
                } else {
                    salesPointDAO.notMasterMsgToast(SalesPaymentTypeActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the list is rebuilt each time the screen returns to
        // the foreground and picks up changes made elsewhere.
        loadPaymentType();

    }

    /**
     * Validates the name, inserts it and updates the form. An empty name shows the error panel and
     * stops. A positive row id reloads the list, clears the field, shows the OK panel and hides
     * the error panel.
     */
    protected void savePaymentType() {
        EditText edName = (EditText) findViewById(R.id.payment_type_name);
        //Error message interface
        LinearLayout errLayout = (LinearLayout) findViewById(R.id.err_layout);
        TextView tbErrMsg = (TextView) findViewById(R.id.frm_msg);
        //OK message interface
        LinearLayout okLayout = (LinearLayout) findViewById(R.id.ok_layout);
        TextView tbOKMsg = (TextView) findViewById(R.id.ok_frm_msg);
        String name = edName.getText().toString();
        // TextUtils.isEmpty treats null and a zero-length string as empty, but a name made only of
        // spaces passes and is saved.
        if (TextUtils.isEmpty(name)) {
            tbErrMsg.setText("Enter Payment Type");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            PaymentTypeDAO paymentTypeDAO = new PaymentTypeDAO(SalesPaymentTypeActivity.this);
            PaymentType paymentType = new PaymentType();
            paymentType.setRemoteId("");
            paymentType.setName(name);
            long paymentTypeId = paymentTypeDAO.insertPaymentType(paymentType);
            // Only a positive row id counts as success; any other result leaves the field and both
            // panels as they were.
            if (paymentTypeId > 0) {
                loadPaymentType();
                tbOKMsg.setText("Inserted Successfully");
                edName.setText("");
                okLayout.setVisibility(View.VISIBLE);
                tbErrMsg.setText("");
                errLayout.setVisibility(View.GONE);
                // Called only after a successful insert.
                Sync.setSync(SalesPaymentTypeActivity.this);
            }
        }
    }

    private void loadPaymentType() {
        PaymentTypeList.clear();
        //Fetch PaymentType
        PaymentTypeDAO paymentTypeDAO = new PaymentTypeDAO(SalesPaymentTypeActivity.this);
        List<PaymentType> paymentTypeList = paymentTypeDAO.getAllPaymentType();
        for (PaymentType paymentType : paymentTypeList) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("no", String.valueOf(paymentType.getId()));
            map.put("name", paymentType.getName());
            PaymentTypeList.add(map);
        }
        setPaymentTypeListView(PaymentTypeList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Finishes this screen whatever the request code, result code or data of the returning
        // activity.
        finish();
    }

    private void setPaymentTypeListView(ArrayList<HashMap<String, String>> paymentTypeList) {

        lv = (ListView) findViewById(R.id.sales_payment_type_listing_view);
        SalesPaymentTypeListingAdapter objAdapter = new SalesPaymentTypeListingAdapter(SalesPaymentTypeActivity.this, R.layout.sales_payment_type_list_view_items, paymentTypeList);
        lv.setAdapter(objAdapter);


    }
}
