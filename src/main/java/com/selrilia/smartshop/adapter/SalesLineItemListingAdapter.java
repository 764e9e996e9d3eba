/*
 * Lists items as name-and-quantity rows inside a sales screen. A tap fills that screen's line-item
 * fields from the chosen item and then hides the list. getView binds "name" and "qty" from each
 * row map and sends taps on either view to itemSelection. itemSelection finds the screen's widgets
 * through the root view and runs the item query again, filtered by the current line item text. It
 * takes the element at the tapped position, so the query must return items in the adapter's order.
 * It then sets the tax checkbox, the id, the type, the name and the unit price.
 */
package com.selrilia.smartshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.model.Item;

import java.util.HashMap;
import java.util.List;

public class SalesLineItemListingAdapter extends ArrayAdapter<HashMap<String, String>> {
    /**
     * Holds the row view returned by the latest getView call.
     */
    View v;

    private Context context;

    public SalesLineItemListingAdapter(Context context, int textViewResourceId, List<HashMap<String, String>> objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
    }


    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // A recycled row is reused when the list supplies one; otherwise the row layout is
        // inflated.
        v = view;
        /* create a new view of my layout and inflate it in the row */
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.sales_line_item_list_view_items, null);
        }

        /* Extract item from the array */
        final HashMap<String, String> listViewItem = getItem(position);

        if (listViewItem != null) {
            // get the TextView from the layout file
            TextView name = (TextView) v.findViewById(R.id.sales_line_item_tb_name);
            TextView qty = (TextView) v.findViewById(R.id.sales_line_item_tb_qty);

            if (name != null) {
                name.setText(listViewItem.get("name"));
            }
            if (qty != null) {
                qty.setText(listViewItem.get("qty"));
            }
            // The quantity and the name both trigger the same selection for this position.
            if (qty != null) {
                qty.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        itemSelection(parent, position);
                    }
                });
            }
            if (name != null) {
                name.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        itemSelection(parent, position);
                    }
                });
            }
        }
        return v;
    }

    private void itemSelection(ViewGroup parent, int position) {
        ItemDAO itemDAO = new ItemDAO(context);

        // Every widget is looked up from the root view, so the hosting layout must contain all
        // these ids. A missing id yields null, and the first call on it throws
        // NullPointerException.
        LinearLayout items_table_and_list_wrapper = (LinearLayout) parent.getRootView().findViewById(R.id.table_and_list_wrapper);
        CheckBox tax_switch = (CheckBox) parent.getRootView().findViewById(R.id.tax_switch);
        TextView line_item_id = (TextView) parent.getRootView().findViewById(R.id.line_item_id);
        TextView line_item_type = (TextView) parent.getRootView().findViewById(R.id.line_item_type);
        EditText line_item_tb = (EditText) parent.getRootView().findViewById(R.id.line_item);
        EditText line_unit_price = (EditText) parent.getRootView().findViewById(R.id.line_unit_price);

        List<Item> items = null;
        // The filter is the line item text at the moment of the tap. Further down, that field is
        // overwritten with the product name.
        items = itemDAO.getAllItems(line_item_tb.getText().toString(), "", "");
        Item item = items.get(position);
        // The tax checkbox is shown on every selection. Tax id "1001" unchecks it, "1003" checks
        // it, and any other id leaves its earlier state.
        tax_switch.setVisibility(View.VISIBLE);
        if(item.getTaxId().equals("1001")) {
            tax_switch.setChecked(false);
        }else if(item.getTaxId().equals("1003")){
            tax_switch.setChecked(true);
        }
        line_item_id.setText(String.valueOf(item.getRemoteId()));
        // A null type or "ITEM" shows "ITEM", and "SERVICE" shows "SERVICE". Any other type leaves
        // the type field unchanged.
        if(item.getProductType() != null && !item.getProductType().equals("ITEM")){
            if(item.getProductType().equals("SERVICE")) {
                line_item_type.setText("SERVICE");
            }
        }else{
            line_item_type.setText("ITEM");
        }
        line_item_tb.setText(item.getProductName());
        // The sales rate is parsed and shown with two decimals in the default locale, so "12.5"
        // becomes "12.50". A rate that is not numeric throws NumberFormatException.
        line_unit_price.setText(String.format("%.2f",Double.parseDouble(item.getSalesRate())));
        // Collapsing the wrapper closes the list once the fields hold the chosen item.
        items_table_and_list_wrapper.setVisibility(View.GONE);
    }
}
