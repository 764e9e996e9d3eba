/*
 * Shows the stock ledger of one item over a date range: a carry-forward row holding the quantity
 * the DAO reports up to the range start, then every stock entry inside the range, each with a
 * running balance. The intent must carry the extras "ItemId" and "RemoteId"; the first is used
 * only to look up the item name, the second for every quantity query. The two date fields show
 * dd/MM/yyyy, while queries receive yyyy-MM-dd with the end bound moved one day later. Picking a
 * date or confirming a delete rebuilds the rows and the parallel ItemQtyCache, whose positions
 * match the list so a tapped row can be deleted.
 */
package com.selrilia.smartshop.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.UserPermissionDAO;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.utilities.ManipulateDate;
import com.selrilia.smartshop.utilities.Sync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class StockMovementActivity extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    ListView lv;
    /**
     * One map per visible row, holding the keys "date", "qty", "state" and "balance" that
     * setStockMovementListView binds to the row layout.
     */
    ArrayList<HashMap<String, String>> StockMovementList = new ArrayList<>();
    /**
     * Holds the same entries as StockMovementList, in the same order, so a list position indexes
     * straight into it; index 0 is always the carry-forward row.
     */
    List<ItemQty> ItemQtyCache = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_movement);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockMovementActivity.this.finish();
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // getExtras() is null when the intent carries no extras, so this line needs the caller to
        // supply both values.
        final String itemId = getIntent().getExtras().getString("ItemId");
        final String itemRId = getIntent().getExtras().getString("RemoteId");

        ManipulateDate date = new ManipulateDate(this);
        // The dates built with argument 1 fill the visible fields, and those built with argument 0
        // feed the first query; the end bound is moved one day past today, as updateDatePicker and
        // deleteQty also do for the typed end date.
        final String firstDate = date.getFirstDateOfCurrentMonth(1);
        final String toDate = date.getCurrentDate(1);
        final String firstDate2 = date.getFirstDateOfCurrentMonth(0);
        final String twoDateForward = date.getCurrentDate(0);
        final String toDate2 = date.addDays(twoDateForward, 1);
        final EditText f = (EditText) findViewById(R.id.from_date);
        final EditText t = (EditText) findViewById(R.id.to_date);
        f.setText(firstDate);
        t.setText(toDate);
        loadItemStockMovement(itemId, itemRId, firstDate2, toDate2);

        // Both pickers share this one Calendar, so either dialog opens on the last date chosen in
        // either field, or on today before any choice.
        final Calendar myCalendar = Calendar.getInstance();
        final EditText fromPicker = (EditText) findViewById(R.id.from_date);
        TextView fromLable = (TextView) findViewById(R.id.from);

        final DatePickerDialog.OnDateSetListener fromDatePickDialog = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Writes the picked date into the "from" field, then reloads only if both fields
                // hold text.
                updateDatePicker(itemId, itemRId, myCalendar, fromPicker);

            }

        };
        fromLable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(StockMovementActivity.this, fromDatePickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        fromPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(StockMovementActivity.this, fromDatePickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        TextView toLable = (TextView) findViewById(R.id.to);
        final EditText toPicker = (EditText) findViewById(R.id.to_date);

        final DatePickerDialog.OnDateSetListener toDatePickDialog = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Same path as the "from" listener, but the picked date is written into the "to"
                // field.
                updateDatePicker(itemId, itemRId, myCalendar, toPicker);
            }

        };
        toPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(StockMovementActivity.this, toDatePickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        toLable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(StockMovementActivity.this, toDatePickDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        ListView smList = (ListView) findViewById(R.id.stock_movement_list_view);
        // A tap asks to delete the tapped entry; the carry-forward row is computed and not stored,
        // so it is refused for every user.
        smList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                UserDAO userDAO = new UserDAO(StockMovementActivity.this);
                UserPermissionDAO userPermissionDAO = new UserPermissionDAO(StockMovementActivity.this);
                SharedPreferences settings = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                String userId = settings.getString("userId", "");
                // An admin value of "0" marks a user who needs the "del24" screen permission; any
                // other value skips the permission check.
                String isUserAdmin = userDAO.getUserById(userId).getAdmin();
                if (isUserAdmin.equals("0")) {
                    String deletePermission = userPermissionDAO.getUserPermissionByScreenCode(String.valueOf(userId), "del24").getScreenSwitch();
                    // A screen switch of "0" means the permission is off; any other value allows
                    // the delete.
                    if (!deletePermission.equals("0")) {
                        // Valid because ItemQtyCache and the adapter's rows are built from the
                        // same list in the same order.
                        ItemQty itemQty = ItemQtyCache.get(position);
                        if (itemQty.getEntryType().equals("FORWARD")) {
                            Toast.makeText(StockMovementActivity.this, "You cannot delete Carry Forward", Toast.LENGTH_LONG).show();
                        } else {
                            deleteQty(itemId, itemRId, itemQty.getId(), itemQty.getRefId());
                        }

                    } else {
                        Toast.makeText(StockMovementActivity.this, "You don't have permission to delete", Toast.LENGTH_LONG).show();
                    }
                } else {
                    ItemQty itemQty = ItemQtyCache.get(position);
                    if (itemQty.getEntryType().equals("FORWARD")) {
                        Toast.makeText(StockMovementActivity.this, "You cannot delete Carry Forward", Toast.LENGTH_LONG).show();
                    } else {
                        deleteQty(itemId, itemRId, itemQty.getId(), itemQty.getRefId());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Set in onResume, so the title is applied again each time the screen comes back to the
        // front.
        super.onResume();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Stock Detail");

    }

    /**
     * Rebuilds both the visible rows and ItemQtyCache for the given remote item id and yyyy-MM-dd
     * bounds, then installs a new adapter; every date change and every delete goes through here.
     */
    private void loadItemStockMovement(String id, String remoteId, String firstDate, String toDate) {
        StockMovementList.clear();
        ManipulateDate date = new ManipulateDate(this);
        ItemDAO itemDAO = new ItemDAO(StockMovementActivity.this);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(StockMovementActivity.this);

        date.formatDate("dd/MM/yyyy", "yyyy-MM-dd", firstDate);
        // The quantity the DAO gives for the range start becomes the opening balance, so the
        // running total goes on from stock held before the range.
        int availableQty = itemQtyDAO.availableQtyToDate(remoteId, firstDate);

        /*Create object of carry forward row*/
        List<ItemQty> forwardList = new ArrayList<>();
        ItemQty rowForward = new ItemQty();
        rowForward.setDate(firstDate);
        rowForward.setEntryType("FORWARD");
        rowForward.setQty(String.valueOf(availableQty));
        forwardList.add(rowForward);

        /* Get all the stock entries in the date range */
        List<ItemQty> adjustmentList = itemQtyDAO.getQtyInDateRangeByItemId(remoteId, firstDate, toDate);
        // Copies only the fields this screen reads into new ItemQty objects, appended after the
        // carry-forward row.
        for (ItemQty qtyEntry : adjustmentList) {
            ItemQty obj = new ItemQty();
            obj.setId(qtyEntry.getId());
            obj.setRefId(qtyEntry.getRefId());
            obj.setDate(qtyEntry.getDate());
            obj.setEntryType(qtyEntry.getEntryType());
            obj.setQty(qtyEntry.getQty());
            forwardList.add(obj);
        }
        // Replaced as a whole on every load, so positions in the cache always match the list just
        // shown.
        ItemQtyCache = forwardList;

        Item item = itemDAO.getItemById(id);
        TextView name = (TextView) findViewById(R.id.item_name);
        name.setText(item.getProductName());
        // Starts at zero, so the first row, the carry-forward, sets the balance. Example:
        // carry-forward 10, then PURCHASE 5, then SALES 3 gives qty 10, 5, -3 and balance 10, 15,
        // 12. An unknown entry type still adds a row, but with no qty or state and with the
        // balance unchanged. A non-numeric qty makes Integer.parseInt throw.
        int qtyBalance = 0;
        for (ItemQty la : forwardList) {
            HashMap<String, String> product = new HashMap<>();
            String item_date = la.getDate();
            // Stored dates are yyyy-MM-dd and are shown as dd/MM/yyyy.
            String date1 = new ManipulateDate(this).formatDate("yyyy-MM-dd", "dd/MM/yyyy", item_date);
            product.put("date", date1);
            // Outgoing types lower the balance and are shown with a leading minus, so the stored
            // qty is expected to be unsigned.
            if (la.getEntryType().equals("SALES") || la.getEntryType().equals("ADJUSTMENTREMOVE")) {
                qtyBalance = qtyBalance - Integer.parseInt(la.getQty());
                product.put("qty", "-" + la.getQty());
            } else if (la.getEntryType().equals("ITEM") || la.getEntryType().equals("PURCHASE") || la.getEntryType().equals("ADJUSTMENTADD")) {
                qtyBalance = qtyBalance + Integer.parseInt(la.getQty());
                product.put("qty", la.getQty());
            } else if (la.getEntryType().equals("FORWARD")) {
                // Both branches add and show the stored value, which already holds its sign, so a
                // negative carry-forward lowers the balance.
                if (Integer.parseInt(la.getQty()) >= 0) {
                    qtyBalance = qtyBalance + Integer.parseInt(la.getQty());
                    product.put("qty", la.getQty());
                } else {
                    qtyBalance = qtyBalance + Integer.parseInt(la.getQty());
                    product.put("qty", la.getQty());
                }
            }
            if (la.getEntryType().equals("FORWARD")) {
                product.put("state", "Carry Forward");
            }
            if (la.getEntryType().equals("ITEM")) {
                product.put("state", "Opening");
            }
            if (la.getEntryType().equals("SALES")) {
                product.put("state", "Sales");
            }
            // Both adjustment types share one label; the sign in the qty column tells them apart.
            if (la.getEntryType().equals("ADJUSTMENTADD") || la.getEntryType().equals("ADJUSTMENTREMOVE")) {
                product.put("state", "Adjustment");
            }
            if (la.getEntryType().equals("PURCHASE")) {
                product.put("state", "Purchase");
            }

            // The balance after this row, so the last row shows the stock at the end of the range.
            product.put("balance", String.valueOf(qtyBalance));
            StockMovementList.add(product);
        }
        setStockMovementListView(StockMovementList);
    }

    /**
     * fromPicker is whichever field was just picked, "from" or "to"; both fields are then read
     * back so the reload always uses the current pair.
     */
    private void updateDatePicker(String id, String remoteId, Calendar myCalendar, EditText fromPicker) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        fromPicker.setText(sdf.format(myCalendar.getTime()));
        final EditText f = (EditText) findViewById(R.id.from_date);
        final EditText t = (EditText) findViewById(R.id.to_date);
        String firstDate = f.getText().toString();
        String toDate = t.getText().toString();
        if (!TextUtils.isEmpty(firstDate) && !TextUtils.isEmpty(toDate)) {
            ManipulateDate date = new ManipulateDate(this);
            String firstDate2 = date.formatDate("dd/MM/yyyy", "yyyy-MM-dd", firstDate);
            String toDate2 = date.formatDate("dd/MM/yyyy", "yyyy-MM-dd", toDate);
            ManipulateDate date2 = new ManipulateDate(this);
            // The end date moves one day forward, so the query's end bound lies one day past the
            // chosen end date, matching the initial load in onCreate.
            String twoDateForward = date2.addDays(toDate2, 1);
            loadItemStockMovement(id, remoteId, firstDate2, twoDateForward);
        }
    }

    /**
     * Asks for confirmation and deletes only on "Yes". stockId identifies the quantity row; refId
     * is passed to the purchase delete only when that row was actually removed.
     */
    private void deleteQty(final String itemId, final String itemRId, final String stockId, final String refId) {
        final ItemQtyDAO qty_dao = new ItemQtyDAO(this);
        final ItemPurchaseDAO purchase_dao = new ItemPurchaseDAO(this);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        TextInputEditText filter = (TextInputEditText) findViewById(R.id.search_exp_name);
        dialog.setTitle("Delete");
        dialog.setMessage("Are you sure you want to delete?");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int which) {

                Sync.setSync(StockMovementActivity.this);
                // A positive count means a row was deleted; only then is the linked purchase
                // removed and Sync.setSync called a second time.
                long deleted = qty_dao.deleteQtyById("1", stockId);
                if (deleted > 0) {
                    purchase_dao.deletePurchaseByRemoteId("1", refId);
                    Sync.setSync(StockMovementActivity.this);
                }
                // Reloads with the dates currently typed in the fields, so the ledger keeps the
                // user's chosen range after the delete.
                final EditText f = (EditText) findViewById(R.id.from_date);
                final EditText t = (EditText) findViewById(R.id.to_date);
                String firstDate = f.getText().toString();
                String toDate = t.getText().toString();
                if (!TextUtils.isEmpty(firstDate) && !TextUtils.isEmpty(toDate)) {
                    ManipulateDate date = new ManipulateDate(StockMovementActivity.this);
                    String firstDate2 = date.formatDate("dd/MM/yyyy", "yyyy-MM-dd", firstDate);
                    String toDate2 = date.formatDate("dd/MM/yyyy", "yyyy-MM-dd", toDate);
                    ManipulateDate date2 = new ManipulateDate(StockMovementActivity.this);
                    String twoDateForward = date2.addDays(toDate2, 1);
                    loadItemStockMovement(itemId, itemRId, firstDate2, twoDateForward);
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Maps the keys date, qty, state and balance to the four TextViews of each row, in that order;
     * a new adapter is built on every reload.
     */
    private void setStockMovementListView(ArrayList<HashMap<String, String>> productList) {
        lv = (ListView) findViewById(R.id.stock_movement_list_view);
        final SimpleAdapter adapter = new SimpleAdapter(this, productList,
                R.layout.stock_movement_list_view_items,
                new String[]{"date", "qty", "state", "balance"}, new int[]{R.id.tb_date,
                R.id.tb_qty, R.id.tb_status, R.id.tb_balance});
        lv.setAdapter(adapter);
    }
}
