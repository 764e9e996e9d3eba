/*
 * Shows customers as name-and-phone rows for the first step of recording a sale. A tap hides the
 * keyboard, stores the chosen customer's id and name in "MyPref", opens the payment type option
 * screen and closes this one. The customer is found by running the customer query again with the
 * screen's search text and taking the tapped position. That query must therefore return rows in
 * the adapter's order. SelectPaymentTypeModalAdapter later reads the "CustomerId" stored here and
 * refuses to continue without it. The context must be an Activity.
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
import android.widget.EditText;
import android.widget.TextView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.activity.RecordSalePaymentTypeOptionActivity;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.model.Customer;

import java.util.HashMap;
import java.util.List;

public class SelectCustomerModalAdapter extends ArrayAdapter<HashMap<String, String>> {
    /**
     * Holds the row view returned by the latest getView call. Its window token is used to dismiss
     * the keyboard.
     */
    View v;

    private Context context;

    public SelectCustomerModalAdapter(Context context, int textViewResourceId, List<HashMap<String, String>> objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
    }


    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // A recycled row is reused, so a layout is inflated only when none is supplied.
        v = view;
        /* create a new view of my layout and inflate it in the row */
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.sales_customer_list_view_items, null);
        }

        /* Extract item from the array */
        final HashMap<String, String> listViewItem = getItem(position);

        if (listViewItem != null) {
            // get the TextView from the layout file
            TextView name = (TextView) v.findViewById(R.id.sales_cust_tb_name);
            TextView phoneNo = (TextView) v.findViewById(R.id.sales_cust_tb_phone);

            if (name != null) {
                name.setText(listViewItem.get("name"));
            }
            if (phoneNo != null) {
                phoneNo.setText(listViewItem.get("phone"));
            }
            // The name and the phone route to the same selection with the position captured at
            // bind time.
            if (name != null) {
                name.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(SelectCustomerModalAdapter.this.v.getWindowToken(), 0);
                        itemSelection(parent, position);
                    }
                });
            }
            if (phoneNo != null) {
                phoneNo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(SelectCustomerModalAdapter.this.v.getWindowToken(), 0);
                        itemSelection(parent, position);
                    }
                });
            }
        }
        return v;
    }

    private void itemSelection(ViewGroup parent, int position) {
        // open select payment type optionactivity
        CustomerDAO custDao = new CustomerDAO(context);
        // The search box is found from the root view, so the hosting layout must contain
        // sales_cust_search_name. Without it the next line throws NullPointerException.
        EditText search_cust = parent.getRootView().findViewById(R.id.sales_cust_search_name);
        List<Customer> customers = null;

        // Empty text means an unfiltered query. Example: with "ann" typed, a tap on row 1 takes
        // element 1 of getAllCustomer("ann", "", "").
        if(!TextUtils.isEmpty(search_cust.getText().toString())) {
            customers = custDao.getAllCustomer(search_cust.getText().toString(), "", "");
        }else{
            customers = custDao.getAllCustomer("", "", "");
        }
        // Throws IndexOutOfBoundsException if the search text changed and the new result is
        // shorter than the position.
        Customer customer = customers.get(position);

        SharedPreferences sharedPref = this.getContext().getSharedPreferences(
                "MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Only CustomerId and CustomerName are written. A "Form" value left by an earlier write
        // stays as it was.
        editor.putString("CustomerId", customer.getRemoteId());
        editor.putString("CustomerName", customer.getName());
        editor.commit();

        // The next screen is started before this activity finishes, so pressing back from it skips
        // this picker.
        Intent intent = new Intent(context, RecordSalePaymentTypeOptionActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }
}
