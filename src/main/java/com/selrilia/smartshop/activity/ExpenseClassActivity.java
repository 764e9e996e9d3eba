/*
 * Lists expense classes filtered by a search field, opens the entry screen for a master sales
 * point, and deletes a tapped class after confirmation when no transaction refers to it. onCreate
 * sets up the drawer header, the search watcher, the entry button and the row tap, then loads the
 * list; onResume loads it again. loadExpense fills ExpenseClassList with name and description
 * maps, and setExpenseClassListView binds that list. A tap runs getAllExpenseClass again with the
 * current search text and picks the class by position, so the query order must stay the same
 * between loads.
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ExpenseClassDAO;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.ExpenseClass;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.Sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * It passes itself as the navigation item listener, so BaseActivity must supply that listener
 * type.
 */
public class ExpenseClassActivity extends BaseActivity {
    ListView lv;

    private DrawerLayout mDrawerLayout;

    /**
     * Backing list for the adapter, holding one name/description map per shown class. loadExpense
     * rebuilds it in place.
     */
    ArrayList<HashMap<String, String>> ExpenseClassList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_class);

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
        mDrawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //user info
        UserDAO userDao = new UserDAO(this);
        // The stored userId must match a user, because its names are read for the header.
        User user = userDao.getUserById(userId);

        View header = null;
        header = navigationView.getHeaderView(0);
        TextView vnc = (TextView) header.findViewById(R.id.nav_company_name);
        TextView vnu = (TextView) header.findViewById(R.id.nav_sub_user_name);
        TextView vns = (TextView) header.findViewById(R.id.nav_company_sub);

        vnc.setText(companyName);
        vnu.setText("User: "+user.getFirstName()+" "+user.getLastName());
        // storeId must hold a number. "12.0" is parsed, rounded and shown as "Store Id: 12".
        vns.setText("Store Id: "+Math.round(Float.parseFloat(storeId)));
        //search
        TextInputEditText expNameEdit = (TextInputEditText)findViewById(R.id.search_exp_name);
        expNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches reload using the current text, and empty text gives the unfiltered
                // query. loadExpense clears the list itself as well.
                if(s.length()!=0){
                    ExpenseClassList.clear();
                    loadExpense(s.toString());
                }else{
                    ExpenseClassList.clear();
                    loadExpense("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // First fill with no filter. onResume follows and loads again using the field's text.
        loadExpense("");

        //entry button
        Button btnCusEntry = (Button)findViewById(R.id.btn_expense_class_entry);
        btnCusEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry screen opens only when isMaster() is true. Otherwise notMasterMsg is
                // given this activity so it can inform the user.
                SalesPointDAO db = new SalesPointDAO(ExpenseClassActivity.this);
                //check  master
                if(db.isMaster()){
                    Intent expEntry = new Intent(ExpenseClassActivity.this, ExpenseClassEntryActivity.class);
                    startActivity(expEntry);
                }else{
                    db.notMasterMsg(ExpenseClassActivity.this);
                }
            }
        });

        //Listview item click
        ListView lists = (ListView) findViewById(R.id.expense_class_list_view);
        lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                TextInputEditText expName = (TextInputEditText)findViewById(R.id.search_exp_name);
                ExpenseClassDAO expDAO = new ExpenseClassDAO(ExpenseClassActivity.this);
                // The position indexes a fresh query made with the field's text. It matches the
                // tapped row only while the DAO keeps the order that loadExpense showed.
                ExpenseClass exp = expDAO.getAllExpenseClass(expName.getText().toString()).get(position);
                // The id is turned into a String by concatenation, so 7 becomes "7" to match
                // deleteExpenseClass's parameter.
                deleteExpenseClass(exp.getId()+"");
            }
        });
    }

    /**
     * Sets the title and reloads with the current search text, so the rows and the tap positions
     * stay aligned after returning from the entry screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Expense Class");
        TextInputEditText expName = (TextInputEditText)findViewById(R.id.search_exp_name);
        loadExpense(expName.getText().toString());
    }


    /**
     * Despite its name, this loads expense classes from getAllExpenseClass(search) into
     * ExpenseClassList and rebinds a new adapter.
     */
    private void loadExpense(String search){
        ExpenseClassList.clear();

        ExpenseClassDAO expDAO = new ExpenseClassDAO(this);
        List<ExpenseClass> lists = expDAO.getAllExpenseClass(search);
        for (ExpenseClass exp : lists) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", exp.getName());
            map.put("description", exp.getDescription());
            ExpenseClassList.add(map);
        }
        setExpenseClassListView(ExpenseClassList);
    }

    /**
     * Shows a Yes/No dialog. The transaction check and the delete run only on Yes, and No just
     * closes the dialog.
     */
    private void deleteExpenseClass(String id){
        final ExpenseClassDAO expDAO = new ExpenseClassDAO(this);
        final VendorTransactionsDAO vendTransDAO = new VendorTransactionsDAO(this);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        final TextInputEditText expName = (TextInputEditText)findViewById(R.id.search_exp_name);

        alert.setTitle("Delete");
        alert.setMessage("Are you sure you want to delete?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Transactions refer to a class by its local id. A class still used by any
                // transaction is kept, and a toast is shown.
                if(vendTransDAO.getVendorTransactionsByClassId(id).size() > 0) {
                    Toast.makeText(ExpenseClassActivity.this, "Expense class has transactions",Toast.LENGTH_LONG).show();
                }else{
                    // Reached only when no transaction uses the class. The arguments are "0" and
                    // the id.
                    expDAO.deleteExpenseClass("0", id);
                }
                // A sync is requested on every Yes, including when the class was kept because
                // transactions still use it.
                Sync.setSync(ExpenseClassActivity.this);
                // Reloads with the current search text, so a deleted class disappears and later
                // taps index the updated list.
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
     * Binds the name and description keys to the row's tb_name and tb_description views. Each call
     * replaces the adapter.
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
