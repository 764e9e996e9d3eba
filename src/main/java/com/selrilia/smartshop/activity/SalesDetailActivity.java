/*
 * Shows one stored sale as an invoice screen and offers to email, print, share or delete it.
 * onCreate reads the local sale id from the launching intent and calls setSaleData, which fills
 * the header, the totals and the line-item list from the DAOs. setSaleData also sets
 * compNameEmailPhone, which shareDynamicLink later puts into the shared link, so the share button
 * depends on setSaleData having run first. Deletion asks for confirmation, removes the sale and
 * its dependent records, flags a sync and then returns to whichever listing the intent's "CustId"
 * extra selects.
 */
package com.selrilia.smartshop.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Syncing.RunSyncToServer;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.CustomerTransactionsDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.SubscriptionDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.UserPermissionDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.SaleItem;
import com.selrilia.smartshop.model.Subscription;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.InternetConnetion;
import com.selrilia.smartshop.utilities.ManipulateDate;
import com.selrilia.smartshop.utilities.Sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SalesDetailActivity extends AppCompatActivity {

    /**
     * Holds the company name, then "___", then the email and phone joined by " - ". It stays empty
     * until setSaleData fills it, and it is read only when a share link is built.
     */
    String compNameEmailPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // storeId and compName are read once here and captured by the share button's listener, so
        // changes to these preferences while the screen is open are not seen.
        SharedPreferences sharedPref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String storeId = sharedPref.getString("storeId", "");
        String compName = sharedPref.getString("companyName", "");
        CompanyDAO companyDAO = new CompanyDAO(this);
        Company company = companyDAO.getCompany();
        TextInputEditText txtFooterOne = findViewById(R.id.footer_one);
        TextInputEditText txtFooterTwo = findViewById(R.id.footer_two);
        // The stored footer is two fields joined by "___". A limit of -1 keeps trailing empty
        // parts, so "Thanks___" gives ["Thanks", ""] and "Thanks" gives ["Thanks"], which makes
        // fTwo "". Any parts after the second are ignored.
        String[] footerParts = company.getPrintFooter().split("___", -1);
        String fOne = footerParts[0];
        String fTwo = footerParts.length > 1 ? footerParts[1] : "";
        txtFooterOne.setText(fOne);
        txtFooterTwo.setText(fTwo);

        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SalesDetailActivity.this, SalesFrontActivity.class);
                startActivity(intent);
            }
        });

        // "SaleId" is the local row id as a string, and it must be numeric because setSaleData,
        // the share button and deleteSales all parse it as a long.
        String saleId = getIntent().getExtras().getString("SaleId");
        setSaleData(saleId);

        Button btnSendEmail = findViewById(R.id.btn_send_email);
        btnSendEmail.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the two edited footer fields back in the same "___" form that onCreate
                // splits. This happens before EmailConfigActivity opens, so the emailed invoice
                // can pick up the new footer.
                CompanyDAO companyDAO = new CompanyDAO(SalesDetailActivity.this);
                Company company = companyDAO.getCompany();
                TextInputEditText txtFooterOne = findViewById(R.id.footer_one);
                TextInputEditText txtFooterTwo = findViewById(R.id.footer_two);
                companyDAO.updateCompanyPrintFooter(txtFooterOne.getText().toString()+"___"+txtFooterTwo.getText().toString(), company.getId());
                Intent intent = new Intent(SalesDetailActivity.this, EmailConfigActivity.class);
                intent.putExtra("SaleId", saleId);
                intent.putExtra("DocumentType", "INVOICE");
                startActivity(intent);
            }
        });

        Button btnPrint = findViewById(R.id.btn_print);
        btnPrint.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the email button, this button does not save edited footer text before
                // opening PrinterConfigActivity.
                Intent intent = new Intent(SalesDetailActivity.this, PrinterConfigActivity.class);
                intent.putExtra("SaleId", saleId);
                startActivity(intent);
            }
        });

        Button btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-numeric saleId makes Long.parseLong throw here, before anything is shared.
                shareDynamicLink(storeId, Long.parseLong(saleId), compName);
            }
        });

        Button btnDeleteSale = findViewById(R.id.btn_delete_sales);
        btnDeleteSale.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                String userId = sharedPref.getString("userId", "");
                UserPermissionDAO userPermissionDAO = new UserPermissionDAO(SalesDetailActivity.this);
                UserDAO userDAO = new UserDAO(SalesDetailActivity.this);
                User user = userDAO.getUserById(userId);
                // An admin value other than "0" skips the check entirely. Non-admins may delete
                // only when their "del23" screen permission has a switch value other than "0".
                if(user.getAdmin().equals("0")){
                    if(userPermissionDAO.getUserPermissionByScreenCode(String.valueOf(userId), "del23").getScreenSwitch().equals("0")){
                        Toast.makeText(SalesDetailActivity.this, "You don't have permission to delete sales", Toast.LENGTH_LONG).show();
                    }else {
                        deleteSales(String.valueOf(saleId));
                    }
                }else {
                    deleteSales(String.valueOf(saleId));
                }
            }
        });

        // Pushes sales to the server only when a network is available and the subscription status
        // is not "TRIAL".
        SubscriptionDAO subscriptionDAO = new SubscriptionDAO(this);
        Subscription subscription = subscriptionDAO.getSubscription();
        InternetConnetion internetConnetion = new InternetConnetion(this);
        if (internetConnetion.isNetworkAvailable() && !subscription.getStatus().equals("TRIAL")) {
            new RunSyncToServer(this).startSync("SALES");
        }

    }

    /**
     * Looks up the sale by its local id. It then finds the user and the customer through the
     * remote ids stored on the sale and fills every header and totals view from them.
     */
    private void setSaleData(String saleId){
        CompanyDAO companyDAO = new CompanyDAO(this);
        UserDAO userDAO = new UserDAO(this);
        SaleDAO saleDAO = new SaleDAO(this);
        CustomerDAO customerDAO = new CustomerDAO(this);

        Company company = companyDAO.getCompany();
        Sale sale = saleDAO.getSalesById(Long.parseLong(saleId));
        User user = userDAO.getUserByRemoteId(String.valueOf(sale.getUserId()));
        Customer customer = customerDAO.getCustomerByRemoteId(sale.getCustomerId());

        TextView txtCompanyName = findViewById(R.id.company_name);
        TextView txtCompanyAddress = findViewById(R.id.company_address);
        TextView txtCompanyPhone = findViewById(R.id.company_phone);

        TextView txtCustomerName = findViewById(R.id.cust_name);
        TextView txtQuoteNo = findViewById(R.id.invoice_no);
        TextView txtTransDate = findViewById(R.id.trans_date);
        TextView txtTransTime = findViewById(R.id.trans_time);
        TextView txtUserName = findViewById(R.id.user_name);

        TextView txtAmount = findViewById(R.id.amount);
        TextView txtDiscountAmount = findViewById(R.id.discount_amount);
        TextView txtSubTotal = findViewById(R.id.sub_total);
        TextView txtTaxAmount = findViewById(R.id.tax_amount);
        TextView txtAmountPaid = findViewById(R.id.amount_paid);
        TextView txtBalance = findViewById(R.id.balance);

        // The transaction date must hold a date part and a time part separated by a space, because
        // index 1 is read without a length check.
        String[] splitTransDate = sale.getTransDate().split(" ");
        String tDate = splitTransDate[0];
        String tTime = splitTransDate[1];

        // This must run before any share, because shareDynamicLink encodes this value into the
        // link's "m" parameter.
        compNameEmailPhone = company.getCompanyName()+"___"+company.getEmail()+" - "+company.getPhone();

        ManipulateDate manipulateDate = new ManipulateDate(this);
        // Reformats the date part from yyyy-MM-dd to dd/MM/yyyy for display, while the time part
        // is shown as stored.
        String newDate = manipulateDate.formatDate("yyyy-MM-dd", "dd/MM/yyyy", tDate);

        txtCompanyName.setText(company.getCompanyName());
        txtCompanyAddress.setText(company.getAddress());
        txtCompanyPhone.setText(company.getPhone());

        // A missing customer shows an empty name. A missing user shows "Administrator", so a sale
        // with no matching user still renders.
        txtCustomerName.setText((customer!=null) ? customer.getName() : "");
        txtQuoteNo.setText(sale.getInvoiceNo());
        txtTransDate.setText(newDate);
        txtTransTime.setText(tTime);
        if(user != null) {
            txtUserName.setText(user.getFirstName() + " " + user.getLastName());
        }else {
            txtUserName.setText("Administrator");
        }

        // "%,.2f" adds grouping and two decimals, so 1234.5 is shown as "1,234.50" in a locale
        // that uses commas.
        String nAmount = String.format("%,.2f", sale.getAmount());
        String nDiscountAmount = String.format("%,.2f", sale.getDiscountAmount());
        String nSubTotal = String.format("%,.2f", sale.getNetAmount());
        String nTaxAmount = String.format("%,.2f", sale.getTaxAmount());
        String nAmountPaid = String.format("%,.2f", sale.getPaidAmount());
        // Balance is total minus paid, so a total of 100 with 60 paid shows "40.00". Overpayment
        // gives a negative balance.
        String nBalance = String.format("%,.2f", (sale.getTotalAmount() - sale.getPaidAmount()));

        txtAmount.setText(nAmount);
        txtDiscountAmount.setText(nDiscountAmount);
        txtSubTotal.setText(nSubTotal);
        txtTaxAmount.setText(nTaxAmount);
        txtAmountPaid.setText(nAmountPaid);
        txtBalance.setText(nBalance);

        // Line items are keyed by the sale's remote id, not by the local id used to load the sale.
        setSaleLineItem(sale.getRemoteId());
    }

    /**
     * Turns each SaleItem into a map whose keys match the from-array in setLineItemListView. That
     * adapter then binds name, quantity and formatted amount to the row views.
     */
    private void setSaleLineItem(String saleId){
        SaleDAO saleDAO = new SaleDAO(SalesDetailActivity.this);
        List<SaleItem> saleItemList = saleDAO.getSaleItemBySaleId(saleId);
        ArrayList<HashMap<String, String>> productList = new ArrayList<>();
        productList.clear();
        setLineItemListView(productList);
        for (SaleItem saleItem : saleItemList) {
            HashMap<String, String> products = new HashMap<String, String>();
            products.put("productName", saleItem.getItemName());
            products.put("quantity", String.valueOf(saleItem.getQuantity()));
            products.put("totalAmount", String.format("%,.2f", saleItem.getAmount()));
            productList.add(products);
        }

        setLineItemListView(productList);

    }

    /**
     * Builds a Firebase short dynamic link to the online invoice for this sale and hands it to
     * shareLink. The work is asynchronous, and the result arrives on the listener below.
     */
    protected void shareDynamicLink(String storeId, long saleId, String storeName){
        CustomerDAO customerDAO = new CustomerDAO(this);
        SaleDAO saleDAO = new SaleDAO(this);
        Sale sale = saleDAO.getSalesById(saleId);
        customerDAO.getCustomer(String.valueOf(sale.getId()));
        FirebaseApp.initializeApp(SalesDetailActivity.this);
        // The stored store id is parsed as a float and rounded, so "12.0" becomes 12. An empty or
        // non-numeric value throws NumberFormatException.
        int storeNumber = Math.round(Float.parseFloat(storeId));
        // compNameEmailPhone is URI-encoded so its spaces and symbols stay inside the "m" query value.
        String link = "https://store.retail.example/online-store/invoice.php?t="+String.valueOf(storeNumber) + "&s=" + sale.getRemoteId()+ "&m=" + Uri.encode(compNameEmailPhone);
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://links.retail.example")
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // Only a successful build reaches shareLink. On failure nothing is shown
                        // to the user.
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            task.getResult().getPreviewLink();
                            shareLink(storeId, storeName, shortLink.toString());
                        }
                    }
                });
    }

    /**
     * Sends the link through an ACTION_SEND chooser as plain text. The subject is "Your Invoice
     * From <storeName>", and the body is that same text plus a space and the link.
     */
    protected void shareLink(String storeId, String storeName, String link){
        String[] to = {"" };
        String[] cc = { "" };
        Intent intent = new Intent(Intent.ACTION_SEND);
        String t = "Your Invoice From "+ storeName+" ";
        String msg = t + link;
        intent.setData(Uri.parse("mailto:"));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_CC, cc);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Your Invoice From " + storeName);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(SalesDetailActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation first. Only the "Yes" handler deletes anything, while "No" just closes
     * the dialog.
     */
    private void deleteSales(String saleId){
        SaleDAO saleDAO = new SaleDAO(SalesDetailActivity.this);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(this);
        CustomerTransactionsDAO custTransactionDAO = new CustomerTransactionsDAO(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(SalesDetailActivity.this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The sale is read before it is deleted so that its remote id is still available
                // to key the deletes of its items, stock quantity rows ("SALES") and customer
                // transactions ("INVOICE").
                Sale sale = saleDAO.getSalesById(Long.parseLong(saleId));
                saleDAO.deleteSales("0", saleId);
                saleDAO.deleteSaleItem("1", sale.getRemoteId());
                itemQtyDAO.deleteQty("1", sale.getRemoteId(), "SALES");
                custTransactionDAO.deleteCustTrans("0", sale.getRemoteId(),"INVOICE");

                Toast.makeText(SalesDetailActivity.this, "Sales Deleted", Toast.LENGTH_LONG).show();

                // Marks local data as changed through Sync.setSync after the deletes, so the
                // removal can be synced.
                Sync.setSync(SalesDetailActivity.this);

                String custId = getIntent().getExtras().getString("CustId");
                Intent intentMain;

                // With no "CustId" extra, the screen returns to the sales list. Otherwise it
                // returns to that customer's transaction list, passing the id on as "CustomerId".
                if(custId == null) {
                    intentMain = new Intent(SalesDetailActivity.this, SalesListingActivity.class);
                    startActivity(intentMain);
                } else {
                    intentMain = new Intent(SalesDetailActivity.this, CustomerTransactionListingActivity.class);
                    intentMain.putExtra("CustomerId", String.valueOf(custId));
                    startActivity(intentMain);
                }
                // Finishing here means Back cannot return to the invoice of a sale that no longer
                // exists.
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

    /**
     * Binds the maps to rows of sales_invoice_line_items and then fixes the ListView's height to
     * fit its items.
     */
    private void setLineItemListView(ArrayList<HashMap<String, String>> productListMap){
        ListView listView = (ListView) findViewById(R.id.line_item_list_view);
        ListAdapter adapter = new SimpleAdapter(SalesDetailActivity.this, productListMap,
                R.layout.sales_invoice_line_items, new String[]{"productName", "quantity", "totalAmount"}, new int[]{R.id.textViewProductName, R.id.textViewQty, R.id.textTotalAmount});
        listView.setAdapter(adapter);
        // Get the ListView's LayoutParams
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Height grows with the number of line items
        int desiredHeight = 40 * productListMap.size(); // Desired height in pixels
        // Set the modified LayoutParams back to the ListView
        layoutParams.height = desiredHeight;
        // At 40 pixels per row, 5 items give a height of 200, and an empty list collapses the view
        // to 0.
        listView.setLayoutParams(layoutParams);
        // Request layout to recalculate and apply the changes
        listView.requestLayout();

    }
}
