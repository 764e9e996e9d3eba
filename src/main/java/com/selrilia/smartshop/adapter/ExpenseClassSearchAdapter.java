/*
 * Renders expense-class search rows from maps, reusing a recycled row view when one is given and
 * inflating expense_class_list_view_items otherwise. The map's "name" value fills the name view
 * and its "qty" value fills the description view.
 */
package com.selrilia.smartshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ItemDAO;

import java.util.HashMap;
import java.util.List;

public class ExpenseClassSearchAdapter extends ArrayAdapter<HashMap<String, String>> {

    /**
     * Holds the row view for the current getView call. It is overwritten on every call.
     */
    View v;
    private Context context;

    public ExpenseClassSearchAdapter(Context context, int resource,
                                     List<HashMap<String, String>> objects) {
        super(context, resource, objects);
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        v = convertView;

        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.expense_class_list_view_items, null);

        }

        // A null item leaves the row's views as they were, which for a recycled view means the
        // previous row's text.
        final HashMap<String, String> items = getItem(position);

        if (items != null) {
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView description = (TextView) v.findViewById(R.id.description);


            if (name != null) {

                name.setText(items.get("name"));
            }

            if (description != null) {

                // The description view shows the map's "qty" entry. There is no separate
                // description key.
                description.setText(items.get("qty"));
            }

        }
        return v;
    }


    private void itemSelection(ViewGroup parent, int position) {
        ItemDAO dba = new ItemDAO(context);

        EditText lineItem = (EditText) parent.getRootView().findViewById(R.id.line_item);
        EditText lineUnitPrice = (EditText) parent.getRootView().findViewById(R.id.line_unit_price);

    }

}
