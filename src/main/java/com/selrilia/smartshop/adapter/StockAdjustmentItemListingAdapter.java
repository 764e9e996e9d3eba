/*
 * Lists stock items with name, purchase price, selling price and quantity, plus an add button on
 * each row. The button runs the item query again with the screen's search text, takes the item at
 * the row's position and opens StockAdjustmentEntryActivity for it. The button is the only handler
 * shown; isEnabled returns false for every row, so the rows themselves cannot be selected. The
 * adapter's rows must come from getOnlyItems with the same search text and in the same order.
 */
package com.selrilia.smartshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.activity.StockAdjustmentEntryActivity;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.model.Item;

import java.util.HashMap;
import java.util.List;

public class StockAdjustmentItemListingAdapter extends ArrayAdapter<HashMap<String, String>> {

    /**
     * Used to build the DAO and to start the entry activity.
     */
    private Context context;

    public StockAdjustmentItemListingAdapter(Context context, int textViewResourceId, List<HashMap<String, String>> objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
    }


    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        // Looked up from the root view on each bind and captured final. The listener reads its
        // text when tapped, not when the row is bound.
        final TextInputEditText searchName = parent.getRootView().findViewById(R.id.search_item_name);
        // A local variable, so each call returns its own row.
        View v = view;
        /* create a new view of my layout and inflate it in the row */
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.stock_adjustment_item_view, null);
        }

        /* Extract item from the array */
        final HashMap<String, String> listViewItem = getItem(position);

        if (listViewItem != null) {
            // get the TextView from the layout file
            TextView name = (TextView) v.findViewById(R.id.item_name);
            TextView purchase_price = (TextView) v.findViewById(R.id.item_purchase_price);
            TextView sales_price = (TextView) v.findViewById(R.id.item_sales_price);
            TextView qty = (TextView) v.findViewById(R.id.item_qty);
            // Despite its variable name, this view is the btn_add_qty button that opens the
            // adjustment entry.
            ImageView btn_add_sale = (ImageView) v.findViewById(R.id.btn_add_qty);

            if (name != null) {
                name.setText(listViewItem.get("itemName"));
            }
            if (purchase_price != null) {
                purchase_price.setText(listViewItem.get("purchasePrice"));
            }
            if (sales_price != null) {
                sales_price.setText(listViewItem.get("sellingPrice"));
            }
            if (qty != null) {
                qty.setText(listViewItem.get("itemQty"));
            }
            if (btn_add_sale != null) {
                btn_add_sale.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ItemDAO item_dao = new ItemDAO(context);
                        // Example: with "rice" typed, tapping the button on row 3 takes element 3
                        // of getOnlyItems("rice", "", ""). If the search text has since changed so
                        // that fewer items match, this throws IndexOutOfBoundsException.
                        List<Item> items = item_dao.getOnlyItems(searchName.getText().toString(), "", "");
                        Item item = items.get(position);
                        long itemId = item.getId();
                        // call stock adjustment entry page with item id
                        Intent intent = new Intent(context, StockAdjustmentEntryActivity.class);
                        // Passes the local id as a string extra, with the remote id beside it.
                        intent.putExtra("ItemId", String.valueOf(itemId));
                        intent.putExtra("RemoteId", item.getRemoteId());
                        // This listing is not finished, so going back from the entry screen
                        // returns here.
                        context.startActivity(intent);
                    }
                });
            }
        }
        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled for list selection, so taps are handled only by the button.
        return false;
    }
}
