/*
 * Shows expense classes with the amount spent under each and a grand total, narrowed by a name
 * typed into a search field. onCreate sets up the toolbar, the drawer and the navigation header
 * from values in the "MyPref" shared preferences, then wires the search field and the list.
 * loadExpense rebuilds the shared ExpenseClassList from ExpenseClassDAO and VendorTransactionsDAO
 * and hands it to setExpenseClassListView. Tapping a row opens RptExpenseActivity with that row's
 * id and name, so ExpenseClassList must keep the same order as the rows on screen.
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
import com.selrilia.smartshop.dao.ExpenseClassDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.ExpenseClass;
import com.selrilia.smartshop.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RptExpenseClassActivity extends BaseActivity  {

    private DrawerLayout mDrawerLayout;

    /**
     * Backing rows for the list, one map per row with keys "id", "name" and "amount". The click
     * listener reads this list by position, so it must be the same list that was last passed to
     * setExpenseClassListView.
     */
    ArrayList<HashMap<String, String>> ExpenseClassList = new ArrayList<HashMap<String, String>>();
    /**
     * Set on every call to setExpenseClassListView to the list view found in the layout.
     */
    ListView lv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpt_expense_class);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Each key that was never written comes back as an empty string, because "" is the default
        // in every getString call below.
        SharedPreferences sp = getSharedPreferences("MyPref", MODE_PRIVATE); //private mode
        String storeId = sp.getString("storeId","");
        String userId = sp.getString("userId","");
        String compName = sp.getString("companyName", "");
        String userName = sp.getString("userName","");
        String deviceId = sp.getString("deviceId","");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        /** find out current logged in user **/
        UserDAO userDAO = new UserDAO(RptExpenseClassActivity.this);
        // The first and last name are read at the header line without a null check, so the userId
        // from preferences has to match a stored user.
        User user = userDAO.getUserById(userId);

        /** Using navigationView to get Header **/
        View hView =  navigationView.getHeaderView(0);

        TextView com_name = hView.findViewById(R.id.nav_company_name);
        TextView sub_user_name = hView.findViewById(R.id.nav_sub_user_name);
        TextView sub_company_name = hView.findViewById(R.id.nav_company_sub);

        com_name.setText(compName);
        sub_user_name.setText("User: "+user.getFirstName()+" "+user.getLastName());
        String sId = storeId;
        // storeId is parsed as a number and rounded, so a stored "12.0" shows as "Store Id: 12".
        // An empty or non-numeric value makes parseFloat throw NumberFormatException.
        Float fstoreId = Float.parseFloat(sId);
        sub_company_name.setText("Store Id: "+ Math.round(fstoreId));

        /** Expense Search View **/
        TextInputEditText searchExpName = findViewById(R.id.search_exp_name);
        searchExpName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit reloads the list, and that includes clearing the field. An empty
                // field passes "" as the filter, which is the same call used for the first load.
                if(s.length()!=0){
                    ExpenseClassList.clear();
                    loadExpense(s.toString());
                }else {
                    ExpenseClassList.clear();
                    loadExpense("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Loads with no filter. onResume runs after onCreate and loads again using the search
        // field's text.
        loadExpense("");

        ListView listView = findViewById(R.id.expense_class_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes ExpenseClassList directly. For the "Others" row, the extra
                // "ExpenseClassId" is "-1".
                HashMap<String, String> expClass = ExpenseClassList.get(position);

                String exp_class_id = expClass.get("id");
                String exp_class_name = expClass.get("name");

                Intent i = new Intent(RptExpenseClassActivity.this, RptExpenseActivity.class);
                i.putExtra("ExpenseClassId", exp_class_id);
                i.putExtra("ExpenseClassName", exp_class_name);

                startActivity(i);
            }
        });

    }




    @Override
    public void onResume(){
        super.onResume();
        getSupportActionBar().setTitle("Expense Class");
        // This reloads with the current search text, so after returning to this screen the list
        // still matches the search field.
        TextInputEditText searchExpName = findViewById(R.id.search_exp_name);
        loadExpense(searchExpName.getText().toString());
    }


    /**
     * Clears ExpenseClassList and refills it with one row per class that getAllExpenseClass
     * returns for exp_name, each row carrying that class's summed expenses. It then adds an
     * "Others" row only when getExpensesAmountOthers is above zero. The total label is the sum of
     * every row's amount. For example, Rent 1000 and Power 250.5 plus others 40 give three rows
     * and a total of "1,290.50".
     */
    private void loadExpense(String exp_name){
        ExpenseClassList.clear();
        ExpenseClassDAO expenseClassDAO = new ExpenseClassDAO(RptExpenseClassActivity.this);
        VendorTransactionsDAO vendorTransactionsDAO = new VendorTransactionsDAO(RptExpenseClassActivity.this);

        List<ExpenseClass> expList = expenseClassDAO.getAllExpenseClass(exp_name);

        float totAmount = 0;
        for(ExpenseClass expClass: expList){

            HashMap<String, String> expense_class = new HashMap<String, String>();
            // One DAO query runs per class, with the class id passed as a string.
            float expAmount = vendorTransactionsDAO.getExpensesAmountByExpenseClassId(String.valueOf(expClass.getId()));

            expense_class.put("id", String.valueOf(expClass.getId()));
            expense_class.put("name", expClass.getName());
            // "%,.2f" groups thousands and keeps two decimals, so 1234.5 becomes "1,234.50" with
            // the default locale's separators.
            expense_class.put("amount", String.format("%,.2f", expAmount));
            ExpenseClassList.add(expense_class);
            totAmount+=expAmount;
        }

        // This amount does not depend on exp_name. The "Others" row therefore appears whenever its
        // amount is positive, whatever the search text.
        float otherExpAmount = vendorTransactionsDAO.getExpensesAmountOthers();
        if(otherExpAmount>0){
            HashMap<String, String> expense_class = new HashMap<String, String>();
            expense_class.put("id", "-1");
            expense_class.put("name", "Others");
            expense_class.put("amount", String.format("%,.2f", otherExpAmount));
            ExpenseClassList.add(expense_class);
            totAmount+=otherExpAmount;
        }


        // A new adapter is built on each load instead of notifying the old one.
        setExpenseClassListView(ExpenseClassList);

        TextView tot_amount_view = findViewById(R.id.total_amount);
        tot_amount_view.setText(String.format("%,.2f", totAmount));
    }



    /**
     * Asks for confirmation before deleting. On "Yes" it calls the DAO with "0" and the class id,
     * then reloads using the search text at that moment so the filter is kept. "No" only closes
     * the dialog.
     */
    private void deleteExpenseClass(String exp_class_id){
        ExpenseClassDAO expDAO = new ExpenseClassDAO(RptExpenseClassActivity.this);

        //Initiate DialogBox
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Captured by the "Yes" listener, which reads the field's text when the user confirms, not
        // when the dialog opens.
        final TextInputEditText searchExpName = findViewById(R.id.search_exp_name);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        expDAO.deleteExpenseClass("0", exp_class_id);
                        loadExpense(searchExpName.getText().toString());
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Binds each map's "name" and "amount" to the row layout; "id" is kept only for the click
     * handler. The title count includes the "Others" row when it is present.
     */
    private void setExpenseClassListView(ArrayList<HashMap<String, String>> ExpenseClassList){
        lv = this.findViewById(R.id.expense_class_list_view);
        ListAdapter adapter = new SimpleAdapter(this, ExpenseClassList, R.layout.rpt_expense_class_list_view_items,
                new String[] {"name", "amount"},
                new int[] {R.id.tb_name, R.id.tb_amount});


        TextView tvTitle = findViewById(R.id.list_title);
        tvTitle.setText("Expense Class ("+ ExpenseClassList.size()+")" );

        lv.setAdapter(adapter);

    }



}
