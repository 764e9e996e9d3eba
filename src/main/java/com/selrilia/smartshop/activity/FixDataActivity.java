/*
 * Repairs broken references in local sales data: for each sale it checks that its customer, its
 * payment type and every sale item's product exist, looked up by remote id, and inserts a
 * placeholder record for each one that does not. The checks run inside the validate button's click
 * handler, and each helper returns a short text only when it created a record, which validateSales
 * joins into one report shown in the msg view. onCreate also sets up the toolbar, the navigation
 * drawer and its header from values in the "MyPref" shared preferences.
 */
package com.selrilia.smartshop.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.SaleItem;
import com.selrilia.smartshop.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FixDataActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_data);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //Setup Preference
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode
        String storeId = pref.getString("storeId", "");
        String userId = pref.getString("userId", "");
        String companyName = pref.getString("companyName", "");
        String userName = pref.getString("userName", "");
        String deviceId = pref.getString("deviceId", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's home button, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The activity itself is passed as the item listener, so BaseActivity supplies the
        // drawer's item handling.
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(this);
        // The user is looked up by the stored userId, and its first and last names fill the drawer
        // header.
        User user = userDAO.getUserById(userId);

        View headerView = navigationView.getHeaderView(0);
        TextView navCompName = (TextView) headerView.findViewById(R.id.nav_company_name);
        TextView navCompSubUser = (TextView) headerView.findViewById(R.id.nav_sub_user_name);
        TextView navCompSub = (TextView) headerView.findViewById(R.id.nav_company_sub);
        navCompName.setText(companyName);
        navCompSubUser.setText("User: " + user.getFirstName() + " " + user.getLastName());
        // The stored store id is parsed as a float and rounded for display, so a value such as
        // "12.0" shows as "Store Id: 12".
        navCompSub.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));

        Button btnValidate = (Button) findViewById(R.id.btn_validate);
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                validateSales();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        getSupportActionBar().setTitle("Validate Data");
    }

    private void validateSales() {

        TextView Msg = (TextView) findViewById(R.id.msg);
        Button btnValidate = (Button) findViewById(R.id.btn_validate);

        btnValidate.setText("Validating...");

        SaleDAO saleDAO = new SaleDAO(this);
        ArrayList<Sale> SalesList = saleDAO.getSalesList();

        // The report starts with this prefix, and each helper appends text only for a record it
        // created, so an unchanged prefix means nothing was generated and is replaced at the end.
        String message = "Generated: ";

        for (Sale sale : SalesList) {

            String customerId = sale.getCustomerId();
            String msgGenCustomer = checkSalesCustomer(customerId);
            if (!msgGenCustomer.equals(""))
                message += msgGenCustomer;

            String paymentTypeId = sale.getPaymentMethodId();
            String msgGenPaymentType = checkSalesPaymentType(paymentTypeId);
            if (!msgGenPaymentType.equals(""))
                message += msgGenPaymentType;

            // Sale items are fetched by the sale's remote id, and each item's id is then checked
            // as an item remote id.
            ArrayList<SaleItem> saleItems = saleDAO.getSaleItemBySaleId(sale.getRemoteId());
            for (SaleItem saleItem : saleItems) {

                // The sale item's stored name is passed along so that a placeholder item can carry
                // the name the sale shows.
                String msgGenItem = checkSalesItems(String.valueOf(saleItem.getItemId()), saleItem.getItemName());
                if (!msgGenItem.equals(""))
                    message += msgGenItem;
            }
        }

        // For example, one sale whose customer id 7 is missing gives "Generated: Customer:System
        // Customer 7 ", while a run that creates nothing shows the completion text instead.
        if (message.equals("Generated: ")) {
            message = "Process Completed: No Item Generated";
        }

        Msg.setText(message);
        btnValidate.setText("Validate");
    }

    private String checkSalesCustomer(String customerId) {

        CustomerDAO customerDAO = new CustomerDAO(this);
        // Null means no customer has this remote id. A found customer and a failed insert both
        // return the empty message.
        Customer customer = customerDAO.getCustomerByRemoteId(customerId);
        String message = "";

        // Lookup is by remote id. A missing record is created with the referenced id as its remote
        // id, which insertCustomerDown keeps, so the sale finds it.
        if (customer == null) {

            Customer cusEntity = new Customer();

            // The placeholder is named from the id and dated today in yyyy-MM-dd, with email,
            // phone and address left empty.
            String customerName = "System Customer " + customerId;
            String customerEmail = "";
            String customerPhone = "";
            String customerAddress = "";
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

            cusEntity.setRemoteId(customerId);
            cusEntity.setName(customerName);
            cusEntity.setEmail(customerEmail);
            cusEntity.setPhone(customerPhone);
            cusEntity.setAddress(customerAddress);
            cusEntity.setDate(date);
            cusEntity.setActive("1");

            long customer_id = customerDAO.insertCustomerDown(cusEntity);
            if (customer_id > 0) {

                message = "Customer:" + customerName + " ";
            }
        }

        return message;
    }

    private String checkSalesPaymentType(String paymentTypeId) {

        PaymentTypeDAO paymentTypeDAO = new PaymentTypeDAO(this);
        PaymentType paymentType = paymentTypeDAO.getPaymentTypeByRemoteId(paymentTypeId);
        String message = "";

        if (paymentType == null) {

            PaymentType ptEntity = new PaymentType();

            // The payment type placeholder carries only the remote id and a name built from it, so
            // id 3 gives "System Payment Type 3", and the report text uses the same name.
            String customerName = "System Payment Type " + paymentTypeId;

            // As with customers, the referenced id is the remote id.
            ptEntity.setRemoteId(paymentTypeId);
            ptEntity.setName(customerName);

            long paymentType_id = paymentTypeDAO.insertPaymentTypeDown(ptEntity);
            if (paymentType_id > 0) {

                message = "Payment Type:" + customerName + " ";
            }
        }

        return message;
    }

    private String checkSalesItems(String itemId, String itemName) {

        ItemDAO itemDAO = new ItemDAO(this);
        Item item = itemDAO.getItemByRemoteId(itemId);
        String message = "";

        if (item == null) {

            String refItemName = itemName;
            // An empty sale item name falls back to a name built from the id, such as "System Item
            // 42"; otherwise the placeholder takes the name recorded on the sale.
            if (itemName.equals("")) {

                refItemName = "System Item " + itemId;
            }

            Item itmEntity = new Item();
            // As with customers and payment types, the referenced item id is the remote id.
            itmEntity.setRemoteId(itemId);
            itmEntity.setProductCode("");
            itmEntity.setBarcode("Nil");
            itmEntity.setProductName(refItemName);
            itmEntity.setNarration("");
            itmEntity.setPurchaseRate("0");
            itmEntity.setSalesRate("0");
            itmEntity.setUnitId("");
            itmEntity.setSizeId("");
            itmEntity.setUnitName("");
            itmEntity.setSizeName("");
            itmEntity.setTaxId("1003");
            itmEntity.setReorderLevel("0");
            itmEntity.setProductType("ITEM");

            // As in the other helpers, only a positive id from the insert produces report text.
            long item_id = itemDAO.insertItemDown(itmEntity);
            if (item_id > 0) {

                message = "Item:" + refItemName + " ";
            }
        }

        return message;
    }

}
