/*
 * Registers a new store from a sign-up form and then sets up the device for that store alone. A
 * country list is fetched from the remote API into a spinner, and each pick copies the country's
 * name and code into the country and currency fields. On submit, saveCompany checks the network,
 * validates the fields in a fixed order and posts the form to the API. A reply with positive store
 * and user ids clears the local company, user, customer, payment type and param tables and reseeds
 * them with the new store, its admin user, a "Cash" customer and a "Cash" payment type. It then
 * starts the subscription, saves the session to the "MyPref" preferences and opens
 * EntryOptionActivity.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.ParamDAO;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Country;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.Param;
import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.model.UserSession;
import com.selrilia.smartshop.remote.CountryWrapper;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.remote.SessionWrapper;
import com.selrilia.smartshop.utilities.InternetConnetion;
import com.selrilia.smartshop.utilities.SubscriptionControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateCompanyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_company);

        // The country request is asynchronous, so the adapter is set later, after the selection
        // listener below is already attached.
        setCountrySpinner();

        Spinner spinner = findViewById(R.id.select_country);
        final EditText countryEditTxt = findViewById(R.id.country);
        final TextInputEditText currency = findViewById(R.id.currency);

        // Every selection writes to both the country and currency fields, including the
        // placeholder at position 0. Choosing the placeholder puts "Select Country" into the
        // country field, which saveCompany rejects.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Country countrySpiner = (Country) parent.getSelectedItem();

                String CountryNameSpinner = countrySpiner.getCountry();
                // The currency field is filled from getCode(), not from getCurrency().
                String CountryCurrencySpinner = countrySpiner.getCode();

                countryEditTxt.setText(CountryNameSpinner);
                currency.setText(CountryCurrencySpinner);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button btn_create_company = findViewById(R.id.btn_create_company);
        // Connectivity is checked only when the button is tapped. With no network the form is not
        // validated at all and only a toast appears.
        btn_create_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check Internet Connection.....
                boolean connectionStatus = new InternetConnetion(CreateCompanyActivity.this).isNetworkAvailable();
                if (connectionStatus) {
                    saveCompany();
                } else {
                    String message = "No Internet Connection";
                    Toast.makeText(CreateCompanyActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btn_back_to_login = findViewById(R.id.btn_back_to_login);
        btn_back_to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginActivity is started without finishing this screen, so it stays on the back
                // stack.
                Intent i = new Intent(CreateCompanyActivity.this, LoginActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Shows a non-cancelable dialog and fetches the countries asynchronously. The spinner gets an
     * adapter only when the reply succeeds and holds at least one country. An unsuccessful
     * response, an empty list or a network failure leaves the spinner without items and shows a
     * toast instead. Every branch of the callback dismisses the dialog.
     */
    private void setCountrySpinner() {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        //prepare an array of spinner items
        final ArrayList<Country> countryList = new ArrayList<>();

        // Declared final, like countryList and progress, so the anonymous callback can use it.
        final Spinner countrySpinner = findViewById(R.id.select_country);


        //Inline implementation of call back function
        Call<CountryWrapper> call = RetroClient.getApiService().getCountry();
        call.enqueue(new Callback<CountryWrapper>() {
            @Override
            public void onResponse(Call<CountryWrapper> call, Response<CountryWrapper> response) {
                if (response.isSuccessful()) {
                    CountryWrapper countryWrapper = response.body();

                    // Only the reply's data list is used. An empty list leads to the error branch
                    // below.
                    List<Country> countryResultQuery = countryWrapper.getData(); //Country array gotten from retrofit

                    //prepare first item of spinner items
                    Country countries = new Country("Select Country", "", "");

                    // The placeholder goes first, so real countries start at position 1. For
                    // example, a reply with 2 countries gives 3 spinner rows.
                    countryList.add(countries); //Assigning to the country list

                    if (countryResultQuery.size() > 0) {
                        for (Country country : countryResultQuery) {
                            // Each country is rebuilt from its three getters in the order name,
                            // currency, code. The spinner shows each item through its toString, as
                            // ArrayAdapter does.
                            Country countries1 = new Country(
                                    country.getCountry(),
                                    country.getCurrency(),
                                    country.getCode()
                            );

                            countryList.add(countries1); //Assigning to the country list
                        }

                        ArrayAdapter<Country> countryAdapter = new ArrayAdapter(CreateCompanyActivity.this, android.R.layout.simple_spinner_dropdown_item, countryList);
                        countrySpinner.setAdapter(countryAdapter);
                        // The dialog is dismissed only after the adapter is set, so the user can't
                        // touch an empty spinner while loading.
                        progress.dismiss();
                    } else {
                        progress.dismiss();
                        Toast.makeText(CreateCompanyActivity.this, "Something went wrong Loading Countries", Toast.LENGTH_LONG).show();
                    }
                } else {
                    progress.dismiss();
                    Toast.makeText(CreateCompanyActivity.this, "Something went wrong Loading Countries", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CountryWrapper> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(CreateCompanyActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Validates the form and, if it passes, registers the store remotely and then locally. The
     * first failing check shows its message and returns, so at most one message is visible. The
     * order is: store name, first name, last name, email presence, email format, password,
     * address, phone, country, state, currency.
     */
    public void saveCompany() {
        // ANDROID_ID identifies the device. It is sent with the registration, stored on the local
        // company row and saved in preferences.
        final String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        TextView company_name = findViewById(R.id.company_name);
        TextView first_name = findViewById(R.id.first_name);
        TextView last_name = findViewById(R.id.last_name);
        final TextView address = findViewById(R.id.address);
        final TextView phone_no = findViewById(R.id.phone_no);
        final TextView email = findViewById(R.id.email);
        final TextView country = findViewById(R.id.country);
        TextView state = findViewById(R.id.state);
        final TextView currency = findViewById(R.id.currency);
        TextView password = findViewById(R.id.password);

        // Show Form error message
        final LinearLayout frmMsgWrapper = findViewById(R.id.frm_msg_wrapper);
        final TextView frmMsg = findViewById(R.id.frm_msg);

        //Form Validation
        if (TextUtils.isEmpty(company_name.getText().toString())) {
            frmMsg.setText("Enter Store Name");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(first_name.getText().toString())) {
            frmMsg.setText("Enter First Name");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(last_name.getText().toString())) {
            frmMsg.setText("Enter Last Name");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(email.getText().toString())) {
            frmMsg.setText("Enter Email");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        // Runs only after the emptiness check, so an empty field shows "Enter Email" rather than
        // "Enter A Valid Email".
        if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            frmMsg.setText("Enter A Valid Email");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(password.getText().toString())) {
            frmMsg.setText("Enter Password");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(address.getText().toString())) {
            frmMsg.setText("Enter Address");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(phone_no.getText().toString())) {
            frmMsg.setText("Enter Phone Number");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        // Besides blank text, the spinner placeholder "Select Country" counts as no country
        // chosen.
        if (TextUtils.isEmpty(country.getText().toString()) || country.getText().toString().equals("Select Country")) {
            frmMsg.setText("Enter Country");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(state.getText().toString())) {
            frmMsg.setText("Enter State");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(currency.getText().toString())) {
            frmMsg.setText("Enter Currency");
            frmMsgWrapper.setVisibility(View.VISIBLE);
            return;
        } else {
            frmMsgWrapper.setVisibility(View.INVISIBLE);
        }

        // Every check above has already returned on failure, so this condition holds whenever it
        // is reached.
        if (!TextUtils.isEmpty(company_name.getText().toString()) &&
                !TextUtils.isEmpty(first_name.getText().toString()) &&
                !TextUtils.isEmpty(last_name.getText().toString()) &&
                !TextUtils.isEmpty(password.getText().toString()) &&
                !TextUtils.isEmpty(address.getText().toString()) &&
                !TextUtils.isEmpty(phone_no.getText().toString()) &&
                !TextUtils.isEmpty(email.getText().toString()) &&
                !TextUtils.isEmpty(country.getText().toString()) &&
                !TextUtils.isEmpty(state.getText().toString()) &&
                !TextUtils.isEmpty(currency.getText().toString())) {

            // The dialog can't be cancelled and blocks input during the request. Every branch of
            // the callback below dismisses it.
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setTitle("Loading");
            progress.setMessage("Wait while loading...");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progress.show();

            // All values are read as plain strings at send time. The email is passed in two
            // argument positions, and deviceId is passed last.
            Call<SessionWrapper> call = RetroClient.getApiService().saveCompany(
                    company_name.getText().toString(),
                    first_name.getText().toString(),
                    last_name.getText().toString(),
                    email.getText().toString(),
                    password.getText().toString(),
                    address.getText().toString(),
                    phone_no.getText().toString(),
                    email.getText().toString(),
                    country.getText().toString(),
                    state.getText().toString(),
                    currency.getText().toString(),
                    "0",
                    deviceId
            );

            //Inline implementation of call back function
            call.enqueue(new Callback<SessionWrapper>() {
                @Override
                public void onResponse(Call<SessionWrapper> call, Response<SessionWrapper> response) {
                    if (response.isSuccessful()) {
                        // response.body() is used right away; its session data carries the
                        // server-assigned store and user ids as strings.
                        SessionWrapper sessionWrapper = response.body();

                        UserSession userSession = sessionWrapper.getSessionData();

                        // Both ids equal to the string "0" is read as an already-registered email.
                        // The comparison is on text, so "0.0" doesn't match here. It goes to the
                        // numeric branch, fails the > 0 test and ends with the generic error.
                        if (userSession.getStoreId().equals("0") &&
                                userSession.getUserId().equals("0")
                        ) {
                            progress.dismiss();
                            frmMsg.setText("Email Already Exist");
                            frmMsgWrapper.setVisibility(View.VISIBLE);

                        } else if (Float.parseFloat(userSession.getStoreId()) > 0 &&
                                Float.parseFloat(userSession.getUserId()) > 0) {

                            // Reached only when both ids parse to positive numbers, such as "15"
                            // and "3". The date uses the yyyy-MM-dd pattern in the default locale
                            // and is stamped on the Cash customer and the param row.
                            String date = new SimpleDateFormat(
                                    "yyyy-MM-dd",
                                    Locale.getDefault()
                            ).format(new Date());

                            CompanyDAO companyDAO = new CompanyDAO(CreateCompanyActivity.this);
                            UserDAO userDAO = new UserDAO(CreateCompanyActivity.this);
                            CustomerDAO customerDAO = new CustomerDAO(CreateCompanyActivity.this);
                            PaymentTypeDAO paymentTypeDAO = new PaymentTypeDAO(CreateCompanyActivity.this);
                            ParamDAO paramDAO = new ParamDAO(CreateCompanyActivity.this);

                            // These tables are cleared before any local insert, so the device ends
                            // up holding only the store just registered.
                            companyDAO.deleteCompany();
                            userDAO.deleteAllUser();
                            customerDAO.deleteAllCustomer();
                            paymentTypeDAO.deleteAllPaymentType();
                            paramDAO.deleteParam();

                            //First Insert into local(Company) Database......
                            final Company company = new Company();
                            // The company row gets the remote store id and the form values.
                            // Settings that aren't on the form get fixed starting values, and the
                            // SMTP user name defaults to the store email.
                            company.setRemoteId(userSession.getStoreId());
                            company.setCompanyName(company_name.getText().toString());
                            company.setAddress(address.getText().toString());
                            company.setPhone(phone_no.getText().toString());
                            company.setEmail(email.getText().toString());
                            company.setCountry(country.getText().toString());
                            company.setState(state.getText().toString());
                            company.setCurrency(currency.getText().toString());
                            company.setDeviceId(deviceId);
                            company.setPrintFooter("Goods Bought Are Not Refundable___Thank You");
                            company.setEmailSubject("Invoice");
                            company.setSmtpUserName(email.getText().toString());
                            company.setSmtpPassword("");
                            company.setSync("1");
                            company.setWebsite("");
                            company.setTaxPercent("0");

                            // The local row id, checked below together with the user's id.
                            final long local_store_id = companyDAO.createCompany(company);


                            //Then insert into local(User) Database.....
                            final User user = new User();
                            // The user row stores the remote user id, uses the email as username
                            // and has admin and active both set to "1".
                            user.setRemoteId(userSession.getUserId());
                            user.setFirstName(first_name.getText().toString());
                            user.setLastName(last_name.getText().toString());
                            user.setUsername(email.getText().toString());
                            user.setPassword(password.getText().toString());
                            user.setAdmin("1");
                            user.setActive("1");

                            // This local id, not the remote user id, is what gets saved as
                            // "userId" in preferences.
                            long local_user_id = userDAO.createUserDown(user);

                            // The customer, payment type, subscription and param steps run only
                            // when both the company and user inserts returned positive ids.
                            if (local_store_id > 0 && local_user_id > 0) {

                                //Then insert into local(Customer) Database.....
                                Customer customer = new Customer();
                                // A default walk-in customer named "Cash", with an empty remote id
                                // and today's date.
                                customer.setRemoteId("");
                                customer.setName("Cash");
                                customer.setEmail("");
                                customer.setPhone("");
                                customer.setAddress("");
                                customer.setDate(date);
                                customer.setDateOfBirth("");
                                customer.setDateOfWedding("");
                                customer.setActive("1");

                                long local_customer_id = customerDAO.insertCustomerDown(customer);

                                //Then insert into local(PaymentType) Database.....
                                PaymentType paymentType = new PaymentType();
                                paymentType.setRemoteId("");
                                paymentType.setName("Cash");

                                long local_payment_typ_id = paymentTypeDAO.insertPaymentTypeDown(paymentType);

                                //Then initialize the local subscription
                                SubscriptionControl subscriptionControl = new SubscriptionControl(CreateCompanyActivity.this);

                                // The value returned here must be positive for setup to count as
                                // complete.
                                long subscription_limit = subscriptionControl.initializeSubscription();

                                // Inserting Param initialization algorithm
                                Param param = new Param();
                                param.setInitialized("1");
                                param.setEntryDate(date);

                                // Records that initialization happened, with today's date.
                                long initialized = paramDAO.insertParam(param);

                                //if remote and local entry is successful
                                if (local_customer_id > 0 && local_payment_typ_id > 0 &&
                                        subscription_limit > 0 && initialized > 0) {

                                    // Preferences are written only when all four later steps
                                    // returned positive values. Otherwise the else branch shows
                                    // "Cannot Create Company", and the rows already inserted stay
                                    // in place.
                                    SharedPreferences prefs = getApplicationContext().
                                            getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor prefEditor = prefs.edit();

                                    prefEditor.putString("companyName", company.getCompanyName());
                                    // "storeId" holds the remote store id and "userId" holds the
                                    // local user row id. CustomerActivity reads both back by these
                                    // keys.
                                    prefEditor.putString("storeId", userSession.getStoreId());
                                    prefEditor.putString("userId", String.valueOf(local_user_id));
                                    prefEditor.putString("userName", user.getUsername());
                                    prefEditor.putString("deviceId", deviceId);

                                    // commit writes synchronously, so the values are saved before
                                    // the next activity starts and reads them.
                                    prefEditor.commit(); //to save the changes made...

                                    // EntryOptionActivity is started without finishing this
                                    // screen.
                                    Intent i = new Intent(CreateCompanyActivity.this, EntryOptionActivity.class);
                                    startActivity(i);
                                    progress.dismiss();

                                } else {
                                    progress.dismiss();
                                    frmMsg.setText("Cannot Create Company");
                                    frmMsgWrapper.setVisibility(View.VISIBLE);
                                }

                            } else {
                                progress.dismiss();
                                frmMsg.setText("Cannot Create Company");
                                frmMsgWrapper.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Reached when the ids are neither both "0" nor both positive, for
                            // example a store id "5" with a user id "0".
                            progress.dismiss();
                            frmMsg.setText("Cannot Create Company");
                            frmMsgWrapper.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An unsuccessful HTTP response shows the same generic error as the local
                        // failures.
                        progress.dismiss();
                        frmMsg.setText("Cannot Create Company");
                        frmMsgWrapper.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<SessionWrapper> call, Throwable t) {
                    // Called on network failure or when the reply can't be converted, and shows
                    // the same message.
                    progress.dismiss();
                    frmMsg.setText("Cannot Create Company");
                    frmMsgWrapper.setVisibility(View.VISIBLE);
                }
            });

        }
    }


}
