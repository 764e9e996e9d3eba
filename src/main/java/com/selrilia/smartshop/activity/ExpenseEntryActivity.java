/*
 * Collects several expense rows in memory and saves them together as vendor transactions of type
 * "EXPENSE", all dated with the one transaction date shown on the form. The expense class is
 * picked in ExpenseClassSearchActivity, which reports back through the "MyPref" shared
 * preferences; onResume copies that choice into ExpenseClassId and the class button's label, then
 * deletes the keys. Adding a row validates the class, the label and the amount, appends a map to
 * EpenseEntryList and rebuilds the list view; tapping a row offers to delete it. Saving inserts
 * each row through VendorTransactionsDAO, keeps only the failed rows when any succeed, and then
 * calls Sync.setSync.
 */
package com.selrilia.smartshop.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.utilities.ManipulateDate;
import com.selrilia.smartshop.utilities.Sync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ExpenseEntryActivity extends AppCompatActivity {

    ListView lv;
    /**
     * Pending rows not yet saved, one map per row with the keys "classId", "name", "amount" and
     * "desc". It is also the adapter's data, so a list position equals an index here.
     */
    ArrayList<HashMap<String, String>> EpenseEntryList = new ArrayList<HashMap<String, String>>();
    /**
     * Id of the chosen expense class; 0 means none has been chosen yet and blocks adding a row.
     * Only a new pick read in onResume replaces it.
     */
    int ExpenseClassId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_expense_entry);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpenseEntryActivity.this.finish();
            }
        });

        // Holds the date the picker opens on. It starts at the current moment and keeps the last
        // picked date, so reopening the picker shows that date rather than today.
        final Calendar myCalendar = Calendar.getInstance();
        final EditText edittext = (EditText) findViewById(R.id.trans_date);
        // The field starts as today in dd/MM/yyyy, the same pattern the save handler passes to
        // ManipulateDate as the input format, so the text must keep day, month and four-digit year
        // separated by slashes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String currentDate = sdf.format(new Date());
        edittext.setText(currentDate);

        DatePickerDialog.OnDateSetListener fromDatePickDialog = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Month values arrive zero-based, as Calendar expects, so they go straight into
                // myCalendar before it is formatted back into the field.
                updateDatePicker(myCalendar, edittext);
            }

        };

        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ExpenseEntryActivity.this, fromDatePickDialog,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Button btnOpen = (Button) findViewById(R.id.expense_name);
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain startActivity with no result: the pick comes back through shared
                // preferences and is read in onResume when this screen returns to the front.
                Intent intent = new Intent(ExpenseEntryActivity.this, ExpenseClassSearchActivity.class);
                ExpenseEntryActivity.this.startActivity(intent);
            }
        });

        Button addToList = (Button) findViewById(R.id.btn_add_to_list);
        addToList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Button ExpenseClassInput = (Button) findViewById(R.id.expense_name);
                TextInputEditText ExpenseAmountInput = (TextInputEditText) findViewById(R.id.expense_amount);
                TextInputEditText ExpenseDescInput = (TextInputEditText) findViewById(R.id.expense_desc);

                LinearLayout errLayout = (LinearLayout) findViewById(R.id.err_layout);
                TextView errText = (TextView) findViewById(R.id.frm_msg);
                LinearLayout okLayout = (LinearLayout) findViewById(R.id.ok_layout);
                TextView okText = (TextView) findViewById(R.id.ok_frm_msg);

                // The name is the class button's label, not a typed field. Because ExpenseClassId
                // is checked first, by the time a row is built it holds the picked class's name as
                // set in onResume.
                String name = ExpenseClassInput.getText().toString().trim();
                String amount = ExpenseAmountInput.getText().toString().trim();
                String desc = ExpenseDescInput.getText().toString().trim();


                if ((ExpenseClassId==0)) {
                    errText.setText("Select Expense Class");
                    errLayout.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(name)) {
                    errText.setText("Enter Expense Name");
                    errLayout.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(amount)) {
                    errText.setText("Enter Expense Amount");
                    errLayout.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(amount)) {

                    HashMap<String, String> expenseMap = new HashMap<String, String>();
                    expenseMap.put("classId", String.valueOf(ExpenseClassId));
                    expenseMap.put("name", name);
                    expenseMap.put("amount", amount);
                    expenseMap.put("desc", desc);
                    EpenseEntryList.add(expenseMap);
                    setExpenseListView(EpenseEntryList);

                    errText.setText("");
                    errLayout.setVisibility(View.GONE);

                    // clearForm keeps the button label and ExpenseClassId, so the next row
                    // keeps the last chosen class, and its name, until another is picked.
                    clearForm();

                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
        });

        ListView expenseList = (ListView) findViewById(R.id.expense_list_view);

        expenseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                // Only "Yes" removes the row at the tapped position and rebuilds the adapter; "No"
                // just dismisses the dialog and leaves the list unchanged.
                AlertDialog.Builder builder = new AlertDialog.Builder(ExpenseEntryActivity.this);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        EpenseEntryList.remove(position);
                        setExpenseListView(EpenseEntryList);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        Button saveList = (Button) findViewById(R.id.btn_save_list);
        saveList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText trans_date = (EditText) findViewById(R.id.trans_date);

                LinearLayout errLayout = (LinearLayout) findViewById(R.id.err_layout);
                TextView errText = (TextView) findViewById(R.id.frm_msg);
                LinearLayout okLayout = (LinearLayout) findViewById(R.id.ok_layout);
                TextView okText = (TextView) findViewById(R.id.ok_frm_msg);

                VendorTransactionsDAO vendorTransactionsDAO = new VendorTransactionsDAO(ExpenseEntryActivity.this);
                int ExpenseCount = 0;
                ArrayList<HashMap<String, String>> failedRows = new ArrayList<HashMap<String, String>>();

                // An empty list only shows a toast and touches no database.
                if (EpenseEntryList.size() > 0) {

                    for (HashMap<String, String> expMap : EpenseEntryList) {

                        // All rows use the single date in the field: its dd/MM/yyyy text is passed
                        // with that pattern and yyyy-MM-dd, the form stored on the transaction.
                        String trDate = new ManipulateDate(ExpenseEntryActivity.this).formatDate("dd/MM/yyyy", "yyyy-MM-dd", trans_date.getText().toString());
                        String expClassId = expMap.get("classId").toString();
                        String expName = expMap.get("name").toString();
                        String expAmount = expMap.get("amount").toString();
                        String expDesc = expMap.get("desc").toString();

                        // Amount and payment are both set to the typed amount, and the remote id
                        // starts empty; refType "EXPENSE" and expenseClassId tie the row to its
                        // class.
                        VendorTransactions vt = new VendorTransactions();
                        vt.setRemoteId("");
                        vt.setName(expName);
                        vt.setAmount(expAmount);
                        vt.setRefType("EXPENSE");
                        vt.setExpenseClassId(expClassId);
                        vt.setPayment(expAmount);
                        vt.setDescription(expDesc);
                        vt.setDate(trDate);
                        vt.setActive("1");

                        long trans_id = vendorTransactionsDAO.insertVendorTransactions(vt);

                        // Only a positive row id counts as saved; any other result keeps the row
                        // for another try. For example, three rows with one failed insert leave
                        // ExpenseCount at 2 and one map in failedRows.
                        if (trans_id > 0) {

                            ExpenseCount++;
                        } else {
                            failedRows.add(expMap);
                        }

                    }

                    // When at least one row was inserted, only the rows whose insert failed stay in
                    // the list. When none insert, the list stays and no message shows.
                    if (ExpenseCount > 0) {

                        EpenseEntryList.clear();
                        EpenseEntryList.addAll(failedRows);
                        setExpenseListView(EpenseEntryList);

                        okText.setText("Inserted Successfully");
                        okLayout.setVisibility(View.VISIBLE);
                        errText.setText("");
                        errLayout.setVisibility(View.GONE);
                        // With partial failure the success message is hidden again and an error
                        // shown in its place; the example above ends with one row still listed and
                        // "Some expenses were not saved".
                        if (!failedRows.isEmpty()) {
                            okLayout.setVisibility(View.GONE);
                            errText.setText("Some expenses were not saved");
                            errLayout.setVisibility(View.VISIBLE);
                        }

                        // Reached only when at least one row was saved.
                        Sync.setSync(ExpenseEntryActivity.this);

                    }
                } else
                    {

                    Toast.makeText(ExpenseEntryActivity.this, "Expense List Is Empty", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the pick that ExpenseClassSearchActivity left behind. An empty string means
        // nothing was picked since the last resume, and then the current class and label stay as
        // they are.
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode
        String expenseClassId = pref.getString("ExpenseClassId", "");

        Button btnOpen = (Button) findViewById(R.id.expense_name);
        if (!expenseClassId.equals("")) {

            ExpenseClassId =  Integer.parseInt(expenseClassId);
            btnOpen.setText(pref.getString("ExpenseClassName", ""));
        }

        // Both keys are removed on every resume, so a pick is applied once and a later return from
        // another screen does not apply it again. Each removal uses its own editor and commit.
        pref.edit().remove("ExpenseClassId").commit();
        pref.edit().remove("ExpenseClassName").commit();
    }

    protected void clearForm() {

        TextInputEditText ExpenseAmountInput = (TextInputEditText) findViewById(R.id.expense_amount);
        TextInputEditText ExpenseDescInput = (TextInputEditText) findViewById(R.id.expense_desc);

        ExpenseAmountInput.setText("");
        ExpenseDescInput.setText("");

    }

    private void updateDatePicker(Calendar myCalendar, EditText edittext) {
        // Writes the picked date back in dd/MM/yyyy, so the save handler's input pattern still
        // matches the field.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        edittext.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Builds a new SimpleAdapter on each call, mapping "name", "amount" and "desc" to the row's
     * text views; "classId" is stored in each map but not shown.
     */
    private void setExpenseListView(ArrayList<HashMap<String, String>> expenseList) {

        String[] lv_from = {"name", "amount", "desc"};
        int[] lv_to = {R.id.expense_tb_name, R.id.expense_tb_amount, R.id.expense_tb_desc};
        lv = (ListView) findViewById(R.id.expense_list_view);
        SimpleAdapter adapter = new SimpleAdapter(this, expenseList, R.layout.expense_list_view_items, lv_from, lv_to);
        lv.setAdapter(adapter);
    }
}
