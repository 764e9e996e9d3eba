/*
 * Shows the name, address, email and phone of a company carried in the launching intent's extras,
 * parsed into a CompanyAndUser by CompanyAndUserIntentParse. When the user confirms, the same
 * parsed data is copied into the extras of a new intent and SelectSalesPointActivity is started.
 * The extras are parsed twice: once to fill the screen and once at click time to pass the data on.
 */
package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.model.CompanyAndUser;
import com.selrilia.smartshop.model.ConfirmCompany;
import com.selrilia.smartshop.utilities.CompanyAndUserIntentParse;

public class ConfirmShopActivity extends AppCompatActivity   {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_shop);

        setShopInfo();

        final Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompanyAndUserIntentParse intentParse = new CompanyAndUserIntentParse();
                // The extras are parsed again at click time rather than reusing the object built
                // in setShopInfo.
                CompanyAndUser cs =  intentParse.getIntentAsObj(getIntent().getExtras());

                //user can now confirm the store
                Intent intent = new Intent(ConfirmShopActivity.this, SelectSalesPointActivity.class);
                // Copying the parsed object into the new intent lets the sales point screen
                // receive the same company and admin user data.
                intentParse.setIntentExtra(intent, cs);
                ConfirmShopActivity.this.startActivity(intent);
            }
        });
    }



    /**
     * Only calls super; the shop details are filled once, in onCreate.
     */
    @Override
    protected void onResume(){
        super.onResume();
    }



    private void setShopInfo(){
        //GET STORE INFO FROM INTENT
        CompanyAndUserIntentParse intentParse = new CompanyAndUserIntentParse();
        CompanyAndUser cs = intentParse.getIntentAsObj(getIntent().getExtras());

        // The company details supply the four text fields shown below.
        ConfirmCompany confirmCompany = cs.getCompanyDetails();
        cs.getAdminUser();

        String storeName = confirmCompany.getName();
        String storeAddress = confirmCompany.getAddress();
        String storeEmail = confirmCompany.getEmail();
        String storePhone = confirmCompany.getPhone();



        TextView name = (TextView) findViewById(R.id.company_name);
        TextView address = (TextView) findViewById(R.id.address);
        TextView email = (TextView) findViewById(R.id.email);
        TextView phone = (TextView) findViewById(R.id.phone);



        // Values are shown exactly as they come from the intent data.
        name.setText(storeName);
        address.setText(storeAddress);
        email.setText(storeEmail);
        phone.setText(storePhone);

    }

}
