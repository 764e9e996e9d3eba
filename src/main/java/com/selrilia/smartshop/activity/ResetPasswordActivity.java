/*
 * Lets the user ask the server for a new admin password by email. onCreate first starts
 * MainActivity when the stored storeId is a positive number. Otherwise the reset button validates
 * the email field and calls resetAdminPassword, which stores the server's reply as the admin
 * password and opens ConfirmAccountActivity.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.remote.DataWrapper;
import com.selrilia.smartshop.remote.RetroClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);


        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);

        if(pref != null){
            String storeId = pref.getString("storeId", ""); // getting String
            // A store counts as set up when storeId is non-empty and parses to a value above zero.
            // A non-empty, non-numeric value makes parseFloat throw. This activity is not finished
            // after MainActivity starts.
            if(!TextUtils.isEmpty(storeId) && Float.parseFloat(storeId) > 0){
                Intent LoginActivity = new Intent(this, MainActivity.class);
                startActivity(LoginActivity);
            }
        }



        Button btnLogin = (Button) findViewById(R.id.btn_reset);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText _emailText = (EditText) findViewById(R.id.username);
                String username = _emailText.getText().toString();

                LinearLayout ll_err = (LinearLayout) findViewById(R.id.err_layout);
                TextView fr_msg = (TextView) findViewById(R.id.frm_msg);

                // The checks run in order, emptiness first and then email format. Each one shows
                // its message in err_layout and returns before any request is made.
                if (TextUtils.isEmpty(username)) {
                    fr_msg.setText("Enter Email");
                    ll_err.setVisibility(View.VISIBLE);
                    return;
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()){
                    fr_msg.setText("Enter A Valid Email");
                    ll_err.setVisibility(View.VISIBLE);
                    return;
                }

                resetAdminPassword(username);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Requests a password reset for the given admin email at the server
     * and stores the returned password locally.
     * **/
    public void resetAdminPassword(String adminEmail){
        // The dialog cannot be cancelled, so each callback branch dismisses it itself.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();


        RetroClient.ApiService apiService = RetroClient.getApiService();
        final UserDAO uDao2 = new UserDAO(this);
        Call<DataWrapper> call2 = apiService.getResetPasswordRecovery("-1",adminEmail);
        call2.enqueue(new Callback<DataWrapper>() {
            @Override
            public void onResponse(Call<DataWrapper> call, Response<DataWrapper> response) {
                if (response.isSuccessful()) {
                    String data = response.body().getData();
                    if (!TextUtils.isEmpty(data)) {
                        // The server signals a rejected email with the literal reply "Invalid
                        // Credentials". Any other non-empty reply is taken as the new password.
                        if(data.equals("Invalid Credentials")){
                            progress.dismiss();
                            Toast.makeText(ResetPasswordActivity.this,"Invalid Credentials",Toast.LENGTH_LONG).show();
                        }else{
                            // The local password is updated before the confirmation screen opens.
                            uDao2.updateAdminPwd(data);
                            progress.dismiss();
                            Intent objIntent = new Intent(ResetPasswordActivity.this, ConfirmAccountActivity.class);
                            startActivity(objIntent);
                        }

                    }
                    else{
                        // An empty reply, an HTTP error and a network failure all end in a generic
                        // toast, with nothing stored.
                        progress.dismiss();
                        Toast.makeText(ResetPasswordActivity.this,"Something went wrong Try Again",Toast.LENGTH_LONG).show();
                    }


                }else{
                    progress.dismiss();
                    Toast.makeText(ResetPasswordActivity.this,"Something went wrong",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<DataWrapper> call, Throwable t) {
                progress.dismiss();

                Toast.makeText(ResetPasswordActivity.this,"Something went wrong",Toast.LENGTH_LONG).show();
            }
        });
    }

}
