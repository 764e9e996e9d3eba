package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Signs out: removes the session keys LoginActivity writes to "MyPref", so LoginActivity shows its
 * form instead of skipping to the dashboard, then opens LoginActivity on a fresh task so Back
 * cannot return to the signed-in screens. It has no screen of its own.
 */
public class LogoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settings = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("storeId");
        editor.remove("userId");
        editor.remove("userName");
        editor.remove("companyName");
        editor.remove("deviceId");
        editor.putString("Form", "Nil");
        editor.commit();

        Intent intent = new Intent(LogoutActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
