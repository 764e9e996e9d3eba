/*
 * Shows a birthday or wedding greeting form for one customer, lets the user edit the message text,
 * and hands it to the SMS app or another messaging app after a confirmation dialog. onCreate reads
 * the customer id, anniversary type and date from the launching intent and fills the form through
 * setMsgForm, which loads saved texts through ParamDAO and falls back to defaults built from the
 * company name. Each send button computes the day gap between the anniversary date and today, and
 * the matching send method shows that gap as the dialog title. Confirming saves both edited texts
 * back through ParamDAO before sending, so the next opening of the form starts from them.
 */
package com.selrilia.smartshop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.ParamDAO;
import com.selrilia.smartshop.model.AnniversaryMsg;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AnniversaryMsgActivity extends AppCompatActivity {

    ListView lv;

    ArrayList<HashMap<String,String>> CustomerEntryList = new ArrayList<HashMap<String, String>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anniversary_msg);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The launching intent must carry these three extras. The date must be in dd/M/yyyy form
        // because both button handlers parse it with that pattern, and anniv is compared against
        // "Birthday" and "Wedding" to choose which message field is shown and sent.
        final String custId = getIntent().getExtras().getString("CustomerId");
        final String anniv = getIntent().getExtras().getString("Anniversary");
        final String annivdate = getIntent().getExtras().getString("AnniversaryDate");

        // The form is filled before the buttons are wired, so the edit fields already hold the
        // saved or default texts when a send dialog reads them.
        setMsgForm(custId,anniv,annivdate);


        //Send SMS
        Button btnSMS = (Button) findViewById(R.id.btn_sms);
        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManipulateDate manipulateDate = new ManipulateDate(AnniversaryMsgActivity.this);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy hh:mm:ss");
                try {
                    // The same fixed time is appended to the anniversary date and to today's date,
                    // so both parse to the same clock time and their gap depends on the calendar
                    // dates. If annivdate does not match the pattern, parse throws and the catch
                    // only prints the trace, so no dialog appears.
                    Date dob_date = sdf.parse(annivdate+" 12:30:10");
                    Date today_date = sdf.parse((new SimpleDateFormat("dd/M/yyyy", Locale.getDefault())
                            .format(new Date()))+" 12:30:10");
                    // The gap is passed on unchanged; the send methods label positive values as
                    // past and negative ones as still to come.
                    int days = manipulateDate.getDaysDifference(dob_date,today_date);
                    sendSms(anniv,custId,days,annivdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        Button btnWhatsapp = (Button) findViewById(R.id.btn_whatsapp);
        btnWhatsapp.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManipulateDate manipulateDate = new ManipulateDate(AnniversaryMsgActivity.this);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy hh:mm:ss");
                try {
                    // Same date handling as the SMS button; only the send method called at the end
                    // differs.
                    Date dob_date = sdf.parse(annivdate+" 12:30:10");
                    Date today_date = sdf.parse((new SimpleDateFormat("dd/M/yyyy", Locale.getDefault())
                            .format(new Date()))+" 12:30:10");
                    int days = manipulateDate.getDaysDifference(dob_date,today_date);
                    sendWhatsApp(anniv,custId,days,annivdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds the dialog title from the day gap and, on Yes, saves both edited texts and sends the
     * one matching the anniversary type. Example: a gap of 3 with DOB "05/3/2020" gives "3 Days
     * Ago (05/3/2020)", a gap of -1 gives "1 Day Left (05/3/2020)", and 0 keeps "Anniversary
     * Message".
     */
    private void sendSms(String anniversary, String customerId , int differenceInDays,String DOB) {
        String complement ="Anniversary Message";
        if(differenceInDays == 0) {
            complement ="Anniversary Message";
        }else if (differenceInDays > 0) {
            if(differenceInDays ==1 )
                complement = "1 Day Past ("+DOB+")";
            else
                complement = Math.abs(differenceInDays)+" Days Ago ("+DOB+")";
        } else if( differenceInDays < 0 ) {
            if(differenceInDays == -1)
                complement = "1 Day Left ("+DOB+")";
            else
                complement = Math.abs(differenceInDays)+" Days Left ("+DOB+")";
        }

        AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
        alertBox.setTitle( complement );
        alertBox.setMessage("Are you sure you want to send Message?");
        alertBox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Both texts are read from the edit fields at the moment of confirmation and
                // stored together, even though only one of them is sent.
                CustomerDAO customerDAO = new CustomerDAO(AnniversaryMsgActivity.this);
                ParamDAO paramDAO = new ParamDAO(AnniversaryMsgActivity.this);
                EditText dobMsg = (EditText) findViewById(R.id.dobMsg);
                EditText dowMsg = (EditText) findViewById(R.id.dowMsg);

                String dobMsg2 = dobMsg.getText().toString();
                String dowMsg2 = dowMsg.getText().toString();

                paramDAO.updateAnniversaryMsg(dobMsg2,dowMsg2);

                Customer customer = customerDAO.getCustomer(customerId);
                // A type other than Birthday or Wedding matches neither branch, so nothing is
                // sent, though both texts were already saved above.
                if(anniversary.equals("Birthday")){
                    sendSmsToNumber(customer.getPhone(),dobMsg2);
                }
                if(anniversary.equals("Wedding")){
                    sendSmsToNumber(customer.getPhone(),dowMsg2);
                }


            }
        });

        alertBox.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertBox.show();
    }

    /**
     * Same title rules and the same save-then-send sequence as sendSms, ending in
     * sendWhatsappToNumber instead of the SMS intent.
     */
    private void sendWhatsApp(String anniversary, String customerId, int differenceInDays, String DOB) {
        String complement ="Anniversary Message";
        if(differenceInDays == 0) {
            complement ="Anniversary Message" ;
        }else if (differenceInDays > 0) {
            if(differenceInDays ==1 )
                complement = "1 Day Past ("+DOB+")";
            else
                complement = Math.abs(differenceInDays)+" Days Ago ("+DOB+")";
        } else if( differenceInDays < 0 ) {
            if(differenceInDays == -1)
                complement = "1 Day Left ("+DOB+")";
            else
                complement = Math.abs(differenceInDays)+" Days Left ("+DOB+")";
        }

        AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
        alertBox.setTitle(complement);
        alertBox.setMessage("Are you sure you want to send Message?");
        alertBox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                CustomerDAO customerDAO = new CustomerDAO(AnniversaryMsgActivity.this);
                ParamDAO paramDAO = new ParamDAO(AnniversaryMsgActivity.this);
                EditText dobMsg = (EditText) findViewById(R.id.dobMsg);
                EditText dowMsg = (EditText) findViewById(R.id.dowMsg);

                String dobMsg2 = dobMsg.getText().toString();
                String dowMsg2 = dowMsg.getText().toString();

                paramDAO.updateAnniversaryMsg(dobMsg2,dowMsg2);

                Customer customer = customerDAO.getCustomer(customerId);
                if(anniversary.equals("Birthday")){
                    sendWhatsappToNumber(customer.getPhone(),dobMsg2);
                }
                if(anniversary.equals("Wedding")){
                    sendWhatsappToNumber(customer.getPhone(),dowMsg2);
                }
            }
        });

        alertBox.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertBox.show();
    }

    /**
     * Fills the customer header and both message fields. Only the layout for the given type is
     * made visible here; the other keeps whatever visibility the layout gives it. A stored message
     * replaces its default only when it is neither null nor empty, so a field that is cleared and
     * confirmed shows the default again the next time.
     */
    private void setMsgForm(String customerId,String anniversary, String date_DOB) {
        CompanyDAO companyDAO = new CompanyDAO(AnniversaryMsgActivity.this);
        CustomerDAO customerDAO = new CustomerDAO(AnniversaryMsgActivity.this);
        ParamDAO paramDAO = new ParamDAO(AnniversaryMsgActivity.this);

        LinearLayout dobLayout = (LinearLayout) findViewById(R.id.dobLayout);
        LinearLayout dowLayout = (LinearLayout) findViewById(R.id.dowLayout);
        EditText dobMsg = (EditText) findViewById(R.id.dobMsg);
        EditText dowMsg = (EditText) findViewById(R.id.dowMsg);
        TextView cust_name = (TextView) findViewById(R.id.cust_name);
        TextView cust_email_phone = (TextView) findViewById(R.id.cust_email_phone);
        TextView anniv_date = (TextView) findViewById(R.id.anniv_date);

        if(anniversary.equals("Birthday")){
            dobLayout.setVisibility(View.VISIBLE);
        }
        if(anniversary.equals("Wedding")){
            dowLayout.setVisibility(View.VISIBLE);
        }
        anniv_date.setText("Anniversary Date: " + date_DOB);

        AnniversaryMsg anniversaryMsg = paramDAO.getAnniversaryMsg();

        Company company = companyDAO.getCompany();

        // The default texts embed the company name from CompanyDAO and are used only when no
        // non-empty message is stored.
        String dobMessage = "We wish you prosperity, good health and all the happiness that the room in your heart can hold. Happy birthday from " + company.getCompanyName() + ".";
        String dowMessage = "Sending you warm wishes on your anniversary; may you continue to grow older and happier together. From " + company.getCompanyName() + ".";

        if (anniversaryMsg.getDobMsg() != null) {
            if(!anniversaryMsg.getDobMsg().equals("")){
                dobMessage = anniversaryMsg.getDobMsg();
            }
        }
        if (anniversaryMsg.getDowMsg() != null) {
            if(!anniversaryMsg.getDowMsg().equals("")){
                dowMessage = anniversaryMsg.getDowMsg();
            }
        }


        dobMsg.setText(dobMessage);
        dowMsg.setText(dowMessage);

        // The customer is loaded here for the header, and its phone number is looked up again from
        // customerId when a send is confirmed.
        Customer customer = customerDAO.getCustomer(customerId);

        cust_name.setText(customer.getName());
        cust_email_phone.setText(customer.getEmail() + " | " + customer.getPhone());
    }

    /**
     * Opens the SMS app through an smsto: URI. The number is URI-encoded inside the URI and also
     * put in the address extra, and the body goes in sms_body so the text arrives prefilled in the
     * composer for the user to send.
     */
    private void sendSmsToNumber(String phoneNumber, String sms_body) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phoneNumber)));
        sendIntent.putExtra("address", phoneNumber);
        sendIntent.putExtra("sms_body", sms_body);
        startActivity(sendIntent);
    }

    private void sendWhatsappToNumber(String phoneNumber, String sms_body) {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);

        try {
            intent.setType("text/plain");

            // Throws NameNotFoundException when WhatsApp is not installed
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            // Restricting the intent to that package means the chooser offers only that app. The
            // phone number is used only as the chooser title; the intent carries the text but no
            // recipient.
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, sms_body);
            startActivity(Intent.createChooser(intent, phoneNumber));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this,"WhatsApp not Installed",Toast.LENGTH_SHORT).show();
        }
    }
}
