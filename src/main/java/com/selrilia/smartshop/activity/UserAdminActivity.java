/*
 * Lets the admin edit their own name, login and password, saving the change on the server before
 * the local copy. onCreate fills the drawer header, wires the save button and calls loadUser,
 * which fills the form from the local admin record. A save click looks up the signed-in user again
 * and goes ahead only when its admin flag is "1". editAdminRemote then validates the form and
 * sends it with the device's Android ID; on a "1" reply it hands the new values to editAdminLocal,
 * which writes them through UserDAO and shows a success banner. Other replies show a trial notice
 * or an error line in the form's error layout.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.RetroClient;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAdminActivity extends BaseActivity {
    // Nav Drawer
    private DrawerLayout mDrawerLayout;
    ListView lv;
    ArrayList<HashMap<String, String>> UserList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> UserPermissionList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_admin);
        // Hide the soft keyboard
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // storeId and userId come from the private "MyPref" preferences with an empty-string
        // default; storeId must be numeric text for the parse below.
        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        final String storeId = prefs.getString("storeId", "");
        final String userId = prefs.getString("userId", "");
        String companyName = prefs.getString("companyName", "");
        String username = prefs.getString("userName", "");
        String deviceId = prefs.getString("deviceId", "");

        // Nav Drawer
        // Initializing
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // get navigation view
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // drawer header data
        UserDAO u = new UserDAO(this);
        User user = u.getUserById(userId);

        View hView =  navigationView.getHeaderView(0);
        TextView cTextView = (TextView)hView.findViewById(R.id.nav_company_name);
        TextView nsTextView = (TextView)hView.findViewById(R.id.nav_sub_user_name);
        TextView ncTextView = (TextView)hView.findViewById(R.id.nav_company_sub);

        cTextView.setText(companyName);
        nsTextView.setText("User: " + user.getFirstName() + " " + user.getLastName());
        // Parsing as a float and rounding turns stored text such as "7.0" into "Store Id: 7".
        float f = Float.parseFloat(storeId);
        int i = Math.round(f);
        ncTextView.setText("Store Id: " + i);

        // save button
        final Button addBtn = (Button)findViewById(R.id.btn_create_user);
        addBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // get user role
                UserDAO userDAO = new UserDAO(UserAdminActivity.this);
                // The user is fetched again on every click, so a role change stored since the
                // screen opened is taken into account.
                User user = userDAO.getUserById(userId);

                // Only a user whose admin flag is exactly the text "1" may save; anyone else gets
                // a notice, and the form and server are left untouched.
                if (user.getAdmin().equals("1")){
                    editAdminRemote(storeId);
                }
                else {
                    Toast.makeText(UserAdminActivity.this,
                            "Only Admin can edit this", Toast.LENGTH_SHORT).show();
                    String message = "Only Admin can edit this";
                    Toast.makeText(UserAdminActivity.this, message,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // load admin user
        loadUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Users");
    }

    // load user
    protected void loadUser(){
        UserDAO userDAO = new UserDAO(UserAdminActivity.this);
        // Uses the stored admin record, not the signed-in user, to fill all five fields. The
        // stored password goes into both password boxes, so saving without retyping it still
        // passes the match check.
        User user = userDAO.getAdminUser();

        TextInputEditText eFName = (TextInputEditText)findViewById(R.id.first_name);
        TextInputEditText eLName = (TextInputEditText)findViewById(R.id.last_name);
        TextInputEditText eEmail = (TextInputEditText)findViewById(R.id.user_name);
        TextInputEditText ePass = (TextInputEditText)findViewById(R.id.password);
        TextInputEditText eCPass = (TextInputEditText)findViewById(R.id.confirm_password);

        eFName.setText(user.getFirstName());
        eLName.setText(user.getLastName());
        eEmail.setText(user.getUsername());
        ePass.setText(user.getPassword());
        eCPass.setText(user.getPassword());
    }

    // edit admin remote
    protected void editAdminRemote(String storeId){
        // The device id sent to the server is read here from the system ANDROID_ID setting, not
        // from the "deviceId" preference.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        TextInputEditText eFName = (TextInputEditText)findViewById(R.id.first_name);
        TextInputEditText eLName = (TextInputEditText)findViewById(R.id.last_name);
        TextInputEditText eEmail = (TextInputEditText)findViewById(R.id.user_name);
        TextInputEditText ePass = (TextInputEditText)findViewById(R.id.password);
        TextInputEditText eCPass = (TextInputEditText)findViewById(R.id.confirm_password);

        // error layout
        final LinearLayout eLayout = (LinearLayout)findViewById(R.id.err_layout);
        final TextView eMsg = (TextView)findViewById(R.id.frm_msg);

        final String firstName = eFName.getText().toString();
        String lastName = eLName.getText().toString();
        final String username = eEmail.getText().toString();
        final String password = ePass.getText().toString();
        String cPassword = eCPass.getText().toString();

        // validation
        if (TextUtils.isEmpty(firstName)) {
            eMsg.setText("Enter First Name");
            eLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(lastName)) {
            eMsg.setText("Enter Last Name");
            eLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(username)) {
            eMsg.setText("Enter Email");
            eLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            eMsg.setText("Enter Password");
            eLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The comparison is exact and case-sensitive, so "Secret" and "secret" count as different.
        if (!password.equals(cPassword)) {
            eMsg.setText("Password and Confirm Password are not the same");
            eLayout.setVisibility(View.VISIBLE);
            return;
        }

        // build updated admin user
        final User user = new User();
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setUsername(username);
        user.setPassword(password);

        // do remote
        final ProgressDialog progDailog = new ProgressDialog(UserAdminActivity.this);
        progDailog.setTitle("Loading");
        progDailog.setMessage("Wait while loading...");
        progDailog.setCancelable(false); // disable dismiss by tapping outside of
        // the dialog
        progDailog.show();

        Call<String> call = RetroClient.getApiService().changeAdminPassword(
                storeId,
                firstName,
                lastName,
                username,
                password,
                deviceId);
        // Callbacks arrive on the main thread, so they can update the dialog and the error views
        // directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()){
                    String outMessage = response.body();
                    // The reply is plain text. "1" means the server saved the change; "-1" is the
                    // trial-key case, which blocks online sync; any other text, or an unsuccessful
                    // HTTP status, shows the update error.
                    if (outMessage.equals("1")){
                        // remote updated, now update locally
                        editAdminLocal(user);
                        progDailog.dismiss();
                    }
                    // trial KEY
                    else if (outMessage.equals("-1")){
                        String message = "You are on trial. You cannot sync online";
                        Toast.makeText(UserAdminActivity.this, message,
                                Toast.LENGTH_LONG).show();
                        message = "You are on trial. You cannot sync online";
                        Toast.makeText(UserAdminActivity.this, message,
                                Toast.LENGTH_LONG).show();
                        progDailog.dismiss();
                    }
                    else {
                        progDailog.dismiss();
                        eMsg.setText("Error Updating, Try Again");
                        eLayout.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    progDailog.dismiss();
                    eMsg.setText("Error Updating, Try Again");
                    eLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or processing failures end here; the non-cancelable dialog is closed so
                // the form becomes usable again.
                progDailog.dismiss();
                eMsg.setText("Error Updating, Try Again");
                eLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    // admin user edit local
    private void editAdminLocal(User u){
        // The success banner appears only when updateAdminUser returns a value above zero; zero or
        // less shows nothing.
        UserDAO userDAO = new UserDAO(UserAdminActivity.this);
        long insert = userDAO.updateAdminUser(u);
        if (insert > 0){
            // ok layout
            LinearLayout okLayout = (LinearLayout)findViewById(R.id.ok_layout);
            TextView okMsg = (TextView)findViewById(R.id.ok_frm_msg);
            okMsg.setText("Admin User Info Updated Successfully");
            okLayout.setVisibility(View.VISIBLE);
        }
    }

}
