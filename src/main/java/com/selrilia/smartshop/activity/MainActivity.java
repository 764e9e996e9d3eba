/*
 * Builds the dashboard that summarises the shop in one screen: sync state, subscription expiry,
 * the permission-reset prompt, month-to-date profit and loss, upcoming anniversaries, pending
 * quotations, total customer balance, low and negative stock counts, and the top-customer count.
 * onCreate checks the subscription and fills every panel through loadDashboard, then sets up the
 * toolbar, drawer and header. It also attaches click handlers that open detail screens, start a
 * sync or reset permissions. Each loader creates its own DAOs, queries them and writes straight
 * into views found by id, so the loaders share no fields. checkSubscription runs on creation and
 * again on every resume, and it may launch another screen.
 */
package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Syncing.RunSyncToServer;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.CustomerTransactionsDAO;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.SubscriptionDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.Subscription;
import com.selrilia.smartshop.model.TopCustomer;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.InternetConnetion;
import com.selrilia.smartshop.utilities.ManipulateDate;
import com.selrilia.smartshop.utilities.SubscriptionControl;
import com.selrilia.smartshop.utilities.UserPermisionUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // to check the subscription
        checkSubscription();
        // This must follow setContentView, because every loader looks its views up by id. It runs
        // only from onCreate, so the figures are not recomputed when the screen resumes.
        loadDashboard();

        SharedPreferences ScreenState = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = ScreenState.getString("storeId","");
        final String userId = ScreenState.getString("userId","");
        String companyName = ScreenState.getString("companyName","");
        String userName = ScreenState.getString("userName","");
        String deviceId = ScreenState.getString("deviceId","");

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        // Initialize the DrawerLayout variable
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(this);
        User user = userDAO.getUserById(userId);

        View header = navigationView.getHeaderView(0);
        TextView companyName1 = header.findViewById(R.id.nav_company_name);
        TextView userName1 = header.findViewById(R.id.nav_sub_user_name);
        TextView storeId1 = header.findViewById(R.id.nav_company_sub);

        companyName1.setText(companyName);
        // The user row may be missing, so the header name is only set when the lookup returns a
        // user.
        if (user != null) userName1.setText("User: " + user.getFirstName() + " " + user.getLastName());
        // The store id is stored as a decimal string and is rounded for display, e.g. "7.0"
        // becomes "Store Id: 7"; an empty or non-numeric value makes parseFloat throw.
        storeId1.setText("Store Id: " +  Math.round(Float.parseFloat(storeId)));

        LinearLayout todaySales = findViewById(R.id.dash_anniversary_wrap);
        // Despite the variable's name, this panel opens the anniversary customer list.
        todaySales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AnniversaryCustomersActivity.class);
                startActivity(intent);
            }
        });

        // sync button
        final Button runSync = findViewById(R.id.is_not_sync_msg);
        // The button is the not-synced message view, which loadSync shows only when the company is
        // not marked as synced, so a sync can only be started from that state.
        runSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionDAO subscriptionDAO = new SubscriptionDAO(MainActivity.this);
                Subscription subscription = subscriptionDAO.getSubscription();

                // A status exactly equal to "TRIAL" blocks online sync; any other status goes on
                // to the connectivity check.
                if (subscription.getStatus().equals("TRIAL")) {
                    Toast.makeText(MainActivity.this, "You are on trial. You cannot sync online", Toast.LENGTH_LONG).show();
                } else {
                    InternetConnetion internetConnetion = new InternetConnetion(MainActivity.this);
                    Boolean isInternetConnection = internetConnetion.isNetworkAvailable(); // check internet availability
                    if (isInternetConnection) {
                        // The button is disabled before the sync starts, so repeated taps cannot
                        // launch a second sync; nothing in this screen enables it again.
                        runSync.setEnabled(false);
                        // perform sync
                        RunSyncToServer runSyncToServer = new RunSyncToServer(MainActivity.this);
                        runSyncToServer.startSync("DASHBOARD");
                    } else {
                        Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        LinearLayout daysToSubscriptionLayout = findViewById(R.id.days_to_subscription_layout);
        daysToSubscriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SubscriptionActivity.class);
                startActivity(intent);
            }
        });

        // reset user permissions
        Button resetUserPermissions = findViewById(R.id.btn_reset_user_permissions);
        resetUserPermissions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPermisionUtility userPermisionUtility = new UserPermisionUtility(MainActivity.this);
                // A positive result from the reset opens the permission screen; a result of zero
                // or less only shows an error toast.
                if (userPermisionUtility.resetAllUsersPermissions() > 0) {
                    Intent intent = new Intent(MainActivity.this, UserPermissionActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        });

        // customer balance
        LinearLayout custBal = findViewById(R.id.cust_bal);
        custBal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, CustomerPaymentActivity.class);
                startActivity(intent);
            }
        });

        // pending quotations
        LinearLayout pendingQuote = findViewById(R.id.pending_quote);
        pendingQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, PendingQuotationActivity.class);
                startActivity(intent);
            }
        });

        // low stock
        LinearLayout lowStock = findViewById(R.id.low_stock);
        lowStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, LowStockListActivity.class);
                startActivity(intent);
            }
        });

        // negative stock
        LinearLayout negativeStock = findViewById(R.id.negative_stock);
        negativeStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, LowStockNegativeListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subscription is checked again on every resume, so a subscription that lapses while
        // the app sits in the background redirects the user on return.
        getSupportActionBar().setTitle("Dashboard");

        // check user subscription
        checkSubscription();
    }

    /**
     * The top panels (sync, expiry, permissions) are filled before the bottom ones. Each loader is
     * independent, so their order only affects which queries run first.
     */
    protected void loadDashboard() {
        // top section
        loadSync();
        loadAboutToEndSubscription();
        //userPermision
        loadUserPermission();

        //bottom Section
        loadPAndL();
        loadCustomerAnniversary();
        loadPendingQuotations();
        loadCustomerBalance();
        loadReorderLevel();
        loadTopCustomer();
    }

    private void loadSync() {
        CompanyDAO companyDAO = new CompanyDAO(this);
        Company company = companyDAO.getCompany();
        LinearLayout runSyncWrapper = findViewById(R.id.run_sync_wrapper);
        TextView isSyncMsg = findViewById(R.id.is_sync_msg);
        TextView isNotSyncMsg = findViewById(R.id.is_not_sync_msg);

        String sync = company.getSync();
        // A null sync flag and any value other than "1" both lead to the same not-synced styling,
        // which shows the sync button.
        if (sync != null) {
            if (sync.equals("1")) {
                runSyncWrapper.setBackgroundColor(Color.parseColor("#cfe5a4"));
                isSyncMsg.setVisibility(View.VISIBLE);
                isNotSyncMsg.setVisibility(View.GONE);
            } else {
                runSyncWrapper.setBackgroundColor(Color.parseColor("#ffe2d4"));
                isSyncMsg.setVisibility(View.GONE);
                isNotSyncMsg.setVisibility(View.VISIBLE);
            }
        } else {
            runSyncWrapper.setBackgroundColor(Color.parseColor("#ffe2d4"));
            isSyncMsg.setVisibility(View.GONE);
            isNotSyncMsg.setVisibility(View.VISIBLE);
        }
    }

    private void loadAboutToEndSubscription() {
        SubscriptionDAO subscriptionDAO = new SubscriptionDAO(this);
        LinearLayout daysToSubscriptionLayout = findViewById(R.id.days_to_subscription_layout);
        TextView daysToEnd = findViewById(R.id.days_to_subscription);

        // Today's date is passed as a yyyy-MM-dd string, and the DAO returns the subscriptions
        // that are about to end.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        List<Subscription> getAboutEndingSubscription = subscriptionDAO.getAboutEndingSubscription(date);
        if (getAboutEndingSubscription.size() > 0) {
            // The first result's status holds the remaining day count as text. An empty status
            // hides the panel, "1" reads "1 day" and, for example, "5" reads "5 days".
            if (!getAboutEndingSubscription.get(0).getStatus().equals("")) {
                daysToSubscriptionLayout.setVisibility(View.VISIBLE);
                String daysStatus =  getAboutEndingSubscription.get(0).getStatus() + " days";
                String dayStatus1 =  (getAboutEndingSubscription.get(0).getStatus().equals("1")) ? (getAboutEndingSubscription.get(0).getStatus() + " day") : daysStatus;
                daysToEnd.setText("Your subscription will expire in " +  dayStatus1 + ". Click to subscribe");
            } else {
                daysToSubscriptionLayout.setVisibility(View.GONE);
            }
        } else {
            daysToSubscriptionLayout.setVisibility(View.GONE);
        }
    }

    private void loadUserPermission() {
        SharedPreferences ScreenState = getSharedPreferences("MyPref", MODE_PRIVATE);
        String userId = ScreenState.getString("userId","");
        UserDAO userDAO = new UserDAO(this);
        User user = userDAO.getUserById(userId);

        UserPermisionUtility checkPermission = new UserPermisionUtility(this);

        // show the reset option to admins when new screens exist
        LinearLayout resetPermissionWrapper = findViewById(R.id.reset_permission_wrapper);


        // Only a user whose admin flag is "1" changes the wrapper's visibility. For other users,
        // or when no user is found, the visibility is left as the layout defines it.
        if (user != null && user.getAdmin().equals("1")) {

            if (checkPermission.areNewScreens()) {
                resetPermissionWrapper.setVisibility(View.VISIBLE);
            } else {
                resetPermissionWrapper.setVisibility(View.GONE);
            }
        }
    }

    private void loadPAndL() {
        List<HashMap<String, String>> hashMap = new ArrayList<HashMap<String, String>>();
        CompanyDAO companyDAO = new CompanyDAO(this);
        SaleDAO saleDAO = new SaleDAO(this);
        ItemPurchaseDAO itemPurchaseDAO = new ItemPurchaseDAO(this);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(this);
        VendorTransactionsDAO vendorTransactionsDAO = new VendorTransactionsDAO(this);
        ManipulateDate manipulateDate = new ManipulateDate(this);
        // The period runs from the first day of the current month to tomorrow, so records dated
        // today fall inside the range even if the DAO treats the end bound as exclusive.
        String firstDayOfMonth = manipulateDate.getFirstDateOfCurrentMonth(0);
        String today = manipulateDate.getCurrentDate(0);
        String tomorrow = manipulateDate.addDays(today, 1);

        // The figure shown as Sales is the sum of sale net amounts in the period.
        float salesDiscount = saleDAO.getSumSalesNetAmountInDateRange(firstDayOfMonth, tomorrow);
        float expensesTotal = vendorTransactionsDAO.getTotalExpensesInDateRange(firstDayOfMonth, tomorrow);

        // cost of sales
        float costOfSalesTotal = 0;
        List<ItemQty> itemQties = itemQtyDAO.getAllSalesQtyInDateRange(firstDayOfMonth, tomorrow);
        for (ItemQty itemQty : itemQties) {
            // Each sold quantity is costed at the weighted average price of the purchase that the
            // DAO finds as earlier than that sale row for the same item.
            String hasDefaultPurchaseId = itemQtyDAO.getEarlierPurchaseId(itemQty.getId(), itemQty.getItemId());
            float avgCost = itemPurchaseDAO.getWeightedAvgByRemoteIdAndItemId(hasDefaultPurchaseId, itemQty.getItemId());
            // The quantity must be an integer string. For example, an average cost of 2.50 times a
            // quantity of 4 adds 10.00 to the cost of sales.
            costOfSalesTotal += avgCost * Integer.parseInt(itemQty.getQty());
        }

        // movement stock add (not included in the totals)
        if (itemQties.size() > 0) {
            // The id of the last sales row serves as the reference point for finding the earlier
            // purchase of each stock-add row.
            String lastSalesId = itemQties.get( (itemQties.size() - 1) ) .getId();
            List<ItemQty> itemQtyStockAdd = itemQtyDAO.getAllStockAddQtyInDateRange(firstDayOfMonth, tomorrow);
            for (ItemQty itemQty : itemQtyStockAdd) {
                String hasDefaultPurchaseId = itemQtyDAO.getEarlierPurchaseId(lastSalesId, itemQty.getItemId());
                float avgCost = itemPurchaseDAO.getWeightedAvgByRemoteIdAndItemId(hasDefaultPurchaseId, itemQty.getItemId());
                Integer.parseInt(itemQty.getQty());
            }
        }

        float stockRemoveTotal = 0;
        List<ItemQty> itemQtyStockRemove = itemQtyDAO.getAllStockRemoveQtyInDateRange(firstDayOfMonth, tomorrow);
        for (ItemQty itemQty : itemQtyStockRemove) {
            // Stock removals are costed through the purchase id that the DAO links directly to the
            // removal row, rather than through an earlier-purchase lookup.
            String hasDefaultPurchaseId = itemQtyDAO.getOnTimePurchaseId(itemQty.getId());
            float avgCost = itemPurchaseDAO.getWeightedAvgByRemoteIdAndItemId(hasDefaultPurchaseId, itemQty.getItemId());
            // Removed stock is valued like sold stock, as average cost times integer quantity, and
            // is added to the displayed cost of sales.
            stockRemoveTotal += avgCost * Integer.parseInt(itemQty.getQty());
        }


        // For example, sales of 1000 minus (cost 600 + removals 50 + expenses 200) gives 150, a
        // profit. If the costs totalled 1100, the result would be -100, a loss.
        float pl = salesDiscount - (costOfSalesTotal + stockRemoveTotal + expensesTotal);
        HashMap<String, String> hashMap1 = new HashMap<String, String>();
        hashMap1.put("name", "Sales");
        // "%,.2f" groups thousands and keeps two decimals using the default locale, e.g. 12345.5
        // becomes "12,345.50" in an English locale.
        hashMap1.put("value", String.format("%,.2f", salesDiscount));
        hashMap.add(hashMap1);
        HashMap<String, String> hashMap2 = new HashMap<String, String>();
        hashMap2.put("name", "Cost Of Sales");
        hashMap2.put("value", String.format("%,.2f", (costOfSalesTotal + stockRemoveTotal)));
        hashMap.add(hashMap2);
        HashMap<String, String> hashMap3 = new HashMap<String, String>();
        hashMap3.put("name", "Expenses");
        hashMap3.put("value", String.format("%,.2f", expensesTotal));
        hashMap.add(hashMap3);

        // Insert P & L
        LinearLayout dashTotalContent = findViewById(R.id.dash_pl_total_layout);

        TextView dashPl1 = findViewById(R.id.dash_pl_total);
        TextView dashStatus = findViewById(R.id.dash_pl_status);
        TextView plSales = findViewById(R.id.pl_sales);
        TextView plCost = findViewById(R.id.pl_cost);
        TextView plExpenses = findViewById(R.id.pl_expenses);
        plSales.setText(String.format("%,.2f", salesDiscount));
        plCost.setText(String.format("%,.2f", (costOfSalesTotal + stockRemoveTotal)));
        plExpenses.setText(String.format("%,.2f", expensesTotal));
        // A result of exactly zero is shown as Profit.
        if (pl >= 0) {
            dashPl1.setTextColor(Color.parseColor("#3f714c"));
            dashStatus.setText("Profit");
        } else {
            dashPl1.setTextColor(Color.parseColor("#8b1620"));
            dashStatus.setText("Loss");
        }

        Company company = companyDAO.getCompany();
        // The absolute value is shown, because the Profit or Loss label and the text colour
        // already carry the sign.
        dashPl1.setText(String.format("%,.2f", Math.abs(pl)) + " " + company.getCurrency());
    }

    private void loadCustomerAnniversary() {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = simpleDate.format(new Date());
        ManipulateDate manipulateDate = new ManipulateDate(this);
        // The window runs from three days before today to one day after it, and both bounds are
        // passed to the customer queries.
        String minFrom = manipulateDate.addDays(today, -3);
        String maxTo = manipulateDate.addDays(today, 1);

        CustomerDAO customerDAO = new CustomerDAO(this);
        List<Customer> birthDayCustomers = customerDAO.getCustomersWithBirthday(minFrom, maxTo);
        List<Customer> weddingCustomers = customerDAO.getCustomersWithWeddingAnniversary(minFrom, maxTo);

        int birthDay = birthDayCustomers.size();
        int totalWedding = weddingCustomers.size();
        // A customer who has both a birthday and a wedding anniversary in the window is counted
        // twice.
        int anniversaryCount = birthDay + totalWedding;

        TextView dashAnniversary = findViewById(R.id.dash_anniversary_total);
        dashAnniversary.setText(String.valueOf(anniversaryCount));

        String downMsg = "";
        // Only counts above one take the plural, so 0 reads "0 Birthday ", 1 reads "1 Birthday "
        // and 2 reads "2 Birthdays ". The wedding count is never pluralised.
        String strBirthday = (birthDay > 1) ? (birthDay + " Birthdays ") :  (birthDay + " Birthday ");
        downMsg = strBirthday + totalWedding + " Wedding ";

        TextView anniTotal2 = findViewById(R.id.dash_anniversary_down);
        anniTotal2.setText(downMsg);
    }

    private void loadPendingQuotations() {
        // quotation
        SaleDAO saleDAO = new SaleDAO(this);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDate.format(new Date());
        List<Sale> sales = saleDAO.getPendingQuotation(date);

        TextView pendingQuotation = findViewById(R.id.dash_pending_quote_total);
        // Only the number of pending quotations returned for today's date is shown, not their
        // amounts.
        pendingQuotation.setText(String.valueOf(sales.size()));
    }

    private void loadCustomerBalance() {
        CompanyDAO companyDAO = new CompanyDAO(this);
        float totalCustBalance = 0.0f;
        CustomerDAO customerDAO = new CustomerDAO(this);
        List<Customer> customers = customerDAO.getAllCustomer("", "", "");
        for (Customer customer : customers) {
            // Each customer's balance is fetched through a separate transactions query, so the
            // work grows with the number of customers.
            totalCustBalance += getCustomerBalance(customer.getRemoteId());
        }

        Company company = companyDAO.getCompany();
        TextView custBalance = findViewById(R.id.dash_cust_bal_total);
        custBalance.setText(String.format("%,.2f", totalCustBalance) + " " + company.getCurrency());
    }

    private void loadReorderLevel() {
        ItemDAO itemDAO = new ItemDAO(this);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(this);

        List<Item> itemList = itemDAO.getAllItems("", "", "");

        int lowStockCount = 0;
        int negativeStockCount = 0;

        if (itemList.size() > 0 ) {
            for (Item item : itemList) {
                // Items with an empty reorder level are skipped for both counts, so the negative
                // count here covers only items that have a reorder level.
                if (!TextUtils.isEmpty(item.getReorderLevel())) {

                    // The reorder level is stored as a decimal string and rounded, e.g. "4.6"
                    // becomes 5.
                    int reorderLevel = Math.round(Float.parseFloat(item.getReorderLevel()));
                    int qty = itemQtyDAO.availableQty(String.valueOf(item.getRemoteId()));

                    if (reorderLevel > 0) {
                        // An item counts as low stock only when its reorder level is positive and
                        // its quantity lies between 0 and that level inclusive. For example, a
                        // quantity of 0 with a level of 5 counts; negative quantities never do.
                        if (qty >= 0 && qty <= reorderLevel) {
                            lowStockCount++;
                        }
                    }

                    // A negative quantity is counted whatever the reorder level, provided the item
                    // has one.
                    if (qty < 0) {
                        negativeStockCount++;
                    }
                }
            }
        }

        TextView lowStock = findViewById(R.id.dash_low_stock_total);
        TextView negStock = findViewById(R.id.dash_negative_stock_total);

        lowStock.setText(String.valueOf(lowStockCount));
        negStock.setText(String.valueOf(negativeStockCount));
    }

    private void loadTopCustomer() {
        ArrayList<HashMap<String, String>> myList1 = new ArrayList<>();

        SaleDAO saleDAO = new SaleDAO(this);
        CustomerDAO customerDAO = new CustomerDAO(this);
        List<TopCustomer> topCustomerList = saleDAO.getTopCustomerBySales();

        TextView topCust = findViewById(R.id.dash_top_cust_total);
        // Only the number of entries returned by the top-customer query is displayed.
        topCust.setText("" + topCustomerList.size());
    }

    private void loadTopCustomer2() {
        ArrayList<HashMap<String, String>> myList1 = new ArrayList<>();

        SaleDAO saleDAO = new SaleDAO(this);
        CustomerDAO customerDAO = new CustomerDAO(this);
        List<TopCustomer> topCustomerList = saleDAO.getTopCustomerBySales();

        if (topCustomerList.size() > 0) {
            for (TopCustomer topCustomer : topCustomerList) {
                // Top-customer entries whose customer record cannot be found are skipped.
                Customer customer = customerDAO.getCustomer(topCustomer.getCustomerId());
                if (customer != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("name", customer.getName()); // add the customer name
                    // The total amount arrives as a string and must parse as a float before it is
                    // formatted with thousands grouping and two decimals.
                    float totalUnit = Float.parseFloat(topCustomer.getTotalAmount());
                    hashMap.put("total", String.format("%,.2f", totalUnit)); // add the total amount
                    myList1.add(hashMap);
                }
            }
        }
    }

    private void checkSubscription() {
        SubscriptionControl subscriptionControl = new SubscriptionControl(this);
        // The no-subscription case is checked first and opens the entry-option screen. Only
        // otherwise is a failed subscription check sent to the subscription-ended screen. This
        // activity is not finished in either case, so it stays on the back stack.
        if (subscriptionControl.checkNoSubscriptionAction()) {
            startActivity(new Intent(this, EntryOptionActivity.class));
        } else {
            if (!subscriptionControl.checkSubscription()) {
                startActivity(new Intent(this, SubscriptionEndedActivity.class));
            }
        }
    }


    // get customer balance
    private float getCustomerBalance(String customerId) {
        // A new DAO is created on every call, once per customer when called from
        // loadCustomerBalance.
        CustomerTransactionsDAO customerTransactionsDAO = new CustomerTransactionsDAO(this);
        return customerTransactionsDAO.getCustomerTransactionBalance(customerId);
    }
}
