/*
 * Shows the dashboard layout when created, with no data loading or listeners attached.
 */
package com.selrilia.smartshop.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selrilia.smartshop.R;

public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);

    }
}
