/*
 * Builds a new item or service from a full-screen form and stores it locally. For a stock item it
 * also records an opening purchase entry and an opening quantity entry, then posts the item to the
 * server. onCreate wires the save button and makes checking either the item or service box clear
 * the other. If the launching intent carries an ItemId extra, that stored item is posted at once
 * with its available quantity as opening stock. saveItem calls buildItem to validate and construct
 * the item, inserts the rows, then calls postItem. postItem's asynchronous callback either stores
 * the server's id and finishes, or shows a message and leaves the form open.
 */
package com.selrilia.smartshop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.Calculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity form where user can add new Item, or that posts an existing Item (the "ItemId" extra)
 */
public class AddItemModalActivity extends Activity {
    ArrayList<HashMap<String, String>> ItemEntryList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_item_modal);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Button btnSaveCust = (Button) findViewById(R.id.btn_save_item);
        btnSaveCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveItem();
            }
        });

        // item and service switches exclude each other
        CheckBox item_switch = (CheckBox) findViewById(R.id.item_switch);
        CheckBox service_switch = (CheckBox) findViewById(R.id.service_switch);

        // Only checking a box clears the other; unchecking leaves the other as it was, so both can
        // end up unchecked, which buildItem rejects.
        item_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (item_switch.isChecked()) {
                    service_switch.setChecked(false);
                }
            }
        });

        service_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (service_switch.isChecked()) {
                    item_switch.setChecked(false);
                }
            }
        });

        // An existing item to sell online, given by its sync key, is posted as a new one is, with
        // the stock it holds.
        String itemRemoteId = getIntent().getStringExtra("ItemId");
        // With no extra the form waits for a new item; with one, the post starts as soon as the
        // form is created, before any save is pressed.
        if (itemRemoteId != null) {
            Item item = new ItemDAO(this).getItemByRemoteId(itemRemoteId);
            item.setOpeningStock(String.valueOf(new ItemQtyDAO(this).availableQty(itemRemoteId)));
            // The item's local id is passed as itemArg, so the callback's updateRemoteId writes
            // the server id onto this same row.
            postItem(item, item.getId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result delivered here ends this activity, whatever its request or result code.
        finish();

    }

    /**
     * Saves Item being Added
     * Gets values from fields and validate then save to database
     * Posts the new Item to the Server, stores its remote id in Shared preferences and
     * returns to the previous Activity.
     */
    private void saveItem() {
        ItemDAO myDB = new ItemDAO(AddItemModalActivity.this);
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String transDate = dateFormat.format(date);

        // A null from buildItem means validation failed. buildItem has already shown any error it
        // sets, and the else branch below adds a toast as well.
        Item nItem = buildItem();

        if (nItem != null) {
            // insertItem returns the new local row id; zero or less stops here with no post and no
            // message.
            long itemArg = myDB.insertItem(nItem);
            if (itemArg > 0) {
                //add entry in item purchase and item qty details
                if (nItem.getProductType().equals("ITEM")) {
                    // The weighted average calculation is keyed on the remote id the DAO reports
                    // for the new row.
                    String remoteItemId = myDB.getRemoteIdById(String.valueOf(itemArg));
                    ItemPurchaseDAO myItemPurchaseDB = new ItemPurchaseDAO(AddItemModalActivity.this);
                    myItemPurchaseDB.getItemPurchaseByItem(String.valueOf(String.valueOf(itemArg)));
                    Calculator calculator = new Calculator(this);
                    // Opening stock is parsed with Integer.parseInt and the purchase rate with
                    // Float.parseFloat. A stock such as 2.5 throws NumberFormatException here,
                    // after the item row has already been inserted.
                    String updateWeightedAvg = String.valueOf(calculator.calItemWeightedAvg(remoteItemId, Integer.parseInt(nItem.getOpeningStock()), Float.parseFloat(nItem.getPurchaseRate())));
                    // The purchase entry records the form's two rates and the computed weighted
                    // average against the local item id, typed ITEM.
                    ItemPurchase itemPurchase = new ItemPurchase();
                    itemPurchase.setRemoteItemPurchaseId("");
                    itemPurchase.setItemId(String.valueOf(itemArg));
                    itemPurchase.setPurchasePrice(nItem.getPurchaseRate());
                    itemPurchase.setSalesPrice(nItem.getSalesRate());
                    itemPurchase.setEntryDate(transDate);
                    itemPurchase.setEntryType("ITEM");
                    itemPurchase.setWeightedAvg(updateWeightedAvg);
                    // The returned purchase row id links the quantity entry below through refId.
                    long purchaseArg = myItemPurchaseDB.insertItemPurchase(itemPurchase);

                    //add entry to item qty
                    ItemQtyDAO myItemQtyDB = new ItemQtyDAO(AddItemModalActivity.this);
                    // The quantity entry adds the opening stock as a stock movement for the new
                    // item, dated today.
                    ItemQty iQty = new ItemQty();
                    iQty.setRemoteId("");
                    iQty.setItemId(String.valueOf(itemArg));
                    iQty.setEntryType("ITEM");
                    iQty.setRefId(String.valueOf(purchaseArg));
                    iQty.setQty(nItem.getOpeningStock());
                    iQty.setDate(transDate);
                    myItemQtyDB.insertItemQty(iQty);
                }
                // Posting comes after local storage, so the item is kept on the device even when
                // the network call fails.
                postItem(nItem,itemArg);

            }
        }else{
            Toast.makeText(AddItemModalActivity.this,"Item List Is Empty",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads and validates the form and returns an unsaved Item, or null when rejected. Rejections
     * are: neither box checked, a name already stored, or an empty name, which returns null with
     * no message. Blank rates default to "0.00", and blank stock or reorder level to "0".
     */
    private Item buildItem(){
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String transDate = dateFormat.format(date);

        LinearLayout errLayout = (LinearLayout) findViewById(R.id.err_layout);
        TextView frmMsg = (TextView) findViewById(R.id.frm_msg);
        LinearLayout okLayout = (LinearLayout) findViewById(R.id.ok_layout);
        TextView okFrmMsg = (TextView) findViewById(R.id.ok_frm_msg);
        CheckBox item_switch_ = (CheckBox) findViewById(R.id.item_switch);
        CheckBox service_switch = (CheckBox) findViewById(R.id.service_switch);
        CheckBox tax_switch = (CheckBox) findViewById(R.id.tax_switch);
        EditText et_item_name = (EditText) findViewById(R.id.item_name);
        EditText et_sales_rate = (EditText) findViewById(R.id.sales_rate);
        EditText et_purchase_rate = (EditText) findViewById(R.id.purchase_rate);
        EditText et_opening_stock = (EditText) findViewById(R.id.opening_stock);
        EditText et_reorder_level = (EditText) findViewById(R.id.reorder_level);

        // The tax box only switches between these two fixed tax ids, which are sent with the item.
        String tax_id = "1001";
        if (tax_switch.isChecked()) { tax_id = "1003";}
        String itemName = et_item_name.getText().toString().trim();
        // Unlike the name, the rate, stock and reorder fields are not trimmed before use.
        String purchaseRate = (!TextUtils.isEmpty(et_purchase_rate.getText().toString())) ? et_purchase_rate.getText().toString() : "0.00";
        String salesRate = (!TextUtils.isEmpty(et_sales_rate.getText().toString())) ? et_sales_rate.getText().toString() : "0.00";
        String openingStock = (!TextUtils.isEmpty(et_opening_stock.getText().toString())) ? et_opening_stock.getText().toString() : String.valueOf(0);
        String reorderLevel = (!TextUtils.isEmpty(et_reorder_level.getText().toString())) ? et_reorder_level.getText().toString() : String.valueOf(0);
        if (!item_switch_.isChecked() && !service_switch.isChecked()) {
            frmMsg.setText("Select Item Or Service");
            errLayout.setVisibility(View.VISIBLE);
            return null;
        }
        ItemDAO itemDAO = new ItemDAO(this);
        // This duplicate check runs before the empty-name test, so a blank name is also looked up.
        if (itemDAO.getItemByName(itemName) != null) {
            frmMsg.setText("Item Already Exist");
            errLayout.setVisibility(View.VISIBLE);
            return null;
        }

        // With an empty name this test fails, and the method falls through to return null without
        // setting an error message.
        if ((item_switch_.isChecked() || service_switch.isChecked()) && !TextUtils.isEmpty(itemName)) {
            String item_type = "";
            // an item gets its type only when both rates are filled in
            if (item_switch_.isChecked()) {
                // The test compares text, so a rate typed as "0" or "0.0" passes, while a blank or
                // "0.00" rate does not. When it fails, the type stays empty and no error is shown.
                if (!TextUtils.isEmpty(purchaseRate) && !purchaseRate.equals("0.00") && !TextUtils.isEmpty(salesRate) && !salesRate.equals("0.00")) {
                    frmMsg.setText("");
                    errLayout.setVisibility(View.GONE);
                    item_type = "ITEM";
                }
            } else if (service_switch.isChecked()) {
                frmMsg.setText("");
                errLayout.setVisibility(View.GONE);
                item_type = "SERVICE";
            }

            Item nItem = new Item();
            // The remote id starts as "0"; postItem's callback replaces it with the server's id on
            // success.
            nItem.setRemoteId("0");
            nItem.setProductCode("");
            nItem.setBarcode("Nil");
            nItem.setProductName(itemName);
            nItem.setNarration("");

            nItem.setPurchaseRate(purchaseRate);
            nItem.setSalesRate(salesRate);

            nItem.setUnitId("");
            nItem.setSizeId("");
            nItem.setUnitName("");
            nItem.setSizeName("");
            nItem.setTaxId(tax_id);
            nItem.setOpeningStock(openingStock);
            nItem.setReorderLevel(reorderLevel);
            nItem.setProductType(item_type);

            return nItem;
        }
        return null;
    }

    /**
     * Sends the item to the server under the stored store id. A positive id in the reply is saved
     * in preferences and on local row itemArg, and the form closes. Every other outcome dismisses
     * the progress dialog and shows the same offline message, so the item stays saved only on the
     * device.
     */
    private void postItem(Item newItem, long itemArg){

        final ProgressDialog progress = new ProgressDialog(AddItemModalActivity.this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        //Get Stored Store Id and post Item to server
        String storeId;
        SharedPreferences preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        storeId = preferences.getString("storeId", "");

        // storeId is parsed as a float and rounded to a whole number, so "12.0" is sent as "12".
        // Text that is not a number throws NumberFormatException before any request is made.
        Call<String> call = RetroClient.getApiService().postSingleItem(String.valueOf(Math.round(Float.parseFloat(storeId))),
                String.valueOf(itemArg), newItem.getProductName(), newItem.getOpeningStock(), newItem.getPurchaseRate(), newItem.getSalesRate(), newItem.getReorderLevel(),newItem.getProductType(),newItem.getTaxId());
        // Retrofit runs the request off the main thread and delivers these callbacks on it, so the
        // toasts and finish inside are called on the UI thread.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()){
                    String result = response.body();
                    // The body must be the new id as plain integer text. A reply of "0" or a
                    // negative number is handled like a lost connection, and non-numeric text
                    // throws NumberFormatException.
                    int itemId = Integer.parseInt(result);
                    if (itemId > 0 ){
                        // Store Item Id in preferences
                        SharedPreferences preferences1 = getSharedPreferences("MyPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putString("ItemId",result);
                        editor.commit();
                        ItemDAO myDB = new ItemDAO(AddItemModalActivity.this);
                        // Links the local row, whose id was passed in, to the server's record by
                        // storing the returned id on it.
                        myDB.updateRemoteId(result,String.valueOf(itemArg));
                        // Only this success path closes the form.
                        finish();
                    }else{
                        Toast.makeText(AddItemModalActivity.this,"No internet connection, Item saved within device.", Toast.LENGTH_LONG).show();
                        progress.dismiss();
                    }

                }else{
                    progress.dismiss();
                    Toast.makeText(AddItemModalActivity.this,"No internet connection, Item saved within device.", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(AddItemModalActivity.this,"No internet connection, Item saved within device.", Toast.LENGTH_LONG).show();
            }
        });

    }

}
