/*
 * Lists expense classes from ExpenseClassDAO, filtered by the text in the name field, and hands
 * the one the user taps back to the caller through the "MyPref" shared preferences before closing.
 * Each change of the filter text and each resume rebuild the shared row list and attach a fresh
 * adapter through loadExpense. A tap re-runs the query with the current text and writes the chosen
 * class's id and name under "ExpenseClassId" and "ExpenseClassName", keys that
 * ExpenseEntryActivity reads and removes in its onResume. The add button opens
 * ExpenseClassEntryActivity only when SalesPointDAO reports this point as master; otherwise it
 * shows that DAO's toast.
 */
package com.selrilia.smartshop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ExpenseClassDAO;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.model.ExpenseClass;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpenseClassSearchActivity extends Activity {

    ListView lv;
    /**
     * Backing list for the adapter, reused across loads. loadExpense clears it first, so it holds
     * only the rows of the latest query, each map carrying the keys "name" and "description".
     */
    ArrayList<HashMap<String, String>> ExpenseClassList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_class_search);
        // Stretches the window to fill the screen in both directions, whatever size the theme
        // would give it.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Starts with the empty query, the same one the text watcher uses when the filter field is
        // cleared.
        loadExpense("");

        Button btnAdd = (Button) findViewById(R.id.btn_add_expense_class);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SalesPointDAO spDAO = new SalesPointDAO(ExpenseClassSearchActivity.this);

                if (spDAO.isMaster()) {
                    Intent intent = new Intent(ExpenseClassSearchActivity.this, ExpenseClassEntryActivity.class);
                    ExpenseClassSearchActivity.this.startActivity(intent);
                } else {

                    spDAO.notMasterMsgToast(ExpenseClassSearchActivity.this);
                }

            }
        });

        EditText expenseClassInput = (EditText) findViewById(R.id.expense_class_name);
        expenseClassInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every keystroke re-queries the DAO, so the list follows the field as it is
                // typed; the clear here is repeated by loadExpense itself.
                if (s.length() != 0) {
                    ExpenseClassList.clear();
                    loadExpense(s.toString());
                } else {
                    loadExpense("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ListView expenseListView = (ListView) findViewById(R.id.expense_class_list_view);

        expenseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                EditText expenseClassInput = (EditText) findViewById(R.id.expense_class_name);

                ExpenseClassDAO expenseClassDAO = new ExpenseClassDAO(ExpenseClassSearchActivity.this);
                // Position i indexes a fresh query with the field's current text, not the
                // adapter's maps, which carry no id. It picks the tapped class only while this
                // query returns the same rows in the same order as the one that built the list.
                ArrayList<ExpenseClass> expenseClassList = expenseClassDAO.getAllExpenseClass(expenseClassInput.getText().toString());

                ExpenseClass ec = expenseClassList.get(i);

                SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode
                SharedPreferences.Editor editor = pref.edit();

                // The id is stored as a string, which ExpenseEntryActivity parses back with
                // Integer.parseInt; commit writes synchronously, so both values are in place
                // before finish returns control to the caller.
                editor.putString("ExpenseClassId", String.valueOf(ec.getId()));
                editor.putString("ExpenseClassName", ec.getName());
                editor.commit(); // commit changes

                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard that the filter field may have opened, using the tapped
                // row's window token.
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                ExpenseClassSearchActivity.this.finish();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        EditText expenseClassInput = (EditText) findViewById(R.id.expense_class_name);
        // Reloads with whatever filter is still typed, so a class added in
        // ExpenseClassEntryActivity appears on return if it matches, without clearing the search.
        loadExpense(expenseClassInput.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result delivered here closes this screen as well.
        ExpenseClassSearchActivity.this.finish();
    }

    private void loadExpense(String query) {

        ExpenseClassList.clear();
        ExpenseClassDAO expenseClassDAO = new ExpenseClassDAO(this);
        ArrayList<ExpenseClass> expenseClassList = expenseClassDAO.getAllExpenseClass(query);
        for (ExpenseClass exClass : expenseClassList) {

            HashMap<String, String> expenseClassMap = new HashMap<String, String>();
            // These keys must match lv_from in setExpenseClassListView, or the row's text views
            // stay blank.
            expenseClassMap.put("name", exClass.getName());
            expenseClassMap.put("description", exClass.getDescription());
            ExpenseClassList.add(expenseClassMap);
        }

        setExpenseClassListView(ExpenseClassList);
    }

    private void setExpenseClassListView(ArrayList<HashMap<String, String>> expenseClassList) {

        String[] lv_from = {"name", "description"};
        int[] lv_to = {R.id.tb_name, R.id.tb_description};
        lv = (ListView) findViewById(R.id.expense_class_list_view);
        // A new SimpleAdapter is attached on every load instead of notifying an existing one, so
        // the ListView redraws from the new data each time.
        SimpleAdapter adapter = new SimpleAdapter(this, expenseClassList, R.layout.expense_class_list_view_items, lv_from, lv_to);
        lv.setAdapter(adapter);
    }

}
