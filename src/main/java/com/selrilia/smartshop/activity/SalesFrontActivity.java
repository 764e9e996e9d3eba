/*
 * Runs the sales entry screen. It collects line items and keeps the amount, discount, net, tax,
 * total, paid, loyalty, balance and change fields in step through text watchers. It then saves the
 * result either as a completed sale or as a held quote. Line items, payment type and customer
 * reach the form through the MyPref preferences, which onResume reads under the Form marker and
 * then clears. The in-memory LineItemList is shared by the list view, calculatePaymentDetails, the
 * discount watcher and saveSalesRecord. A completed save writes the Sale, its SaleItems, stock
 * entries and customer and vendor transactions, removes any held sale the form was loaded from,
 * clears the form and opens a detail screen.
 */
package com.selrilia.smartshop.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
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
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.CustomerLoyaltyAmountDAO;
import com.selrilia.smartshop.dao.CustomerTransactionsDAO;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.CustomerLoyaltyAmount;
import com.selrilia.smartshop.model.CustomerTransactions;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.SaleItem;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.utilities.ManipulateDate;
import com.selrilia.smartshop.utilities.NumberTextWatcherForThousand;
import com.selrilia.smartshop.utilities.SubscriptionControl;
import com.selrilia.smartshop.utilities.Sync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity itself is passed as the navigation drawer's item-selected listener in onCreate, so
 * that listener comes through BaseActivity.
 */
public class SalesFrontActivity extends BaseActivity {
    ListView lv;
    double calculatedTaxAmount;
    /**
     * Line items of the sale being entered, one map per row with the string keys itemId, itemType,
     * productName, quantity, unitPrice, amount, tax and totalAmount. Every reader strips commas
     * before parsing the numeric values. The list is rendered by setLineItemListView and read by
     * the discount watcher, calculatePaymentDetails and saveSalesRecord.
     */
    ArrayList<HashMap<String, String>> LineItemList = new ArrayList<>();
    private DrawerLayout mDrawerLayout;

    /**
     * Chosen payment type id. Empty means none chosen, which blocks a completed sale but not a
     * hold. clearSalesForm resets it to empty.
     */
    private String paymentTypeId = "";
    /**
     * Chosen customer id, used for the loyalty balance and written on the sale and its customer
     * transactions. It is empty when no customer is chosen.
     */
    private String customerId = "";
    double calculatedAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_front);

        // Runs before the form is built. Starting the entry or subscription-ended screen does not
        // stop the rest of onCreate from running.
        checkSubscription();

        // Session values read from the MyPref store; each one defaults to an empty string when
        // absent.
        SharedPreferences mSharedPreference = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String storeId = mSharedPreference.getString("storeId", "");
        String userId = mSharedPreference.getString("userId", "");
        String comName = mSharedPreference.getString("companyName", "");
        String userName = mSharedPreference.getString("userName", "");
        String deviceId = mSharedPreference.getString("deviceId", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        UserDAO userDao = new UserDAO(this);
        User userObj = userDao.getUserById(userId);

        /* Set Profile Details */
        View headerView = navigationView.getHeaderView(0);
        TextView navCompanyNameView = (TextView) headerView.findViewById(R.id.nav_company_name);
        TextView navSubUseNameView = (TextView) headerView.findViewById(R.id.nav_sub_user_name);
        TextView navCompanySubView = (TextView) headerView.findViewById(R.id.nav_company_sub);

        navCompanyNameView.setText(comName);
        // The user row is looked up by the stored userId, and its first and last names fill the
        // drawer header.
        navSubUseNameView.setText("User: " + userObj.getFirstName() + " " + userObj.getLastName());
        // storeId is parsed as a float and rounded, so a stored 12.0 is shown as Store Id: 12.
        navCompanySubView.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));

        // Starts with an empty list, which also sizes the list view to zero rows.
        LineItemList.clear();
        setLineItemListView(LineItemList);

        // A SaleId extra reopens a held sale. This runs before any watcher is attached below, so
        // the stored amounts are shown as saved and are neither reformatted nor recalculated.
        if (getIntent().getExtras() != null) {
            String saleId = getIntent().getExtras().getString("SaleId");
            setSaleDataFromHold(Integer.parseInt(saleId));
        }


        TextInputEditText amount = (TextInputEditText) findViewById(R.id.amount);
        TextInputEditText discountAmount = (TextInputEditText) findViewById(R.id.discount_amount);
        TextInputEditText discountPercentage = (TextInputEditText) findViewById(R.id.discount_percent);

        EditText netAmount = (EditText) findViewById(R.id.net_amount);
        EditText taxAmount = (EditText) findViewById(R.id.tax_amount);
        final EditText totalAmount = (EditText) findViewById(R.id.total_amount);

        final EditText amountPaid = (EditText) findViewById(R.id.amount_paid);
        EditText loyaltyAmount = (EditText) findViewById(R.id.loyalty_amount);
        EditText balance = (EditText) findViewById(R.id.balance);
        EditText change = (EditText) findViewById(R.id.change);

        // The thousands-formatting watchers are attached before the calculation watchers further
        // down. All calculation code parses values with commas removed.
        amount.addTextChangedListener(new NumberTextWatcherForThousand(amount));
        discountAmount.addTextChangedListener(new NumberTextWatcherForThousand(discountAmount));
        discountPercentage.addTextChangedListener(new NumberTextWatcherForThousand(discountPercentage));
        taxAmount.addTextChangedListener(new NumberTextWatcherForThousand(taxAmount));
        netAmount.addTextChangedListener(new NumberTextWatcherForThousand(netAmount));
        totalAmount.addTextChangedListener(new NumberTextWatcherForThousand(totalAmount));
        amountPaid.addTextChangedListener(new NumberTextWatcherForThousand(amountPaid));
        loyaltyAmount.addTextChangedListener(new NumberTextWatcherForThousand(loyaltyAmount));
        balance.addTextChangedListener(new NumberTextWatcherForThousand(balance));
        change.addTextChangedListener(new NumberTextWatcherForThousand(change));

        EditText datePicker = (EditText) findViewById(R.id.trans_date);
        // The transaction date defaults to today in dd/MM/yyyy, the pattern saveSalesRecord later
        // converts from.
        datePicker.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        // Shared between the dialog opener and the date listener, and starts at the current date.
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDatePicker(myCalendar, datePicker);
            }
        };

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on the date last picked, or on today before any pick.
                new DatePickerDialog(SalesFrontActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // Recomputes net, tax, total, balance and change whenever the discount amount changes.
        // This includes the times the percentage watcher or calculatePaymentDetails writes into
        // this field.
        discountAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field counts as zero; any other text must parse as a number once commas
                // are removed.
                double discAmount = s.length() == 0 ? 0.0 : Double.parseDouble(s.toString().replace(",", ""));
                double amountVal = TextUtils.isEmpty(amount.getText().toString()) ? 0.0 : Double.parseDouble(amount.getText().toString().replace(",", ""));
                double payVal = TextUtils.isEmpty(amountPaid.getText().toString()) ? 0.0 : Double.parseDouble(amountPaid.getText().toString().replace(",", ""));
                // Net is the gross amount minus the discount, for example 200.00 - 20.00 = 180.00.
                double netVal = amountVal - discAmount;

                netAmount.setText(String.valueOf(String.format("%.2f", netVal)));

                // The company tax percent is read from the database on each change. A null or
                // non-positive percent leaves the rate at 0, so the tax comes out as 0.
                Company comp = new CompanyDAO(SalesFrontActivity.this).getCompany();
                double taxableAmount = 0.0;
                double taxRateVal = 0.0;
                if (comp.getTaxPercent() != null && Float.parseFloat(comp.getTaxPercent()) > 0) {
                    taxRateVal = Double.parseDouble(comp.getTaxPercent()) / 100;
                }
                double grossAmount = 0;
                // Sums the pre-tax line amounts into grossAmount. A line's amount also goes into
                // taxableAmount only when that line's tax is above zero.
                for (HashMap<String, String> dataToLooP : LineItemList) {
                    if (Float.parseFloat(dataToLooP.get("tax").replace(",", "")) > 0) {
                        taxableAmount += Float.parseFloat(dataToLooP.get("amount").replace(",", ""));
                    }
                    grossAmount += Float.parseFloat(dataToLooP.get("amount").replace(",", ""));
                }

                // The discount is spread over taxed lines in proportion to their share of the
                // gross. Example: a taxed line of 120 and an untaxed line of 80 with a discount of
                // 20 give 120 - 120 × (20 / 200) = 108 taxable, and at a 10% company rate the tax
                // is 10.80.
                double taxableDiffAmount = taxableAmount - (taxableAmount * (discAmount / grossAmount));

                double taxAmountVal = taxableDiffAmount * taxRateVal;
                taxAmount.setText(String.format("%.2f", taxAmountVal));
                // The total is read back from the net field just written, and then the tax is
                // added: 180.00 + 10.80 = 190.80.
                double totalAmountVal = Double.parseDouble(netAmount.getText().toString().replace(",", ""));
                totalAmountVal = totalAmountVal + taxAmountVal;
                TextView totalVal = (TextView) findViewById(R.id.total_amount); // get total_amount edittext
                totalVal.setText(String.valueOf(String.format("%.2f", totalAmountVal)));

                double loyaltyVal = TextUtils.isEmpty(loyaltyAmount.getText().toString()) ? 0.0 : Double.parseDouble(loyaltyAmount.getText().toString().replace(",", ""));
                // Paid plus loyalty is compared with the total. A positive difference is the
                // balance still owed; otherwise its absolute value is the change. With 150 paid
                // and no loyalty, the balance is 40.80 and the change 0.00.
                double balanceVal = totalAmountVal - (payVal + loyaltyVal);
                if (balanceVal > 0) {
                    balance.setText(String.valueOf(String.format("%.2f", balanceVal)));
                    change.setText(String.valueOf(String.format("%.2f", 0.0)));
                } else {
                    change.setText(String.valueOf(String.format("%.2f", Math.abs(balanceVal))));
                    balance.setText(String.valueOf(String.format("%.2f", 0.0)));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Turns a discount percentage into a discount amount against the current gross amount
        // field.
        discountPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                double discPer = s.length() == 0 ? 0.0 : Double.parseDouble(s.toString().replace(",", ""));

                double discAmount = TextUtils.isEmpty(discountAmount.getText().toString()) ? 0.0 : Double.parseDouble(discountAmount.getText().toString().replace(",", ""));
                double amountVal = TextUtils.isEmpty(amount.getText().toString()) ? 0.0 : Double.parseDouble(amount.getText().toString().replace(",", ""));

                // Example: 10% of 200.00 gives a discount of 20.00 and a net of 180.00.
                double discVal = discPer / 100 * amountVal;
                double netVal = amountVal - discVal;

                // Writing the discount amount fires that field's watcher, which recalculates tax,
                // total, balance and change. The net written on the next line matches the net that
                // watcher computed, up to rounding.
                discountAmount.setText(String.valueOf(String.format("%.2f", discVal)));
                netAmount.setText(String.valueOf(String.format("%.2f", netVal)));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shared recalculation for the amount paid field. It derives balance or change from the
        // current total, this field's new text and the loyalty amount.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                double totalAmountVal = TextUtils.isEmpty(totalAmount.getText().toString()) ? 0.0 : Double.parseDouble(totalAmount.getText().toString().replace(",", ""));
                double payedAmount = s.length() == 0 ? 0.0 : Double.parseDouble(s.toString().replace(",", ""));
                double loyaltyAmountVal = TextUtils.isEmpty(loyaltyAmount.getText().toString()) ? 0.0 : Double.parseDouble(loyaltyAmount.getText().toString().replace(",", ""));

                // Example: a total of 190.80, paid 200.00 and loyalty 0 give -9.20, shown as
                // change 9.20 and balance 0.00.
                double amountDiff = totalAmountVal - (payedAmount + loyaltyAmountVal);

                // A difference of exactly zero takes the else branch and shows both fields as
                // 0.00.
                if (amountDiff > 0) {
                    /* diff amount will be balance amount */
                    balance.setText(String.valueOf(String.format("%.2f", amountDiff)));
                    change.setText(String.valueOf(String.format("%.2f", 0.0)));
                } else {
                    /* diff amount will be change amount for the customer to take */
                    change.setText(String.valueOf(String.format("%.2f", Math.abs(amountDiff))));
                    balance.setText(String.valueOf(String.format("%.2f", 0.0)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        amountPaid.addTextChangedListener(textWatcher);

        // Uses the same balance and change rule as the paid watcher. Here the loyalty field is the
        // changing input and the paid amount is read from the form.
        loyaltyAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                double totalAmountVal = TextUtils.isEmpty(totalAmount.getText().toString()) ? 0.0 : Double.parseDouble(totalAmount.getText().toString().replace(",", ""));
                double payedAmount = TextUtils.isEmpty(amountPaid.getText().toString()) ? 0.0 : Double.parseDouble(amountPaid.getText().toString().replace(",", ""));
                double loyaltyAmountVal = s.length() == 0 ? 0.0 : Double.parseDouble(s.toString().replace(",", ""));

                double amountDiff = totalAmountVal - (payedAmount + loyaltyAmountVal);

                if (amountDiff > 0) {
                    /* diff amount will be balance amount */
                    balance.setText(String.valueOf(String.format("%.2f", amountDiff)));
                    change.setText(String.valueOf(String.format("%.2f", 0.0)));
                } else {
                    /* diff amount will be change amount for the customer to take */
                    change.setText(String.valueOf(String.format("%.2f", Math.abs(amountDiff))));
                    balance.setText(String.valueOf(String.format("%.2f", 0.0)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Opens the line-item screen. onResume adds a row from the preferences when Form is
        // LINEITEM.
        TextView tv = (TextView) findViewById(R.id.btn_add_line_itm);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SalesFrontActivity.this, SalesLineItemActivity.class);
                startActivity(intent);

            }
        });

        // Opens the payment-type screen. onResume applies PaymentTypeId and PaymentTypeName from
        // the preferences when Form is PAYMENTTYPE or SALESADDCUST.
        TextView paymentTypeText = (TextView) findViewById(R.id.add_payment_type);

        paymentTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SalesFrontActivity.this, SalesPaymentTypeActivity.class);
                startActivity(intent);

            }
        });

        // Opens the customer screen. onResume applies CustomerId and CustomerName from the
        // preferences under the same Form values.
        TextView customerText = (TextView) findViewById(R.id.add_customer);

        customerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SalesFrontActivity.this, SalesCutomerActivity.class);
                startActivity(intent);

            }
        });

        // Local lookup of the list view for the delete handler; setLineItemListView points the lv
        // field at this same view.
        ListView lv = (ListView) findViewById(R.id.line_item_list_view);

        // Tapping a row asks for confirmation before deleting it.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SalesFrontActivity.this);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The captured position indexes LineItemList, which matches the adapter
                        // rows because setLineItemListView binds this same list. The totals are
                        // rebuilt after the removal.
                        LineItemList.remove(position);
                        setLineItemListView(LineItemList);
                        calculatePaymentDetails();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.show();


            }
        });

        // Saves as a completed sale (onHold 0), which requires a payment type.
        Button btnSaveSale = (Button) findViewById(R.id.btn_save_sale);
        btnSaveSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int onHold = 0;
                saveSalesRecord(onHold);
            }
        });

        // Saves as a held quote (onHold 1), but only when no discount amount and no paid amount
        // are entered.
        Button holdRecord = (Button) findViewById(R.id.btn_hold);
        holdRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int onHold = 1;

                // A text of exactly 0.0 is treated as empty so that it does not block the hold.
                // String.valueOf writes a zero amount that way when a held sale is loaded.
                if (discountAmount.getText().toString().equals("0.0")) {
                    discountAmount.setText("");
                }
                if (amountPaid.getText().toString().equals("0.0")) {
                    amountPaid.setText("");
                }

                String strDiscAmount = discountAmount.getText().toString();
                String strPayedAmount = amountPaid.getText().toString();

                // The discount is checked before the paid amount, so at most one toast is shown
                // per tap.
                if (!TextUtils.isEmpty(strDiscAmount)) {
                    Toast.makeText(SalesFrontActivity.this, "You cannot add Discount Amount to Quote", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(strPayedAmount)) {
                    Toast.makeText(SalesFrontActivity.this, "You cannot add Paid Amount to Quote", Toast.LENGTH_SHORT).show();
                } else {
                    if (!TextUtils.isEmpty(amountPaid.getText().toString()) || !TextUtils.isEmpty(amountPaid.getText().toString())) {

                    } else {
                        saveSalesRecord(onHold);
                    }
                }
            }
        });

        // Cancel does nothing when the list is empty. Otherwise, after confirmation, it hides the
        // success message and clears the whole form.
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (LineItemList.size() > 0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesFrontActivity.this);
                    builder.setTitle("Cancel");
                    builder.setMessage("Are you sure you want to cancel?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            LinearLayout okLayout = (LinearLayout) findViewById(R.id.ok_layout);
                            TextView okMsg = (TextView) findViewById(R.id.ok_frm_msg);
                            okMsg.setText("");
                            okLayout.setVisibility(View.GONE);
                            clearSalesForm();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();

                }


            }
        });


    }


    /**
     * Each time the screen returns to the foreground, applies the selections left in the MyPref
     * store under the Form marker. It then removes them so that each selection is applied only
     * once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Enter Sales");

        SharedPreferences mSharedPreference = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String formName = mSharedPreference.getString("Form", "");

        // getString falls back to the empty string, which matches none of the markers below.
        if (formName != null) {


            // Both markers carry a payment type and a customer. Each is applied only when its id
            // is non-empty, so a return that set only one of them leaves the other unchanged.
            if (formName.equals("PAYMENTTYPE") || formName.equals("SALESADDCUST")) {

                String sPaymentTypeId = mSharedPreference.getString("PaymentTypeId", "");
                if (sPaymentTypeId != null && !sPaymentTypeId.equals("")) {
                    String sPaymentTypeName = mSharedPreference.getString("PaymentTypeName", "");
                    paymentTypeId = sPaymentTypeId;
                    TextView paymentMethod = (TextView) findViewById(R.id.add_payment_type); // get add_payment_type view
                    paymentMethod.setText(sPaymentTypeName);
                }
                String sCustomerId = mSharedPreference.getString("CustomerId", "");
                if (sCustomerId != null && !sCustomerId.equals("")) {
                    String sCustomerName = mSharedPreference.getString("CustomerName", "");
                    customerId = sCustomerId;
                    TextView customer = (TextView) findViewById(R.id.add_customer); // get add_customer view
                    customer.setText(sCustomerName);
                }
                // Rebuilding the totals here also resets the paid amount and the default loyalty
                // amount.
                calculatePaymentDetails();
                // Each removal is committed on its own. Form is set to Nil rather than removed, so
                // the next resume finds no matching marker.
                mSharedPreference.edit().remove("CustomerId").commit();
                mSharedPreference.edit().remove("CustomerName").commit();
                mSharedPreference.edit().putString("Form", "Nil").commit();
                mSharedPreference.edit().remove("PaymentTypeId").commit();
                mSharedPreference.edit().remove("PaymentTypeName").commit();
            }

            // Builds one line-item map from the stored text values, with the same keys that
            // saveSalesRecord and setLineItemListView read.
            if (formName.equals("LINEITEM")) {

                String sItemId = mSharedPreference.getString("ItemId", "");
                String sItemType = mSharedPreference.getString("ItemType", "");
                String sItemName = mSharedPreference.getString("ItemName", "");
                String sUnitPrice = mSharedPreference.getString("UnitPrice", "");
                String sQty = mSharedPreference.getString("Qty", "");
                String sAmount = mSharedPreference.getString("Amount", "");
                String sTaxAmount = mSharedPreference.getString("TaxAmount", "");
                String sTotalAmount = mSharedPreference.getString("TotalAmount", "");

                HashMap<String, String> map3 = new HashMap<String, String>();
                map3.put("itemId", sItemId);
                map3.put("itemType", sItemType);
                map3.put("productName", sItemName);
                map3.put("quantity", sQty);
                map3.put("unitPrice", sUnitPrice);
                map3.put("amount", sAmount);
                map3.put("tax", sTaxAmount);
                map3.put("totalAmount", sTotalAmount);

                // Appends the line, so a repeated item becomes a second row rather than a larger
                // quantity.
                LineItemList.add(map3);
                setLineItemListView(LineItemList);
                calculatePaymentDetails();
                // Clears the marker and every line-item key so that the same line is not added
                // again on the next resume.
                mSharedPreference.edit().putString("Form", "Nil").commit();
                mSharedPreference.edit().remove("ItemId").commit();
                mSharedPreference.edit().remove("ItemType").commit();
                mSharedPreference.edit().remove("ItemName").commit();
                mSharedPreference.edit().remove("UnitPrice").commit();
                mSharedPreference.edit().remove("Qty").commit();
                mSharedPreference.edit().remove("Amount").commit();
                mSharedPreference.edit().remove("TaxAmount").commit();
                mSharedPreference.edit().remove("TotalAmount").commit();

            }
        }


    }

    /**
     * @param onHold value 1 on hold and value 0 for complete payment
     */
    protected void saveSalesRecord(int onHold) {

        // An empty list only shows a message. A loyalty amount above the customer's balance, or a
        // completed sale with no payment type, stops with a message. Anything else is inserted.
        // The session store gives the storeId, and the user's remote id is put on the sale.
        SharedPreferences mSharedPreference = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String storeId = mSharedPreference.getString("storeId", "");
        String userId = mSharedPreference.getString("userId", "");

        UserDAO userDao = new UserDAO(this);
        String userRemoteId = userDao.getRemoteIdById(userId);

        // The clock time from this timestamp is joined to the picked date, so the sale time is the
        // moment of saving.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String sDate = dateFormat.format(new Date());

        TextView onHoldId = (TextView) findViewById(R.id.check_on_hold);
        EditText transDate = (EditText) findViewById(R.id.trans_date);
        String transTime = sDate.split(" ")[1];
        TextInputEditText amount = (TextInputEditText) findViewById(R.id.amount);
        TextInputEditText discountAmount = (TextInputEditText) findViewById(R.id.discount_amount);
        TextInputEditText discountPercentage = (TextInputEditText) findViewById(R.id.discount_percent);

        EditText netAmount = (EditText) findViewById(R.id.net_amount);
        EditText taxAmount = (EditText) findViewById(R.id.tax_amount);
        EditText totalAmount = (EditText) findViewById(R.id.total_amount);

        EditText amountPaid = (EditText) findViewById(R.id.amount_paid);
        EditText loyaltyAmount = (EditText) findViewById(R.id.loyalty_amount);
        EditText balance = (EditText) findViewById(R.id.balance);
        EditText change = (EditText) findViewById(R.id.change);

        Switch loyaltySwitch = (Switch) findViewById(R.id.loyalty_switch);

        LinearLayout frmLayout = (LinearLayout) findViewById(R.id.err_layout);
        TextView frmMsg = (TextView) findViewById(R.id.frm_msg);
        LinearLayout okLayout = (LinearLayout) findViewById(R.id.ok_layout);
        TextView okMsg = (TextView) findViewById(R.id.ok_frm_msg);


        // With no lines nothing is saved; the else branch covers every non-empty list.
        if (LineItemList.size() == 0) {
            frmMsg.setText("No item is added to list");
            frmLayout.setVisibility(View.VISIBLE);
        } else if (LineItemList.size() > 0) {

            // Each field is read as a float with commas removed, and empty text is taken as 0.
            float amountVal = !TextUtils.isEmpty(amount.getText().toString()) ? Float.parseFloat(amount.getText().toString().replace(",", "")) : 0;
            float discountAmountVal = !TextUtils.isEmpty(discountAmount.getText().toString()) ? Float.parseFloat(discountAmount.getText().toString().replace(",", "")) : 0;
            float discountPercentageVal = !TextUtils.isEmpty(discountPercentage.getText().toString()) ? Float.parseFloat(discountPercentage.getText().toString().replace(",", "")) : 0;
            float netAmountVal = !TextUtils.isEmpty(netAmount.getText().toString()) ? Float.parseFloat(netAmount.getText().toString().replace(",", "")) : 0;
            float taxAmountVal = !TextUtils.isEmpty(taxAmount.getText().toString()) ? Float.parseFloat(taxAmount.getText().toString().replace(",", "")) : 0;
            float totalAmountVal = !TextUtils.isEmpty(totalAmount.getText().toString()) ? Float.parseFloat(totalAmount.getText().toString().replace(",", "")) : 0;
            float amountPaidVal = !TextUtils.isEmpty(amountPaid.getText().toString()) ? Float.parseFloat(amountPaid.getText().toString().replace(",", "")) : 0;
            float loyaltyAmountVal = !TextUtils.isEmpty(loyaltyAmount.getText().toString()) ? Float.parseFloat(loyaltyAmount.getText().toString().replace(",", "")) : 0;
            float balanceVal = !TextUtils.isEmpty(balance.getText().toString()) ? Float.parseFloat(balance.getText().toString().replace(",", "")) : 0;
            float changeVal = !TextUtils.isEmpty(change.getText().toString()) ? Float.parseFloat(change.getText().toString().replace(",", "")) : 0;


            /* Loyalty amount applied must not exceed the customer's loyalty balance */
            if (loyaltyAmountVal > getCustomerLoyaltyBalance(String.valueOf(customerId))) {
                frmMsg.setText("Loyalty Amount Applied is Higher Than Customer Loyalty Balance.");
                frmLayout.setVisibility(View.VISIBLE);
                return;
            }

            // The loyalty check above applies to holds as well; only a completed sale needs a
            // payment type.
            if (onHold == 0 && TextUtils.isEmpty(paymentTypeId)) {
                frmMsg.setText("Select Payment Type");
                frmLayout.setVisibility(View.VISIBLE);
                return;
            }

            /* save sales */
            int isLoyaltyApplied = loyaltySwitch.isChecked() ? 1 : 0;

            transDate = (EditText) findViewById(R.id.trans_date);
            ManipulateDate manipulateDate = new ManipulateDate(this);
            // Converts the picker text from dd/MM/yyyy to yyyy-MM-dd, the form used for the sale
            // date and for every entry written below.
            String sTransDate = manipulateDate.formatDate("dd/MM/yyyy", "yyyy-MM-dd", transDate.getText().toString());

            // The new local row gets an empty remote id and posted set to 0. Sync.setSync runs
            // only after all writes.
            Sale obj = new Sale();
            obj.setRemoteId("");
            obj.setTransDate(sTransDate + " " + transTime);
            obj.setAmount(amountVal);
            obj.setDiscountAmount(discountAmountVal);
            obj.setDiscountPercentage(discountPercentageVal);
            obj.setNetAmount(netAmountVal);
            obj.setTaxAmount(taxAmountVal);
            obj.setTotalAmount(totalAmountVal);
            // The stored paid amount is net of change: 200.00 paid with 9.20 change records
            // 190.80.
            obj.setPaidAmount(amountPaidVal - changeVal);
            obj.setBalance(balanceVal);
            obj.setOnHold(onHold);
            // Ids are stored as chosen, so a held sale may carry an empty payment type id.
            obj.setPaymentMethodId(String.valueOf(paymentTypeId));
            obj.setCustomerId(String.valueOf(customerId));
            obj.setStoreId(storeId);
            obj.setUserId(userRemoteId);
            obj.setPosted("0");
            obj.setActive("1");
            obj.setIsLoyaltyApplied(isLoyaltyApplied);

            SaleDAO saleDao = new SaleDAO(this);
            // Local row id of the new sale. Only a positive id goes on to write items and
            // transactions; otherwise the method ends without any message.
            Long result = saleDao.insertSale(obj);
            if (result > 0) {

                String sMainSaleId = "";

                // Items, stock entries and transactions refer to the sale by the remote id the DAO
                // returns for the new row, not by the local id.
                sMainSaleId = saleDao.getRemoteIdById(String.valueOf(result));

                calculatedAmount = 0.0;

                for (HashMap<String, String> d : LineItemList) {
                    if (d != null) {
                        SaleItem objSaleItem = new SaleItem();
                        String sItemId = d.get("itemId").toString();
                        String sItemType = d.get("itemType").toString();
                        String sItemName = d.get("productName").toString();
                        // The quantity is truncated toward zero to an int, so a stored 2.5 is
                        // saved as 2.
                        int sQty = (int) Float.parseFloat(d.get("quantity").toString().replace(",", ""));
                        float sUnitPrice = Float.parseFloat(d.get("unitPrice").toString().replace(",", ""));
                        float sAmount = Float.parseFloat(d.get("amount").toString().replace(",", ""));
                        float sTax = Float.parseFloat(d.get("tax").toString().replace(",", ""));
                        float sTotalAmount = Float.parseFloat(d.get("totalAmount").toString().replace(",", ""));

                        objSaleItem.setItemId(sItemId);
                        objSaleItem.setSaleId(sMainSaleId);
                        objSaleItem.setItemName(sItemName);
                        objSaleItem.setQuantity(sQty);
                        objSaleItem.setUnitPrice(sUnitPrice);
                        objSaleItem.setAmount(sAmount);
                        objSaleItem.setTax(sTax);
                        objSaleItem.setTotalAmount(sTotalAmount);

                        long saleItemId = saleDao.insertSaleItem(objSaleItem);

                        // Stock entries are written only for ITEM lines, only for a completed
                        // sale, and only when the item row was inserted. SERVICE lines, lines with
                        // an empty type and holds leave stock untouched. Each entry records the
                        // sold quantity under type SALES, with the sale's remote id as reference.
                        if (sItemType.equals("ITEM")) {
                            if (onHold == 0) { // Save only when the payment is completed (onHold == 0)
                                if (saleItemId > 0) {
                                    ItemQtyDAO objItemQtyDAO = new ItemQtyDAO(this);
                                    ItemQty objItemQty = new ItemQty();
                                    objItemQty.setRemoteId("");
                                    objItemQty.setItemId(String.valueOf(sItemId));
                                    objItemQty.setEntryType("SALES");
                                    objItemQty.setRefId(sMainSaleId);
                                    objItemQty.setQty(String.valueOf(sQty));
                                    objItemQty.setDate(sTransDate);

                                    objItemQtyDAO.insertItemQty(objItemQty);
                                }

                            }
                        }
                    }
                }

                /* Save Customer Transaction */
                CustomerTransactionsDAO transDao = new CustomerTransactionsDAO(this);
                /*
                 * If payment is completed, then save the INVOICE REFTYPE Credit
                 */
                if (onHold == 0) {
                    // A completed sale writes an INVOICE for the total, a RECEIPT for the amount
                    // paid net of change, and, when loyalty is used, a LOYALTY payment. Each is written only
                    // when its amount is above zero.
                    if (totalAmountVal > 0) {

                        // The invoice records the total in the amount field with payment 0. The
                        // receipt and loyalty entries below put their value in payment and 0 in
                        // amount.
                        CustomerTransactions obj3 = new CustomerTransactions();
                        obj3.setRemoteId("");
                        obj3.setCustomerId(customerId);
                        obj3.setRefId(sMainSaleId);
                        obj3.setRefType("INVOICE");
                        obj3.setPayment("0");
                        obj3.setPaymentTypeId(paymentTypeId);
                        obj3.setAmount(String.valueOf(totalAmountVal));
                        obj3.setDate(sTransDate);
                        obj3.setActive("1");

                        transDao.insertCustomerTransactions(obj3);
                    }
                    /* Save Customer Transaction */

                    if (amountPaidVal - changeVal > 0) {

                        CustomerTransactions obj3 = new CustomerTransactions();
                        obj3.setRemoteId("");
                        obj3.setCustomerId(customerId);
                        obj3.setRefId(sMainSaleId);
                        obj3.setRefType("RECEIPT");
                        obj3.setPayment(String.valueOf(amountPaidVal - changeVal));
                        obj3.setAmount("0");
                        obj3.setPaymentTypeId(paymentTypeId);
                        obj3.setDate(sTransDate);
                        obj3.setActive("1");

                        transDao.insertCustomerTransactions(obj3);

                    }

                    /* Loyalty Amount Starts Here   */
                    if (loyaltyAmountVal > 0) {
                        CustomerTransactions obj3 = new CustomerTransactions();
                        obj3.setRemoteId("");
                        obj3.setCustomerId(customerId);
                        obj3.setRefId(sMainSaleId);
                        obj3.setRefType("LOYALTY");
                        obj3.setPayment(String.valueOf(loyaltyAmountVal));
                        obj3.setAmount("0");
                        obj3.setPaymentTypeId(paymentTypeId);
                        obj3.setDate(sTransDate);
                        obj3.setActive("1");

                        transDao.insertCustomerTransactions(obj3);

                        /* Create Expense On Vendor Transaction */
                        CustomerDAO customerDAO = new CustomerDAO(this);
                        // The vendor expense takes its description from the customer looked up by
                        // remote id. It books the loyalty amount as a payment under the name
                        // Loyalty.
                        Customer customer = customerDAO.getCustomerByRemoteId(customerId);

                        VendorTransactionsDAO vendorTransDao = new VendorTransactionsDAO(this);

                        VendorTransactions objVendTrans = new VendorTransactions();
                        objVendTrans.setRemoteId("");
                        objVendTrans.setName("Loyalty");
                        objVendTrans.setAmount("0");
                        objVendTrans.setRefType("EXPENSE");
                        objVendTrans.setPayment(String.valueOf(loyaltyAmountVal));
                        objVendTrans.setDescription("For " + customer.getName());
                        objVendTrans.setDate(sTransDate);
                        objVendTrans.setActive("1");

                        vendorTransDao.insertVendorTransactions(objVendTrans);
                    }


                    /* Loyalty Amount Ends Here */

                }


                // The hidden check_on_hold text holds the local id of a held sale the form was
                // loaded from. When that id parses above zero, the held sale is deleted with its
                // items, stock entries and invoice transactions, so the record just saved replaces
                // it.
                String sOnHoldId = onHoldId.getText().toString();
                if (Integer.parseInt(sOnHoldId) > 0) {
                    deleteQuotationAfterConversion(sOnHoldId);
                }

                // The marker is reset before clearing, so a following save is not treated as a
                // conversion.
                onHoldId.setText("0");
                clearSalesForm();

                okMsg.setText("Sales Is Posted Successfully");
                okLayout.setVisibility(View.VISIBLE);


                // Called once, after every local write for this sale.
                Sync.setSync(SalesFrontActivity.this);


                // Opens the sale or quote detail screen with the local row id as a string;
                // Math.round on the long leaves the value unchanged.
                if (onHold == 0) {
                    Intent intent = new Intent(SalesFrontActivity.this, SalesDetailActivity.class);
                    intent.putExtra("SaleId", String.valueOf(result));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SalesFrontActivity.this, QuoteDetailActivity.class);
                    intent.putExtra("SaleId", String.valueOf(Math.round(result)));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Rebuilds the summary fields from LineItemList: amount and net are the sum of line amounts,
     * tax is the sum of line taxes, and total is their sum. Each setText fires the field's
     * watchers, so the order matters. The amount and total must be in place before the paid reset,
     * the loyalty default and the discount re-apply read them.
     */
    protected void calculatePaymentDetails() {

        double totalAmount = 0.0;
        double totalTax = 0.0;
        double totalAmountToAdd = 0.0;

        // Example: lines of 120 with tax 12 and 80 with tax 0 give an amount of 200.00, a tax of
        // 12.00 and a total of 212.00.
        for (HashMap<String, String> d : LineItemList) {

            totalAmount += Double.parseDouble(d.get("amount").toString().replace(",", ""));
            totalTax += Double.parseDouble(d.get("tax").toString().replace(",", ""));
        }

        TextInputEditText amount = (TextInputEditText) findViewById(R.id.amount); // get amount edittext item
        amount.setText(String.format("%.2f", totalAmount));

        EditText netAmount = (EditText) findViewById(R.id.net_amount); // get net_amount edittext item
        // Net starts equal to the amount; a discount re-applied at the end overwrites it.
        netAmount.setText(String.format("%.2f", totalAmount));

        TextView taxAmount = (TextView) findViewById(R.id.tax_amount); // get tax_amount edittext item
        taxAmount.setText(String.format("%.2f", totalTax));

        totalAmountToAdd = totalAmount + totalTax;

        TextView amountTotal = (TextView) findViewById(R.id.total_amount); // get total_amount edittext item
        amountTotal.setText(String.format("%.2f", totalAmountToAdd));

        EditText amountPaid = (EditText) findViewById(R.id.amount_paid); // get amount_paid edittext item
        // Clearing the paid field fires the paid watcher, which sets balance and change from the
        // new total.
        amountPaid.setText(""); //reset amount paid txt

        // Example: a loyalty balance of 40 against a total of 212.00 offers 40.0 and leaves a
        // balance of 172.00. A loyalty balance larger than the total is capped at the total.
        float customerLoyalty = (float) Math.min(getCustomerLoyaltyBalance(String.valueOf(customerId)), totalAmountToAdd);
        EditText loyaltyAmount = (EditText) findViewById(R.id.loyalty_amount); // get loyalty_amount edittext item
        // The customer's loyalty balance, up to the total, is offered by default, written
        // unformatted (for example "100.0").
        loyaltyAmount.setText(String.valueOf(customerLoyalty));

        TextView balance = (TextView) findViewById(R.id.balance); // get balance edittext item
        // Set after the loyalty watcher has run, and equal to what that watcher computed because
        // the paid field is empty.
        balance.setText(String.format("%.2f", (totalAmountToAdd - customerLoyalty)));

        // A discount already entered is applied again to the new amount: the percentage when it
        // is above zero, otherwise the discount amount.
        TextInputEditText discountPercentage = (TextInputEditText) findViewById(R.id.discount_percent);
        TextInputEditText discountAmount = (TextInputEditText) findViewById(R.id.discount_amount);
        String discountPercentText = discountPercentage.getText().toString().replace(",", "");
        // Writing the same text back fires the field's watchers again. The percentage then
        // recomputes the discount against the new amount, or a fixed discount recomputes net, tax
        // and total.
        if (!TextUtils.isEmpty(discountPercentText) && Double.parseDouble(discountPercentText) > 0) {
            discountPercentage.setText(discountPercentage.getText().toString());
        } else if (!TextUtils.isEmpty(discountAmount.getText().toString())) {
            discountAmount.setText(discountAmount.getText().toString());
        }
    }

    /**
     * To Check Customer Loyalty Balance.
     **/

    private float getCustomerLoyaltyBalance(String customerId) {
        // Looks up the customer by the given id and the loyalty record by the customer's remote
        // id. With no customer or no loyalty record the balance is 0, so any positive loyalty
        // amount then fails the check in saveSalesRecord.
        float loyaltyBalance = 0;
        CustomerDAO customerDAO = new CustomerDAO(SalesFrontActivity.this);
        CustomerLoyaltyAmountDAO loyaltyAmountDAO = new CustomerLoyaltyAmountDAO(SalesFrontActivity.this);
        CustomerTransactionsDAO customerTransactionsDAO = new CustomerTransactionsDAO(SalesFrontActivity.this);

        Customer customer = customerDAO.getCustomer(customerId);
        if (customer != null) {
            CustomerLoyaltyAmount loyaltyAmount = loyaltyAmountDAO.getCustomerLoyaltyAmount(customer.getRemoteId());
            if (loyaltyAmount != null) {
                // The balance is the loyalty amount plus the ref amount minus the loyalty already
                // paid: 50 + 20 - 30 gives 40.
                loyaltyBalance = Float.parseFloat(loyaltyAmount.getLoyaltyAmount()) + Float.parseFloat(loyaltyAmount.getRefAmount()) - customerTransactionsDAO.getCustomerTotalLoyaltyPayment(customerId);
            }
        }

        return loyaltyBalance;
    }

    /**
     * Resets the form to a new empty sale: it empties LineItemList, blanks every amount field,
     * hides the error panel and drops the chosen payment type and customer. The success panel and
     * the check_on_hold marker are left to the callers.
     */
    protected void clearSalesForm() {

        TextInputEditText amount = (TextInputEditText) findViewById(R.id.amount);
        TextInputEditText discountAmount = (TextInputEditText) findViewById(R.id.discount_amount);
        TextInputEditText discountPercentage = (TextInputEditText) findViewById(R.id.discount_percent);

        EditText netAmount = (EditText) findViewById(R.id.net_amount);
        EditText taxAmount = (EditText) findViewById(R.id.tax_amount);
        EditText totalAmount = (EditText) findViewById(R.id.total_amount);

        EditText amountPaid = (EditText) findViewById(R.id.amount_paid);
        EditText loyaltyAmount = (EditText) findViewById(R.id.loyalty_amount);
        EditText balance = (EditText) findViewById(R.id.balance);
        EditText change = (EditText) findViewById(R.id.change);

        LineItemList.clear();
        setLineItemListView(LineItemList);

        // Each setText fires that field's watchers, which recalculate from the other fields as
        // they stand at that moment.
        discountPercentage.setText("");
        discountAmount.setText("");
        amount.setText("");
        netAmount.setText("");
        taxAmount.setText("");
        totalAmount.setText("");
        amountPaid.setText("");
        loyaltyAmount.setText("");
        balance.setText("");
        change.setText("");
        setLineItemListView(LineItemList);

        ListView lv = (ListView) findViewById(R.id.line_item_list_view);

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Overrides the zero height that setLineItemListView gives an empty list with a fixed 50
        // pixels.
        params.height = 50;
        lv.setLayoutParams(params);
        lv.requestLayout();

        LinearLayout frmLayout = (LinearLayout) findViewById(R.id.err_layout);
        TextView frmMsg = (TextView) findViewById(R.id.frm_msg);

        frmMsg.setText("No item is added to list");
        frmLayout.setVisibility(View.GONE);

        SharedPreferences mSharedPreference = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String formName = mSharedPreference.getString("Form", "");

        // Without a payment type, the next completed save is refused until one is chosen.
        paymentTypeId = "";
        customerId = "";
        TextView paymentMethod = (TextView) findViewById(R.id.add_payment_type); // get add_payment_type view
        paymentMethod.setText("Select Payment");
        TextView customer = (TextView) findViewById(R.id.add_customer); // get add_customer view
        customer.setText("Select Customer");
    }

    /**
     * Loads a held sale by its local id into the form: payment type, customer, amounts and line
     * items. The id is also written to check_on_hold, which saveSalesRecord uses to delete this
     * held sale once the form is saved.
     */
    protected void setSaleDataFromHold(int onHoldId) {
        SaleDAO saleDao = new SaleDAO(SalesFrontActivity.this);
        Sale obj = saleDao.getSalesById(onHoldId);

        PaymentTypeDAO paymentTypeDAO = new PaymentTypeDAO(this);
        CustomerDAO customerDAO = new CustomerDAO(this);

        TextView holdOnId = (TextView) findViewById(R.id.check_on_hold);
        holdOnId.setText(String.valueOf(onHoldId));
        TextView paymentMethod = (TextView) findViewById(R.id.add_payment_type);
        TextView customer = (TextView) findViewById(R.id.add_customer);
        TextInputEditText amount = (TextInputEditText) findViewById(R.id.amount);
        TextInputEditText discountAmount = (TextInputEditText) findViewById(R.id.discount_amount);
        TextInputEditText discountPercentage = (TextInputEditText) findViewById(R.id.discount_percent);
        EditText netAmount = (EditText) findViewById(R.id.net_amount);
        EditText taxAmount = (EditText) findViewById(R.id.tax_amount);
        EditText totalAmount = (EditText) findViewById(R.id.total_amount);
        EditText amountPaid = (EditText) findViewById(R.id.amount_paid);
        EditText balance = (EditText) findViewById(R.id.balance);

        // The ids are kept even when no matching payment type or customer is found; the labels
        // change only when one is found.
        paymentTypeId = obj.getPaymentMethodId();
        PaymentType payType = paymentTypeDAO.getPaymentType(obj.getPaymentMethodId());
        if (payType != null && !TextUtils.isEmpty(payType.getName())) {
            paymentMethod.setText(payType.getName());
        }

        customerId = obj.getCustomerId();
        Customer holdCustomer = customerDAO.getCustomerByRemoteId(obj.getCustomerId());
        if (holdCustomer != null) {
            customer.setText(holdCustomer.getName());
        }

        // Amounts are written with String.valueOf, so zero appears as 0.0, the text the hold
        // button treats as empty.
        amount.setText(String.valueOf(obj.getAmount()));
        discountAmount.setText(String.valueOf(obj.getDiscountAmount()));
        discountPercentage.setText(String.valueOf(obj.getDiscountPercentage()));
        netAmount.setText(String.valueOf(obj.getNetAmount()));
        taxAmount.setText(String.valueOf(obj.getTaxAmount()));
        totalAmount.setText(String.valueOf(obj.getTotalAmount()));
        amountPaid.setText(String.valueOf(obj.getPaidAmount()));
        balance.setText(String.valueOf(obj.getBalance()));

        // Line items are stored against the sale's remote id.
        String opSaleId = obj.getRemoteId();

        setSaleLineItemFromHold(opSaleId);

    }

    /**
     * Replaces LineItemList with the items saved for the given sale remote id. It builds the same
     * string maps as a line added in onResume.
     */
    private void setSaleLineItemFromHold(String saleOnholdId) {

        SaleDAO saleDao = new SaleDAO(this);
        ItemDAO itemDao = new ItemDAO(this);
        List<SaleItem> saleItem_list = saleDao.getSaleItemBySaleId(saleOnholdId);
        LineItemList.clear();
        setLineItemListView(LineItemList);

        for (SaleItem objSaleItem : saleItem_list) {
            String itemType = "";

            Item objItem = itemDao.getItemByRemoteId(String.valueOf(objSaleItem.getItemId()));
            // A null product type is taken as ITEM, and ITEM and SERVICE are kept as they are. Any
            // other type gives an empty type, which saveSalesRecord treats as a line without stock
            // entries.
            if (objItem.getProductType() != null) {
                if (objItem.getProductType().equals("ITEM")) {
                    itemType = "ITEM";
                } else if (objItem.getProductType().equals("SERVICE")) {
                    itemType = "SERVICE";
                } else {
                    itemType = "";
                }
            } else {
                itemType = "ITEM";
            }


            HashMap<String, String> map3 = new HashMap<String, String>();
            map3.put("itemId", String.valueOf(objSaleItem.getItemId()));
            map3.put("itemType", itemType);
            map3.put("productName", objSaleItem.getItemName());
            map3.put("quantity", String.valueOf(objSaleItem.getQuantity()));
            map3.put("unitPrice", String.valueOf(objSaleItem.getUnitPrice()));
            map3.put("amount", String.valueOf(objSaleItem.getAmount()));
            map3.put("tax", String.valueOf(objSaleItem.getTax()));
            map3.put("totalAmount", String.valueOf(objSaleItem.getTotalAmount()));

            LineItemList.add(map3);
        }

        setLineItemListView(LineItemList);

    }

    /**
     * Removes the held sale being converted: the sale row by its local id, then its items, SALES
     * stock entries and INVOICE customer transactions by its remote id. The sale is read first
     * because its remote id is still needed after the row is deleted.
     */
    private void deleteQuotationAfterConversion(String quoId) {

        SaleDAO saleDao = new SaleDAO(this);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(this);
        CustomerTransactionsDAO custTransDAO = new CustomerTransactionsDAO(this);

        Sale objSales = saleDao.getSalesById(Long.parseLong(quoId));

        saleDao.deleteSales("0", quoId);
        saleDao.deleteSaleItem("1", objSales.getRemoteId());
        itemQtyDAO.deleteQty("1", objSales.getRemoteId(), "SALES");
        custTransDAO.deleteCustTrans("0", objSales.getRemoteId(), "INVOICE");

    }

    /**
     * SubscriptionControl decides which screen, if any, to open. The no-subscription action is
     * checked first, then an ended subscription.
     */
    private void checkSubscription() {
        SubscriptionControl subscriptionControl = new SubscriptionControl(SalesFrontActivity.this);
        if (subscriptionControl.checkNoSubscriptionAction()) {
            startActivity(new Intent(SalesFrontActivity.this, EntryOptionActivity.class));
        } else if (!subscriptionControl.checkSubscription()) {
            startActivity(new Intent(SalesFrontActivity.this, SubscriptionEndedActivity.class));
        }
    }

    /**
     * Writes the picked date back in dd/MM/yyyy with the English locale, the pattern
     * saveSalesRecord converts from.
     */
    private void updateDatePicker(Calendar myCalendar, EditText datePicker) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        datePicker.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Rebinds the list view to the given list with a new SimpleAdapter on every call and sets its
     * height to fit all rows.
     */
    private void setLineItemListView(ArrayList<HashMap<String, String>> list) {

        lv = (ListView) findViewById(R.id.line_item_list_view);
        // Keys map to views by position: productName, quantity, unitPrice, amount, tax and
        // totalAmount fill the six row views in that order.
        SimpleAdapter adapter = new SimpleAdapter(
                this, list,
                R.layout.sales_line_item,
                new String[]{"productName", "quantity", "unitPrice", "amount", "tax", "totalAmount"},
                new int[]{R.id.textViewProductName, R.id.textViewQty, R.id.textViewUnitPrice, R.id.textViewGross, R.id.textViewDiscount, R.id.textViewNetAmount});
        lv.setAdapter(adapter);

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // The height is 40 dp per row, converted to pixels, so 3 items give 120 dp and an empty
        // list gives 0.
        params.height = (int) (list.size() * 40 * getResources().getDisplayMetrics().density);
        lv.setLayoutParams(params);
        lv.requestLayout();

    }
}
