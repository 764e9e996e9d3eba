/*
 * Shows one sale, chosen by the local id passed as the "SaleId" extra: its customer, invoice
 * number, date, time and seller, plus a list of its RECEIPT customer transactions. The user can
 * delete a single receipt or the whole sale. Receipts are always looked up by the sale's remote
 * id, obtained through SaleDAO.getRemoteIdById. setSaleData fills the header and calls
 * setReceiptItem, which rebuilds the list through setReceiptListView. deleteReceipt calls
 * setReceiptItem again after a removal, so the list and its height stay current, and a sale can be
 * deleted only once it has no receipts left.
 */
package com.selrilia.smartshop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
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
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.CustomerTransactions;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SalesManagementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_management);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Bundle.getLong returns 0 when the key is missing, while getExtras() is null when the
        // intent carries no extras, which would throw here. The final id is captured by both
        // listeners below.
        final long saleId = getIntent().getExtras().getLong("SaleId");
        setSaleData(saleId);
        ListView receiptListView = (ListView) findViewById(R.id.receipt_list_view);
        receiptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomerTransactionsDAO custTransDAO = new CustomerTransactionsDAO(SalesManagementActivity.this);
                // The receipts are queried again rather than kept from setReceiptItem, so position
                // points at the right row only while this query returns the same rows in the same
                // order as the one that built the adapter.
                List<CustomerTransactions> csTranList = custTransDAO.getCustTransByRefIdAndRefType(new SaleDAO(SalesManagementActivity.this).getRemoteIdById(String.valueOf(saleId)), "RECEIPT");
                CustomerTransactions custTrans = csTranList.get(position);
                String custTranId = custTrans.getId();
                deleteReceipt(saleId, custTranId);

            }
        });
        Button btnDeleteSales = (Button) findViewById(R.id.btn_delete_sales);
        btnDeleteSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteSales takes the id as a String and uses it both for the sale row and to
                // look up the remote id.
                deleteSales(String.valueOf(saleId));
            }
        });

    }

    private void setSaleData(final long saleId) {
        UserDAO userDAO = new UserDAO(SalesManagementActivity.this);
        SaleDAO saleDAO = new SaleDAO(SalesManagementActivity.this);
        CustomerDAO custDAO = new CustomerDAO(SalesManagementActivity.this);
        // The sale's user id is looked up as a user remote id and its customer id as a customer
        // remote id. The header below dereferences all three results.
        Sale sale = saleDAO.getSalesById(saleId);
        User user = userDAO.getUserByRemoteId(String.valueOf(sale.getUserId()));
        Customer customer = custDAO.getCustomerByRemoteId(sale.getCustomerId());
        TextView tbCustName = (TextView) findViewById(R.id.cust_name);
        TextView tbInvoiceNo = (TextView) findViewById(R.id.invoice_no);
        TextView tbTransDate = (TextView) findViewById(R.id.trans_date);
        TextView tbTransTime = (TextView) findViewById(R.id.trans_time);
        TextView tbSoldBy = (TextView) findViewById(R.id.user_name);

        // getTransDate must hold a date and a time separated by a space, with the date in
        // yyyy-MM-dd form for the conversion below. Without a space, transDateTime[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] transDateTime = sale.getTransDate().split(" ");
        String transDate = transDateTime[0];
        String transTime = transDateTime[1];
        ManipulateDate manipulateDate = new ManipulateDate(SalesManagementActivity.this);
        // Reformats the date from yyyy-MM-dd to dd/MM/yyyy for display, while the time part is
        // shown exactly as stored.
        String frmDate = manipulateDate.formatDate("yyyy-MM-dd", "dd/MM/yyyy", transDate);
        tbCustName.setText(customer.getName());
        // The invoice number shown is the sale's local id, not its remote id.
        tbInvoiceNo.setText(String.valueOf(sale.getId()));
        tbTransDate.setText(frmDate);
        tbTransTime.setText(transTime);
        tbSoldBy.setText(user.getFirstName() + " " + user.getLastName());
        setReceiptItem(saleId);
    }


    /**
     * Builds one row per RECEIPT transaction of the sale, holding its date as stored and its
     * payment formatted to two decimals.
     */
    private void setReceiptItem(final long saleId) {
        CustomerTransactionsDAO custTransDAO = new CustomerTransactionsDAO(SalesManagementActivity.this);
        List<CustomerTransactions> csTranList = custTransDAO.getCustTransByRefIdAndRefType(new SaleDAO(SalesManagementActivity.this).getRemoteIdById(String.valueOf(saleId)), "RECEIPT");
        ArrayList<HashMap<String, String>> receiptList = new ArrayList<HashMap<String, String>>();
        receiptList.clear();
        // An empty adapter is installed first, which also sets the list height to zero, and the
        // filled list replaces it at the end.
        setReceiptListView(receiptList);
        for (CustomerTransactions csTran : csTranList) {
            HashMap<String, String> item = new HashMap<String, String>();
            String date = csTran.getDate();
            // getPayment is a string, so a non-numeric value makes parseFloat throw
            // NumberFormatException and a null one NullPointerException. For example, a payment of
            // 1234.5 shows as 1,234.50 with the default locale's grouping.
            float amount = Float.parseFloat(csTran.getPayment());
            item.put("date", date);
            item.put("amount", String.format("%,.2f", amount));
            receiptList.add(item);
        }
        setReceiptListView(receiptList);
    }

    /**
     * Deletes a sale by its local id, given as a string, after a confirmation dialog, but only
     * when no RECEIPT transactions are linked to its remote id.
     */
    private void deleteSales(final String saleId) {
        final SaleDAO saleDAO = new SaleDAO(SalesManagementActivity.this);
        final ItemQtyDAO itemQtyDAO = new ItemQtyDAO(SalesManagementActivity.this);
        final CustomerTransactionsDAO custTransDAO = new CustomerTransactionsDAO(SalesManagementActivity.this);
        final String remoteId = saleDAO.getRemoteIdById(saleId);
        List<CustomerTransactions> csTranList = custTransDAO.getCustTransByRefIdAndRefType(remoteId, "RECEIPT");
        // Any remaining receipt blocks deletion, so the user must first remove each one from the
        // list, which goes through deleteReceipt.
        if (csTranList.size() > 0) {
            Toast.makeText(SalesManagementActivity.this, "Cannot Delete Sales. Delete All Receipt on sales", Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesManagementActivity.this);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // After confirmation, this removes the sale, its items, its SALES stock
                    // movements and its INVOICE customer transaction: the sale by its id, the rest
                    // by its RemoteId.
                    saleDAO.deleteSales("0", saleId);
                    saleDAO.deleteSaleItem("1", remoteId);
                    itemQtyDAO.deleteQty("1", remoteId, "SALES");
                    custTransDAO.deleteCustTrans("0", remoteId, "INVOICE");
                    Toast.makeText(SalesManagementActivity.this, "Sales Deleted", Toast.LENGTH_LONG).show();
                    // After deleting, the listing screen is opened and this one finished, because
                    // the sale it shows no longer exists.
                    Intent intent = new Intent(SalesManagementActivity.this, SalesListingActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();

        }

    }

    /**
     * Asks for confirmation, then deletes the one RECEIPT transaction with the given id. It
     * rebuilds the list through setReceiptItem, so the removed row and its height disappear; the
     * sale id is needed only for that rebuild.
     */
    private void deleteReceipt(final long saleId, final String custTransId) {
        final CustomerTransactionsDAO custTransDAO = new CustomerTransactionsDAO(SalesManagementActivity.this);

        AlertDialog.Builder builder = new AlertDialog.Builder(SalesManagementActivity.this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                custTransDAO.deleteSingleCustTran("0", custTransId, "RECEIPT");
                setReceiptItem(saleId);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Binds the rows to the sales_receipt_item layout, mapping the "date" key to tb_date and
     * "amount" to tb_amount, and sizes the list to its content.
     */
    private void setReceiptListView(ArrayList<HashMap<String, String>> receiptList) {
        ListView tb = (ListView) findViewById(R.id.receipt_list_view);
        ListAdapter adapter = new SimpleAdapter(SalesManagementActivity.this, receiptList,
                R.layout.sales_receipt_item, new String[]{"date", "amount"},
                new int[]{R.id.tb_date, R.id.tb_amount});
        tb.setAdapter(adapter);
        // Set listview height dynamically
        ViewGroup.LayoutParams params = tb.getLayoutParams();
        // The height is 40 dp per row, converted to pixels. For example, 3 receipts give 120 dp and an
        // empty list gives 0.
        params.height = (int) (receiptList.size() * 40 * getResources().getDisplayMetrics().density);
        // The new height takes effect only once the params are set back and a layout pass is
        // requested.
        tb.setLayoutParams(params);
        tb.requestLayout();
    }

}
