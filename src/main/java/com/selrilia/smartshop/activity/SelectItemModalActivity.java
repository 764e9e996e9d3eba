/*
 * Shows a full-screen, name-searchable list of items with their available quantity, and closes
 * itself when an activity it started for a result returns. Every load path queries ItemDAO and
 * looks up each item's available quantity in ItemQtyDAO by its remote id. It stores name, qty and
 * taxId in a map and binds the maps through SelectItemAdapter. Typing drives searchItemList or
 * loadItemList, while onResume reruns the current search text through searchItemListForResume. The
 * shared ItemList is cleared at the start of each path, so only the latest result is shown.
 */
package com.selrilia.smartshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.adapter.SelectItemAdapter;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectItemModalActivity extends Activity {
    ListView lv;
    /**
     * Rows shared by all load paths. The adapter receives this same list, which is why every path
     * clears it before refilling.
     */
    ArrayList<HashMap<String, String>> ItemList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item_modal);
        // -1 is the MATCH_PARENT value, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        loadItemList();

        // Search key listener
        EditText etsearch = (EditText)findViewById(R.id.line_item);
        etsearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Non-empty text runs a search; empty text reloads the full list.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() != 0) {
                    searchItemList(s.toString());
                }
                else {
                    loadItemList();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the search box here keeps the user's filter when coming back to this screen
        // instead of resetting to all items.
        EditText et = (EditText)findViewById(R.id.line_item);
        String lp_item_name = et.getText().toString();
        // item search key listener
        searchItemListForResume(lp_item_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this modal whenever an activity started for a result returns, whatever the
        // request or result code.
        finish();
    }

    /**
     * Loads every item, with all three filters empty. When there are no items, the wrapper around
     * the list is hidden and an empty list is still bound, so no earlier rows remain.
     */
    protected void loadItemList() {
        // Initialize the item list. Clear old data if any
        ItemList.clear();
        final LinearLayout table_and_list_wrapper = (LinearLayout) findViewById(R.id.table_and_list_wrapper);
        ItemQtyDAO itemQtyObj = new ItemQtyDAO(this);
        List<Item> itemList = new ItemDAO(this).getAllItems("", "", "");
        if (itemList.size() > 0) {
            table_and_list_wrapper.setVisibility(View.VISIBLE);
            for (Item item : itemList) {
                HashMap<String, String> itemEntry = new HashMap<String, String>();
                // Quantity is looked up once per item, so n items make n availableQty calls. The
                // int is stored as text, for example 12 becomes "12".
                int available = itemQtyObj.availableQty(item.getRemoteId());
                itemEntry.put("name", item.getProductName());
                itemEntry.put("qty", String.valueOf(available));
                itemEntry.put("taxId", item.getTaxId());
                // adding item entry to array list
                ItemList.add(itemEntry);
            }
            setItemListView(ItemList);
        } else {
            table_and_list_wrapper.setVisibility(View.GONE);
            ItemList.clear();
            setItemListView(ItemList);
        }
    }

    /**
     * Filters by name and is only reached with non-empty text from the watcher. With empty input
     * it just clears ItemList and leaves the list view as it is. When nothing matches, the wrapper
     * is hidden and an empty list is bound.
     */
    protected void searchItemList(String itemName) {
        ItemList.clear();
        final LinearLayout table_and_list_wrapper = (LinearLayout) findViewById(R.id.table_and_list_wrapper);
        // database object for product qty summary
        ItemQtyDAO itemQtyObj = new ItemQtyDAO(this);
        if (!TextUtils.isEmpty(itemName)) {
            List<Item> itemList = new ItemDAO(this).getAllItems(itemName, "", "");

            if (itemList.size() > 0) {
                table_and_list_wrapper.setVisibility(View.VISIBLE);
                for (final Item item : itemList) {
                    int available = itemQtyObj.availableQty(item.getRemoteId());
                    HashMap<String, String> itemEntry = new HashMap<String, String>();
                    itemEntry.put("name", item.getProductName());
                    itemEntry.put("qty", String.valueOf(available));
                    itemEntry.put("taxId", item.getTaxId());

                    // adding item entry to array list
                    ItemList.add(itemEntry);
                }
                setItemListView(ItemList);
            } else {
                table_and_list_wrapper.setVisibility(View.GONE);
                ItemList.clear();
                setItemListView(ItemList);
            }
        }
    }

    /**
     * Runs the same name query as searchItemList, but empty text or no match falls back to
     * loadItemList. Returning to the screen therefore shows the full list rather than a hidden
     * one, unless there are no items at all.
     */
    protected void searchItemListForResume(String itemName) {
        ItemList.clear();
        final LinearLayout table_and_list_wrapper = (LinearLayout) findViewById(R.id.table_and_list_wrapper);
        // database object for product qty summary
        ItemQtyDAO itemQtyObj = new ItemQtyDAO(this);
        if (!TextUtils.isEmpty(itemName)) {
            List<Item> itemList = new ItemDAO(this).getAllItems(itemName, "", "");

            if (itemList.size() > 0) {
                table_and_list_wrapper.setVisibility(View.VISIBLE);
                for (final Item item : itemList) {
                    int available = itemQtyObj.availableQty(item.getRemoteId());
                    HashMap<String, String> itemEntry = new HashMap<String, String>();
                    itemEntry.put("name", item.getProductName());
                    itemEntry.put("qty", String.valueOf(available));
                    itemEntry.put("taxId", item.getTaxId());

                    // adding item entry to array list
                    ItemList.add(itemEntry);
                }
                setItemListView(ItemList);
            } else {
                // No match on resume reloads all items instead of hiding the list.
                loadItemList();
            }
        } else {
            loadItemList();
        }
    }

    private void setItemListView(ArrayList<HashMap<String, String>> ItemList) {
        lv = (ListView) findViewById(R.id.sales_line_item_listing_view);
        // A new adapter is created on every load rather than updating the existing one.
        SelectItemAdapter adapter = new SelectItemAdapter(this, R.layout.activity_sales_line_item, ItemList);
        lv.setAdapter(adapter);
    }
}
