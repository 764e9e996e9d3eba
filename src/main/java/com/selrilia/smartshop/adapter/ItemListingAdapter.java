/*
 * Renders inventory rows showing name, purchase price, selling price, quantity and reorder level
 * from map keys. Clicking any of these fields opens ItemDetailActivity. The handler does not use
 * the row's map. It re-runs ItemDAO.getAllItems with the current search box text and takes the
 * item at the same position, then passes its local id and remote id. Rows must therefore appear in
 * the same order the DAO returns for that search text.
 */
package com.selrilia.smartshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.activity.ItemDetailActivity;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.model.Item;

import java.util.HashMap;
import java.util.List;

public class ItemListingAdapter extends ArrayAdapter<HashMap<String, String>> {

    private Context context;


    public ItemListingAdapter(Context context, int resource, List<HashMap<String, String>> objects) {
        super(context, resource, objects);
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The search field is located through the root view of the list's parent. Its text is read
        // at click time, not bind time.
        final EditText v1 = parent.getRootView().findViewById(R.id.search_item_name);
        View v = convertView;

        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.item_view, null);

        }

        final HashMap<String, String> items = getItem(position);

        if (items != null) {
            TextView name = (TextView) v.findViewById(R.id.item_name);
            TextView purchasePrice = (TextView) v.findViewById(R.id.item_purchase_price);
            TextView sellingPrice = (TextView) v.findViewById(R.id.item_sales_price);
            TextView qty = (TextView) v.findViewById(R.id.item_qty);
            TextView reorder = (TextView) v.findViewById(R.id.item_reorder);

            if (name != null) {

                name.setText(items.get("itemName"));

                // All five fields share the same handler, so a click anywhere on the row's text
                // opens the same item.
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showItemDetail(v1, position);
                    }
                });
            }

            if (purchasePrice != null) {

                purchasePrice.setText(items.get("purchasePrice"));

                purchasePrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showItemDetail(v1, position);
                    }
                });
            }

            if (sellingPrice != null) {

                sellingPrice.setText(items.get("sellingPrice"));

                sellingPrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showItemDetail(v1, position);
                    }
                });
            }

            if (qty != null) {

                qty.setText(items.get("itemQty"));

                qty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showItemDetail(v1, position);
                    }
                });
            }

            if (reorder != null) {

                reorder.setText(items.get("reorder"));

                reorder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showItemDetail(v1, position);
                    }
                });
            }

        }
        return v;
    }

    private void showItemDetail(EditText v1, int position) {

        ItemDAO itemDAO = new ItemDAO(context);

        // The search text goes in as the first filter and the other two filters are empty. The
        // returned list must have more than position entries, or list.get throws
        // IndexOutOfBoundsException.
        List<Item> list = itemDAO.getAllItems(v1.getText().toString(), "", "");

        Item item = list.get(position);

        long itemId = item.getId();
        String remoteId = item.getRemoteId();

        Intent intent = new Intent(context, ItemDetailActivity.class);
        // The local long id is sent as a string, so id 42 arrives as "42", together with the
        // remote id under "RemoteId".
        intent.putExtra("ItemId", String.valueOf(itemId));
        intent.putExtra("RemoteId", remoteId);
        context.startActivity(intent);
    }

}
