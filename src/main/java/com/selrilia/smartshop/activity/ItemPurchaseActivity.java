/*
 * Records a stock purchase for one item and appends the matching entry to the item's quantity
 * ledger. The launching intent supplies a local item id, used only to read the item name, and a
 * remote id, which keys the available quantity, the last purchase, the weighted average and both
 * inserted rows. While a purchase quantity is typed, a preview shows the stored quantity plus the
 * typed amount. Saving validates the form, inserts a purchase row, reads back that row's remote id
 * to link a ledger row, and only after both inserts succeed resets the form and starts a sync.
 */
package com.selrilia.smartshop.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.utilities.Calculator;
import com.selrilia.smartshop.utilities.ManipulateDate;
import com.selrilia.smartshop.utilities.Sync;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ItemPurchaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_purchase);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemPurchaseActivity.this.finish();
            }
        });


        // The launching intent must carry extras with both "ItemId" and "RemoteId"; the two ids
        // are captured as finals so the listeners below can use them.
        final String itemId = getIntent().getExtras().getString("ItemId");
        final String itemRId = getIntent().getExtras().getString("RemoteId");
        loadItemDetail(itemId, itemRId);

        TextInputEditText purchaseQty = (TextInputEditText)findViewById(R.id.purchasing_qty);
        purchaseQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview layout is hidden whenever the field becomes empty, including when
                // clearForm empties it, and shown again on the next non-empty entry.
                TextInputLayout newQtyL = (TextInputLayout)findViewById(R.id.item_new_qty_layout);
                TextInputEditText newQty = (TextInputEditText) findViewById(R.id.item_new_qty);
                if(s.length() != 0){
                    // The stored quantity is read again on each change, so the preview follows the
                    // ledger rather than a cached value; e.g. stored 12 and typed "5" shows 17.
                    int currentQty = getItemQty(itemRId);
                    int mNewQty = 0;
                    if(!TextUtils.isEmpty(s.toString())){
                        mNewQty = Integer.parseInt(s.toString());
                        newQtyL.setVisibility(View.VISIBLE);
                    }

                    newQty.setText(String.valueOf(currentQty+mNewQty));
                }else {
                    newQtyL.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Button intiSavePurchase = (Button) findViewById(R.id.btn_save_purchase);
        intiSavePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveItemPurchase(itemId, itemRId);
            }
        });

        Button rstPurchForm = (Button) findViewById(R.id.btn_reset_purchase);
        rstPurchForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clearForm(itemRId);
            }
        });

        //date picker
        //populate date with today's date
        final EditText transDate = (EditText) findViewById(R.id.trans_date);
        // The date is shown as dd/MM/yyyy because saveItemPurchase converts from exactly that
        // pattern; changing one means changing the other.
        transDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()));
        // This one Calendar is shared by the dialog opener and the set listener, so the picker
        // reopens on the date last chosen and starts on today.
        final Calendar myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so the value is stored
                // without adjustment.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDatePicker(myCalendar, transDate);
            }

        };

        transDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ItemPurchaseActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }

    /**
     * Fills the read-only name and current quantity fields and pre-fills both prices from the
     * item's most recent purchase.
     */
    public void loadItemDetail(String itemId, String itemRId){
        ItemDAO itemDAO = new ItemDAO(ItemPurchaseActivity.this);
        ItemPurchaseDAO itemPurchaseDAO = new ItemPurchaseDAO(ItemPurchaseActivity.this);

        // The item is looked up by local id and its name is read directly, so the id must match an
        // existing item.
        Item item = itemDAO.getItemById(itemId);
        TextInputEditText itemName = (TextInputEditText) findViewById(R.id.item_name);
        itemName.setText(item.getProductName());
        itemName.setFocusable(false);

        int currentItemQty = getItemQty(itemRId);
        TextInputEditText itemQty = (TextInputEditText) findViewById(R.id.item_current_qty);
        itemQty.setText(String.valueOf(currentItemQty));
        itemQty.setFocusable(false);

        ItemPurchase pur = itemPurchaseDAO.getLastItemPurchase(itemRId);

        TextInputEditText pprice = (TextInputEditText) findViewById(R.id.purchasing_price);
        TextInputEditText sprice = (TextInputEditText) findViewById(R.id.sales_price);
        // With no earlier purchase both price fields stay blank and must be typed before saving
        // passes validation.
        if(pur != null){
            pprice.setText(pur.getPurchasePrice());
            sprice.setText(pur.getSalesPrice());
        }
    }

    /**
     * Creates a new DAO on every call and returns the available quantity for the remote item id.
     */
    public int getItemQty(String itemRId){
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(ItemPurchaseActivity.this);
        return itemQtyDAO.availableQty(itemRId);
    }

    /**
     * Fields are checked in order purchase price, sales price, quantity; the first empty one sets
     * the error text and stops, so nothing is written.
     */
    protected void saveItemPurchase(String itemId, String itemRId)
    {
        EditText entryDate = (EditText) findViewById(R.id.trans_date);
        TextInputEditText purchasingPrice = (TextInputEditText)findViewById(R.id.purchasing_price);
        TextInputEditText salesPrice = (TextInputEditText)findViewById(R.id.sales_price);
        TextInputEditText purchaseQty = (TextInputEditText)findViewById(R.id.purchasing_qty);

        LinearLayout errLayout = (LinearLayout)findViewById(R.id.err_layout);
        TextView frmMsg = (TextView) findViewById(R.id.frm_msg);

        LinearLayout okLayout = (LinearLayout)findViewById(R.id.ok_layout);
        TextView okFrmMsg = (TextView) findViewById(R.id.ok_frm_msg);


        if (TextUtils.isEmpty(purchasingPrice.getText().toString())) {
            frmMsg.setText("Enter Purchase Price");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(salesPrice.getText().toString())) {
            frmMsg.setText("Enter Sales Price");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(purchaseQty.getText().toString())) {
            frmMsg.setText("Enter Purchase Qty");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        //format incoming date to Y-m-d
        ManipulateDate manipulateDate = new ManipulateDate(this);
        // Both inserted rows store the date as yyyy-MM-dd, converted from the dd/MM/yyyy shown in
        // the field.
        String formatedEntryDate = manipulateDate.formatDate("dd/MM/yyyy","yyyy-MM-dd",entryDate.getText().toString());

        int newQty = Integer.parseInt(purchaseQty.getText().toString());

        Calculator calculator = new Calculator(this);
        // The weighted average is computed before anything is inserted, from the remote item id,
        // the new quantity and the new purchase price, and is stored as text.
        String weightedAvg = String.valueOf(calculator.calItemWeightedAvg(itemRId, newQty, Float.parseFloat(purchasingPrice.getText().toString())));

        //save to item_purchase table
        ItemPurchaseDAO itemPurchaseDAO = new ItemPurchaseDAO(this);
        ItemPurchase itemPurchase = new ItemPurchase();

        // The remote purchase id starts blank on insert.
        itemPurchase.setRemoteItemPurchaseId("");
        itemPurchase.setItemId(itemRId);
        itemPurchase.setPurchasePrice(purchasingPrice.getText().toString());
        itemPurchase.setSalesPrice(salesPrice.getText().toString());
        itemPurchase.setEntryDate(formatedEntryDate);
        itemPurchase.setEntryType("PURCHASE");
        itemPurchase.setWeightedAvg(weightedAvg);

        // inserting item_purchase row
        long id = itemPurchaseDAO.insertItemPurchase(itemPurchase);
        // If the purchase insert returns no positive row id, the method ends without a ledger row
        // or any message.
        if(id > 0){

            // The ledger row references the purchase by the remote id read back for the new local
            // row, not by the local row id itself.
            String remoteItemPurchaseID = itemPurchaseDAO.getRemoteIdById(String.valueOf(id));

            //dump into item_qty
            ItemQtyDAO itemQtyDAO = new ItemQtyDAO(this);
            ItemQty itemQty = new ItemQty();
            itemQty.setRemoteId("");
            itemQty.setItemId(itemRId);
            itemQty.setEntryType("PURCHASE");
            itemQty.setRefId(remoteItemPurchaseID);
            // The quantity is stored as the raw text of the field, already checked to be
            // non-empty.
            itemQty.setQty(purchaseQty.getText().toString());
            itemQty.setDate(formatedEntryDate);

            long row = itemQtyDAO.insertItemQty(itemQty);
            // The success message, form reset and sync happen only when both rows are inserted;
            // clearForm re-reads the quantity, so the current quantity field then includes this
            // purchase.
            if(row > 0){
                okFrmMsg.setText("Inserted Successfully");
                okLayout.setVisibility(View.VISIBLE);
                clearForm(itemRId);

                //sync data
                Sync.setSync(this);
            }
        }

    }


    /**
     * Empties the quantity, sets the preview to "0", restores today's date and hides the error,
     * but leaves both prices and any success message as they are.
     */
    private void clearForm(String itemRId){
        TextInputEditText purchaseQty = (TextInputEditText)findViewById(R.id.purchasing_qty);
        LinearLayout errLayout = (LinearLayout)findViewById(R.id.err_layout);
        TextView frmMsg = (TextView) findViewById(R.id.frm_msg);

        LinearLayout okLayout = (LinearLayout)findViewById(R.id.ok_layout);
        TextView okFrmMsg = (TextView) findViewById(R.id.ok_frm_msg);

        int currentItemQty = getItemQty(itemRId);
        TextInputEditText itemQty = (TextInputEditText) findViewById(R.id.item_current_qty);
        itemQty.setText(String.valueOf(currentItemQty));
        itemQty.setFocusable(false);

        //reset new qty
        TextInputEditText newQty = (TextInputEditText)findViewById(R.id.item_new_qty);
        newQty.setText("0");
        newQty.setFocusable(false);

        frmMsg.setText("");
        errLayout.setVisibility(View.GONE);
        // Emptying this field fires its TextWatcher, which hides the new quantity preview.
        purchaseQty.setText("");

        EditText transDate = (EditText) findViewById(R.id.trans_date);
        transDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()));

    }

    //update date picker
    private void updateDatePicker(Calendar cal, EditText transDate){
        String dateFormat = "dd/MM/yyyy";
        // Writes the chosen date in the same dd/MM/yyyy pattern that saveItemPurchase parses.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        transDate.setText(sdf.format(cal.getTime()));
    }
}
