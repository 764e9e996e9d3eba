/*
 * Builds the info text in onCreate. It reads the stored store id and user name from the "MyPref"
 * preferences, fetches the version and company records through their DAOs, appends whichever of
 * them exist to the app name, and shows the result in one TextView.
 */
package com.selrilia.smartshop.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.VersionDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.MSSVersion;

/**
 * Opened from the toolbar's info item: shows the app name and version, the shop's contact details
 * and the signed-in user and store.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // setSupportActionBar must come before getSupportActionBar, which would otherwise return
        // null when the theme has no action bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Info");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = pref.getString("storeId", "");
        String userName = pref.getString("userName", "");

        VersionDAO versionDAO = new VersionDAO(this);
        MSSVersion version = versionDAO.getVersion();
        CompanyDAO companyDAO = new CompanyDAO(this);
        Company company = companyDAO.getCompany();

        String info = getString(R.string.app_name);
        // The version record is absent until the first download from the server.
        if (version != null) {
            info += "\nVersion: " + version.getVersionName();
        }
        // A missing company record drops the whole contact block; a present record with a null
        // field prints the word "null" on that line through string concatenation.
        if (company != null) {
            info += "\n\n" + company.getCompanyName();
            info += "\n" + company.getAddress();
            info += "\n" + company.getPhone();
            info += "\n" + company.getEmail();
        }
        // Expects storeId to hold numeric text: "7.0" parses to 7.0f and Math.round gives 7, shown
        // as "Store Id: 7".
        info += "\n\nStore Id: " + Math.round(Float.parseFloat(storeId));
        info += "\nUser: " + userName;

        TextView infoText = findViewById(R.id.info);
        infoText.setText(info);
    }
}
