/*
 * Shows one customer's transaction history as a list with a running balance, and offers editing,
 * loyalty, deletion of the customer, and deletion or inspection of single transactions. onCreate
 * reads the customer's remote id from the launching intent. loadCustomerTrans then fetches the
 * rows, fills CustomerTransList and shownTrans in the same order, and hands the maps to
 * setCustomerTransListView. Both kinds of deletion check the logged-in user from the MyPref
 * preferences: admins pass straight through, and others need the del24 permission switch to be
 * something other than "0". Deleting a row reloads the list so balances are recomputed, while
 * deleting the customer leaves for CustomerActivity.
 */
package com.selrilia.smartshop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.CustomerTransactionsDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.UserPermissionDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.CustomerTransactions;
import com.selrilia.smartshop.utilities.ManipulateDate;
import com.selrilia.smartshop.utilities.Sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerTransactionListingActivity extends AppCompatActivity {

    /**
     * Reassigned by setCustomerTransListView each time the list is rebuilt.
     */
    ListView lv;
    /**
     * Row maps keyed by transType, date, amount, pay and balance, the keys
     * setCustomerTransListView binds to row views; cleared at the start of each load.
     */
    ArrayList<HashMap<String,String>> CustomerTransList = new ArrayList<>();
    /**
     * Same list and order the row maps were built from, so a tapped position leads back to the
     * full transaction record.
     */
    List<CustomerTransactions> shownTrans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_transaction_listing);

        Toolbar toolBar = findViewById(R.id.toolbar);
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolBar);

        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Assumes the launching intent carries extras with CustomerId, which is used throughout as
        // the customer's remote id; missing extras would throw here.
        final Bundle extras = getIntent().getExtras();
        final String custId = extras.getString("CustomerId");

        // The list is loaded here and reloaded only after a row deletion, since there is no
        // onResume refresh.
        loadCustomerTrans(custId);

        ((TextView)findViewById(R.id.edit_customer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerTransactionListingActivity.this, CustomerEditActivity.class);
                intent.putExtra("CustomerId",custId);
                startActivity(intent);
            }
        });

        ((TextView)findViewById(R.id.cust_loyalty)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerDAO custDao = new CustomerDAO(CustomerTransactionListingActivity.this);
                Customer custObj = custDao.getCustomerByRemoteId(custId);

                Intent intent = new Intent(CustomerTransactionListingActivity.this, CustomerLoyaltyActivity.class);
                // Passes the remote id read back from the stored customer rather than custId
                // itself.
                intent.putExtra("CustomerId",custObj.getRemoteId());
                startActivity(intent);
            }
        });

        ((TextView)findViewById(R.id.delete_customer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // userId falls back to an empty string when no user has been stored under MyPref.
            SharedPreferences pref = CustomerTransactionListingActivity.this.getSharedPreferences("MyPref", MODE_PRIVATE);
            final String userId = pref.getString("userId", "");

            final UserPermissionDAO userPermissionDAO = new UserPermissionDAO(CustomerTransactionListingActivity.this);
            final UserDAO userDAO = new UserDAO(CustomerTransactionListingActivity.this);

            // An admin value of "0" marks a non-admin, who is checked against the del24
            // permission; any other value skips the permission check.
            if (userDAO.getUserById(userId).getAdmin().equals("0")) {
                if (userPermissionDAO.getUserPermissionByScreenCode(String.valueOf(userId), "del24").getScreenSwitch().equals("0")) {
                    Toast.makeText(CustomerTransactionListingActivity.this, "You don't have permission to delete customer", Toast.LENGTH_LONG).show();
                } else {
                    CustomerTransactionListingActivity.this.deleteCustomer(custId);
                }
            } else {
                CustomerTransactionListingActivity.this.deleteCustomer(custId);
                }
            }
        });

        ((ListView)findViewById(R.id.customer_trans_list_view)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapped position indexes the rows loadCustomerTrans built the list from.
                    CustomerTransactions custTrans = shownTrans.get(position);

                    SharedPreferences pref = CustomerTransactionListingActivity.this.getSharedPreferences("MyPref", MODE_PRIVATE);
                    final String userId = pref.getString("userId", "");

                    final UserPermissionDAO userPermissionDAO = new UserPermissionDAO(CustomerTransactionListingActivity.this);
                    final UserDAO userDAO = new UserDAO(CustomerTransactionListingActivity.this);

                    // Same admin and del24 gate as customer deletion, but here it also decides
                    // which row types can be deleted.
                    if (userDAO.getUserById(userId).getAdmin().equals("0")) {
                        if (userPermissionDAO.getUserPermissionByScreenCode(String.valueOf(userId), "del24").getScreenSwitch().equals("0")) {
                            Toast.makeText(CustomerTransactionListingActivity.this, "You don't have permission to delete", Toast.LENGTH_LONG).show();
                        } else {
                            // With permission, a non-admin can delete only RECEIPT rows; every
                            // other type, the loyalty ones included, opens the sale behind the
                            // row.
                            if(custTrans.getRefType().equals("RECEIPT")){
                                deleteReceipt(custId,custTrans.getId());
                            }else {
                                Intent intent = new Intent(CustomerTransactionListingActivity.this, SalesDetailActivity.class);
                                SaleDAO saleDAO = new SaleDAO(CustomerTransactionListingActivity.this);
                                // SalesDetailActivity gets the local sale id, found by looking up
                                // the sale through the row's remote ref id.
                                intent.putExtra("SaleId", String.valueOf(saleDAO.getSalesByRemoteId(custTrans.getRefId()).getId()));
                                intent.putExtra("CustId", String.valueOf(custId));
                                startActivity(intent);
                            }
                        }
                    } else {
                        // Admins can delete RECEIPT, LOYALTY and LOYALTY CASH OUT rows; INVOICE
                        // and any other type open the linked sale.
                        if(custTrans.getRefType().equals("RECEIPT") || custTrans.getRefType().equals("LOYALTY") || custTrans.getRefType().equals("LOYALTY CASH OUT")){
                            deleteReceipt(custId,custTrans.getId());
                        }else {
                            Intent intent = new Intent(CustomerTransactionListingActivity.this, SalesDetailActivity.class);
                            SaleDAO saleDAO = new SaleDAO(CustomerTransactionListingActivity.this);
                            intent.putExtra("SaleId", String.valueOf(saleDAO.getSalesByRemoteId(custTrans.getRefId()).getId()));
                            intent.putExtra("CustId", String.valueOf(custId));
                            startActivity(intent);
                        }
                    }

                }
            });

    }

    /**
     * Rebuilds both row lists for one customer and recomputes the running balance from zero, so
     * calling it again after a change yields fresh totals.
     */
    private void loadCustomerTrans(String custRemoteId) {

        TextView name = findViewById(R.id.cust_name);

        CustomerTransList.clear();

        CustomerDAO custDao = new CustomerDAO(this);
        Customer custObj = custDao.getCustomerByRemoteId(custRemoteId);

        CustomerTransactionsDAO custTransDao = new CustomerTransactionsDAO(this);
        List<CustomerTransactions> transArr = custTransDao.getCustomerTransactionsByCustId(custObj.getRemoteId());
        // Keeps the DAO list itself so positions line up with the row maps added below.
        shownTrans = transArr;

        name.setText(custObj.getName());

        float balance = 0.0f;

        for(CustomerTransactions custTrans : transArr) {

            HashMap<String, String> rowMap = new HashMap<String,String>();
            String dateMysql = custTrans.getDate();
            ManipulateDate manDate = new ManipulateDate(this);

            // Stored dates in yyyy-MM-dd form are shown as dd/MM/yyyy.
            String convertedDate = manDate.formatDate("yyyy-MM-dd","dd/MM/yyyy",dateMysql);

            rowMap.put("transType",custTrans.getRefType());
            rowMap.put("date",convertedDate);
            // Amount and payment must parse as floats or the load throws; %,.2f adds grouping and
            // two decimals in the default locale, so 1234.5 becomes 1,234.50.
            rowMap.put("amount",String.format("%,.2f", Float.parseFloat(custTrans.getAmount())));
            rowMap.put("pay",String.format("%,.2f",Float.parseFloat(custTrans.getPayment())));

            // Invoices raise the balance by their amount, RECEIPT and LOYALTY rows lower it by
            // their payment, and other types leave it unchanged; for example INVOICE amount 100
            // then RECEIPT payment 40 shows balances 100.00 then 60.00.
            if(custTrans.getRefType().equals("INVOICE")) {
                balance = balance + Float.parseFloat(custTrans.getAmount());
            }

            if(custTrans.getRefType().equals("RECEIPT") || custTrans.getRefType().equals("LOYALTY")) {
                balance = balance - Float.parseFloat(custTrans.getPayment());
            }

            // Each row shows the balance after that row, so the order returned by the DAO
            // determines every figure.
            rowMap.put("balance",String.format("%,.2f",balance));
            CustomerTransList.add(rowMap);
        }

        setCustomerTransListView(CustomerTransList);
    }

    /**
     * Refuses while the customer has any transactions or is the cash customer; otherwise it asks
     * for confirmation, deletes, calls Sync.setSync and returns to CustomerActivity.
     */
    private void deleteCustomer (final String custId) {
        final CustomerDAO custDao = new CustomerDAO(this);
        final Customer custObj = custDao.getCustomerByRemoteId(custId);

        CustomerTransactionsDAO custTransDao = new CustomerTransactionsDAO(this);
        List<CustomerTransactions> transArr = custTransDao.getCustomerTransactionsByCustId(custObj.getRemoteId());

        if(transArr.size()>0) {

            Toast.makeText(CustomerTransactionListingActivity.this, "Cannot Delete Customer. Customer Has Transactions", Toast.LENGTH_LONG).show();

        } else {

            // Customer with id 1 is the built-in cash customer
            if(custObj.getId() == 1){
                Toast.makeText(CustomerTransactionListingActivity.this,"You Cannot Delete Customer Cash", Toast.LENGTH_LONG).show();
            } else {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CustomerTransactionListingActivity.this);

                alertDialog.setTitle("Delete");

                alertDialog.setMessage("Are you sure you want to delete?");

                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        custDao.deleteCustomer("0", String.valueOf(custObj.getId()));
                        Sync.setSync(CustomerTransactionListingActivity.this);
                        Toast.makeText(CustomerTransactionListingActivity.this, "Customer Deleted", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(CustomerTransactionListingActivity.this, CustomerActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen so Back does not return to the deleted
                        // customer's listing.
                        finish();
                    }
                });

                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.show();

            }

        }
    }

    /**
     * Asks for confirmation, then deletes the customer transaction with the given id and reloads
     * the customer's list so rows and balances reflect the removal; No just closes the dialog.
     */
    private void deleteReceipt (final String custId,final String custTransId) {

        final CustomerTransactionsDAO custTransDAO = new CustomerTransactionsDAO(this);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(CustomerTransactionListingActivity.this);

        alertDialog.setTitle("Delete");

        alertDialog.setMessage("Are you sure you want to delete?");

        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                custTransDAO.getCustomerTransactionsById(custTransId);

                custTransDAO.deleteSingleCustReceipt("0", custTransId);

                Sync.setSync(CustomerTransactionListingActivity.this);

                // The reload also replaces shownTrans, keeping tap positions valid after the row
                // disappears.
                CustomerTransactionListingActivity.this.loadCustomerTrans(custId);

                dialog.dismiss();

            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Creates a fresh SimpleAdapter on every call; the key array and view id array pair up by
     * index, so balance fills cust_tb_balance.
     */
    private void setCustomerTransListView(ArrayList<HashMap<String,String>> CustomerTransList) {

        lv = (ListView)findViewById(R.id.customer_trans_list_view);

        SimpleAdapter sAd = new SimpleAdapter(this,CustomerTransList,R.layout.customer_trans_list_view_items,
                new String[]{"transType","date","amount","pay","balance"},
                new int[]{R.id.cust_tb_type, R.id.cust_tb_date, R.id.cust_tb_amount, R.id.cust_tb_payment, R.id.cust_tb_balance});

        lv.setAdapter(sAd);
    }
}
