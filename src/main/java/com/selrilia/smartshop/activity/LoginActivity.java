/*
 * Entry screen that routes by stored state before offering login. With no company row it opens the
 * recovery screen; with a positive store id in "MyPref" it goes straight to the dashboard. A login
 * is checked only against the local user table, and on success company and user details are
 * written to "MyPref" before MainActivity starts. The forgot-password button sends the store id,
 * admin username and ANDROID_ID to the remote reset endpoint and saves the returned value as the
 * admin password.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.DataWrapper;
import com.selrilia.smartshop.remote.RetroClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        CompanyDAO companyDAO = new CompanyDAO(this);
        Company company = companyDAO.getCompany();
        // This activity is not finished here, so it stays beneath the recovery screen and the rest
        // of onCreate still runs.
        if (company == null) {
            //view login form
            Intent intent = new Intent(this, RecoverLoginActivity.class);
            startActivity(intent);
        }

        //check if a store id is already saved
        SharedPreferences settings = getSharedPreferences("MyPref", MODE_PRIVATE);
        if(settings!= null){
            String store = settings.getString("storeId", "");
            if(!TextUtils.isEmpty(store)){
                // The store id is saved as text and parsed as a float, so "12.0" counts as set; an
                // empty value skips the dashboard jump.
                if(Float.parseFloat(store) > 0){
                    //load dashboard
                    Intent intent = new Intent(this, BasicDashboardActivity.class);
                    startActivity(intent);
                    // finish() does not end onCreate, so the listeners below are still wired.
                    finish();
                }
            }
        }


        getSupportActionBar();

        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = ((EditText) findViewById(R.id.username)).getText().toString();
                String password = ((EditText) findViewById(R.id.password)).getText().toString();

                LinearLayout errLayout = (LinearLayout)findViewById(R.id.err_layout);
                TextView frmMsg = (TextView) findViewById(R.id.frm_msg);

                // The username is required to be an email address; an empty value and an invalid
                // format get separate messages.
                if (TextUtils.isEmpty(username)) {
                    frmMsg.setText("Enter Email");
                    errLayout.setVisibility(View.VISIBLE);
                    return;
                }else {
                    //check valide email
                    if(!Patterns.EMAIL_ADDRESS.matcher(username).matches()){
                        frmMsg.setText("Enter A Valid Email");
                        errLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                if (TextUtils.isEmpty(password)) {
                    frmMsg.setText("Enter Password");
                    errLayout.setVisibility(View.VISIBLE);
                    return;
                }

                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) ) {

                    UserDAO userDAO = new UserDAO(LoginActivity.this);

                    // Both a missing user and a non-positive id are reported as "Invalid Login".
                    User u = userDAO.getUser(username, password);
                    if(u != null){
                        if (u.getId() > 0) {
                            //set shared prefference
                            SharedPreferences settings = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();

                            //fetch the default device info: DeviceId, CompanyId
                            CompanyDAO companyDAO = new CompanyDAO(LoginActivity.this);
                            Company company = companyDAO.getCompany();

                            editor.putString("Form", "Nil");
                            editor.putString("companyName", company.getCompanyName());
                            // The company's remote id is stored as "storeId", the value onCreate
                            // checks to skip this screen on later launches.
                            editor.putString("storeId", company.getRemoteId());
                            editor.putString("userId",String.valueOf(u.getId()));
                            editor.putString("userName", u.getUsername());
                            editor.putString("deviceId", company.getDeviceId());
                            // commit() writes synchronously, so MainActivity can read these values
                            // as soon as it starts.
                            editor.commit();
                            // Finishing before starting MainActivity removes the login screen from
                            // the back stack.
                            finish();

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                        else {
                            frmMsg.setText("Invalid Login");
                            errLayout.setVisibility(View.VISIBLE);
                        }
                    }else {
                        frmMsg.setText("Invalid Login");
                        errLayout.setVisibility(View.VISIBLE);
                    }

                }

            }
        });

        Button btn_reset_pass = (Button)findViewById(R.id.forgot_pass);
        btn_reset_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAdminPassword();
            }
        });

        Button crAcc = (Button) findViewById(R.id.btn_create_account);
        crAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.shop-portal.example/register"));
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests a password reset for the administrator from the server and stores the returned password on the device
     */
    public void resetAdminPassword(){
        //fetch device Id
        String mDevicId = android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        final ProgressDialog progress = new ProgressDialog(LoginActivity.this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        // Because the dialog cannot be dismissed by the user, every exit path below dismisses it
        // explicitly.
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        RetroClient.ApiService service = RetroClient.getApiService();
        CompanyDAO companyDAO = new CompanyDAO(LoginActivity.this);
        final UserDAO userDAO = new UserDAO(LoginActivity.this);
        Company cmp = companyDAO.getCompany();
        User u = userDAO.getAdminUser();
        // Without a company row and an admin user there is nothing to send, so the request is
        // never made.
        if (cmp == null || u == null) {
            progress.dismiss();
            Toast.makeText(LoginActivity.this, "No account is set up on this device", Toast.LENGTH_LONG).show();
            return;
        }
        // The stored remote id is float text rounded to a whole number for the request; "15.0"
        // becomes "15".
        String stid = String.valueOf(Math.round(Float.parseFloat(cmp.getRemoteId())));

        Call<DataWrapper> resetPasswordCall = service.getResetPassword(stid,u.getUsername(),mDevicId);
        resetPasswordCall.enqueue(new Callback<DataWrapper>() {
            @Override
            public void onResponse(Call<DataWrapper> call, Response<DataWrapper> response) {
                if(response.isSuccessful()){

                    String resData;
                    // A successful response whose data field is empty is treated as a failure.
                    if(!TextUtils.isEmpty(response.body().getData())){
                        resData = response.body().getData();

                        // "Invalid Credentials" and "-1" are the two special replies; any other
                        // non-empty value is taken as the new admin password.
                        if(resData.equals("Invalid Credentials")){
                            progress.dismiss();
                            Toast.makeText(LoginActivity.this, "Invalid Credentials", Toast.LENGTH_LONG).show();
                        }else if(resData.equals("-1")){
                            Toast.makeText(LoginActivity.this, "You cannot sync: Record has been recovered into another device", Toast.LENGTH_LONG).show();
                            Toast.makeText(LoginActivity.this, "You cannot sync: Record has been recovered into another device", Toast.LENGTH_LONG).show();
                            progress.dismiss();
                        }else{
                            // The returned value replaces the locally stored admin password before
                            // the account confirmation screen opens.
                            userDAO.updateAdminPwd(response.body().getData());
                            progress.dismiss();

                            //load confir admin screen
                            Intent intent = new Intent(LoginActivity.this, ConfirmAccountActivity.class);
                            startActivity(intent);
                        }

                    }else {
                        progress.dismiss();
                        Toast.makeText(LoginActivity.this, "Something went wrong Try Again", Toast.LENGTH_LONG).show();
                    }

                }else{
                    progress.dismiss();
                    Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<DataWrapper> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        });

    }
}
