package com.selrilia.smartshop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.utilities.Calculator;
import com.selrilia.smartshop.utilities.Sync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Collects items and services into an in-memory list, then writes the whole list to the database
 * in one save. Each saved item with opening stock also gets a purchase row and a quantity row.
 */
public class ItemEntryActivity extends AppCompatActivity {

    ListView lv;

    /**
     * Entries staged before saving. Every entry holds the seven keys productType, name, prate,
     * srate, ostock, reorder and tax, all as strings, and the save loop reads each of them.
     */
    ArrayList<HashMap<String,String>> ItemEntryList = new ArrayList<HashMap<String,String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_entry);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // switch
        Switch switchItem = findViewById(R.id.item_switch);
        Switch switchService = findViewById(R.id.service_switch);
        Switch switchTax = findViewById(R.id.tax_switch);

        // listen to item switch change
        switchItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // purchase rate
                TextInputLayout purchaseRate = findViewById(R.id.purchase_rate_layout);
                // opening stock
                TextInputLayout openingStock = findViewById(R.id.opening_stock_layout);
                // reorder level
                TextInputLayout reOrderLevel = findViewById(R.id.reorder_level_layout);

                // add button
                Button button = findViewById(R.id.btn_add_to_list);

                // error msg
                LinearLayout errLayout = findViewById(R.id.err_layout);
                TextView textView = findViewById(R.id.frm_msg);

                // When the item switch is turned off, visibility is left as it was; only the
                // service switch hides the stock fields.
                if(isChecked) {
                    purchaseRate.setVisibility(View.VISIBLE); // set visible
                    openingStock.setVisibility(View.VISIBLE); // set visible
                    reOrderLevel.setVisibility(View.VISIBLE); // set visible
                    // switch off service switch
                    switchService.setChecked(false);
                    button.setText("Add To List");
                }
                // always empty form msg
                textView.setText("");
                // always hide error layout
                errLayout.setVisibility(View.GONE);
            }
        });
        // listen to service switch change
        switchService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // purchase rate
                TextInputLayout purchaseRate = findViewById(R.id.purchase_rate_layout);
                // opening stock
                TextInputLayout openingStock = findViewById(R.id.opening_stock_layout);
                // reorder level
                TextInputLayout reOrderLevel = findViewById(R.id.reorder_level_layout);
                // text input
                // purchase rate
                TextInputEditText purchaseRateText = findViewById(R.id.purchase_rate);
                // opening stock
                TextInputEditText openingStockText = findViewById(R.id.opening_stock);
                // reorder level
                TextInputEditText reOrderLevelText = findViewById(R.id.reorder_level);
                // add button
                Button button = findViewById(R.id.btn_add_to_list);

                // error msg
                LinearLayout errLayout = findViewById(R.id.err_layout);
                TextView textView = findViewById(R.id.frm_msg);

                if(isChecked) {
                    // Fields are emptied as well as hidden so that a service entry falls back to
                    // the defaults below: "0.00" purchase rate, "0" stock and "0" reorder.
                    purchaseRate.setVisibility(View.GONE); // hide
                    purchaseRateText.setText("");
                    openingStockText.setText("");
                    openingStock.setVisibility(View.GONE); // hide
                    reOrderLevel.setVisibility(View.GONE); // hide
                    reOrderLevelText.setText("");
                    // switch off item switch
                    switchItem.setChecked(false);
                    button.setText("Add Service To List");
                }else{
                    // purchase rate
                    purchaseRate.setVisibility(View.VISIBLE); // set visible
                    // opening stock
                    openingStock.setVisibility(View.VISIBLE); // set visible
                    // reorder level
                    reOrderLevel.setVisibility(View.VISIBLE); // set visible
                }
                // always empty form msg
                textView.setText("");
                // always hide error layout
                errLayout.setVisibility(View.GONE);
            }
        });

        // listen to tax switch change
        switchTax.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // error msg
                LinearLayout errLayout = findViewById(R.id.err_layout);
                TextView textView = findViewById(R.id.frm_msg);
                if(isChecked) {

                    // check if tax rate is set
                    CompanyDAO company_dao = new CompanyDAO(ItemEntryActivity.this);
                    Company company = company_dao.getCompany();

                    // check tax
                    if((company.getTaxPercent() == null || company.getTaxPercent().equals("") )||company.getTaxPercent().equals("0")){

                        // set the error msg
                        Toast.makeText(ItemEntryActivity.this, "Tax Rate Is Not Set: Go to Edit Shop to set tax rate", Toast.LENGTH_LONG).show();

                        // set the error msg
                        Toast.makeText(ItemEntryActivity.this,"Tax Rate Is Not Set: Go to Edit Shop to set tax rate", Toast.LENGTH_LONG).show();

                        // switch off if tax rate is not set
                        switchTax.setChecked(false);
                    }
                }
                // always empty form msg
                textView.setText("");
                // always hide error layout
                errLayout.setVisibility(View.GONE);
            }
        });

        // Add item to list
        Button button = findViewById(R.id.btn_add_to_list);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data
                String productType,name,prate,srate,ostock,reorder,tax;

                // item switch
                Switch itemSwitch = findViewById(R.id.item_switch);

                // service switch
                Switch serviceSwitch = findViewById(R.id.service_switch);

                // tax switch
                Switch taxSwitch = findViewById(R.id.tax_switch);

                // item/service name
                TextInputEditText item_name = findViewById(R.id.item_name);

                // sales rate
                TextInputEditText sales_rate = findViewById(R.id.sales_rate);

                // purchase rate
                TextInputEditText purchase_rate = findViewById(R.id.purchase_rate);

                // opening stock
                TextInputEditText opening_stock = findViewById(R.id.opening_stock);

                // error msg
                LinearLayout errLayout = findViewById(R.id.err_layout);
                TextView textViewErr = findViewById(R.id.frm_msg);

                // ok msg
                LinearLayout okLayout = findViewById(R.id.ok_layout);
                TextView textViewOk = findViewById(R.id.ok_frm_msg);

                // reorder level
                TextInputEditText reorder_level = findViewById(R.id.reorder_level);

                // The tax id stored on the item depends only on the switch state at the moment of
                // adding.
                if (taxSwitch.isChecked()) {
                    tax = "1003"; // TAX
                } else {
                    tax = "1001"; // NO TAX
                }

                ItemDAO item_dao = new ItemDAO(ItemEntryActivity.this);

                // Only the name is trimmed; the rate and stock texts are stored as typed.
                name = item_name.getText().toString().trim();

                // use defaults for empty fields
                if (!TextUtils.isEmpty(purchase_rate.getText().toString())) {
                    prate = purchase_rate.getText().toString();
                } else {
                    prate = "0.00";
                }
                if (!TextUtils.isEmpty(sales_rate.getText().toString())) {
                    srate = sales_rate.getText().toString();
                } else {
                    srate = "0.00";
                }
                if (!TextUtils.isEmpty(opening_stock.getText().toString())) {
                    ostock = opening_stock.getText().toString();
                } else {
                    ostock = "0";
                }
                if (!TextUtils.isEmpty(reorder_level.getText().toString())) {
                    reorder = reorder_level.getText().toString();
                } else {
                    reorder = "0"; // default
                }

                // check if item already exists
                Item existingItem = item_dao.getItemByName(name);

                // check if no switch is checked
                if(itemSwitch.isChecked() == false && serviceSwitch.isChecked() == false) {
                    textViewErr.setText("Select Item Or Service");
                    errLayout.setVisibility(View.VISIBLE);
                    return; // exit
                }

                if(existingItem != null){
                    textViewErr.setText("Item Already Exist");
                    errLayout.setVisibility(View.VISIBLE);
                    return; // exit
                }
                // check item already exists
                if(existingItem != null){
                    textViewErr.setText("Item Already Exist");
                    errLayout.setVisibility(View.VISIBLE);
                    return; // exit
                }
                // check if name/item of service is left empty
                if (TextUtils.isEmpty(name)) {
                    textViewErr.setText("Enter Item Name");
                    errLayout.setVisibility(View.VISIBLE);
                    return; // exit the save method
                }
                if (itemSwitch.isChecked()) {
                    // check if purchase rate is left empty
                    if (TextUtils.isEmpty(prate) || prate.equals("0.00")) {
                        textViewErr.setText("Enter Purchase Rate");
                        errLayout.setVisibility(View.VISIBLE);
                        return; // exit the save method
                    }
                    // check if sales rate is left empty
                    if (TextUtils.isEmpty(srate) || srate.equals("0.00")) {
                        textViewErr.setText("Enter Sales rate");
                        errLayout.setVisibility(View.VISIBLE);
                        return; // exit the save method
                    }
                    // check if opening stock is a whole number
                    try {
                        Integer.parseInt(ostock);
                    } catch (NumberFormatException e) {
                        textViewErr.setText("Enter Valid Opening Stock");
                        errLayout.setVisibility(View.VISIBLE);
                        return; // exit the save method
                    }
                }
                // check if item is duplicated
                if (ItemEntryList.size() > 0) {
                    String itemName;
                    // loop through map
                    for (HashMap<String, String> item : ItemEntryList) {
                        // name of the listed item
                        itemName = item.get("name").toString();

                        // check if name is duplicated
                        if (name.toLowerCase().equals(itemName.toLowerCase())) {
                            textViewErr.setText("Item Already Listed");
                            errLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }

                // prevent saving if no switch is checked
                if (itemSwitch.isChecked() || serviceSwitch.isChecked() == true) {
                    // check name is empty
                    if (!TextUtils.isEmpty(name)) {
                        if (itemSwitch.isChecked()) {

                            productType = "ITEM";

                            // check if purchase rate is empty
                            if (!TextUtils.isEmpty(prate) && !prate.equals("0.00")) {
                                // check if sales rate is empty
                                if (!TextUtils.isEmpty(srate) && !srate.equals("0.00")) {

                                    // add to list
                                    HashMap<String, String> item = new HashMap<>();
                                    // add detail
                                    item.put("productType", productType);
                                    item.put("name", name);
                                    item.put("prate", prate);
                                    item.put("srate", srate);

                                    item.put("ostock", ostock);
                                    item.put("reorder", reorder);

                                    item.put("tax", tax);

                                    // add list to item list
                                    ItemEntryList.add(item);

                                    // add map to list view
                                    setItemEntryListView(ItemEntryList);

                                    // clear the err msg
                                    textViewErr.setText("");
                                    // hide error
                                    errLayout.setVisibility(View.GONE);

                                    // clearForm unchecks both switches, which fires their
                                    // listeners: the stock fields become visible again and the
                                    // message is cleared. The tax switch is left as it was.
                                    clearForm(); // clear form after checked
                                }
                            }

                        } else if (serviceSwitch.isChecked()) {
                            // Services skip the rate checks, so a service may be staged with sales
                            // rate "0.00".
                            productType = "SERVICE";

                            // add to list
                            HashMap<String, String> item = new HashMap<>();
                            // add detail
                            item.put("productType", productType);
                            item.put("name", name);
                            item.put("prate", prate);
                            item.put("srate", srate);
                            item.put("ostock", ostock);
                            item.put("reorder", reorder);

                            item.put("tax", tax);

                            // add list to item list
                            ItemEntryList.add(item);

                            // add map to list view
                            setItemEntryListView(ItemEntryList);

                            // clear the err msg
                            textViewErr.setText("");
                            // hide error
                            errLayout.setVisibility(View.GONE);

                            clearForm(); // clear form after checked

                        }

                        // hide keyboard
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    }
                }
            }
        });


        // remove item from List
        ListView listView = findViewById(R.id.item_entry_list_view);
        // position indexes ItemEntryList directly because the adapter is built straight from that
        // list with no filtering or sorting.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ItemEntryActivity.this);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // delete
                        ItemEntryList.remove(position);
                        // reload list map view
                        setItemEntryListView(ItemEntryList);
                        // close dialog
                        dialog.dismiss();
                    }

                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }

        });

        // Save Item List
        Button save_item_btn = findViewById(R.id.btn_save_item_list);
        save_item_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // data
                String productType,name,prate,srate,ostock,reorder;

                // get current date
                String entryDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

                // error msg
                LinearLayout errLayout = findViewById(R.id.err_layout);
                TextView textViewErr = findViewById(R.id.frm_msg);

                // ok msg
                LinearLayout okLayout = findViewById(R.id.ok_layout);
                TextView textViewOk = findViewById(R.id.ok_frm_msg);

                // insert count
                Integer inserted = 0;

                // item DAO
                ItemDAO item_dao = new ItemDAO(ItemEntryActivity.this);

                if(ItemEntryList.size() > 0) {
                    // loop through map
                    for (HashMap<String, String> item : ItemEntryList) {
                        // details of the listed item
                        productType = item.get("productType").toString();
                        name = item.get("name").toString();
                        prate = item.get("prate").toString();
                        srate = item.get("srate").toString();
                        ostock = item.get("ostock").toString();
                        reorder = item.get("reorder").toString();

                        String tax = item.get("tax").toString();

                        Item item_obj= new Item();

                        // New items start with remote id "0"; the remote id used for the purchase
                        // and quantity rows is read back from the database after the insert.
                        item_obj.setRemoteId("0");
                        item_obj.setProductCode("");
                        item_obj.setBarcode("Nil");
                        item_obj.setProductName(name);
                        item_obj.setNarration(""); // narration
                        item_obj.setPurchaseRate(prate);
                        item_obj.setSalesRate(srate);

                        item_obj.setUnitId(""); // unit id
                        item_obj.setSizeId(""); // size id

                        item_obj.setUnitName(""); // unit name
                        item_obj.setSizeName(""); // size name

                        item_obj.setTaxId(tax); // tax id
                        item_obj.setReorderLevel(reorder); // reorder level

                        item_obj.setProductType(productType);

                        // insert item
                        long newItemId = item_dao.insertItem(item_obj);

                        // Only rows with a positive new id get stock rows and are counted.
                        if (newItemId > 0) {

                            // get new row remote id
                            String item_remote_id = item_dao.getRemoteIdById(String.valueOf(newItemId));

                            // quantity
                            int qty = Integer.parseInt(ostock);

                            // check if it is as item
                            if(productType.equals("ITEM")) {

                                // check if there is opening stock
                                if(qty > 0){

                                    // Add this code if there is opening stock
                                    //
                                    // BEGIN ADD INTO item purchase table.
                                    //
                                    ItemPurchaseDAO purchaseObj = new ItemPurchaseDAO(ItemEntryActivity.this);

                                    // calculate weighted average
                                    Calculator weighted_avg_obj = new Calculator(ItemEntryActivity.this);
                                    // The average comes from the item's remote id, the opening
                                    // quantity and the purchase rate as a float; for example, qty
                                    // 10 at "12.50" passes 10 and 12.5.
                                    String weighted_avg = String.valueOf(weighted_avg_obj.calItemWeightedAvg(
                                        item_remote_id,
                                        qty,
                                        Float.parseFloat(prate)
                                    ));

                                    ItemPurchase purchase = new ItemPurchase();
                                    purchase.setRemoteItemPurchaseId("");
                                    purchase.setItemId(item_remote_id);
                                    purchase.setPurchasePrice(prate);
                                    purchase.setSalesPrice(srate);
                                    purchase.setEntryDate(entryDate);
                                    purchase.setEntryType("ITEM");

                                    // set weighted average
                                    purchase.setWeightedAvg(weighted_avg);

                                    // insert item purchase
                                    long pid = purchaseObj.insertItemPurchase(purchase);
                                    //
                                    // END INSERT INTO item purchase table.
                                    //

                                    //
                                    // BEGIN ADD INTO itemQty
                                    //
                                    // get the inserted row remote id
                                    String purchase_remote_id = purchaseObj.getRemoteIdById(String.valueOf(pid));
                                    ItemQtyDAO qtyObj = new ItemQtyDAO(ItemEntryActivity.this);
                                    ItemQty qtys = new ItemQty();
                                    qtys.setRemoteId("");
                                    qtys.setItemId(item_remote_id);
                                    qtys.setEntryType("ITEM"); // entry type
                                    // The quantity row points at the purchase row through its
                                    // remote id, so the purchase must be inserted and its remote
                                    // id read back before this row is built.
                                    qtys.setRefId(purchase_remote_id);
                                    qtys.setQty(ostock);
                                    qtys.setDate(entryDate);
                                    // add item quantity
                                    qtyObj.insertItemQty(qtys);
                                    //
                                    // END ADD INTO itemQty
                                    //

                                }
                            }
                            // count
                            inserted++;
                        }

                    }
                    // check inserted
                    if(inserted > 0){
                        // clear list
                        ItemEntryList.clear();
                        // reload map
                        setItemEntryListView(ItemEntryList);
                        // set the confirm msg
                        textViewOk.setText("Inserted Successfully");
                        // show ok msg
                        okLayout.setVisibility(View.VISIBLE);
                        // clear the err msg
                        textViewErr.setText("");
                        // hide error
                        errLayout.setVisibility(View.GONE);

                        // Runs only after at least one row was inserted, and after the list was
                        // cleared.
                        Sync.setSync(ItemEntryActivity.this);

                    }
                }else{
                    // set the error msg
                    Toast.makeText(ItemEntryActivity.this,"Item List Is Empty", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume.
        getSupportActionBar().setTitle("Item Entry");
    }

    // clear form
    protected void clearForm(){

        // item switch
        Switch itemSwitch = findViewById(R.id.item_switch);
        // service switch
        Switch serviceSwitch = findViewById(R.id.service_switch);
        // item/service name
        TextInputEditText item_name = findViewById(R.id.item_name);
        // sales rate
        TextInputEditText sales_rate = findViewById(R.id.sales_rate);
        // purchase rate
        TextInputEditText purchase_rate = findViewById(R.id.purchase_rate);
        // opening stock
        TextInputEditText opening_stock = findViewById(R.id.opening_stock);
        // add button
        Button button = findViewById(R.id.btn_add_to_list);
        // error msg
        LinearLayout errLayout = findViewById(R.id.err_layout);
        // The tax switch is not reset here, so the tax choice carries over to the next entry.
        TextView textView = findViewById(R.id.frm_msg);
        // text input
        // reorder level
        TextInputEditText reOrderLevelText = findViewById(R.id.reorder_level);
        // clear check box
        itemSwitch.setChecked(false);

        // clear check box
        serviceSwitch.setChecked(false);

        // item/service name
        item_name.setText("");

        // prate
        purchase_rate.setText("");

        // srate
        sales_rate.setText("");

        // opening stock
        opening_stock.setText("");

        // re-order level
        reOrderLevelText.setText("");

        // change add to list button text
        button.setText("Add To List");

    }

    // set item entry list view
    private void setItemEntryListView(ArrayList<HashMap<String, String>> map_obj){

        // list view
        lv = findViewById(R.id.item_entry_list_view);

        // A new adapter is built over the same list on every call. "productType" and "tax" are
        // stored but not shown in the row.
        SimpleAdapter adapter = new SimpleAdapter(this, map_obj, R.layout.item_entry_item,
            new String[] {"name","srate","prate","ostock","reorder"},
            new int[] {R.id.name,R.id.srate,R.id.prate,R.id.ostock,R.id.reorder}
        );

        lv.setAdapter(adapter);

    }
}
