/*
 * Lists, adds and deletes payment types through PaymentTypeDAO. onCreate fills the drawer header
 * from the "MyPref" preferences and the user record. It then calls loadPaymentType, which reads
 * every payment type into payCatch and builds matching row maps in PaymentTypeList for
 * setPaymentTypeListView to bind. Saving a new type is allowed only when the sales point reports
 * isMaster. Tapping a row starts the delete path, which refuses a type used by sales or customer
 * transactions, and refuses the type with id 1. Both lists are rebuilt in the same order on every
 * load, so a row position indexes both of them.
 */
package com.selrilia.smartshop.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.selrilia.smartshop.dao.CustomerTransactionsDAO;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.CustomerTransactions;
import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.Sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentTypeActivity extends BaseActivity {

    /**
     * Row maps keyed "no" and "name" that feed the SimpleAdapter; loadPaymentType clears and
     * refills them on every call.
     */
    ArrayList<HashMap<String, String>> PaymentTypeList = new ArrayList<>();
    /**
     * Model objects in the same order as PaymentTypeList, so deletePaymentType can turn a tapped
     * row position back into its PaymentType; each load replaces the whole list.
     */
    List<PaymentType> payCatch = new ArrayList<PaymentType>();

    ListView lv;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Important Get From SharePreferences //

        setContentView(R.layout.activity_payment_type);

        // Session values come from the private "MyPref" file, with an empty string as each
        // default; storeId, userId and companyName feed the drawer header below.
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = pref.getString("storeId", "");
        String userId = pref.getString("userId", "");
        String companyName = pref.getString("companyName", "");
        String _uName = pref.getString("userName", "");
        String deviceId = pref.getString("deviceId", "");

        // Setup Toolbar
        Toolbar mToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);


        // Setup Drawer Layout
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation icon, and syncState makes the
        // icon match whether the drawer is currently open or closed.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // NavigationView
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDao = new UserDAO(this);
        User user = userDao.getUserById(userId);

        View headerView = navigationView.getHeaderView(0);
        TextView _cName = headerView.findViewById(R.id.nav_company_name);
        TextView _uname = headerView.findViewById(R.id.nav_sub_user_name);
        TextView _companyId = headerView.findViewById(R.id.nav_company_sub);
        _cName.setText(companyName);
        // The user line is filled only when a user record exists for userId; otherwise the header
        // keeps its layout text.
        if (user!=null){
            _uname.setText("User: "+user.getFirstName()+" "+user.getLastName());

        }
        // The store id is parsed as a float and rounded for display, so "12.0" is shown as 12.
        _companyId.setText("Store Id: "+ Math.round(Float.parseFloat(storeId)));

        // First load of the list; onResume loads it again whenever the screen returns.
        loadPaymentType();

        final Button btnSavePayType = findViewById(R.id.btn_save_payment_type);
        btnSavePayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesPointDAO salesPointDAO=new SalesPointDAO(PaymentTypeActivity.this);
                // Only a sales point for which isMaster is true may add payment types; any other
                // sales point gets the DAO's own notice instead.
                if (salesPointDAO.isMaster()){
                savePaymentType();
                }else {
                    salesPointDAO.notMasterMsg(PaymentTypeActivity.this);
                }

            }
        });

        final ListView lv = findViewById(R.id.sales_payment_type_listing_view);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A single tap on any row starts the delete flow for that position.
                deletePaymentType(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume shows changes made on other screens; on first start this runs right
        // after the load in onCreate.
        loadPaymentType();
    }


    protected void savePaymentType() {
        EditText payName = findViewById(R.id.payment_type_name);
        LinearLayout err_layout = findViewById(R.id.err_layout);
        TextView frm_msg = findViewById(R.id.frm_msg);
        LinearLayout ok_layout = findViewById(R.id.ok_layout);
        TextView ok_frm_msg = findViewById(R.id.ok_frm_msg);

        String expName = payName.getText().toString();
        PaymentTypeDAO payDao;
        // validator //
        if (TextUtils.isEmpty(expName)) {
            frm_msg.setText("Enter Payment Type");
            err_layout.setVisibility(View.VISIBLE);
            ok_frm_msg.setText("");
            ok_layout.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(expName)) {
            payDao = new PaymentTypeDAO(this);
            PaymentType paymentType = new PaymentType();

            // New rows start with an empty remote id, which the delete path checks before it
            // decides whether to mark the row.
            paymentType.setRemoteId("");
            paymentType.setName(expName);

            // A positive row id means the insert worked; with zero or less, nothing on screen
            // changes and the typed name stays in the field.
            long result = payDao.insertPaymentType(paymentType);
            if (result > 0) {
                loadPaymentType();
                ok_frm_msg.setText("Inserted Successfully");
                payName.setText("");
                ok_layout.setVisibility(View.VISIBLE);

                frm_msg.setText("");
                err_layout.setVisibility(View.GONE);
                // Sync.setSync is called only after a successful insert, once the list and panels
                // have been updated.
                Sync.setSync(PaymentTypeActivity.this);
            }
        }
    }

    /**
     * Rebuilds payCatch and PaymentTypeList from the DAO, then rebinds the list. For example, two
     * stored types give two maps, each with "no" set to the local id and "name" set to the name.
     * Clearing first keeps repeated loads from duplicating rows.
     */
    private void loadPaymentType() {
        PaymentTypeList.clear();
        PaymentTypeDAO payDao = new PaymentTypeDAO(this);
        payCatch = payDao.getAllPaymentType();
        HashMap<String, String> map;
        for (PaymentType now : payCatch) {
            map = new HashMap<String, String>();
            map.put("no", String.valueOf(now.getId()));
            map.put("name", now.getName());
            PaymentTypeList.add(map);
        }
        setPaymentTypeListView(PaymentTypeList);
    }

    private void setPaymentTypeListView(ArrayList<HashMap<String, String>> paymentTypeList) {

        lv = (ListView) findViewById(R.id.sales_payment_type_listing_view);
        // The two keys map by position onto the two row views: "no" goes to the id field and
        // "name" goes to the name field.
        SimpleAdapter adapter = new SimpleAdapter(PaymentTypeActivity.this, paymentTypeList, R.layout.sales_payment_type_list_view_items, new String[]{"no", "name"}, new int[]{R.id.sales_pay_type_tb_id, R.id.sales_pay_type_tb_name});

        TextView list_title = findViewById(R.id.list_title);
        // The title shows the row count, for example "Payment Type (3)" for three rows.
        list_title.setText("Payment Type (" + paymentTypeList.size() + ")");

        lv.setAdapter(adapter);
    }

    /**
     * The tapped type is found by index in payCatch, which is correct only while payCatch has the
     * same order as the displayed rows. Usage is checked by the type's remote id, not its local
     * id, against both sales and customer transactions.
     */
    private void deletePaymentType(int position) {
        PaymentTypeDAO payDao;
        SaleDAO saleDAO=new SaleDAO(this);
        CustomerTransactionsDAO customerTransactionsDAO=
                new CustomerTransactionsDAO(this);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        payDao = new PaymentTypeDAO(this);
        TextInputEditText paymentType = findViewById(R.id.search_exp_name);
        PaymentType pType = payCatch.get(position);
        List<Sale> listSales = saleDAO.getSalesByPaymentTypeId(pType.getRemoteId());
List<CustomerTransactions> customerTransactionsList=
        customerTransactionsDAO.getCustomerTransByPaymentTypeId(pType.getRemoteId());
        // A match in either list blocks the delete before any dialog is built or shown.
        if(listSales.size()>0||customerTransactionsList.size()>0) {
//not deleted
            Toast.makeText(PaymentTypeActivity.this, "You Cannot Delete Payment Type, Payment Type has transactions", Toast.LENGTH_LONG).show();
            Toast.makeText(PaymentTypeActivity.this, "You Cannot Delete Payment Type, Payment Type has transactions", Toast.LENGTH_LONG).show();
            Toast.makeText(PaymentTypeActivity.this, "You Cannot Delete Payment Type, Payment Type has transactions", Toast.LENGTH_LONG).show();

        }else {

            // Local id 1 is protected as the Cash type and is never offered for deletion.
            if (pType.getId() == 1) {
                Toast.makeText(PaymentTypeActivity.this, "You Cannot Delete Payment Type Cash", Toast.LENGTH_LONG).show();
            } else {
                alert.setTitle("Delete");
                alert.setMessage("Are you sure you want to delete?");

                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // When the type has a remote id other than "" or "0", its remote id is
                        // first set to "-2" and Sync.setSync is called, before the local delete
                        // runs. A type without such a remote id goes straight to the delete.
                        if (!pType.getRemoteId().equals("") && !pType.getRemoteId().equals("0")) {
                            payDao.updateRemoteId("-2", String.valueOf(pType.getId()));
                            Sync.setSync(PaymentTypeActivity.this);
                        }
                        // The delete receives "1" and the local id as strings. The list is then
                        // reloaded so payCatch and the rows line up again before the dialog
                        // closes.
                        payDao.deletePaymentType("1", String.valueOf(pType.getId()));
                        loadPaymentType();
                        dialog.dismiss();

                    }
                });
                // Choosing "No" only closes the dialog and leaves the data untouched.
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        }
    }
}
