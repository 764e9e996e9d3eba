/*
 * Shows customers as name-and-phone rows and, when either text is tapped, hides the keyboard,
 * stores that customer in the "MyPref" preferences and closes the hosting activity. getView fills
 * each row from a map with "name" and "phone" keys and passes the row position to itemSelection.
 * itemSelection does not read the row map. It runs the customer query again with the screen's
 * search text, so the tapped position must index that result in the same order as the adapter's
 * list. The context must be an Activity, because it is cast in order to call finish.
 */
package com.selrilia.smartshop.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.model.Customer;

import java.util.HashMap;
import java.util.List;

public class SalesCustomerListingAdapter extends ArrayAdapter<HashMap<String, String>> {
    /**
     * Holds the row view returned by the latest getView call. The click listeners read its window
     * token to dismiss the soft keyboard.
     */
    View v;

    private Context context;

    public SalesCustomerListingAdapter(Context context, int textViewResourceId, List<HashMap<String, String>> objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
    }


    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // A recycled row from the list is reused as is, so a layout is inflated only for new rows.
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
            // The name and the phone both lead to the same selection, so a tap on either picks the
            // customer.
            if (name != null) {
                name.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(SalesCustomerListingAdapter.this.v.getWindowToken(), 0);
                        // The position is captured when the row is bound, and each bind sets a new
                        // listener, so a recycled row always reports its current position.
                        itemSelection(parent, position);
                    }
                });
            }
            if (phoneNo != null) {
                phoneNo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(SalesCustomerListingAdapter.this.v.getWindowToken(), 0);
                        itemSelection(parent, position);
                    }
                });
            }
        }
        return v;
    }

    private void itemSelection(ViewGroup parent, int position) {
        CustomerDAO custDao = new CustomerDAO(context);
        EditText search_cust = parent.getRootView().findViewById(R.id.sales_cust_search_name);
        List<Customer> customers = null;

        // An empty search box means no filter, and all three query arguments are empty. Example:
        // with "jo" typed, the query is getAllCustomer("jo", "", "") and a tap on row 2 takes
        // element 2 of that result.
        if(!TextUtils.isEmpty(search_cust.getText().toString())) {
            customers = custDao.getAllCustomer(search_cust.getText().toString(), "", "");
        }else{
            customers = custDao.getAllCustomer("", "", "");
        }
        // Throws IndexOutOfBoundsException if the new result is shorter than the position, for
        // example when the search text changed after the list was filled.
        Customer customer = customers.get(position);

        SharedPreferences sharedPref = this.getContext().getSharedPreferences(
                "MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The values are tagged with form "SALESADDCUST". commit writes synchronously, so they are
        // saved before finish returns to the previous screen.
        editor.putString("Form", "SALESADDCUST");
        editor.putString("CustomerId", customer.getRemoteId());
        editor.putString("CustomerName", customer.getName());
        editor.commit();

        ((Activity) context).finish();
    }
}
