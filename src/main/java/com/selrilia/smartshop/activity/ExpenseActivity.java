/*
 * Lists expense transactions from the local store, filtered by a search field, and deletes a
 * tapped one after the user confirms. onCreate reads the login values from shared preferences,
 * fills the navigation drawer header, and wires up the search watcher, the entry button and the
 * row tap, then loads the list. onResume loads the list again. loadExpense turns each
 * VendorTransactions into a map with the keys name, amount and desc, stores it in ExpenseList, and
 * setExpenseListView binds that list through a SimpleAdapter. A tap runs the query again with the
 * current search text and picks the row by position, so the query must return rows in the same
 * order each time.
 */
package com.selrilia.smartshop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.utilities.Sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * It passes itself as the navigation item listener, so BaseActivity must supply that listener
 * type.
 */
public class ExpenseActivity extends BaseActivity {
    ListView lv;

    private DrawerLayout mDrawerLayout;

    /**
     * Backing list for the adapter, with one map per shown row. loadExpense rebuilds it in place
     * on every load.
     */
    ArrayList<HashMap<String, String>> ExpenseList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense);

        // Keeps the soft keyboard closed when the screen opens, even though the search field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Values saved under MyPref at login. A missing key reads as an empty string.
        SharedPreferences mPrefs = this.getSharedPreferences("MyPref", MODE_PRIVATE);
        final String storeId = mPrefs.getString("storeId","");
        final String userId = mPrefs.getString("userId","");
        final String companyName = mPrefs.getString("companyName","");
        final String userName = mPrefs.getString("userName","");
        final String deviceId = mPrefs.getString("deviceId","");
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) ;
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Makes the toolbar icon match the drawer's current open or closed state once the toggle
        // exists.
        mDrawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //user info
        UserDAO userDao = new UserDAO(this);
        // The stored userId must match a user, because the first and last names are read from the
        // result below.
        User user = userDao.getUserById(userId);

        View header = null;
        header = navigationView.getHeaderView(0);
        TextView vnc = (TextView) header.findViewById(R.id.nav_company_name);
        TextView vnu = (TextView) header.findViewById(R.id.nav_sub_user_name);
        TextView vns = (TextView) header.findViewById(R.id.nav_company_sub);

        vnc.setText(companyName);
        vnu.setText("User: "+user.getFirstName()+" "+user.getLastName());
        // storeId must hold a number. It is parsed as a float and rounded, so "12.0" shows as
        // "Store Id: 12".
        vns.setText("Store Id: "+Math.round(Float.parseFloat(storeId)));
        //search
        TextInputEditText expNameEdit = (TextInputEditText)findViewById(R.id.search_exp_name);
        expNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches reload using the field's current text, and empty text gives the
                // unfiltered query. loadExpense also clears the list itself.
                if(s.length()!=0){
                    ExpenseList.clear();
                    loadExpense(s.toString());
                }else{
                    ExpenseList.clear();
                    loadExpense("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // First fill with no filter. onResume runs after onCreate and loads again using the
        // field's text.
        loadExpense("");

        //entry button
        Button btnCusEntry = (Button)findViewById(R.id.btn_customer_entry);
        btnCusEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rows saved on the entry screen show up here when onResume reloads the list on
                // return.
                Intent custEntry = new Intent(ExpenseActivity.this, ExpenseEntryActivity.class);
                startActivity(custEntry);
            }
        });

        //Listview item click
        ListView lists = (ListView) findViewById(R.id.expense_list_view);
        lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                TextInputEditText expName = (TextInputEditText)findViewById(R.id.search_exp_name);
                VendorTransactionsDAO vendTransDAO = new VendorTransactionsDAO(ExpenseActivity.this);
                // The position indexes a fresh query made with the same search text. It therefore
                // matches the tapped row only if the DAO returns rows in the order that
                // loadExpense displayed them.
                VendorTransactions vendTrans = vendTransDAO.getAllVendorTransactions(expName.getText().toString()).get(position);
                deleteExpense(vendTrans.getId());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Expense");
        // Reloads on return so rows saved in ExpenseEntryActivity appear, keeping the current
        // search text so taps index the list shown.
        TextInputEditText expName = (TextInputEditText)findViewById(R.id.search_exp_name);
        loadExpense(expName.getText().toString());
    }


    /**
     * Rebuilds ExpenseList from getAllVendorTransactions(search) and binds a new adapter. The
     * amount column shows getPayment. An empty result leaves an empty list and a count of 0.
     */
    private void loadExpense(String search){
        ExpenseList.clear();

        VendorTransactionsDAO vendTransDAO = new VendorTransactionsDAO(this);
        List<VendorTransactions> lists = vendTransDAO.getAllVendorTransactions(search);
        for (VendorTransactions vendTrans : lists) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", vendTrans.getName());
            map.put("amount", vendTrans.getPayment());
            map.put("desc", vendTrans.getDescription());
            ExpenseList.add(map);
        }
        setExpenseListView(ExpenseList);
    }

    /**
     * Shows a Yes/No dialog. Nothing changes until Yes is pressed, and No only closes the dialog.
     */
    private void deleteExpense(String id){
        final VendorTransactionsDAO vendTransDAO = new VendorTransactionsDAO(this);

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        final TextInputEditText expName = (TextInputEditText)findViewById(R.id.search_exp_name);

        alert.setTitle("Delete");
        alert.setMessage("Are you sure you want to delete?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            // The row is read again when Yes is pressed, not when the dialog opens.
            VendorTransactions vendTran =  vendTransDAO.getVendorTransactionsById(id);
                // A row whose remote id is neither "" nor "0" first gets its remote id set to
                // "-2", and a sync is requested through Sync.setSync.
                if(!vendTran.getRemoteId().equals("") && !vendTran.getRemoteId().equals("0")){
                    vendTransDAO.updateRemoteId("-2",id);
                    Sync.setSync(ExpenseActivity.this);
                }
                // Runs for every confirmed row, whether or not it has a remote id. The arguments
                // are "0", the id and the type "EXPENSE".
                vendTransDAO.deleteSingleVendTran("0",id,"EXPENSE");
                // Reloads with the current search text, so the shown list and its count match what
                // the next tap will index.
                loadExpense(expName.getText().toString());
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

    /**
     * Maps the keys name, amount and desc, in that order, to the three row TextViews. Each call
     * builds a new adapter. The title shows the row count, so 3 rows give "Expense List (3)".
     */
    private void setExpenseListView(ArrayList<HashMap<String, String>> lists){

        TextView t = (TextView)findViewById(R.id.list_title);
        lv = (ListView) findViewById(R.id.expense_list_view);
        ListAdapter adapter = new SimpleAdapter(this, lists,
                R.layout.expense_list_view_items,
                new String[] { "name","amount", "desc" }, new int[] {
                R.id.expense_tb_name, R.id.expense_tb_amount, R.id.expense_tb_desc});
        t.setText("Expense List (" + lists.size() + ")");
        lv.setAdapter(adapter);
    }

}
