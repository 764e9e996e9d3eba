/*
 * Login recovery screen. The email and password are checked locally, then sent to the remote
 * confirmCompany call. The server's company and admin user details are passed on to the shop
 * confirmation screen when both come back with positive ids. Validation and server problems are
 * shown as text in a shared error panel. Separate buttons open password reset and account
 * registration.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.model.CompanyAndUser;
import com.selrilia.smartshop.model.ConfirmCompany;
import com.selrilia.smartshop.model.ConfirmUser;
import com.selrilia.smartshop.remote.CompanyAndUserWrapper;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.CompanyAndUserIntentParse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecoverLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_login);

        getSupportActionBar();

        Button btnConfirmShop = (Button) findViewById(R.id.btn_login);
        btnConfirmShop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText username = (EditText)findViewById(R.id.username);
                EditText password = (EditText)findViewById(R.id.password);

                String usernameTxt = username.getText().toString();
                String passwordTxt = password.getText().toString();

                LinearLayout errLayout = (LinearLayout) findViewById(R.id.err_layout);
                TextView frmMsg = (TextView) findViewById(R.id.frm_msg);

                // Checks run in order and only the first failure is shown, so "abc" with any
                // password gives "Enter A Valid Email". Only input passing all three checks
                // reaches doLogin.
                if (TextUtils.isEmpty(usernameTxt)) {
                    frmMsg.setText("Enter Email");
                    errLayout.setVisibility(View.VISIBLE);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(usernameTxt).matches()) {
                    frmMsg.setText("Enter A Valid Email");
                    errLayout.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(passwordTxt)) {
                    frmMsg.setText("Enter Password");
                    errLayout.setVisibility(View.VISIBLE);
                } else if(!TextUtils.isEmpty(usernameTxt) && !TextUtils.isEmpty(passwordTxt)){
                    //Try to login
                    doLogin(usernameTxt,passwordTxt);
                }
            }
        });

        Button btnForgotPass = (Button) findViewById(R.id.forgot_pass);
        btnForgotPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecoverLoginActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        Button btnCreateAccount = (Button) findViewById(R.id.btn_create_account);
        btnCreateAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ACTION_VIEW hands the registration page to the device's browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.retailapp.example/register"));
                startActivity(browserIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The progress dialog cannot be cancelled by the user, so it stays up until one of the
     * callbacks dismisses it.
     */
    private void doLogin(final String email, final String password){
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false);
        progress.show();

        final LinearLayout errLayout = (LinearLayout) findViewById(R.id.err_layout);
        final TextView frmMsg = (TextView) findViewById(R.id.frm_msg);

        // enqueue runs the request in the background, and Retrofit delivers the callbacks on the
        // main thread on Android, so they can update views directly.
        Call<CompanyAndUserWrapper> call = RetroClient.getApiService().confirmCompany(email, password);
        call.enqueue(new Callback<CompanyAndUserWrapper>() {
            @Override
            public void onResponse(Call<CompanyAndUserWrapper> call, Response<CompanyAndUserWrapper> response) {
                // isSuccessful is true only for HTTP 2xx; any other status shows "Error".
                if(response.isSuccessful()) {
                    CompanyAndUserWrapper companyAndUserWrapper = response.body();

                    CompanyAndUser cu = companyAndUserWrapper.getData();
                    // A successful reply with no data is treated as wrong credentials.
                    if(cu != null) {
                        ConfirmCompany companyDetails = cu.getCompanyDetails();
                        ConfirmUser adminUser = cu.getAdminUser();

                        //Set password for user
                        if (adminUser != null) {
                            // The typed password is stored on the admin user so it travels with
                            // the user details to the next screen.
                            adminUser.setPassword(password);
                        }

                        // Ids arrive as text and are parsed as floats; both must be above zero, so
                        // an id of "0" fails. Then no screen opens and no message is shown, only
                        // the progress dialog closes.
                        if (companyDetails != null && adminUser != null
                                && Float.parseFloat(companyDetails.getId()) > 0 && Float.parseFloat(adminUser.getId()) > 0) {

                            //Redirect to confirm shop
                            Intent companyActivity = new Intent(RecoverLoginActivity.this, ConfirmShopActivity.class);

                            CompanyAndUserIntentParse companyAndUserIntentParse = new CompanyAndUserIntentParse();
                            // CompanyAndUserIntentParse copies the company and user data into the
                            // intent's extras before the screen starts.
                            companyAndUserIntentParse.setIntentExtra(companyActivity, cu);
                            startActivity(companyActivity);
                        }
                    }else{
                        //Update view
                        frmMsg.setText("Email And Password Not Valid");
                        errLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    //Update view
                    frmMsg.setText("Error");
                    errLayout.setVisibility(View.VISIBLE);
                }
                // Dismissed after every branch of a received reply, whether or not a new screen
                // was opened.
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<CompanyAndUserWrapper> call, Throwable t) {
                //Update view
                frmMsg.setText("Server Error");
                errLayout.setVisibility(View.VISIBLE);

                progress.dismiss();
                progress.dismiss();
            }
        });
    }

}
