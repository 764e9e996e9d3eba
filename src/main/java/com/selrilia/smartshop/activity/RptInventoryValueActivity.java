/*
 * Lists each item's available quantity, its last weighted-average purchase price and their product
 * as stock value, with a grand total, narrowed by a product search. onCreate sets up the toolbar,
 * drawer and navigation header from "MyPref" preferences and wires the search field.
 * loadAllLocalItems takes items from ItemDAO, the quantity from ItemQtyDAO and the price from
 * ItemPurchaseDAO, and fills the shared ItemList. setItemListView then binds that list and resizes
 * the list view. Callers clear ItemList before each load, because loadAllLocalItems only appends
 * to it.
 */
package com.selrilia.smartshop.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.ListViewCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RptInventoryValueActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;

    /**
     * Row maps with keys "itemName", "itemQty", "price" and "amount", which are bound in
     * setItemListView.
     */
    ArrayList<HashMap<String, String>> ItemList = new ArrayList<HashMap<String, String>>();
    ListView lv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpt_inventory_value);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        SharedPreferences sp = getSharedPreferences("MyPref", MODE_PRIVATE); //private mode
        String storeId = sp.getString("storeId","");
        String userId = sp.getString("userId","");
        String compName = sp.getString("companyName", "");
        String userName = sp.getString("userName","");
        String deviceId = sp.getString("deviceId","");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        /** find out current logged in user **/
        UserDAO userDAO = new UserDAO(RptInventoryValueActivity.this);
        // The user's names are read below without a null check, so userId has to match a stored
        // user.
        User user = userDAO.getUserById(userId);

        /** Using navigationView to get Header **/
        View hView =  navigationView.getHeaderView(0);

        TextView com_name = hView.findViewById(R.id.nav_company_name);
        TextView sub_user_name = hView.findViewById(R.id.nav_sub_user_name);
        TextView sub_company_name = hView.findViewById(R.id.nav_company_sub);

        com_name.setText(compName);
        sub_user_name.setText("User: "+user.getFirstName()+" "+user.getLastName());
        String sId = storeId;
        // Parsed and rounded, so "12.0" shows as 12. An empty value throws NumberFormatException.
        Float fstoreId = Float.parseFloat(sId);
        sub_company_name.setText("Store Id: "+ Math.round(fstoreId));

        /** Item Search View **/
        TextInputEditText itemName = findViewById(R.id.search_item_name);
        itemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing first is required, because loadAllLocalItems adds rows without
                // clearing. The two sort arguments are always empty strings in this screen.
                if(s.length()!=0){
                    ItemList.clear();
                    loadAllLocalItems(s.toString(), "", "");
                }else {
                    ItemList.clear();
                    loadAllLocalItems("", "", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shows an empty list titled "Item List (0)" before the query, which then replaces it.
        ItemList.clear();
        setItemListView(ItemList);
        loadAllLocalItems("", "", "");
    }


    @Override
    public void onResume(){
        super.onResume();
        getSupportActionBar().setTitle("Inventory Value Report");
        // Reloads on each return to this screen with empty filter and sort arguments. Quantities
        // and prices are read again, and the full list is shown.
        ItemList.clear();
        setItemListView(ItemList);
        loadAllLocalItems("", "", "");
    }



    /**
     * Appends one row per matching item to ItemList and then rebinds the list and the total.
     * Amount is the available quantity times the price, so 5 units at 12.4 give "62.00". A
     * negative quantity gives a negative amount, which lowers the total. With no matches the list
     * is emptied and the total reads "0.00".
     */
    private void loadAllLocalItems(String searchItem, String SortedBy, String SortedDirection){
        ItemDAO itemDAO = new ItemDAO(RptInventoryValueActivity.this);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(RptInventoryValueActivity.this);
        ItemPurchaseDAO itemPurchaseDAO = new ItemPurchaseDAO(RptInventoryValueActivity.this);

        List<Item> itemList = itemDAO.getOnlyItems(searchItem, SortedBy, SortedDirection);
        if(itemList.size()>0){
            float totAmount = 0;
            for(Item item: itemList){
                HashMap<String, String> items = new HashMap<String, String>();

                // Both the quantity and the price are looked up by the item's remote id, not its
                // local id.
                int item_qty = itemQtyDAO.availableQty(item.getRemoteId());

                float itemPrice = itemPurchaseDAO.getLastWeightedAvg(item.getRemoteId());

                // The int quantity is widened to float before multiplying, and the sum keeps float
                // precision.
                float itemAmount = item_qty * itemPrice;

                items.put("itemName", item.getProductName());
                items.put("itemQty", String.valueOf(item_qty));
                items.put("price", String.format("%,.2f", itemPrice));
                items.put("amount", String.format("%,.2f", itemAmount));
                ItemList.add(items);

                totAmount+=itemAmount;
            }
            setItemListView(ItemList);

            TextView totAmountView = findViewById(R.id.total_amount);
            totAmountView.setText(String.format("%,.2f", totAmount));

        } else {
            // The list is already empty here when the caller cleared it; this also covers a caller
            // that did not.
            ItemList.clear();
            setItemListView(ItemList);

            TextView totAmountView = findViewById(R.id.total_amount);
            totAmountView.setText(String.format("%,.2f", 0f));
        }
    }



    private void setItemListView(ArrayList<HashMap<String, String>> ItemList){
        TextView tvTitle = findViewById(R.id.list_title);
        lv = this.findViewById(R.id.item_list_view);

        ListAdapter adapter = new SimpleAdapter(this, ItemList, R.layout.rpt_inventory_val_item,
                new String[] {"itemName", "itemQty", "price", "amount"},
                new int[] {R.id.item_name, R.id.item_qty, R.id.item_price, R.id.item_amount});


        tvTitle.setText("Item List ("+ItemList.size()+")" );

        lv.setAdapter(adapter);

        // Runs after setAdapter, so the helper works on the rows just bound.
        ListViewCustom.setListViewHeightBasedOnItems(lv, 500);
    }


}
