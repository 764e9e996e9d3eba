/*
 * Records a stock adjustment for a single item, using the counted quantity the user types in. The
 * ItemId extra loads the item's name, and the RemoteId extra is used for quantity and
 * last-purchase lookups and for the rows written. As the counted quantity changes, a watcher shows
 * its difference from the current available quantity. On save, a positive difference writes an
 * ADJUSTMENTADD purchase row plus a linked quantity row, and a negative one writes
 * ADJUSTMENTREMOVE rows. A zero difference writes nothing. After the quantity row is inserted the
 * form is reset and Sync.setSync is called.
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

public class StockAdjustmentEntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_adjustment_entry);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Defaults the transaction date to today as dd/MM/yyyy, the format saveItemPurchase later
        // converts from.
        final EditText transDate = (EditText) findViewById(R.id.trans_date);
        SimpleDateFormat sdff = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        transDate.setText(sdff.format(new Date()));

        // Shared by the date listener and the click handler, so the picker reopens on the last
        // date chosen; it starts at the current time.
        final Calendar myCalendar = Calendar.getInstance();


        final DatePickerDialog.OnDateSetListener fromDatePickDialog = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDatePicker(myCalendar,transDate);

            }

        };

        transDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new DatePickerDialog(StockAdjustmentEntryActivity.this, fromDatePickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // Both extras must be in the launching intent. ItemId is the local id used by getItemById,
        // and RemoteId keys quantity, purchase and weighted-average lookups.
        final String itemId = getIntent().getExtras().getString("ItemId");
        final String itemRId = getIntent().getExtras().getString("RemoteId");

        loadItemDetail(itemId,itemRId);

        final TextInputEditText purchasingQty = (TextInputEditText) findViewById(R.id.purchasing_qty);


        purchasingQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                TextInputLayout item_difference_in_qty_layout = (TextInputLayout) findViewById(R.id.item_difference_in_qty_layout);
                TextInputEditText item_difference_in_qty = (TextInputEditText) findViewById(R.id.item_difference_in_qty);

                if(s.length()!=0){

                    // Current quantity is read from the database again on every keystroke, so the
                    // difference reflects the latest stored stock.
                    int curr_qty = getItemQty(itemRId);
                    int purchase_qty = 0;
                    if(!TextUtils.isEmpty(s.toString())){
                        // Expects digits only, as parseInt is used on the raw text.
                        purchase_qty = Integer.parseInt(s.toString());
                        item_difference_in_qty_layout.setVisibility(View.VISIBLE);

                    }
                    int difference_in_qty = 0;

                    // Both branches give purchase_qty minus curr_qty. For example, current -3 with
                    // 5 typed gives 8, current 4 with 10 typed gives 6, and current 4 with 2 typed
                    // gives -2.
                    if(curr_qty < 0){
                        difference_in_qty = (-curr_qty + purchase_qty);
                    }else if(curr_qty >= 0){ // 0 counts as non-negative here
                        difference_in_qty = (purchase_qty - curr_qty);
                    }

                    item_difference_in_qty.setText(String.valueOf(difference_in_qty));

                }else{

                    // The last difference text stays in the hidden field, but saving is still
                    // stopped by the empty-quantity check.
                    item_difference_in_qty_layout.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final Button savePurhase = (Button) findViewById(R.id.btn_save_purchase);

        savePurhase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveItemPurchase(itemId,itemRId);
            }
        });


        Button buttonClear = (Button) findViewById(R.id.btn_reset_purchase);
        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearForm(itemId);
            }
        });

    }

    /**
     * Fills the read-only name and current-quantity fields. It also prefills both prices from the
     * latest purchase row, leaving them blank when the item has none.
     */
    public void loadItemDetail(String itemId, String itemRId) {


        ItemDAO itemDAO = new ItemDAO(this);
        ItemPurchaseDAO itemPurchaseDAO = new ItemPurchaseDAO(this);

        Item item = itemDAO.getItemById(itemId);

        //Item Name
        TextInputEditText item_name = (TextInputEditText) findViewById(R.id.item_name) ;
        item_name.setText(item.getProductName());
        item_name.setFocusable(false);

        //Item Qty
        int item_qty = getItemQty(itemRId);
        TextInputEditText item_current_qty = (TextInputEditText) findViewById(R.id.item_current_qty) ;
        item_current_qty.setText(String.valueOf(item_qty));
        item_current_qty.setFocusable(false);

        ItemPurchase itemPurchase = itemPurchaseDAO.getLastItemPurchase(itemRId);

        TextInputEditText purchasing_price = (TextInputEditText) findViewById(R.id.purchasing_price) ;
        TextInputEditText sales_price = (TextInputEditText) findViewById(R.id.sales_price) ;

        if(itemPurchase != null) {
            purchasing_price.setText(itemPurchase.getPurchasePrice());
            sales_price.setText(itemPurchase.getSalesPrice());
        }

    }

    /**
     * Available quantity for an item, looked up by its remote id.
     */
    public int getItemQty(String itemRId) {
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(this);
        int itemQty = itemQtyDAO.availableQty(itemRId);
        return itemQty;
    }


    /**
     * Validates in order: difference, purchase price, sales price, then quantity. The first empty
     * field shows its message and stops. The error panel is not hidden here on success; only
     * clearForm hides it.
     */
    protected void saveItemPurchase(String itemId, String itemRId) {

        EditText transDate = (EditText) findViewById(R.id.trans_date);
        TextInputEditText differenceInQtyField = (TextInputEditText) findViewById(R.id.item_difference_in_qty) ;

        TextInputEditText purchasingPrice = (TextInputEditText) findViewById(R.id.purchasing_price);
        TextInputEditText salesPrice = (TextInputEditText) findViewById(R.id.sales_price);
        TextInputEditText purchasingQty = (TextInputEditText) findViewById(R.id.purchasing_qty);
        LinearLayout err_layout = (LinearLayout) findViewById(R.id.err_layout);
        TextView frmMsg = (TextView) findViewById(R.id.frm_msg);
        LinearLayout ok_layout = (LinearLayout) findViewById(R.id.ok_layout);
        TextView frmOkMsg = (TextView) findViewById(R.id.ok_frm_msg);

        String differenceInQty =differenceInQtyField.getText().toString();

        if (TextUtils.isEmpty(differenceInQty)) {
            String message = "Diffence In Quantity Is Not Set";
            frmMsg.setText(message);
            err_layout.setVisibility(View.VISIBLE);
            return;
        }

        if (TextUtils.isEmpty(purchasingPrice.getText().toString())) {
            String message = "Enter Purchase Price";
            frmMsg.setText(message);
            err_layout.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(salesPrice.getText().toString())) {
            String message = "Enter Sales Price";
            frmMsg.setText(message);
            err_layout.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(purchasingQty.getText().toString())) {
            String message = "Enter Purchase Qty";
            frmMsg.setText(message);
            err_layout.setVisibility(View.VISIBLE);
            return;
        }

        // Converts the on-screen dd/MM/yyyy date to yyyy-MM-dd before it is stored in both rows.
        String entryDate = new ManipulateDate(this)
                .formatDate(
                        "dd/MM/yyyy",
                        "yyyy-MM-dd",
                        transDate.getText().toString()
                );

        ItemPurchaseDAO itemPurchaseDAO = new ItemPurchaseDAO(this);
        Calculator calculator = new Calculator(this);


        //weighted  avg
        int itemPurchaseQty = Integer.parseInt(purchasingQty.getText().toString());
        // Both averages are computed before any row is inserted, so the previous average is the
        // latest stored one. The increase calculation is given the typed quantity.
        String itemPreviousWeightedAvg = String.valueOf(itemPurchaseDAO.getLastWeightedAvg(itemRId));
        String newItemWeightedAvg = String.valueOf(calculator.calItemWeightedAvgOnStockIncrease(itemRId,itemPurchaseQty));

        // Stays 0 when the difference is zero, which skips the success message and sync below.
        long itemQtyId =0;


        //first track item purchase and into items purchase table and qty
        if(Integer.parseInt(differenceInQty) > 0) {
            ItemPurchase itemPurchase = new ItemPurchase();
            itemPurchase.setRemoteItemPurchaseId("");
            itemPurchase.setItemId(itemRId);
            itemPurchase.setPurchasePrice(purchasingPrice.getText().toString());
            itemPurchase.setSalesPrice(salesPrice.getText().toString());
            itemPurchase.setEntryDate(entryDate);
            itemPurchase.setEntryType("ADJUSTMENTADD");
            itemPurchase.setWeightedAvg(newItemWeightedAvg);

            long itemPurchaseId = itemPurchaseDAO.insertItemPurchase(itemPurchase);
            // Looks up the remote id of the row just inserted, using its local id.
            String itemPurchaseRId = itemPurchaseDAO.getRemoteIdById(String.valueOf(itemPurchaseId));

            // inserting item qty
            ItemQtyDAO itemQtyDAO = new ItemQtyDAO(this);
            ItemQty itemQty = new ItemQty();
            itemQty.setRemoteId("");
            itemQty.setItemId(itemRId);
            itemQty.setEntryType("ADJUSTMENTADD");
            itemQty.setRefId(itemPurchaseRId);
            itemQty.setQty(differenceInQty);
            itemQty.setDate(entryDate);

            itemQtyId = itemQtyDAO.insertItemQty(itemQty);
        }

        //first track item purchase and into items purchase table and qty
        if(Integer.parseInt(differenceInQty) < 0) {
            ItemPurchase itemPurchase = new ItemPurchase();
            itemPurchase.setRemoteItemPurchaseId("");
            itemPurchase.setItemId(itemRId);
            itemPurchase.setPurchasePrice(purchasingPrice.getText().toString());
            itemPurchase.setSalesPrice(salesPrice.getText().toString());
            itemPurchase.setEntryDate(entryDate);
            itemPurchase.setEntryType("ADJUSTMENTREMOVE");
            itemPurchase.setWeightedAvg(itemPreviousWeightedAvg);

            long itemPurchaseId = itemPurchaseDAO.insertItemPurchase(itemPurchase);
            String itemPurchaseRId = itemPurchaseDAO.getRemoteIdById(String.valueOf(itemPurchaseId));

            // inserting item qty
            ItemQtyDAO itemQtyDAO = new ItemQtyDAO(this);
            ItemQty itemQty = new ItemQty();
            itemQty.setRemoteId("");
            itemQty.setItemId(itemRId);
            itemQty.setEntryType("ADJUSTMENTREMOVE");
            itemQty.setRefId(itemPurchaseRId);
            itemQty.setQty(String.valueOf(Math.abs(Integer.parseInt(differenceInQty))));
            itemQty.setDate(entryDate);

            itemQtyId = itemQtyDAO.insertItemQty(itemQty);
        }


        // Success is judged only by a positive id from the quantity insert.
        if(itemQtyId >0){
            String message = "Inserted Successfully";
            frmOkMsg.setText(message);
            ok_layout.setVisibility(View.VISIBLE);
            // Resetting after the insert makes the current-quantity field include the new row; the
            // success panel stays visible.
            clearForm(itemRId);
            Sync.setSync(this);

        }

    }

    /**
     * Refreshes the current quantity and sets the difference to "0". It then clears the error and
     * the typed quantity and resets the date to today. Prices, the success panel and the picker's
     * calendar are left as they are.
     */
    private void clearForm(String itemRId) {
        TextInputEditText purchasingQty = (TextInputEditText) findViewById(R.id.purchasing_qty);

        LinearLayout err_layout = (LinearLayout) findViewById(R.id.err_layout);
        TextView frmMsg = (TextView) findViewById(R.id.frm_msg);
        LinearLayout ok_layout = (LinearLayout) findViewById(R.id.ok_layout);
        TextView frmOkMsg = (TextView) findViewById(R.id.ok_frm_msg);

        int item_qty = getItemQty(itemRId);
        TextInputEditText item_current_qty = (TextInputEditText) findViewById(R.id.item_current_qty) ;
        item_current_qty.setText(String.valueOf(item_qty));
        item_current_qty.setFocusable(false);

        TextInputEditText item_difference_in_qty = (TextInputEditText) findViewById(R.id.item_difference_in_qty);
        item_difference_in_qty.setText("0");
        item_difference_in_qty.setFocusable(false);

        frmMsg.setText("");
        err_layout.setVisibility(View.GONE);

        // Emptying this field fires its watcher, which hides the difference layout while the "0"
        // set above remains in it.
        purchasingQty.setText("");
        EditText transDate = (EditText) findViewById(R.id.trans_date);
        SimpleDateFormat sdff = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        transDate.setText(sdff.format(new Date()));

    }

    /**
     * Writes the picked date in the same dd/MM/yyyy pattern that saveItemPurchase parses.
     */
    private void updateDatePicker(Calendar myCalendar, EditText transDate) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,Locale.ENGLISH);
        transDate.setText(sdf.format(myCalendar.getTime()));


    }


}
