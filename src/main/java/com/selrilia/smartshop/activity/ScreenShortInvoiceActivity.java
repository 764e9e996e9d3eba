/*
 * Renders a sale as an HTML invoice or quotation and saves a picture of it before opening the
 * sharing screen. onCreate reads the "SaleId" extra as a string, along with "DocumentType", and
 * calls takeScreenShort, which loads the markup from invoiceHtmlBody into the layout's WebView.
 * When the page finishes loading, the view is laid out to the display size, drawn into a bitmap
 * and written as invoice.png in the public Pictures directory. ShareInvoiceActivity is then
 * started with the same sale id, now as a long, and the same document type.
 */
package com.selrilia.smartshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.SaleItem;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class ScreenShortInvoiceActivity extends Activity {
    /**
     * Set in takeScreenShort and read again inside the page-finished callback.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshort_invoice);
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = pref.getString("storeId", "");
        String syncUserId = pref.getString("userId", "");
        String companyName = pref.getString("companyName", "");
        String userName = pref.getString("userName", "");
        String deviceId = pref.getString("deviceId", "");

        // SaleId arrives here as a String and must hold a decimal number, or Long.parseLong throws
        // NumberFormatException.
        String saleId = this.getIntent().getExtras().getString("SaleId");
        String documentType = this.getIntent().getExtras().getString("DocumentType");
        takeScreenShort(Long.parseLong(saleId), documentType);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Width and height come from the default display, so the saved image is one screen in size and
     * page content below that height does not reach the bitmap.
     */
    private void takeScreenShort(final long saleId, final String documentType) {
        final Display d = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        final int width = d.getWidth();
        final int height = d.getHeight();
        webView = new WebView(this);
        webView = (WebView) findViewById(R.id.web_view_to_snap);
        final String invoiceHtmlBody = invoiceHtmlBody(saleId, documentType);
        // Loads the markup as UTF-8 HTML. The client set next receives onPageFinished once loading
        // is done, and all capture work happens there.
        webView.loadDataWithBaseURL(null, invoiceHtmlBody, "text/html", "UTF-8", null);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {

                // UNSPECIFIED specs let the view measure without limits before layout pins it to
                // the display's width and height.
                webView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
                webView.layout(0, 0, width, height);

                webView.setDrawingCacheEnabled(true);
                webView.buildDrawingCache();
                //Create bitmap
                Bitmap bitmap = Bitmap.createBitmap(width,
                        height, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                Paint paint = new Paint();
                int iHeight = bitmap.getHeight();
                c.drawBitmap(bitmap, 0, 1000, paint);
                // Renders the WebView's current content into the bitmap through the canvas.
                webView.draw(c);
                if (bitmap != null) {
                    try {
                        // The file name is fixed, so each run overwrites the previous invoice.png.
                        String path = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES) + "/" + "invoice.png";
                        OutputStream fout = new FileOutputStream(path);
                        // PNG is lossless, so the quality argument of 50 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, fout);
                        fout.flush();
                        fout.close();
                        // The bitmap is released after writing and must not be used again.
                        bitmap.recycle();
                        View v = findViewById(R.id.myLayout);
                        v.setDrawingCacheEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached whether or not the file was written, because the catch above only
                    // prints the stack trace. The sale id goes on as a long extra, unlike the
                    // string extra this screen reads.
                    Intent intent = new Intent(ScreenShortInvoiceActivity.this, ShareInvoiceActivity.class);
                    intent.putExtra("SaleId", saleId);
                    intent.putExtra("DocumentType", documentType);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Copies the root view's drawing cache into a bitmap, capturing the whole window, and writes
     * it as a full-quality JPEG named invoice.jpg at the root of external storage. The cache is
     * switched off again right after the copy.
     */
    private void takeScreenshot() {
        try {
            // image naming and path  to include sd card  appending name you choose for file
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + "invoice.jpg";

            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (Throwable e) {
            // Errors may come out of bitmap or file handling
            e.printStackTrace();
        }
    }

    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    /**
     * Builds the whole document as one HTML string: a centred company header, a title, then a
     * bordered table with customer, number, date, time, seller, one row per sale item and the
     * totals. Invoices also get the print footer. Money values use grouping and two decimals, so
     * 1234.5 becomes 1,234.50. INVOICE and QUOTE choose the title, the labels and which total rows
     * appear. Any other type gets no title, empty number and seller cells, and only the AMOUNT and
     * TAX AMOUNT rows.
     */
    public String invoiceHtmlBody(long saleId, String documentType) {
        CompanyDAO companyDAO = new CompanyDAO(ScreenShortInvoiceActivity.this);
        UserDAO userDAO = new UserDAO(ScreenShortInvoiceActivity.this);
        SaleDAO saleDAO = new SaleDAO(ScreenShortInvoiceActivity.this);
        CustomerDAO custDAO = new CustomerDAO(ScreenShortInvoiceActivity.this);
        Company comp = companyDAO.getCompany();
        Sale sale = saleDAO.getSalesById(saleId);
        // Items are fetched by the sale's remote id, while the sale itself was read by its local
        // id.
        List<SaleItem> saleItemList = saleDAO.getSaleItemBySaleId(sale.getRemoteId());
        User user = userDAO.getUserByRemoteId(String.valueOf(sale.getUserId()));
        Customer customer = custDAO.getCustomerByRemoteId(sale.getCustomerId());

        // The transaction date must be a date and a time separated by a space, or transDateTime[1]
        // throws.
        String[] transDateTime = sale.getTransDate().split(" ");
        String transDate = transDateTime[0];
        String transTime = transDateTime[1];
        String soldBy = user.getFirstName() + " " + user.getLastName();
        String amount = String.format("%,.2f", sale.getAmount());
        String discountAmount = String.format("%,.2f", sale.getDiscountAmount());
        String netAmount = String.format("%,.2f", sale.getNetAmount());
        String taxAmount = String.format("%,.2f", sale.getTaxAmount());
        String paidAmount = String.format("%,.2f", sale.getPaidAmount());
        String balance = String.format("%,.2f", sale.getBalance());
        String totalAmount = String.format("%,.2f", sale.getTotalAmount());
        String html = "<!DOCTYPE html><html><body><div align='center'><div >" +
                "<h1>" + comp.getCompanyName() + "</h1>";
        html += "<div>" + comp.getAddress() + "</div>";
        html += "<div style = 'margin-bottom:5px'>" + comp.getPhone() + "</div>";
        html += "</div>";

        // documentType is compared with equals, so a null value throws NullPointerException here.
        if (documentType.equals("INVOICE")) {
            html += "<div style='font-weight:bold; padding:5px'>INVOICE</div>";
        } else if (documentType.equals("QUOTE")) {
            html += "<div style='font-weight:bold; padding:5px'>QUOTATION</div>";
        }

        html += "<table border='1' style='border-collapse: collapse;width:100%'>";
        ManipulateDate manipulateDate = new ManipulateDate(ScreenShortInvoiceActivity.this);
        String frmDate = manipulateDate.formatDate("yyyy-MM-dd", "dd/MM/yyyy", transDate);
        html += "<tr>";
        html += "<td colspan='2'>CUSTOMER: " + customer.getName() + " </td>";
        html += "<td>DATE: " + frmDate + "</td>";
        html += "</tr>";
        html += "<tr>";
        html += "<td colspan='2'>";
        if (documentType.equals("INVOICE")) {
            html += "INVOICE NO: " + String.valueOf(sale.getId());
        } else if (documentType.equals("QUOTE")) {
            html += "QUOTE NO: " + String.valueOf(sale.getId());
        }
        html += "</td>";
        html += "<td>TIME: " + transTime + " </td>";
        html += "</tr>";
        html += "<tr>";
        html += "<td colspan='2'>";
        if (documentType.equals("INVOICE")) {
            html += "SOLD BY: " + soldBy;
        } else if (documentType.equals("QUOTE")) {
            html += "RAISED BY: " + soldBy;
        }
        html += "</td>";
        html += "<td>&nbsp;</td>";
        html += "</tr>";
        html += "<tr style = 'background:#eeeeee'>";
        html += "<td style='font-weight:bold'>Item</td><td style='font-weight:bold'>Qty</td><td style = 'font-weight:bold;text-align:right'>Amount</td>";
        html += "</tr>";
        // Each sale item gets its own row of name, quantity and amount; an empty list leaves only
        // the header row before the totals.
        for (SaleItem item : saleItemList) {
            html += "<tr style = 'background:#eeeeee'>";
            String amountAll = String.format("%,.2f", (item.getAmount()));
            html += "<td>" + item.getItemName() + "</td><td>" + String.valueOf(item.getQuantity()) + "</td><td style = 'text-align:right'>" + amountAll + "</td>";
            html += "</tr>";
        }
        html += "<tr>";
        html += "<td colspan = '2'>AMOUNT</td>";
        html += "<td style = 'text-align:right'>" + amount + " </td>";
        html += "</tr>";
        // Discount and sub total rows appear only on invoices, so a quotation goes from AMOUNT
        // straight to TAX AMOUNT and ends with a bold TOTAL AMOUNT row.
        if (documentType.equals("INVOICE")) {
            html += "<tr>";
            html += "<td colspan = '2'>DISCOUNT AMOUNT</td>";
            html += "<td style = 'text-align:right'>" + discountAmount + " </td>";
            html += "</tr>";
            html += "<tr>";
            html += "<td colspan = '2'>SUB TOTAL</td>";
            html += "<td style = 'text-align:right'>" + netAmount + " </td>";
            html += "</tr>";
        }

        html += "<tr>";
        html += "<td colspan = '2'>TAX AMOUNT</td>";
        html += "<td style = 'text-align:right'>" + taxAmount + " </td>";
        html += "</tr>";
        // Amount paid and balance are likewise shown only on invoices.
        if (documentType.equals("INVOICE")) {
            html += "<tr>";
            html += "<td colspan = '2'>AMOUNT PAID</td>";
            html += "<td style = 'text-align:right'>" + paidAmount + " </td>";
            html += "</tr>";
            html += "<tr>";
            html += "<td colspan = '2'>BALANCE</td>";
            html += "<td style = 'text-align:right'>" + balance + " </td>";
            html += "</tr>";
        }
        if (documentType.equals("QUOTE")) {
            html += "<tr>";
            html += "<td colspan = '2'>TOTAL AMOUNT</td>";
            html += "<td style = 'text-align:right;font-weight:bold'>" + totalAmount + " </td>";
            html += "</tr>";
        }
        html = html + "</table>";
        if (documentType.equals("INVOICE")) {
            // The footer is stored as two lines joined by three underscores. split drops trailing
            // empty parts, so a footer with no separator, or with nothing after it, throws
            // ArrayIndexOutOfBoundsException at words1[1].
            String[] words1 = comp.getPrintFooter().split("___");
            String str1 = words1[0];
            String str2 = words1[1];
            html = html + "<div style='margin-top:10px;text-align:center'>";
            html += "<div>" + str1 + "</div>";
            html += "<div>" + str2 + "</div>";
            html = html + "</div>";
        }
        // Closes the outer centred div opened at the start of the body.
        html = html + "</div>";
        html = html + "</body></html>";
        return html;
    }

}
