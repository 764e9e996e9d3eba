/*
 * Presents a form for entering one sale line: the user picks or types an item, enters unit price
 * and quantity, and the screen derives the line amount, tax and total. Typing in the item field
 * filters a list of stored items, each shown with its available quantity. loadItemList,
 * searchItemList and searchItemListForResume all clear and refill the shared ItemList before
 * handing it to setItemListView. Price, quantity and the tax checkbox each recompute the derived
 * fields from the company's tax percent. Confirming validates the fields, writes the line into the
 * "MyPref" shared preferences with Form set to LINEITEM, and finishes without setting an activity
 * result, so the line travels only through those preferences.
 */
package com.selrilia.smartshop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.adapter.SalesLineItemListingAdapter;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.utilities.NumberTextWatcherForThousand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SalesLineItemActivity extends Activity {

    ListView lv;
    /**
     * Backing rows for the item list; each map holds "name", "qty" (available stock as a decimal
     * string) and "taxId". The same instance is cleared and refilled by every loader and then
     * passed to a fresh adapter.
     */
    ArrayList<HashMap<String, String>> ItemList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_line_item);
        // Stretches the window to match its parent in both directions instead of wrapping its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Fills the list with every stored item before any search text exists.
        loadItemList();
        EditText unitPrice  = (EditText) findViewById(R.id.line_unit_price);
        EditText qty        = (EditText) findViewById(R.id.line_qty);
        EditText lineAmount = (EditText) findViewById(R.id.line_amount);
        EditText lineTaxAmount = (EditText) findViewById(R.id.line_tax_amount);
        EditText totalAmount = (EditText) findViewById(R.id.line_total_amount);
        // Clearing the key listener stops these three derived fields from taking typed input; only
        // the watchers below fill them.
        lineAmount.setKeyListener(null);
        lineTaxAmount.setKeyListener(null);
        totalAmount.setKeyListener(null);

        // These fields carry thousands formatting, which is why every later parse strips ","
        // before converting.
        unitPrice.addTextChangedListener(new NumberTextWatcherForThousand(unitPrice));
        qty.addTextChangedListener(new NumberTextWatcherForThousand(qty));
        lineAmount.addTextChangedListener(new NumberTextWatcherForThousand(lineAmount));
        lineTaxAmount.addTextChangedListener(new NumberTextWatcherForThousand(lineTaxAmount));
        totalAmount.addTextChangedListener(new NumberTextWatcherForThousand(totalAmount));

        Button addNewProduct = (Button) findViewById(R.id.btn_sales_add_item);
        addNewProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a sales point for which isMaster returns true may open the item entry
                // screen; any other point gets the DAO's toast instead.
                SalesPointDAO salesPointDAO = new SalesPointDAO(SalesLineItemActivity.this);
                boolean salesPointMasterStatus = salesPointDAO.isMaster();
                if (salesPointMasterStatus)
                {
                    Intent itemEntry = new Intent(SalesLineItemActivity.this, ItemEntryActivity.class);
                    startActivity(itemEntry);
                }
                else{
                    salesPointDAO.notMasterMsgToast(SalesLineItemActivity.this);
                }
            }
        });

        EditText lineItem = (EditText) findViewById(R.id.line_item);
        lineItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text runs a filtered search; empty text only clears the backing list,
                // without querying or rebuilding the adapter.
                if(s.length() != 0)
                    searchItemList(s.toString());
                else
                    ItemList.clear();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EditText priceUnit = (EditText) findViewById(R.id.line_unit_price);
        priceUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Views are looked up again on each keystroke, and the company row is re-read each
                // time, so the current tax percent is always used.
                CheckBox applyTax = (CheckBox) findViewById(R.id.tax_switch);
                EditText fQty = (EditText) findViewById(R.id.line_qty);
                EditText fAmount = (EditText) findViewById(R.id.line_amount);
                EditText fVat = (EditText) findViewById(R.id.line_tax_amount);
                EditText fTotal = (EditText) findViewById(R.id.line_total_amount);
                // Empty or unparseable price text falls back to zero, so amount, tax and total all
                // become 0.00 instead of the watcher throwing.
                float fUnitPrice = 0F;
                try {
                    if(s.length()!=0)
                        fUnitPrice = Float.parseFloat(s.toString().replace(",",""));
                } catch (NumberFormatException e) {
                    fUnitPrice = 0F;
                }
                float dTaxPercent = 0F;
                double dAmount = 0;
                double dQty = 0;
                double dVat = 0;
                double dTotal = 0;

                // Amount stays zero until the quantity field has text.
                if(!TextUtils.isEmpty(fQty.getText().toString()))
                {
                    dQty = Double.parseDouble(fQty.getText().toString().replace(",",""));
                    dAmount = fUnitPrice * dQty;
                }
                CompanyDAO companyDAO = new CompanyDAO(SalesLineItemActivity.this);
                Company company = companyDAO.getCompany();
                // The tax percent is stored as text; a positive value becomes a fraction, e.g.
                // "15" gives 0.15, while null, zero or negative leaves it at 0.
                if(company.getTaxPercent() != null)
                    if(Float.parseFloat(company.getTaxPercent()) > 0)
                        dTaxPercent = Float.parseFloat(company.getTaxPercent()) * 1 / 100;

                // Tax is added only while the checkbox is ticked. Worked case: price 1,200 and
                // quantity 3 give amount 3600, then at 15 percent tax 540 and total 4140.
                if(applyTax.isChecked() == true)
                dVat = dTaxPercent * dAmount;

                dTotal = dAmount + dVat;
                // Results are written with two decimals, e.g. 3600.00, 540.00 and 4140.00 for the
                // case above.
                fAmount.setText(String.valueOf(String.format("%.2f",dAmount)));
                fVat.setText(String.valueOf(String.format("%.2f",dVat)));
                fTotal.setText(String.valueOf(String.format("%.2f",dTotal)));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EditText itemQty = (EditText) findViewById(R.id.line_qty);
        // Mirrors the unit-price watcher with the roles swapped: the edited text is the quantity,
        // and the price is read from its field.
        itemQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CheckBox applyTax = (CheckBox) findViewById(R.id.tax_switch);
                EditText fPrice = (EditText) findViewById(R.id.line_unit_price);
                EditText fAmount = (EditText) findViewById(R.id.line_amount);
                EditText fVat = (EditText) findViewById(R.id.line_tax_amount);
                EditText fTotal = (EditText) findViewById(R.id.line_total_amount);
                double dAmount = 0;
                double dQty = 0;
                double dVat = 0;
                double dTotal = 0;
                float dTaxPercent = 0F;
                try {
                    // Quantity is parsed as a float and widened, and bad text yields 0; for
                    // example "2.5" times a price of 10 gives amount 25.00.
                    if(s.length()!=0)
                        dQty = Float.parseFloat(s.toString().replace(",",""));
                } catch (NumberFormatException e) {
                    dQty = 0;
                }

                // The comma is stripped before the emptiness test here, so a field holding only
                // commas counts as empty.
                if(!TextUtils.isEmpty(fPrice.getText().toString().replace(",","")))
                {
                    dAmount = Float.parseFloat(fPrice.getText().toString().replace(",",""))*dQty;
                }
                CompanyDAO companyDAO = new CompanyDAO(SalesLineItemActivity.this);
                Company company = companyDAO.getCompany();
                if(company.getTaxPercent() != null)
                    if(Float.parseFloat(company.getTaxPercent()) > 0)
                        dTaxPercent = Float.parseFloat(company.getTaxPercent()) * 1 / 100;

                if(applyTax.isChecked() == true)
                dVat = dTaxPercent * dAmount;

                dTotal = dAmount + dVat;
                fAmount.setText(String.valueOf(String.format("%.2f",dAmount)));
                fVat.setText(String.valueOf(String.format("%.2f",dVat)));
                fTotal.setText(String.valueOf(String.format("%.2f",dTotal)));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        CheckBox applyTax = (CheckBox) findViewById(R.id.tax_switch);
        // Recalculates tax and total when the checkbox flips, without rewriting the amount field.
        applyTax.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText price = (EditText) findViewById(R.id.line_unit_price);
                EditText qty = (EditText) findViewById(R.id.line_qty);
                // Whatever their names suggest, amount points at the tax field and vatAmount at
                // the total field.
                EditText amount = (EditText) findViewById(R.id.line_tax_amount);
                EditText vatAmount = (EditText) findViewById(R.id.line_total_amount);

                // Nothing changes unless both price and quantity have text and parse to positive
                // values; zero in either leaves the previous figures in place.
                if(!TextUtils.isEmpty(price.getText().toString()) && !TextUtils.isEmpty((qty.getText().toString())))
                {
                    float dPrice = Float.parseFloat(price.getText().toString().replace(",",""));
                    float dQty  = Float.parseFloat(qty.getText().toString().replace(",",""));
                    if(dPrice > 0 && dQty > 0)
                    {
                        float dAmount = dQty * dPrice;
                        float dVatPercent = 0F;
                        if(isChecked == true)
                        {
                            //calculate vat
                            CompanyDAO companyDAO = new CompanyDAO(SalesLineItemActivity.this);
                            Company company = companyDAO.getCompany();
                            if(company.getTaxPercent() != null)
                                if(Float.parseFloat(company.getTaxPercent()) > 0)
                                dVatPercent = Float.parseFloat(company.getTaxPercent()) * 1 / 100;
                            // These are floats written by plain concatenation, so they appear
                            // without two-decimal formatting, e.g. 540.0 and 4140.0, unlike the
                            // watchers' output.
                            float dVat = dAmount * dVatPercent;
                            float dTotal = dVat + dAmount;
                            amount.setText(dVat + "");
                            vatAmount.setText(dTotal + "");
                        }
                        else
                        {
                            // Unticking sets tax to "0.0" and makes the total equal the bare
                            // amount.
                            amount.setText("0.0");
                            vatAmount.setText(dAmount + "");
                        }
                    }
                }
            }
        });

        Button ok_bt = (Button) findViewById(R.id.btn_line_item_add);
        // Validates the form and hands the line to the rest of the app through shared preferences.
        ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView lineItemid       = (TextView) findViewById(R.id.line_item_id);
                TextView lineItemType     = (TextView) findViewById(R.id.line_item_type);
                EditText lineItem         = (EditText) findViewById(R.id.line_item);
                EditText lineUnitPrice    = (EditText) findViewById(R.id.line_unit_price);
                EditText lineQty          = (EditText) findViewById(R.id.line_qty);
                EditText lineAmount       = (EditText) findViewById(R.id.line_amount);
                EditText lineVatAmount    = (EditText) findViewById(R.id.line_tax_amount);
                EditText lineTotalAmount  = (EditText) findViewById(R.id.line_total_amount);

                LinearLayout layout_err = (LinearLayout) findViewById(R.id.err_layout);
                TextView frm_msg = (TextView) findViewById(R.id.frm_msg);

                LinearLayout layout_ok = (LinearLayout) findViewById(R.id.ok_layout);
                TextView ok_frm_msg = (TextView) findViewById(R.id.ok_frm_msg);

                String sLineItemId      = lineItemid.getText().toString();
                String sLineItem        = lineItem.getText().toString();
                String sLineItemType    = lineItemType.getText().toString();
                String sLineUnitPrice   = lineUnitPrice.getText().toString();
                String sLineQty         = lineQty.getText().toString();
                String sLineAmount      = lineAmount.getText().toString();
                String sLineVatAmount   = lineVatAmount.getText().toString();
                String sLineTotalAmount = lineTotalAmount.getText().toString();

                // Checks run in field order and stop at the first empty one, showing its message
                // in the error layout; later fields are not checked until that one is filled.
                if(TextUtils.isEmpty(sLineItem))
                {
                    frm_msg.setText("Enter Item Name");
                    layout_err.setVisibility(View.VISIBLE);
                    return;
                }
                if(TextUtils.isEmpty(sLineUnitPrice))
                {
                    frm_msg.setText("Enter Unit Price");
                    layout_err.setVisibility(View.VISIBLE);
                    return;
                }
                if(TextUtils.isEmpty(sLineQty))
                {
                    frm_msg.setText("Enter Quantity");
                    layout_err.setVisibility(View.VISIBLE);
                    return;
                }
                if(TextUtils.isEmpty(sLineAmount))
                {
                    frm_msg.setText("Enter Amount");
                    layout_err.setVisibility(View.VISIBLE);
                    return;
                }
                if(TextUtils.isEmpty(sLineVatAmount))
                {
                    frm_msg.setText("Enter Tax Amount");
                    layout_err.setVisibility(View.VISIBLE);
                    return;
                }
                if(TextUtils.isEmpty(sLineTotalAmount))
                {
                    frm_msg.setText("Enter Total Amount");
                    layout_err.setVisibility(View.VISIBLE);
                    return;
                }
                // The item id sits in a TextView the user cannot type into, so an empty id gets a
                // generic message rather than a field prompt.
                if(TextUtils.isEmpty(sLineItemId))
                {
                    frm_msg.setText("Something Went Wrong");
                    layout_err.setVisibility(View.VISIBLE);
                    return;
                }

                if (!TextUtils.isEmpty(sLineItem)
                        && !TextUtils.isEmpty(sLineUnitPrice)
                        && !TextUtils.isEmpty(sLineQty)
                        && !TextUtils.isEmpty(sLineAmount)
                        && !TextUtils.isEmpty(sLineVatAmount)
                        && !TextUtils.isEmpty(sLineTotalAmount)
                        && !TextUtils.isEmpty(sLineItemId)) {

                    // Each value is stored as the displayed text, commas included, under fixed
                    // keys in "MyPref"; Form marks the entry as a line item.
                    SharedPreferences sharedPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString("Form", "LINEITEM");
                    editor.putString("ItemId", sLineItemId);
                    editor.putString("ItemType", sLineItemType);
                    editor.putString("ItemName", sLineItem);
                    editor.putString("UnitPrice", sLineUnitPrice);
                    editor.putString("Qty", sLineQty);
                    editor.putString("Amount", sLineAmount);
                    editor.putString("TaxAmount", sLineVatAmount);
                    editor.putString("TotalAmount", sLineTotalAmount);
                    // commit writes synchronously, so the values are persisted before finish runs.
                    editor.commit();
                    editor.putString("Form", "LINEITEM");
                    // Hides the soft keyboard using the button's window token before the activity
                    // closes.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    finish();
                }
            }
        });

        // Cancel leaves the preferences untouched and only closes the screen.
        Button cancel_bt = (Button) findViewById(R.id.btn_line_itm_cancel);
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reruns the search with the current item text, so the list reflects items or quantities that
     * changed while this screen was paused, for example after the item entry screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EditText itemName = (EditText) findViewById(R.id.line_item);
        String search = itemName.getText().toString();
        searchItemListForResume(search);
    }

    /**
     * Any returning result, whatever its request or result code, closes this activity as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    /**
     * Lists every item by calling getAllItems with three empty filters, pairing each item with the
     * available quantity looked up by its remote id. An empty result hides the list wrapper and
     * sets an empty adapter.
     */
    protected void loadItemList()
    {
        ItemList.clear();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.table_and_list_wrapper);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(SalesLineItemActivity.this);
        ItemDAO itemDAO = new ItemDAO(SalesLineItemActivity.this);
        List<Item> items = itemDAO.getAllItems("", "", "");
        if(items.size() > 0)
        {
            linearLayout.setVisibility(View.VISIBLE);
            for(Item item : items)
            {
                HashMap<String, String> itemEntry = new HashMap<String, String>();
                int availableQty = itemQtyDAO.availableQty(item.getRemoteId());
                itemEntry.put("name", item.getProductName());
                itemEntry.put("qty", String.valueOf(availableQty));
                itemEntry.put("taxId", item.getTaxId());
                ItemList.add(itemEntry);
            }
            setItemListView(ItemList);
        }
        else{
            linearLayout.setVisibility(View.GONE);
            ItemList.clear();
            setItemListView(ItemList);
        }
    };

    /**
     * Builds rows the same way as loadItemList but filtered by key; an empty key clears ItemList
     * and leaves the view and wrapper as they were.
     */
    protected void searchItemList(String key)
    {
        ItemList.clear();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.table_and_list_wrapper);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(SalesLineItemActivity.this);
        if(!TextUtils.isEmpty(key))
        {
            ItemDAO itemDAO = new ItemDAO(SalesLineItemActivity.this);
            List<Item> items = itemDAO.getAllItems(key, "", "");
            if(items.size() > 0)
            {
                linearLayout.setVisibility(View.VISIBLE);
                for(Item item : items)
                {
                    HashMap<String, String> itemEntry = new HashMap<String, String>();
                    int availableQty = itemQtyDAO.availableQty(item.getRemoteId());
                    itemEntry.put("name", item.getProductName());
                    itemEntry.put("qty", String.valueOf(availableQty));
                    itemEntry.put("taxId", item.getTaxId());
                    ItemList.add(itemEntry);
                }
                setItemListView(ItemList);
            }
            else{
                linearLayout.setVisibility(View.GONE);
                ItemList.clear();
                setItemListView(ItemList);
            }
        }
    }

    /**
     * Runs on resume: an empty key, or a key with no matches, falls back to the full list instead
     * of hiding it, so the list is shown whenever any items exist.
     */
    protected void searchItemListForResume(String key)
    {
        ItemList.clear();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.table_and_list_wrapper);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(SalesLineItemActivity.this);;
        if(!TextUtils.isEmpty(key))
        {
            ItemDAO itemDAO = new ItemDAO(SalesLineItemActivity.this);
            List<Item> items = itemDAO.getAllItems(key, "", "");
            if(items.size() > 0)
            {
                linearLayout.setVisibility(View.VISIBLE);
                for(Item item : items)
                {
                    HashMap<String, String> itemEntry = new HashMap<String, String>();
                    int availableQty = itemQtyDAO.availableQty(item.getRemoteId());
                    itemEntry.put("name", item.getProductName());
                    itemEntry.put("qty", String.valueOf(availableQty));
                    itemEntry.put("taxId", item.getTaxId());
                    ItemList.add(itemEntry);
                }
                setItemListView(ItemList);
            }
            else{
                loadItemList();
            }
        }
        else{
            loadItemList();
        }
    }

    /**
     * Creates a new adapter on each call, passing the activity's own layout id as its resource
     * argument, and replaces the list's adapter.
     */
    private void setItemListView(ArrayList<HashMap<String, String>> itemList){
        lv = (ListView) findViewById(R.id.sales_line_item_listing_view);
        SalesLineItemListingAdapter adapter = new SalesLineItemListingAdapter(SalesLineItemActivity.this, R.layout.activity_sales_line_item, itemList);
        lv.setAdapter(adapter);
    }
}
