/*
 * Shows payment types as number-and-name rows for the second step of recording a sale. A tap hides
 * the keyboard and takes the payment type at that position from the full DAO list. It then checks
 * "MyPref" for a customer id, which SelectCustomerModalAdapter stores. With a customer present, it
 * saves the customer and the payment type under form "PAYMENTTYPE", opens SalesFrontActivity and
 * finishes this screen. Without one, it shows a toast and stays. The adapter's rows must match
 * getAllPaymentType in order. The context must be an Activity.
 */
package com.selrilia.smartshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.activity.SalesFrontActivity;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.model.PaymentType;

import java.util.HashMap;
import java.util.List;

public class SelectPaymentTypeModalAdapter extends ArrayAdapter<HashMap<String, String>> {
    /**
     * Holds the row view returned by the latest getView call. Its window token is used to hide the
     * keyboard.
     */
    View v;

    private Context context;

    public SelectPaymentTypeModalAdapter(Context context, int textViewResourceId, List<HashMap<String, String>> objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
    }


    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // A recycled row is reused, so a layout is inflated only for new rows.
        v = view;
        /* create a new view of my layout and inflate it in the row */
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.sales_payment_type_list_view_items, null);
        }

        /* Extract item from the array */
        final HashMap<String, String> listViewItem = getItem(position);

        if (listViewItem != null) {
            // get the TextView from the layout file
            TextView no = (TextView) v.findViewById(R.id.sales_pay_type_tb_id);
            TextView name = (TextView) v.findViewById(R.id.sales_pay_type_tb_name);

            if (no != null) {
                no.setText(listViewItem.get("no"));
            }
            if (name != null) {
                name.setText(listViewItem.get("name"));
            }
            // The number and the name share one handler, keyed by the position captured at bind
            // time.
            if (no != null) {
                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(SelectPaymentTypeModalAdapter.this.v.getWindowToken(), 0);
                        paymentTypeSelection(position);
                    }
                });
            }
            if (name != null) {
                name.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(SelectPaymentTypeModalAdapter.this.v.getWindowToken(), 0);
                        paymentTypeSelection(position);
                    }
                });
            }
        }
        return v;
    }

    private void paymentTypeSelection(int position) {
        PaymentTypeDAO payTDao = new PaymentTypeDAO(context);
        // No filter is applied, so the position indexes the whole table. A position past its end
        // throws IndexOutOfBoundsException.
        List<PaymentType> payT = payTDao.getAllPaymentType();
        PaymentType paymentType = payT.get(position);

        SharedPreferences sharedPref = this.getContext().getSharedPreferences(
                "MyPref", Context.MODE_PRIVATE);


        // Both default to "". An empty id therefore means no customer has been chosen yet.
        String customerId  = sharedPref.getString("CustomerId", "");
        String customerName = sharedPref.getString("CustomerName", "");

        SharedPreferences.Editor editor = sharedPref.edit();

        // TextUtils.isEmpty treats both null and "" as missing, so only a stored, non-empty
        // customer id lets the sale continue.
        if(!TextUtils.isEmpty(customerId)) {
            editor.putString("Form", "PAYMENTTYPE");
            // The customer values are written back unchanged next to the payment type, so the
            // front screen finds all four values together with the form tag.
            editor.putString("CustomerId", customerId);
            editor.putString("CustomerName", customerName);
            editor.putString("PaymentTypeId", paymentType.getRemoteId());
            editor.putString("PaymentTypeName", paymentType.getName());
            // commit writes synchronously, so the values are saved before the next screen starts
            // reading them.
            editor.commit();
            Intent intent = new Intent(context, SalesFrontActivity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        }else{
            // Nothing is written and no screen changes, so the user can pick a customer and tap
            // again.
            Toast.makeText(context, "You need to select customer first", Toast.LENGTH_LONG).show();
        }


    }
}
