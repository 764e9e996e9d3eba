/*
 * Shows the account confirmation screen, whose single button opens the login screen.
 */
package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.selrilia.smartshop.R;

public class ConfirmAccountActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_account);

        Button btnBack = (Button) findViewById(R.id.btn_back_to_login);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This activity is not finished, so it stays on the back stack under the login
                // screen.
                Intent intent = new Intent(ConfirmAccountActivity.this, LoginActivity.class);
                ConfirmAccountActivity.this.startActivity(intent);
            }
        });
    }
}
