/*
 * Shows one stored quote and the actions on it. The local sale id arrives as the "SaleId" extra
 * and is used to read the sale, which fills the company, customer, user, date and amount fields.
 * The quote's line items are then looked up by the sale's remote id. Buttons pass the same id on
 * to the email, share and convert screens. Delete checks the user's permission, asks for
 * confirmation, and removes the sale and its related rows. Each time the screen is created, a sync
 * to the remote runs if the network is up and the subscription is not on trial.
 */
package com.selrilia.smartshop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Syncing.RunSyncUp;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuoteDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen, so the user returns to whichever screen opened it.
                QuoteDetailActivity.this.finish();
            }
        });

        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Defaults to an empty string if no store was saved; it is only used by the sync call at
        // the end of onCreate.
        final String storeId = sharedPreferences.getString("storeId","");

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The activity needs a "SaleId" extra holding a decimal number; without extras, or with a
        // non-numeric value, onCreate throws before any button is wired.
        final String saleId = bundle.getString("SaleId");
        setSaleData(Long.parseLong(saleId));

        Button btnSendMail = findViewById(R.id.btn_send_email);
        btnSendMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Send Mail
                Intent intent = new Intent(QuoteDetailActivity.this, EmailConfigActivity.class);
                // saleId is already a String, so the same text the activity received goes to the
                // email screen, tagged as a quote.
                intent.putExtra("SaleId", String.valueOf(saleId));
                intent.putExtra("DocumentType", "QUOTE");
                startActivity(intent);
            }
        });

        Button btnConvertToInvoice = findViewById(R.id.btn_convert_to_invoice);
        btnConvertToInvoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Convert Quote To Invoice
                Intent intent = new Intent(QuoteDetailActivity.this, SalesFrontActivity.class);
                // Only the id is passed here, with no DocumentType, unlike the email and share
                // buttons.
                intent.putExtra("SaleId", saleId);
                startActivity(intent);
            }
        });

        Button btnDelSales = findViewById(R.id.btn_delete_sales);
        btnDelSales.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                String userId = sharedPreferences.getString("userId","");
                UserPermissionDAO userPermissionDAO = new UserPermissionDAO(QuoteDetailActivity.this);
                UserDAO userDAO = new UserDAO(QuoteDetailActivity.this);
                User user = userDAO.getUserById(userId);

                // Only users whose admin flag is exactly "0" go through the permission check; any
                // other value deletes straight away, so an admin with "1" never looks up "del24".
                if(user.getAdmin().equals("0")) {
                    String screenCode = "del24";

                    // Permission is per user and per screen code: a switch of "0" denies with a
                    // toast, and any other value allows the delete.
                    if(userPermissionDAO.getUserPermissionByScreenCode(String.valueOf(userId),screenCode)
                            .getScreenSwitch().equals("0")){
                        //Do not allow
                        Toast.makeText(QuoteDetailActivity.this, "You don't have permission to delete Quote", Toast.LENGTH_LONG).show();
                    }else{
                        //Delete quote
                        deleteSales(String.valueOf(saleId));
                    }

                }else{
                    //Delete quote
                    deleteSales(String.valueOf(saleId));
                }
            }
        });

        Button btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Share
                Intent intent = new Intent(QuoteDetailActivity.this, ScreenShortInvoiceActivity.class);
                intent.putExtra("SaleId", String.valueOf(saleId));
                intent.putExtra("DocumentType", "QUOTE");
                startActivity(intent);
            }
        });

        //Sync Data
        SubscriptionDAO subscriptionDAO = new SubscriptionDAO(this);
        Subscription subscription = subscriptionDAO.getSubscription();
        InternetConnetion internetConnetion = new InternetConnetion(this);
        // Both conditions must hold: a user with network access but a "TRIAL" subscription status
        // gets no sync.
        if(internetConnetion.isNetworkAvailable() && !subscription.getStatus().equals("TRIAL"))
            new RunSyncUp(this).runSyncToRemote(storeId,"");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set in onResume rather than onCreate, so the title is applied again each time the screen
        // comes back to the front.
        getSupportActionBar().setTitle("Quote Details");
    }

    /**
     * The sale and company are read as present; the user and customer are looked up by remote ids
     * taken from the sale, and either may be null, which leaves its field blank.
     */
    private void setSaleData(long saleId){
        CompanyDAO companyDAO = new CompanyDAO(this);
        UserDAO userDAO = new UserDAO(this);
        SaleDAO saleDAO = new SaleDAO(this);
        CustomerDAO customerDAO = new CustomerDAO(this);
        Company company = companyDAO.getCompany();
        Sale sale = saleDAO.getSalesById(saleId);
        User user = userDAO.getUserByRemoteId(String.valueOf(sale.getUserId()));
        Customer customer = customerDAO.getCustomerByRemoteId(sale.getCustomerId());
        TextView compName = (TextView) findViewById(R.id.company_name);
        TextView compAddress = (TextView)findViewById(R.id.company_address);
        TextView compPhone = (TextView)findViewById(R.id.company_phone);
        TextView custName = (TextView)findViewById(R.id.cust_name);
        TextView saleId_text = (TextView)findViewById(R.id.invoice_no);
        TextView transDate = (TextView)findViewById(R.id.trans_date);
        TextView transTime = (TextView)findViewById(R.id.trans_time);
        TextView userName = (TextView)findViewById(R.id.user_name);
        TextView amountTxt = (TextView)findViewById(R.id.amount);
        TextView taxAmountTxt = (TextView)findViewById(R.id.tax_amount);
        TextView totalAmountTxt = (TextView)findViewById(R.id.total_amount);

        String datetime = sale.getTransDate();
        // The stored date must hold a date part and a time part separated by a space, as in
        // "yyyy-MM-dd HH:mm:ss"; a value with no space leaves result[1] out of range and throws.
        String[] result = datetime.split(" ");

        String saleDate = result[0];
        String saleTime = result[1];

        ManipulateDate manipulateDate = new ManipulateDate(this);
        // Only the date part is reformatted, from yyyy-MM-dd to dd/MM/yyyy; the time part is shown
        // as stored.
        saleDate = manipulateDate.formatDate("yyyy-MM-dd", "dd/MM/yyyy", saleDate);

        compName.setText(company.getCompanyName());
        compAddress.setText(company.getAddress());
        compPhone.setText(company.getPhone());

        custName.setText((customer!=null) ? customer.getName() : "");
        saleId_text.setText(String.valueOf(sale.getId()));
        transDate.setText(saleDate);
        transTime.setText(saleTime);
        if(user != null) {
            userName.setText(user.getFirstName() + " " + user.getLastName());
        }else{
            userName.setText("");
        }
        // "%,.2f" groups thousands and keeps two decimals in the default locale, so 1234.5 becomes
        // "1,234.50". getAmount fills the amount field and getTotalAmount fills the total field.
        String totalAmount = String.format("%,.2f", sale.getAmount());
        String taxAmount = String.format("%,.2f", sale.getTaxAmount());
        String amount = String.format("%,.2f", sale.getTotalAmount());

        amountTxt.setText(totalAmount);
        taxAmountTxt.setText(taxAmount);
        totalAmountTxt.setText(amount);

        // Line items are keyed by the sale's remote id, not by the local id used to load the sale.
        setSaleLineItem(sale.getRemoteId());
    }

    private void setSaleLineItem(String saleId){
        SaleDAO saleDAO = new SaleDAO(this);
        List<SaleItem> saleItemList = saleDAO.getSaleItemBySaleId(saleId);

        final ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
        itemList.clear();

        // Binding the empty list first shows an empty list with zero height while the rows are
        // built; the second call then replaces the adapter.
        setLineItemListView(itemList);

        for(SaleItem saleItem : saleItemList){
            HashMap<String, String> item = new HashMap<>();
            item.put("productName",saleItem.getItemName());
            item.put("quantity",String.valueOf(saleItem.getQuantity()));
            // Each map's keys must match the "from" keys in setLineItemListView, or that column
            // stays empty.
            item.put("totalAmount", String.format("%,.2f", saleItem.getAmount()));

            itemList.add(item);
        }

        // With the full list the height follows the row count, so 3 items on a density-2.0 screen
        // give 3 × 40 × 2 = 240 pixels.
        setLineItemListView(itemList);
    }

    /**
     * Nothing is removed unless the user presses Yes; the DAOs are created up front so the dialog
     * listener can use them.
     */
    private void deleteSales(final String saleId) {
        final SaleDAO saleDAO = new SaleDAO(this);
        final ItemQtyDAO itemQtyDAO = new ItemQtyDAO(this);
        final CustomerTransactionsDAO custTransDAO = new CustomerTransactionsDAO(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //Delete: the quote by its id, its rows by its RemoteId (read before the delete)
                Sale sale = saleDAO.getSalesById(Long.parseLong(saleId));
                saleDAO.deleteSales("0", saleId);
                // The items, the "SALES" stock quantity rows and the "INVOICE" customer
                // transactions are all matched by the quote's remote id; the first argument of
                // each call is a flag handed through to its DAO.
                saleDAO.deleteSaleItem("1", sale.getRemoteId());
                itemQtyDAO.deleteQty("1", sale.getRemoteId(), "SALES");
                custTransDAO.deleteCustTrans("0", sale.getRemoteId(), "INVOICE");

                Toast.makeText(QuoteDetailActivity.this, "Quote Deleted", Toast.LENGTH_LONG).show();
                //Redirect back to list
                Intent intent = new Intent(QuoteDetailActivity.this, SalesListingActivity.class);
                // This activity is finished here, so back from the listing does not return to it.
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // No leads to no change: the quote and its rows stay as they were.
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Each call builds a new adapter over the given list, mapping the three keys to the three text
     * views of the row layout.
     */
    private void setLineItemListView(ArrayList<HashMap<String, String>> itemList){
        ListView listView = (ListView)findViewById(R.id.line_item_list_view);

        // Getting adapter by passing xml data ArrayList
        SimpleAdapter adapter = new SimpleAdapter(this, itemList,
                R.layout.sales_invoice_line_items,
                new String[]{"productName","quantity","totalAmount"}, new int[]{
                R.id.textViewProductName, R.id.textViewQty,R.id.textTotalAmount});

        listView.setAdapter(adapter);

        // Size the list to its rows
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // The height is 40 dp per row, converted to pixels for the screen density. An empty list gives 0.
        layoutParams.height = (int) (itemList.size() * 40 * getResources().getDisplayMetrics().density);
        listView.setLayoutParams(layoutParams);
        // The new height takes effect on the next layout pass that requestLayout asks for.
        listView.requestLayout();
    }
}
