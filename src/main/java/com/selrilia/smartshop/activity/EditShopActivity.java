/*
 * Shows a form for editing the shop's details and saves changes both to the server and to the
 * local company record. On create it reads session values from shared preferences and fills the
 * drawer header. It then fetches the country list from the remote API, and only after a non-empty
 * reply does it fill the spinner and copy the local company record into the form through loadShop.
 * Choosing a country copies its name and code into the country and currency fields. Saving asks
 * for confirmation, checks connectivity and validates the fields in editStoreRemote; the post is
 * sent only if they pass, and a "1" reply makes editShop write the same values into the local
 * company row.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Country;
import com.selrilia.smartshop.model.EditStorePost;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.CountryWrapper;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.InternetConnetion;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passing this to setNavigationItemSelectedListener below compiles only because BaseActivity or
 * one of its ancestors implements the navigation item listener.
 */
public class EditShopActivity extends BaseActivity
{
    private DrawerLayout mDrawerLayout;

    /**
     * Backs the spinner adapter and is searched by loadShop. It is filled only in the country
     * callback, with the placeholder at index 0, and it is never cleared.
     */
    final ArrayList<Country> countryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_shop);
        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //get session
        SharedPreferences sp = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Each missing key falls back to an empty string.
        String storeId = sp.getString("storeId", "");
        String userId = sp.getString("userId", "");
        String companyName = sp.getString("companyName", "");
        sp.getString("userName","");
        sp.getString("deviceId", "");


        //set navigation drawer
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's menu button; syncState makes the icon match
        // whether the drawer is open or closed.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,  toolbar, R.string.navigation_drawer_open, R.string. navigation_drawer_close);
        mDrawerLayout.setDrawerListener( actionBarDrawerToggle );
        actionBarDrawerToggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //get user
        UserDAO userDAO = new UserDAO(this);
        // The header below reads this user's names straight away, so a local user row must exist
        // for the session userId.
        User user = userDAO.getUserById(userId);

        View headerView = navigationView.getHeaderView(0);
        TextView navCompanyName = (TextView) headerView.findViewById(R. id.nav_company_name);
        TextView navUserName = (TextView) headerView.findViewById(R. id.nav_sub_user_name);
        TextView navCompanySub = (TextView) headerView.findViewById(R. id.nav_company_sub);
        navCompanyName.setText(companyName);
        navUserName.setText("User: "+user.getFirstName()+" "+user.getLastName());
        // storeId is kept as text and shown as a whole number: "12.0" parses to 12.0f and rounds
        // to 12, giving "Store Id: 12". A value that is not numeric, including the empty default,
        // makes parseFloat throw NumberFormatException.
        navCompanySub.setText("Store Id: "+(Math.round(Float.parseFloat(storeId))));


        // Starts an asynchronous request and returns at once. The form fields are filled later,
        // inside the response callback, not here.
        setCountrySpinner();


        //spinner Country on Item Click
        Spinner countrySelect = (Spinner) findViewById(R.id.select_country);
        final EditText countryEditTxt = (EditText) findViewById(R.id.country);
        final TextInputEditText currency = (TextInputEditText)findViewById(R.id.currency);
        countrySelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // A spinner also reports its selection after an adapter is set or setSelection is
                // called, so this listener can overwrite the country and currency text that
                // loadShop has just written. The currency field receives the country's code.
                Country country = (Country) parent.getSelectedItem();
                String name = country.getCountry();
                String code = country.getCode();
                countryEditTxt.setText(name);
                currency.setText(code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });


        //Update Shop
        Button createShop = (Button)findViewById(R.id.btn_create_user);
        // Nothing is sent until the user taps Yes in the confirmation dialog.
        createShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(EditShopActivity.this);
                dialog.setTitle("Edit Shop");
                dialog.setMessage("Are you sure you want to edit shop?");
                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //check if there is internet connection
                        InternetConnetion internetConnetion = new InternetConnetion(EditShopActivity.this);
                        // Connectivity is checked only at the moment of the tap; with no network a
                        // toast is shown and the form is left as it is.
                        if (internetConnetion.isNetworkAvailable() == true) {

                            // storeId is the session value read in onCreate and captured by this
                            // listener.
                            editStoreRemote(storeId);

                        } else {
                            Toast.makeText(EditShopActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog.show();


            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume, after the base class's onResume, so it is applied each
        // time the screen returns to the foreground.
        getSupportActionBar().setTitle("Shop");
    }

    /**
     * Loads the country list into countryList and the spinner, then hands off to loadShop. Every
     * branch of both callbacks dismisses the progress dialog.
     */
    private void setCountrySpinner() {

        //loading progress
        ProgressDialog pd = new ProgressDialog(this);
        pd.setTitle("Loading");
        pd.setMessage("Wait while loading...");
        // The dialog cannot be cancelled by the user, so it stays up until a callback branch
        // dismisses it.
        pd.setCancelable(false);
        pd.show();


        final Spinner spinner = (Spinner) findViewById(R.id.select_country);

        Call<CountryWrapper> call = RetroClient.getApiService().getCountry();
        // Retrofit runs the request off the main thread and, on Android, delivers these callbacks
        // on the main thread, so they can update views directly.
        call.enqueue(new Callback<CountryWrapper>() {
            @Override
            public void onResponse(Call<CountryWrapper> call, Response<CountryWrapper> response) {
                if(response.isSuccessful()){
                    List<Country> responseBody  = response.body().getData();


                    // The placeholder is added before the size check, so it is appended even when
                    // the server returns no countries.
                    countryList.add(new Country("Select Country","",""));
                    if (responseBody.size()>0){

                        for (Country country : responseBody )
                        {
                            // Each server entry is copied into a new Country rather than added
                            // directly.
                            countryList.add(new Country(country.getCountry(), country.getCurrency(), country.getCode()));
                        }

                        //ArrayAdapter
                        ArrayAdapter<Country> adapter = new ArrayAdapter<>(EditShopActivity.this, android.R.layout.simple_spinner_dropdown_item, countryList);
                        // ArrayAdapter labels each row with the Country's toString(). loadShop is
                        // called only after this point, so its search of countryList sees the full
                        // list.
                        spinner.setAdapter(adapter);

                        //set edit shop text view
                        loadShop();

                        pd.dismiss();
                    }
                    else {
                        // With an empty list the spinner gets no adapter and loadShop is never
                        // called, so the form stays blank.
                        pd.dismiss();
                        Toast.makeText(EditShopActivity.this,"Something went wrong Loading Countries", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pd.dismiss();
                    Toast.makeText(EditShopActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<CountryWrapper> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(EditShopActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            }

        });


    }

    /**
     * Reads the form, stops at the first required field that is empty, and otherwise posts an
     * EditStorePost and acts on the server's string reply. Website is the only field that may be
     * left empty.
     */
    protected void editStoreRemote(final String storeId) {



        //get the editText fields
        TextInputEditText storeName_EditTxt = (TextInputEditText) findViewById(R.id.name);
        TextInputEditText phone_EditTxt = (TextInputEditText) findViewById(R.id.phone);
        TextInputEditText address_EditTxt = (TextInputEditText) findViewById(R.id.address);
        EditText country_EditTxt = (EditText)findViewById(R.id.country);
        TextInputEditText state_EditTxt = (TextInputEditText)findViewById(R.id.state);
        TextInputEditText currency_EditTxt = (TextInputEditText)findViewById(R.id.currency);
        TextInputEditText website_EditTxt = (TextInputEditText)findViewById(R.id.website);
        TextInputEditText taxPercent_EditTxt = (TextInputEditText)findViewById(R.id.tax_percent);
        //error layout
        final LinearLayout errLayout = (LinearLayout)findViewById(R.id.err_layout);
        final TextView errMsgTxt = (TextView)findViewById(R.id.frm_msg);

        //get the string values
        final String name = storeName_EditTxt.getText().toString();
        final String phone = phone_EditTxt.getText().toString();
        String address = address_EditTxt.getText().toString();
        String country = country_EditTxt.getText().toString();
        String state = state_EditTxt.getText().toString();
        String currency = currency_EditTxt.getText().toString();
        String website = website_EditTxt.getText().toString();
        String taxPercent = taxPercent_EditTxt.getText().toString();


        //check string values
        if (TextUtils.isEmpty(name)) { //string is empty
            errMsgTxt.setText("Enter Shop Name");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        else if (TextUtils.isEmpty(phone)) { //string is empty
            errMsgTxt.setText("Enter Phone");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        else if (TextUtils.isEmpty(address)) { //string is empty
            errMsgTxt.setText("Enter Address");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        else if (TextUtils.isEmpty(country)) { //string is empty
            errMsgTxt.setText("Enter Country");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        else if (TextUtils.isEmpty(state)) { //string is empty
            errMsgTxt.setText("Enter State");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        else if (TextUtils.isEmpty(currency)) { //string is empty
            errMsgTxt.setText("Enter Currency");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        else if (TextUtils.isEmpty(taxPercent)) { //string is empty
            errMsgTxt.setText("Enter Tax Percentage");
            errLayout.setVisibility(View.VISIBLE);
            return;
        }
        else { // *** Form Fields Validated
            // The device id sent to the server is the ANDROID_ID secure setting, read at save
            // time.
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            //make post
            final EditStorePost post = new EditStorePost();
            post.setStoreId(storeId);
            post.setName(name);
            post.setPhone(phone);
            post.setCountry(country);
            post.setState(state);
            post.setAddress(address);
            post.setWebsite(website);
            post.setWebsite(website);
            post.setCurrency(currency);
            post.setTaxPercent(taxPercent);
            post.setDeviceId(deviceId);


            //loading progress
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setTitle("Saving");
            pd.setMessage("Wait while saving...");
            pd.setCancelable(false);
            pd.show();

            //hit api
            Call<String> call = RetroClient.getApiService().editStore(post);
            // The body is a status string: "1" means saved, "-1" means the account is on trial,
            // and anything else counts as an error.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if(response.isSuccessful()) {
                        String responseBody = response.body();

                        // The local company row is updated only after the server accepts the
                        // change, and before the progress dialog closes.
                        if (responseBody.equals("1")) {
                            //edit successful, save shop locally
                            editShop(post);

                            pd.dismiss();
                        } else if (responseBody.equals("-1")) {
                            //we are on trial period
                            Toast.makeText(EditShopActivity.this, "You are on trial. You cannot sync online", Toast.LENGTH_LONG).show();
                            Toast.makeText(EditShopActivity.this, "You are on trial. You cannot sync online", Toast.LENGTH_LONG).show();
                            // On the trial reply the local record is left unchanged and the error
                            // layout is not shown; only the toast appears.
                            pd.dismiss();
                        } else {
                            //Something went wrong
                            pd.dismiss();
                            errMsgTxt.setText("Error Updating, Try Again");
                            errLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
                        // Any non-2xx status shows the same error as a rejected reply.
                        pd.dismiss();
                        errMsgTxt.setText("Error Updating, Try Again");
                        errLayout.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Network failures also keep the typed values in the form, so the user can try
                    // again.
                    pd.dismiss();
                    errMsgTxt.setText("Error Updating, Try Again");
                    errLayout.setVisibility(View.VISIBLE);
                    return;
                }

            });

        }
    }

    /**
     * Copies the accepted post into the single local company record and shows a success message
     * when at least one row changed.
     */
    protected void editShop(EditStorePost post)
    {
        CompanyDAO companyDAO = new CompanyDAO(this);
        // The existing record supplies the id used as the update key and any values the form does
        // not edit.
        Company company = companyDAO.getCompany();

        TextInputEditText currency_EditTxt = (TextInputEditText)findViewById(R.id.currency);
        final LinearLayout errLayout = (LinearLayout)findViewById(R.id.err_layout);
        final TextView errMsgTxt = (TextView)findViewById(R.id.frm_msg);

        final LinearLayout okLayout = (LinearLayout)findViewById(R.id.ok_layout);
        final TextView okMsgTxt = (TextView)findViewById(R.id.ok_frm_msg);


        //edit  company
        Company co = new Company();
        co.setCompanyName(post.getName());
        co.setPhone(post.getPhone());
        // Email is not part of the form, so the stored value is carried over; otherwise the update
        // would overwrite it.
        co.setEmail(company.getEmail());
        co.setAddress(post.getAddress());
        co.setCountry(post.getCountry());
        co.setState(post.getState());
        co.setCurrency(post.getCurrency());
        co.setWebsite(post.getWebsite());
        // Website comes from the post, so an empty website in the form replaces any stored one.
        co.setTaxPercent(post.getTaxPercent());


        //Update Company Table with new item
        long result = companyDAO.updateCompany(co, company.getId());

        //check if edited
        if (result > 0) {
            // updateCompany reports the number of changed rows; when it is 0 no message is shown,
            // and the caller still dismisses the progress dialog.
            errMsgTxt.setText("");
            errLayout.setVisibility(View.GONE);
            okMsgTxt.setText("Edited Successfully");
            okLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Fills the form from the local company record. It must run after countryList is filled, or
     * the spinner selection step finds nothing.
     */
    protected void loadShop(){
        CompanyDAO companyDAO = new CompanyDAO(this);
        Company company = companyDAO.getCompany();

        //set the company attributes
        TextInputEditText name_EditTxt = (TextInputEditText) findViewById(R.id.name);
        TextInputEditText phone_EditTxt = (TextInputEditText) findViewById(R.id.phone);
        TextInputEditText address_EditTxt = (TextInputEditText) findViewById(R.id.address);
        Spinner countrySelect = (Spinner) findViewById(R.id.select_country);
        EditText country_EditTxt = (EditText)findViewById(R.id.country);
        TextInputEditText state_EditTxt = (TextInputEditText)findViewById(R.id.state);
        TextInputEditText currency_EditTxt = (TextInputEditText)findViewById(R.id.currency);
        TextInputEditText website_EditTxt = (TextInputEditText)findViewById(R.id.website);
        TextInputEditText taxPercent_EditTxt = (TextInputEditText)findViewById(R.id.tax_percent);


        name_EditTxt.setText(company.getCompanyName());
        phone_EditTxt.setText(company.getPhone());
        address_EditTxt.setText(company.getAddress());
        country_EditTxt.setText(company.getCountry());//set country
        state_EditTxt.setText(company.getState());//set state

        // Matches by country name. The loop does not stop at a match, so if names repeat, the last
        // matching entry is selected; with no match the spinner keeps its current position,
        // normally the placeholder.
        for(Country cn : countryList){//select spinner value if already created
            if(cn.getCountry().equals(company.getCountry())){
                countrySelect.setSelection(countryList.indexOf(cn));
            }
        }


        // A null website or tax value is shown as an empty field instead of the text "null".
        website_EditTxt.setText(company.getWebsite() != null ? company.getWebsite() : "");//set website
        taxPercent_EditTxt.setText(company.getTaxPercent() != null ? company.getTaxPercent() : "");//set tax

        // Calls equals on the stored currency, so it must not be null; an empty string means none
        // has been saved yet, and "NGN" is shown instead.
        if(company.getCurrency().equals("")){//no currency set yet
            currency_EditTxt.setText("NGN");
        }else{
            currency_EditTxt.setText(company.getCurrency());//set Currency
        }
    }


}
