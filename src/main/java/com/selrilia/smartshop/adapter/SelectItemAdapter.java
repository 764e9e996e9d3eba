/*
 * Lists items as name-and-quantity rows. A tap saves the chosen item's remote id in "MyPref" under
 * "ItemId" and closes the hosting activity. The item is found by running the item query again,
 * filtered by the text in the screen's line item field, and taking the element at the tapped
 * position. The adapter's list must come from that same query in the same order. The context must
 * be an Activity.
 */
package com.selrilia.smartshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.model.Item;

import java.util.HashMap;
import java.util.List;

public class SelectItemAdapter extends ArrayAdapter<HashMap<String, String>> {
    /**
     * Holds the row view returned by the latest getView call.
     */
    View v;

    private Context context;

    public SelectItemAdapter(Context context, int textViewResourceId, List<HashMap<String, String>> objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
    }


    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // A recycled row is reused when given; otherwise the row layout is inflated.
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
            // The quantity and the name both trigger selection of the item bound to this position.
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
        // Found through the root view, so the hosting layout must contain the line_item field.
        EditText line_item_tb = (EditText) parent.getRootView().findViewById(R.id.line_item);

        List<Item> items = null;
        // Example: with "soap" typed, a tap on row 0 takes the first element of
        // getAllItems("soap", "", "").
        items = itemDAO.getAllItems(line_item_tb.getText().toString(), "", "");
        // A position past the end of the new result throws IndexOutOfBoundsException.
        Item item = items.get(position);
        SharedPreferences sharedPref = context.getSharedPreferences(
                "MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Only ItemId is written and no "Form" key is set. commit saves it synchronously before
        // finish.
        editor.putString("ItemId", item.getRemoteId());
        editor.commit();
        ((Activity) context).finish();
    }
}
