/*
 * Shows payment types as number-and-name rows. A tap on either text hides the keyboard, takes the
 * payment type at that position from the full DAO list, saves it in "MyPref" under form
 * "PAYMENTTYPE" and finishes the hosting activity. No search filter is applied, so the adapter's
 * rows must match getAllPaymentType one to one and in the same order. The context must be an
 * Activity.
 */
package com.selrilia.smartshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.model.PaymentType;

import java.util.HashMap;
import java.util.List;

public class SalesPaymentTypeListingAdapter extends ArrayAdapter<HashMap<String, String>> {
    /**
     * Holds the row view returned by the latest getView call. Its window token is used to hide the
     * keyboard.
     */
    View v;

    private Context context;

    public SalesPaymentTypeListingAdapter(Context context, int textViewResourceId, List<HashMap<String, String>> objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
    }


    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // A recycled row is reused when given, so a layout is inflated only for new rows.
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
            // The number and the name share one selection path, keyed by the position captured at
            // bind time.
            if (no != null) {
                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(SalesPaymentTypeListingAdapter.this.v.getWindowToken(), 0);
                        itemSelection(position);
                    }
                });
            }
            if (name != null) {
                name.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(SalesPaymentTypeListingAdapter.this.v.getWindowToken(), 0);
                        itemSelection(position);
                    }
                });
            }
        }
        return v;
    }

    private void itemSelection(int position) {
        PaymentTypeDAO payTDao = new PaymentTypeDAO(context);
        // The whole table is queried again on each tap instead of reading the row map. A position
        // past the end of the result throws IndexOutOfBoundsException.
        List<PaymentType> payT = payTDao.getAllPaymentType();
        PaymentType paymentType = payT.get(position);

        SharedPreferences sharedPref = this.getContext().getSharedPreferences(
                "MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The remote id and the name are stored beside the "PAYMENTTYPE" form tag. Other keys
        // already in "MyPref" stay as they were.
        editor.putString("Form", "PAYMENTTYPE");
        editor.putString("PaymentTypeId", paymentType.getRemoteId());
        editor.putString("PaymentTypeName", paymentType.getName());
        // commit writes synchronously, so the values are saved before the activity finishes.
        editor.commit();

        ((Activity) context).finish();
    }
}
