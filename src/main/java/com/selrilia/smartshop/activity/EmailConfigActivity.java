/*
 * Lets the user email one sale as an HTML invoice or quotation. onCreate reads the "SaleId" and
 * "DocumentType" extras and calls setConfigData, which fills the form from the stored company,
 * sale and customer records. The send button calls sendEmailViaRemote. That method validates the
 * form, builds the body with invoiceHtmlBody and posts it through the RetroClient service. After a
 * successful invoice send, the subject, sender and password are written back to the company
 * record, so setConfigData shows them the next time the screen opens. DocumentType "INVOICE" or
 * "QUOTE" decides the subject, labels and which total rows appear.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.Email;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.SaleItem;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.DataWrapper;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailConfigActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_config);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // Both extras are read from getExtras(), so the activity needs an intent that carries
        // extras. SaleId travels as a String and is parsed with Long.parseLong wherever it is
        // used. A non-numeric value throws NumberFormatException.
        final String saleId = getIntent().getExtras().getString("SaleId");
        final String documentType = getIntent().getExtras().getString("DocumentType");

        //Update Screen
        setConfigData(Long.parseLong(saleId), documentType);

        Button sendBtn = findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form fields are read again on each tap, so any edits made after the prefill
                // are what get validated and sent.
                sendEmailViaRemote(Long.parseLong(saleId), documentType);
            }
        });

        Button backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back starts SalesDetailActivity for the same sale, passing SaleId on as the same
                // String, and does not finish this screen. The toolbar arrow calls finish()
                // instead.
                Intent i = new Intent(EmailConfigActivity.this, SalesDetailActivity.class);
                i.putExtra("SaleId", saleId);
                startActivity(i);
            }
        });
    }

    /**
     * Runs the checks in a fixed order: subject, recipient present, recipient format, sender
     * present, sender format. It stops at the first failure and shows that message in
     * frmMsgWrapper. The password is never validated, and it is not placed in the Email request.
     * Only a call that passes every check shows the non-cancelable progress dialog and queues the
     * request. The callbacks close over the field values, so the values that were sent are the
     * ones saved later.
     */
    private void sendEmailViaRemote(long saleId, final String documentType){
        final TextInputEditText subjectEt = findViewById(R.id.subject);
        final TextInputEditText toEmailEt = findViewById(R.id.to_email);
        final TextInputEditText fromEmailEt = findViewById(R.id.from_email);
        final TextInputEditText passwordEt = findViewById(R.id.password);

        final LinearLayout frmMsgWrapper = findViewById(R.id.frm_msg_wrapper);
        final TextView frmMsg = findViewById(R.id.frm_msg);

        final LinearLayout frmMsgOkWrapper = findViewById(R.id.frm_msg_ok_wrapper);
        final TextView frmMsgOk = findViewById(R.id.ok_frm_msg);

        final String subjVal = subjectEt.getText().toString();
        final String toVal = toEmailEt.getText().toString();
        final String fromVal = fromEmailEt.getText().toString();
        final String passVal = passwordEt.getText().toString();

        if (TextUtils.isEmpty(subjVal)) {
            frmMsg.setText("Enter Subject");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        }else {
            // Each passed check hides the message with INVISIBLE, which keeps its layout space. An
            // error left over from an earlier tap is cleared once the same check passes.
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(toVal)) {
            frmMsg.setText("Enter To Email Address");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(toVal).matches()) {
            frmMsg.setText("Enter A Valid To Email Address");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(fromVal)) {
            frmMsg.setText("Enter From Email Address");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(fromVal).matches()) {
            frmMsg.setText("Enter A Valid From Email Address");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        // The earlier returns already guarantee that all three values are non-empty, so this block
        // runs on every call that gets this far.
        if (!TextUtils.isEmpty(subjVal) && !TextUtils.isEmpty(toVal) && !TextUtils.isEmpty(fromVal)) {
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setTitle("Loading");
            progress.setMessage("Wait while loading...");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progress.show();

            RetroClient.ApiService service = RetroClient.getApiService();
            Email body = new Email();
            body.setFrom(fromVal);
            body.setTo(toVal);
            // Invoices use the typed subject. Quotes always go out as "Quotation", whatever the
            // subject field holds. Any other document type leaves the subject unset.
            if(documentType.equals("INVOICE")){
                body.setSubject(subjVal);
            }else if(documentType.equals("QUOTE")){
                body.setSubject("Quotation");
            }
            // The HTML is built from the local DAOs on the calling thread before the request is
            // queued. An exception there therefore happens before the dialog can be dismissed by a
            // callback.
            body.setBody(invoiceHtmlBody(saleId, documentType));

            Call<DataWrapper> call = service.sendEmail(body);
            call.enqueue(new Callback<DataWrapper>() {
                @Override public void onResponse(Call<DataWrapper> call, Response<DataWrapper> response) {
                    if (response.isSuccessful()) {
                        // Success needs both an HTTP success and a wrapper data value equal to
                        // "1". Any other data value shows the same generic error as an HTTP
                        // failure.
                        if(response.body().getData().equals("1")){
                            progress.dismiss();
                            frmMsgOk.setText("Email Sent Successfully");
                            frmMsgOkWrapper.setVisibility(View.VISIBLE);

                            //Update Company Email Details
                            CompanyDAO companyDAO = new CompanyDAO(EmailConfigActivity.this);
                            // The company row is read again here. Only for invoices are its
                            // subject, sender and password overwritten with the values just used.
                            // Quotes leave the stored settings alone, because their subject is
                            // fixed.
                            Company company = companyDAO.getCompany();

                            if(documentType.equals("INVOICE")){
                                companyDAO.updateCompanySmtp(subjVal, fromVal, passVal, company.getId());
                            }

                        }else{
                            progress.dismiss();
                            frmMsg.setText("Something went wrong");
                            frmMsgWrapper.setVisibility(View.VISIBLE);
                        }

                    }else{
                        progress.dismiss();
                        frmMsg.setText("Something went wrong");
                        frmMsgWrapper.setVisibility(View.VISIBLE);
                    }
                }

                // Covers network errors and response conversion errors. The user sees the same
                // message as for a rejected send, so the two cases can't be told apart on screen.
                @Override public void onFailure(Call<DataWrapper> call, Throwable t) {
                    progress.dismiss();
                    frmMsg.setText("Something went wrong");
                    frmMsgWrapper.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Builds the whole email body as one HTML string. It contains a company header, a title, and a
     * bordered three-column table with customer and date, number and time, seller, one row per
     * item, and totals. Invoices also get a two-line footer. The sale is found by the local id
     * passed in. Its items, seller and customer are found through the remote ids stored on that
     * sale.
     */
    public String invoiceHtmlBody(long saleId, String documentType){
        //Setup The Daos
        CompanyDAO companyDAO = new CompanyDAO(this);
        UserDAO userDAO = new UserDAO(this);
        SaleDAO saleDAO = new SaleDAO(this);
        CustomerDAO customerDAO = new CustomerDAO(this);

        //Get Company
        Company company = companyDAO.getCompany();

        //Get Sale
        Sale sale = saleDAO.getSalesById(saleId);

        // Items are keyed by the sale's remote id, not by the local saleId parameter.
        List<SaleItem> saleItems = saleDAO.getSaleItemBySaleId(sale.getRemoteId());
        User user = userDAO.getUserByRemoteId(sale.getUserId());
        Customer customer = customerDAO.getCustomerByRemoteId(sale.getCustomerId());

        // The transaction timestamp must contain a space between the date and time parts. A value
        // without a space throws ArrayIndexOutOfBoundsException at transDate[1]. The date part is
        // expected as yyyy-MM-dd and is shown later as dd/MM/yyyy.
        String[] transDate = sale.getTransDate().split(" ");
        String transDateStr = transDate[0];
        String transTimeStr = transDate[1];


        // Unlike the customer, the user must exist: a null result from getUserByRemoteId throws
        // here.
        String soldBy = user.getFirstName() + " " + user.getLastName();

        //Get Float Value
        String amount = String.format("%,.2f", sale.getAmount());
        // Each total uses "%,.2f" in the default locale, with grouping separators and two
        // decimals. For example, 1234.5 becomes "1,234.50".
        String discountAmount = String.format("%,.2f", sale.getDiscountAmount());
        String netAmount = String.format("%,.2f", sale.getNetAmount());
        String vatAmount = String.format("%,.2f", sale.getTaxAmount());
        String paidAmount = String.format("%,.2f", sale.getPaidAmount());
        String balance = String.format("%,.2f", sale.getBalance());
        String totalAmount = String.format("%,.2f", sale.getTotalAmount());

        //HTML Text

        //Company Name
        String body = "<!DOCTYPE html>" +
                "<html>" +
                "<body>" +
                "<div style='width:400px' align='center'>" +
                "<div ><h1>" + htmlText(company.getCompanyName()) + "</h1>" ;
        //Company Address
        body += "<div>" + htmlText(company.getAddress())+ "</div>" ;
        //Company Phone
        body += "<div style = 'margin-bottom:5px'>" + htmlText(company.getPhone())+ "</div>" ;

        // Closes only the header div opened with the company name, so the address and phone sit
        // inside it. The outer centered 400px div stays open until the end of the method.
        body += "</div>" ;

        //Invoice or Quote Text
        if(documentType.equals("INVOICE")){
            // Only "INVOICE" and "QUOTE" produce a title. Any other type goes straight to the
            // table.
            body += "<div style='font-weight:bold; padding:5px'>" + "INVOICE" + "</div>";
        }else if(documentType.equals("QUOTE")){
            body += "<div style='font-weight:bold; padding:5px'>" + "QUOTATION" + "</div>";
        }

        // The table has three columns throughout. Label cells use colspan 2, so values always land
        // in the right-hand column.
        body += "<table border='1' style='border-collapse: collapse;width:100%'>";

        //Invoice Date
        String startTransDate = new ManipulateDate(this).formatDate("yyyy-MM-dd", "dd/MM/yyyy",transDateStr);

        // First row: the customer name (blank when there is no customer) beside the reformatted
        // date.
        body += "<tr>";


        //Customer Name (a sale may have no customer)
        body += "<td colspan='2'>CUSTOMER: " + (customer != null ? htmlText(customer.getName()) : "") + " </td>";
        //Invoice Date
        body += "<td>DATE: " + startTransDate+ "</td>";
        body += "</tr>";

        body += "<tr>";
        //Invoice No
        body += "<td colspan='2'>";
        // Invoices show the stored invoice number, HTML-escaped. Quotes show the local sale id
        // instead.
        if(documentType.equals("INVOICE")){
            body += "INVOICE NO: " + htmlText(sale.getInvoiceNo());
        }else if(documentType.equals("QUOTE")){
            body += "QUOTE NO: " + String.valueOf(sale.getId());
        }
        body += "</td>";

        //Time
        body += "<td>TIME: " + transTimeStr + " </td>";
        body += "</tr>";

        // Third row: the user who created the sale, labelled by document type. An empty right cell
        // keeps the three-column grid.
        body += "<tr>";
        //Sold By
        body += "<td colspan='2'>";
        if(documentType.equals("INVOICE")){
            body += "SOLD BY: " + htmlText(soldBy);
        }else if(documentType.equals("QUOTE")){
            body += "RAISED BY: " + htmlText(soldBy);
        }
        body += "</td>";
        //empty td
        body += "<td>&nbsp;</td>";

        body += "</tr>";


        //Item Header Row
        body += "<tr style = 'background:#eeeeee'>";
                // The header row and every item row share the grey background, which sets the item
                // block apart from the totals.
                body += "<td style='font-weight:bold'>" + "Item" + "</td>";
                body += "<td style='font-weight:bold'>" + "Qty" + "</td>";
                body += "<td style = 'font-weight:bold;text-align:right'>" + "Amount" + "</td>";
        body += "</tr>";

        //Item Detail Rows
        for (SaleItem saleItem : saleItems) {
            // Adds one row per sale item. An empty item list leaves only the header row.
            body += "<tr style = 'background:#eeeeee'>";
            body += "<td>" + htmlText(saleItem.getItemName())+ "</td>";
                    // Quantity is printed as-is with String.valueOf. Only the amount gets the same
                    // two-decimal grouping as the totals.
                    body += "<td>" + String.valueOf(saleItem.getQuantity())+ "</td>";
                    body += "<td style = 'text-align:right'>" + String.format("%,.2f", saleItem.getAmount())+ "</td>";
            body += "</tr>";
        }

        //Amount
        body += "<tr>";
                // The AMOUNT row appears for every document type.
                body += "<td colspan = '2'>" + "AMOUNT"+ "</td>";
                body += "<td style = 'text-align:right'>" + amount + " </td>";
        body += "</tr>";

        ///Display for invoice
        if(documentType.equals("INVOICE")) {
            //Discount Amount
            body += "<tr>";
            // Discount and subtotal rows appear only on invoices.
            body += "<td colspan = '2'>" + "DISCOUNT AMOUNT" + "</td>";
            body += "<td style = 'text-align:right'>" + discountAmount + " </td>";
            body += "</tr>";

            //Sub Total
            body += "<tr>";
            body += "<td colspan = '2'>" + "SUB TOTAL" + "</td>";
            body += "<td style = 'text-align:right'>" + netAmount + " </td>";
            body += "</tr>";
        }

        //Display for invoice & quotation
            //Tax Amount
            body += "<tr>";
            // The tax row is shared by invoices and quotations.
            body += "<td colspan = '2'>" + "TAX AMOUNT"+ "</td>";
            body += "<td style = 'text-align:right'>" + vatAmount + " </td>";
            body += "</tr>";

        if(documentType.equals("INVOICE")) {
            //Paid Amount
            body += "<tr>";
            // Paid amount and balance appear only on invoices. Quotes show a bold total row in
            // their place.
            body += "<td colspan = '2'>" + "AMOUNT PAID" + "</td>";
            body += "<td style = 'text-align:right'>" + paidAmount + " </td>";
            body += "</tr>";

            //Balance
            body += "<tr>";
            body += "<td colspan = '2'>" + "BALANCE" + "</td>";
            body += "<td style = 'text-align:right'>" + balance + " </td>";
            body += "</tr>";
        }

        //Display for quotation
        if(documentType.equals("QUOTE")) {
            //Total Amount
            body += "<tr>";
            // TOTAL AMOUNT appears only on quotes and is the only bold value in the table.
            body += "<td colspan = '2'>" + "TOTAL AMOUNT" + "</td>";
            body += "<td style = 'text-align:right;font-weight:bold'>" + totalAmount + " </td>";
            body += "</tr>";
        }

        body += "</table>";

        //Footer

        //Display for invoice
        if(documentType.equals("INVOICE")) {
            // The stored print footer must hold two parts joined by "___". Each part becomes its
            // own centered line. A footer without the separator throws
            // ArrayIndexOutOfBoundsException on the second split.
            String footerLeft = company.getPrintFooter().split("___")[0];
            String footerRight = company.getPrintFooter().split("___")[1];
            body += "<div style='margin-top:10px;text-align:center'>" +
                    "<div>" + htmlText(footerLeft) + "</div>" +
                    "<div>" + htmlText(footerRight) + "</div>" +
                    "</div>";
        }

        // Closes the outer 400px container and the document.
        body += "</div>" +
                "</body></html>";

        return body;
    }

    /**
     * Every free-text value, including names, address, phone, invoice number and item names,
     * passes through htmlEncode. This way characters such as & or < don't break the markup; for
     * example, "Tom & Sons" becomes "Tom &amp; Sons". String.valueOf turns a null into the text
     * "null".
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }


    /**
     * Prefills the form. Customer name and recipient come from the sale's customer, found by
     * remote id. A sale with no matching customer leaves both blank. Sender and password always
     * come from the company record, which sendEmailViaRemote updates after a successful invoice
     * send.
     */
    private void setConfigData(long saleId, String documentType){
        //Setup the daos
        CompanyDAO companyDAO = new CompanyDAO(this);
        //Get Company
        Company company = companyDAO.getCompany();

        String custName = "";
        String custEmail = "";

        SaleDAO saleDAO = new SaleDAO(this);
        Sale sale = saleDAO.getSalesById(saleId);

        CustomerDAO customerDAO = new CustomerDAO(this);
        Customer customer = customerDAO.getCustomerByRemoteId(sale.getCustomerId());

        if(customer != null){
            custName = customer.getName();
            custEmail = customer.getEmail();
        }

        final TextView customerNameTV = findViewById(R.id.cust_name);
        final TextInputEditText toEmailTV = findViewById(R.id.to_email);
        final TextInputEditText fromEmailTV = findViewById(R.id.from_email);
        final TextInputEditText passwordTV = findViewById(R.id.password);
        final TextInputEditText subjectTV = findViewById(R.id.subject);

        // The subject matches what sendEmailViaRemote will use. Invoices show the company's saved
        // subject. Quotes show the fixed "Quotation", which is sent even if the user edits it.
        if(documentType.equals("INVOICE")){
            subjectTV.setText(company.getEmailSubject());
        }else if(documentType.equals("QUOTE")){
            subjectTV.setText("Quotation");
        }

        customerNameTV.setText(custName);
        toEmailTV.setText(custEmail);

        fromEmailTV.setText(company.getEmail());
        // The password is only shown and later saved back to the company record. It is not part of
        // the Email request built in sendEmailViaRemote.
        passwordTV.setText(company.getSmtpPassword());

    }


    /**
     * Converts HTML to styled text. On API 24 and up it uses the overload that takes
     * FROM_HTML_MODE_LEGACY; older versions use the single-argument form. Both give the same
     * legacy parsing.
     */
    public Spanned fromHtml(String html){
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }


    /**
     * Creates one directory under the app's internal files directory. mkdir creates no parents, so
     * a nested name whose parent is missing fails. A toast reports each of the three outcomes:
     * failed, created, or already present.
     */
    public void createFolder(String folderName){
        String path = getFilesDir() + "/" + folderName;
        File file = new File(path);
        if (!file.exists()) {
            boolean result = file.mkdir();
            if(!result){
                Toast.makeText(this, path + " can't be created.", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, path + " can be created.", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, path + " already exits.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the string's bytes in the platform default charset to a file in getFilesDir,
     * replacing any existing content. It returns true once written, and false after an
     * IOException, whose stack trace is printed.
     */
    public boolean saveFile(Context context, String fileName, String data) {
        FileOutputStream fos = null;
        try {
            File newFile = new File(getFilesDir() + "/" + fileName);
            fos = new FileOutputStream(newFile);

            fos.write(data.getBytes());
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally close also covers a failed write. After a successful write it closes an
            // already-closed stream, which has no further effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

}
