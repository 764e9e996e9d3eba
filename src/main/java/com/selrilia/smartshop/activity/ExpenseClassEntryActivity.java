/*
 * Stages new expense classes in an in-memory list and then saves them together. The add button
 * rejects an empty name, a name already stored, and a name already staged (ignoring case). It then
 * appends a name/description map, redraws the list, clears the form and hides the keyboard.
 * Tapping a staged row removes it after the user confirms. The save button inserts each staged
 * entry with remote id "0", today's date and active "1". It keeps only the failed entries staged,
 * shows the outcome messages, and requests a sync when at least one insert succeeded.
 */
package com.selrilia.smartshop.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ExpenseClassDAO;
import com.selrilia.smartshop.model.ExpenseClass;
import com.selrilia.smartshop.utilities.Sync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Extends AppCompatActivity, not BaseActivity, so this screen has no drawer. The back arrow
 * finishes the activity and drops any unsaved staged entries.
 */
public class ExpenseClassEntryActivity extends AppCompatActivity {
    /**
     * Staged, unsaved classes keyed by name and description. Its order is the list's row order, so
     * a tapped position indexes it directly.
     */
    ArrayList<HashMap<String, String>> ExpenseClassEntryList = new ArrayList<HashMap<String, String>>();
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_class_entry);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnSave = (Button)findViewById(R.id.btn_add_to_list);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextInputEditText expName = (TextInputEditText) findViewById(R.id.name);
                TextInputEditText expDesc = (TextInputEditText) findViewById(R.id.description);

                //error message
                LinearLayout errorLayout = (LinearLayout) findViewById(R.id.err_layout);
                TextView errorMsg = (TextView) findViewById(R.id.frm_msg);
                //ok message
                LinearLayout okLayout = (LinearLayout) findViewById(R.id.ok_layout);
                TextView okMsg = (TextView) findViewById(R.id.ok_frm_msg);

                // Both fields are trimmed, so "  Rent " is staged as "Rent", and a name made only
                // of spaces counts as empty.
                String name = expName.getText().toString().trim();
                String desc = expDesc.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    errorMsg.setText("Enter Expense Name");
                    errorLayout.setVisibility(View.VISIBLE);
                    return;
                }else {
                    ExpenseClassDAO expDAO = new ExpenseClassDAO(ExpenseClassEntryActivity.this);
                    ExpenseClass expenseClass = expDAO.getExpenseClassByName(name);
                    // A non-null lookup result means a stored class already has this name, so
                    // nothing is staged.
                    if(expenseClass != null){
                        errorMsg.setText("Expense Class Already Exist");
                        errorLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                //check if it exist in internal list
                if(ExpenseClassEntryList.size() > 0){
                    for (HashMap<String, String> map: ExpenseClassEntryList){
                        String nam = map.get("name").toString();
                        if(name.toLowerCase().equals(nam.toLowerCase())){
                            errorMsg.setText("Expense Already Listed");
                            errorLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
                if (!TextUtils.isEmpty(name)) {

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("name", name);
                    map.put("description", desc);
                    ExpenseClassEntryList.add(map);

                    setExpenseClassListView(ExpenseClassEntryList);

                    // A successful add clears any earlier error. The ok message is left as it is.
                    errorMsg.setText("");
                    errorLayout.setVisibility(View.GONE);

                    clearForm();

                    //hide keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Uses the tapped button's window token to close the keyboard.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }
            }
        });
        //Listview item click
        ListView lists = (ListView) findViewById(R.id.expense_class_list_view);
        lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                final AlertDialog.Builder alert = new AlertDialog.Builder(ExpenseClassEntryActivity.this);

                alert.setTitle("Delete");
                alert.setMessage("Are you sure you want to delete?");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //Remove at the certain index;
                        ExpenseClassEntryList.remove(position);
                        setExpenseClassListView(ExpenseClassEntryList);
                        dialog.dismiss();

                    }
                });

                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });
        //btn_save_expense_list
        Button btnSaveList = (Button)findViewById(R.id.btn_save_expense_class_list);
        btnSaveList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //error message
                LinearLayout errorLayout = (LinearLayout) findViewById(R.id.err_layout);
                TextView errorMsg = (TextView) findViewById(R.id.frm_msg);

                //ok message
                LinearLayout okLayout = (LinearLayout) findViewById(R.id.ok_layout);
                TextView okMsg = (TextView) findViewById(R.id.ok_frm_msg);

                ExpenseClassDAO expDAO = new ExpenseClassDAO(ExpenseClassEntryActivity.this);
                // With nothing staged, only a toast is shown and nothing is written.
                if(ExpenseClassEntryList.size() > 0){
                    int row = 0;
                    ArrayList<HashMap<String, String>> failed = new ArrayList<HashMap<String, String>>();
                    for (HashMap<String, String> map: ExpenseClassEntryList){
                        String name = map.get("name").toString();
                        String desc = map.get("description").toString();
                        // Today's date is formatted as year-month-day with hyphens in the device
                        // locale and stored on each new class.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String date = sdf.format(new Date());
                        ExpenseClass exp = new ExpenseClass();
                        exp.setRemoteId("0");
                        exp.setName(name);
                        exp.setDescription(desc);
                        exp.setDate(date);
                        exp.setActive("1");
                       // A return value above 0 counts as a successful insert. Zero or less keeps
                       // the map for retry. For example, if 3 are staged and 2 succeed, row is 2
                       // and failed holds 1.
                       if(expDAO.insertExpenseClass(exp) > 0 ){
                            row++;
                       } else {
                            failed.add(map);
                       }
                    }
                    // Once at least one insert succeeds, the saved rows leave the staged list and
                    // rows whose insert failed stay listed. If none succeed, the list and messages
                    // stay as they were.
                    if(row > 0) {
                        // In the example, the list shrinks to the one failed entry, and both the
                        // ok and the error messages become visible.
                        ExpenseClassEntryList.clear();
                        ExpenseClassEntryList.addAll(failed);
                        setExpenseClassListView(ExpenseClassEntryList);
                        okMsg.setText("Inserted Successfully");
                        okLayout.setVisibility(View.VISIBLE);
                        if (failed.isEmpty()) {
                            errorMsg.setText("");
                            errorLayout.setVisibility(View.GONE);
                        } else {
                            errorMsg.setText("Some Expense Classes Were Not Saved");
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        // A sync is requested only when at least one insert succeeded, because
                        // this block is skipped when row is 0.
                        Sync.setSync(ExpenseClassEntryActivity.this);
                    }
                }else {
                    Toast.makeText(ExpenseClassEntryActivity.this, "Expense class List Is Empty",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Empties both input fields after an entry has been staged. The staged list is not touched.
     */
    protected void clearForm() {
        TextInputEditText expName = (TextInputEditText)findViewById(R.id.name);
        TextInputEditText expDesc = (TextInputEditText)findViewById(R.id.description);

        expName.setText("");
        expDesc.setText("");
    }
    /**
     * Binds the name and description keys to tb_name and tb_description. Each redraw after an add,
     * remove or save builds a new adapter over the same list.
     */
    private void setExpenseClassListView(ArrayList<HashMap<String, String>> lists){
        lv = (ListView) findViewById(R.id.expense_class_list_view);
        ListAdapter adapter = new SimpleAdapter(this, lists,
                R.layout.expense_class_list_view_items,
                new String[] { "name", "description" }, new int[] {
                R.id.tb_name, R.id.tb_description});

        lv.setAdapter(adapter);
    }
}
