/*
 * Sets up a navigation drawer shell: a toolbar with a drawer toggle, a drawer header showing the
 * company name, the signed-in user and the store id, an options menu with an info entry, and a
 * handler that opens the screen for each drawer item. Session values come from the "MyPref" shared
 * preferences. applyUserPermission looks up the user from the stored userId and, for non-admin
 * users, hides drawer items and some dashboard panels according to that user's permission records.
 * It runs after the layout is set in onCreate and again on every onResume, so permission changes
 * made on other screens take effect on return.
 */
package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.SubscriptionDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.UserPermissionDAO;
import com.selrilia.smartshop.model.Subscription;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.model.UserPermission;

/**
 * Registers itself as the NavigationView listener in onCreate, so drawer item taps arrive in
 * onNavigationItemSelected.
 */
public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the drawer from onCreate so the toggle can be attached to it; onNavigationItemSelected
     * looks the drawer up again instead of using this field.
     */
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // Must follow setContentView, since the method finds nav_view and the dashboard panels in
        // the inflated layout.
        this.applyUserPermission();

        // Missing keys read as empty strings, so with nothing stored the user lookup below runs
        // with an empty id.
        SharedPreferences prefs = getSharedPreferences("MyPref", this.MODE_PRIVATE);

        String storeId = prefs.getString("storeId", "");
        String userId = prefs.getString("userId", "");
        String companyName = prefs.getString("companyName", "");
        String userName = prefs.getString("userName", "");
        String deviceId = prefs.getString("deviceId", "");

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(BaseActivity.this);
        User user = userDAO.getUserById(userId);

        // The header views live in the NavigationView's first header view, not in the activity
        // layout, so they are found through hView.
        View hView =  navigationView.getHeaderView(0);
        final TextView nav_company_name = (TextView) hView.findViewById(R.id.nav_company_name);
        final TextView nav_sub_user_name = (TextView) hView.findViewById(R.id.nav_sub_user_name);
        final TextView nav_company_sub = (TextView) hView.findViewById(R.id.nav_company_sub);

        nav_company_name.setText(companyName);
        // With no matching user the user line keeps the layout's own text, while companyName is
        // shown as stored and is empty if it was never saved.
        if(user != null) {
            nav_sub_user_name.setText("User: "+user.getFirstName() + " " + user.getLastName());
        }
        // storeId is parsed as a float and rounded, so "12.0" shows as 12. A missing or
        // non-numeric value is shown as stored.
        try {
            nav_company_sub.setText("Store Id: " + Math.round(Float.parseFloat(storeId)));
        } catch (NumberFormatException e) {
            nav_company_sub.setText("Store Id: " + storeId);
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);



        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Binding the toggle to the toolbar lets the toolbar's navigation button open and close
        // the drawer. Registering it as the drawer listener keeps it in step with drawer slides,
        // and syncState aligns it with the drawer's current open or closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,  mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the hiding each time the screen returns to the foreground. Because the method
        // only hides, an item hidden earlier in this activity instance stays hidden even if its
        // permission is switched back on.
        this.applyUserPermission();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sales_point, menu);
        // Returning true makes the inflated sales_point menu show in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_info) {
            Intent i = new Intent(BaseActivity.this, InfoActivity.class);
            startActivity(i);
            return true;
        }

        // Any id other than action_info is passed to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the screen for the tapped drawer item. The checks for home, easy, inventory items,
     * purchase list and customers are separate ifs; from nav_customer_loyalty on they form one
     * else-if chain. Each tap carries a single id, so it matches at most one branch.
     */
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();

        if (id == R.id.nav_home) {

            Intent intent = new Intent(BaseActivity.this, MainActivity.class);
            startActivity(intent);
        }
        if (id == R.id.nav_easy) {

            Intent intent = new Intent(BaseActivity.this, BasicDashboardActivity.class);
            startActivity(intent);
        }

        if (id == R.id.nav_inventory_items) {

            Intent intent = new Intent(BaseActivity.this, InventoryItemsActivity.class);
            startActivity(intent);
        }

        if (id == R.id.nav_purchase_list) {

            Intent intent = new Intent(BaseActivity.this, PurchaseListingActivity.class);
            startActivity(intent);
        }

        if (id == R.id.nav_customers) {

            Intent intent = new Intent(BaseActivity.this, CustomerActivity.class);
            startActivity(intent);
        }

        if (id == R.id.nav_customer_loyalty) {

            // The loyalty screen depends on the subscription. A null plan type is treated as
            // "Basic", and the loyalty screen opens for a "Premium" plan or a "TRIAL" status;
            // otherwise the upgrade screen opens. Example: a null plan with a status other than
            // "TRIAL" becomes "Basic" and leads to PremiumUpgradeActivity, while plan "Basic" with
            // status "TRIAL" still opens the loyalty screen.
            SubscriptionDAO subscriptionDAO = new SubscriptionDAO(BaseActivity.this);
            Subscription subscription;
            subscription = subscriptionDAO.getSubscription();
            String plan_type = (subscription.getPlanType()!= null) ? subscription.getPlanType() : "Basic";
            Intent intent;
            if(plan_type.equals("Premium") || subscription.getStatus().equals("TRIAL")) {
                intent = new Intent(BaseActivity.this, CustomerLoyaltyOperationsActivity.class);
            }else{
                intent = new Intent(BaseActivity.this, PremiumUpgradeActivity.class);
            }
            startActivity(intent);
        }
        else if (id == R.id.nav_sales_front) {

            Intent intent = new Intent(BaseActivity.this, SalesFrontActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_sales) {

            Intent intent = new Intent(BaseActivity.this, SalesListingActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_hold_sales) {

            Intent intent = new Intent(BaseActivity.this, OnHoldSalesListingActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_expense) {

            Intent intent = new Intent(BaseActivity.this, ExpenseActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_expense_class) {

            Intent intent = new Intent(BaseActivity.this, ExpenseClassActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_download_data) {

            Intent intent = new Intent(BaseActivity.this, RemoteDataDownloadActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_cust_payment) {

            Intent intent = new Intent(BaseActivity.this, CustomerPaymentActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_payment_type) {

            Intent intent = new Intent(BaseActivity.this, PaymentTypeActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_this_sales_point) {

            Intent intent = new Intent(BaseActivity.this, ThisSalesPointActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_admin_user) {

            Intent intent = new Intent(BaseActivity.this, UserAdminActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_user) {

            Intent intent = new Intent(BaseActivity.this, UsersActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_user_permission) {

            Intent intent = new Intent(BaseActivity.this, UserPermissionActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_subscription) {

            Intent intent = new Intent(BaseActivity.this, SubscriptionActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_sales_report) {

            Intent intent = new Intent(BaseActivity.this, RptSalesListingActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_daily_sales_report) {

            Intent intent = new Intent(BaseActivity.this, RptDailySalesListingActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_inventory_value_report) {

            Intent intent = new Intent(BaseActivity.this, RptInventoryValueActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_profit_and_loss_report) {

            Intent intent = new Intent(BaseActivity.this, RptPAndLActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_expense_report) {

            Intent intent = new Intent(BaseActivity.this, RptExpenseClassActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_tax_report) {

            Intent intent = new Intent(BaseActivity.this, RptTaxListingActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_cust_follow_up_report) {

            Intent intent = new Intent(BaseActivity.this, RptCustomerFollowUpActivity.class);
            startActivity(intent);

        }
        else if (id == R.id.nav_edit_shop) {

            Intent intent = new Intent(BaseActivity.this, EditShopActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_version) {

            Intent intent = new Intent(BaseActivity.this, VersionActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_validate_data) {

            Intent intent = new Intent(BaseActivity.this, FixDataActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_sign_out) {

            Intent intent = new Intent(BaseActivity.this, LogoutActivity.class);
            startActivity(intent);

        }

        // The drawer is closed and true is returned for every id, including ids with no matching
        // screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Hides the screens the stored user may not use. Nothing is hidden when no user matches
     * userId, or when the user's admin flag is anything other than "0". Otherwise each permission
     * record whose switch is "0" hides the drawer item or panel mapped to its screen code, and a
     * record with any other switch changes nothing. The method never makes anything visible.
     */
    protected void applyUserPermission(){
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        SharedPreferences prefs = getSharedPreferences("MyPref", this.MODE_PRIVATE);
        String userId = prefs.getString("userId", "");

        UserPermissionDAO userPermissionDAO = new UserPermissionDAO(BaseActivity.this);

        UserDAO userDAO = new UserDAO(BaseActivity.this);
        User user = userDAO.getUserById(userId);

        if(user != null){
            if (user.getAdmin().equals("0")) {
                // Each record is checked against every code, so the order of the records does not
                // matter. Example: a record with code "cus4" and switch "0" hides the Customers
                // drawer item, while "cus4" with switch "1" leaves it as it is.
                for (UserPermission userPermission : userPermissionDAO.getUserPermissionByUserId(String.valueOf(userId))) {
                    if (userPermission.getScreenCode().equals("inv1") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_inventory_items).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("cus4") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_customers).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("sal5") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_sales_front).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("sal6") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_sales).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("onh7") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_hold_sales).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("exp8") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_expense).setVisible(false);
                    }
                    // Code "exp8" is checked twice, so one record with switch "0" hides both the
                    // expense item and the expense-class item.
                    if (userPermission.getScreenCode().equals("exp8") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_expense_class).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("pay9") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_cust_payment).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("use29") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_admin_user).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("use10") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_user).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("use11") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_user_permission).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("sub12") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_subscription).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("sal13") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_sales_report).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("inv25") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_inventory_value_report).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("pro26") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_profit_and_loss_report).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("exp27") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_expense_report).setVisible(false);
                    }
                    if (userPermission.getScreenCode().equals("edi28") && userPermission.getScreenSwitch().equals("0")) {
                        navigationView.getMenu().findItem(R.id.nav_edit_shop).setVisible(false);
                    }
                    // The "das" codes hide dashboard panels rather than drawer items. findViewById
                    // searches the activity's current content, and the null checks let this run on
                    // layouts that lack those panels.
                    if (userPermission.getScreenCode().equals("das18") && userPermission.getScreenSwitch().equals("0")) {
                        LinearLayout profit_loss = (LinearLayout) findViewById(R.id.profit_loss);
                        if(profit_loss != null)
                            profit_loss.setVisibility(View.GONE);
                    }
                    if (userPermission.getScreenCode().equals("das19") && userPermission.getScreenSwitch().equals("0")) {
                        LinearLayout cust_bal = (LinearLayout) findViewById(R.id.cust_bal);
                        if(cust_bal != null)
                            cust_bal.setVisibility(View.GONE);
                    }
                    if (userPermission.getScreenCode().equals("das20") && userPermission.getScreenSwitch().equals("0")) {
                        LinearLayout low_stock = (LinearLayout) findViewById(R.id.low_stock);
                        if(low_stock != null)
                            low_stock.setVisibility(View.GONE);
                    }
                    if (userPermission.getScreenCode().equals("das22") && userPermission.getScreenSwitch().equals("0")) {
                        LinearLayout run_sync_area = (LinearLayout) findViewById(R.id.run_sync_area);
                        if(run_sync_area != null)
                            run_sync_area.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
