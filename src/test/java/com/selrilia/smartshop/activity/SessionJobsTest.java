package com.selrilia.smartshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Shop;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.dao.SubscriptionDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.VersionDAO;
import com.selrilia.smartshop.model.Email;
import com.selrilia.smartshop.model.Subscription;
import com.selrilia.smartshop.stub.Billing;
import com.selrilia.smartshop.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Session, subscription gate, dashboards. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * ISO yyyy-MM-dd date relative to the device's today, the form given to Billing and the sync
     * payloads and compared with SubscriptionDAO's expiry; day(-10) is ten days back.
     */
    private static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString();
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false; an id missing from the
     * activity's layout makes findViewById return null and this throws NullPointerException.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The screen the app starts while doing this, without opening it (null: none). */
    private static Intent starts(Runnable action) {
        // Clearing first means a start queued by earlier steps cannot be mistaken for one caused
        // by the action.
        shadowOf(app()).clearNextStartedActivities();
        action.run();
        // Idling runs work posted to the main looper during the action, so a start it posts is
        // queued before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first start after the clear, or null if nothing was started; the target
        // activity is not created.
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Fires the drawer entry through the menu as a tap would, then idles so the start it causes is
     * queued for Shop.next.
     */
    private static void drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The store's first run on this device, which stops at the subscription gate. */
    private static SubscriptionEndedActivity gate(String email) {
        // A device has an ANDROID_ID (Robolectric leaves it null); the stand-in binds sales points to it.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + email);
        // With no payment in Billing yet, the first run is expected to pass through MainActivity
        // and stop at SubscriptionEndedActivity.
        Shop.firstRun(email);
        Shop.next(MainActivity.class);
        SubscriptionEndedActivity gate = Shop.next(SubscriptionEndedActivity.class);
        // Its own look-up of the store's subscription answers before the test changes the store.
        Shop.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return gate;
    }

    /** Through the gate: the store paid in the stand-in, the gate's update button loads it. */
    private static MainActivity paid(int storeId, SubscriptionEndedActivity gate, String plan, String date, int months) {
        // Billing is set before the click so that the update button's look-up finds the plan name,
        // start date and month count.
        Billing.setPaid(storeId, plan, date, months);
        Shop.click(gate, R.id.btn_subscribe_update);
        return Shop.next(MainActivity.class);
    }

    private static SharedPreferences pref() {
        // Mode 0 is MODE_PRIVATE; the session keys the tests check (storeId, userId, userName,
        // companyName, deviceId) are read from this file.
        return app().getSharedPreferences("MyPref", 0);
    }

    @Test
    public void subscriptionGate() {
        // The returned store id builds the expected payment URLs and keys the Billing and
        // ShopServer calls.
        int id = Shop.store("gate@session.example");
        SubscriptionEndedActivity gate = gate("gate@session.example");
        // The store has no trial, so the trial button only shows the toast and starts no screen.
        assertNull(starts(() -> {
            Shop.click(gate, R.id.btn_trial_update);
            Shop.waitFor(() -> "You don't have trial. Please subscribe".equals(ShadowToast.getTextOfLatestToast()));
        }));
        assertEquals(ShopServer.url() + "/smartshop/payment.php?companyId=" + id,
                starts(() -> Shop.click(gate, R.id.btn_subscribe)).getDataString());

        // Paid ten days ago for two months: the expected expiry, day(50), is 60 days after that
        // start date.
        MainActivity main = paid(id, gate, "Basic", day(-10), 2);
        Subscription sub = new SubscriptionDAO(app()).getSubscription();
        assertEquals("SUBSCRIBED", sub.getStatus());
        assertEquals(day(50), sub.getExpiryDate());
        assertEquals("Basic", sub.getPlanType());

        // On the Basic plan the basic dashboard shows the upgrade tile and hides the
        // online-selling and main dashboard tiles.
        drawer(main, R.id.nav_easy);
        BasicDashboardActivity basic = Shop.next(BasicDashboardActivity.class);
        assertTrue(shown(basic, R.id.sell_online_upgrap_wrapper));
        assertFalse(shown(basic, R.id.sell_online_wrapper));
        assertFalse(shown(basic, R.id.main_dashboard_wrapper));
        Shop.click(basic, R.id.sell_online_upgrap_wrapper);
        PremiumUpgradeActivity upgrade = Shop.next(PremiumUpgradeActivity.class);
        // The upgrade page is a different payment page from the first subscription, still keyed by
        // companyId.
        assertEquals(ShopServer.url() + "/smartshop/basic_to_premium_payment.php?companyId=" + id,
                starts(() -> Shop.click(upgrade, R.id.btn_subscribe)).getDataString());

        drawer(main, R.id.nav_subscription);
        SubscriptionActivity subscription = Shop.next(SubscriptionActivity.class);
        // Update on the subscription screen reloads the still-paid plan and returns to
        // MainActivity.
        Shop.click(subscription, R.id.btn_subscribe_update);
        Shop.next(MainActivity.class);
    }

    /** A paid store's first run, then signed out through the drawer: LoginActivity's form. */
    private static LoginActivity signedOut(String email) {
        int id = Shop.store(email);
        // Paid from today for one month, so the session is past the gate when sign-out runs.
        MainActivity main = paid(id, gate(email), "Premium", day(0), 1);
        // Sign-out passes through LogoutActivity before the login form opens.
        drawer(main, R.id.nav_sign_out);
        Shop.next(LogoutActivity.class);
        return Shop.next(LoginActivity.class);
    }

    private static void logIn(LoginActivity login, String email, String password) {
        Shop.type(login, R.id.username, email);
        Shop.type(login, R.id.password, password);
        // Only submits; the caller reads the outcome, either an error on the form or the next
        // activity.
        Shop.click(login, R.id.btn_login);
    }

    @Test
    public void signOutEndsTheSession() {
        LoginActivity login = signedOut("out@session.example");
        // Each key the login writes must be gone after sign-out; the key name is the assertion's
        // message, so a failure says which one stayed.
        for (String key : new String[]{"storeId", "userId", "userName", "companyName", "deviceId"}) assertFalse(key, pref().contains(key));
        assertTrue(shown(login, R.id.btn_login));
        // With no session left, opening LoginActivity starts no other screen and the form stays.
        assertNull(starts(() -> Shop.open(LoginActivity.class)));
    }

    @Test
    public void logInOnTheForm() {
        LoginActivity login = signedOut("in@session.example");
        // Each row holds an email, a password and the message expected: empty email, an address
        // with no domain suffix, empty password, and a wrong password.
        String[][] wrong = {{"", "x", "Enter Email"}, {"in@session", "x", "Enter A Valid Email"},
                {"in@session.example", "", "Enter Password"}, {"in@session.example", "wrong", "Invalid Login"}};
        for (String[] w : wrong) {
            // A refused login starts nothing and shows err_layout with the row's message.
            assertNull(starts(() -> logIn(login, w[0], w[1])));
            assertTrue(shown(login, R.id.err_layout));
            assertEquals(w[2], Shop.text(login, R.id.frm_msg));
        }
        // Shop.PASSWORD is the password the store was set up with, which succeeds here and is
        // refused after a reset in the tests below.
        logIn(login, "in@session.example", Shop.PASSWORD);
        Shop.next(MainActivity.class);
        // A successful login writes the session: storeId is the company's remote id, userId the
        // admin user's local id as text, deviceId the ANDROID_ID set in gate().
        assertEquals(new CompanyDAO(app()).getCompany().getRemoteId(), pref().getString("storeId", ""));
        assertEquals("" + new UserDAO(app()).getAdminUser().getId(), pref().getString("userId", ""));
        assertEquals("in@session.example", pref().getString("userName", ""));
        assertEquals("Corner Shop", pref().getString("companyName", ""));
        assertEquals("device-in@session.example", pref().getString("deviceId", ""));
    }

    /** The new password the stand-in mailed last. */
    private static String mailedPassword() {
        List<Email> mails = ShopServer.mails();
        // Reads the last mail only; with none sent, get(-1) throws IndexOutOfBoundsException.
        String body = mails.get(mails.size() - 1).getBody();
        // The password is the text after the body's last space, so it must end the body; a body
        // with no space returns the whole of it.
        return body.substring(body.lastIndexOf(' ') + 1);
    }

    @Test
    public void forgotPasswordOnLogin() {
        LoginActivity login = signedOut("forgot@session.example");
        // Forgot-password on the form sends a new password and shows ConfirmAccountActivity.
        Shop.click(login, R.id.forgot_pass);
        ConfirmAccountActivity confirm = Shop.next(ConfirmAccountActivity.class);
        String password = mailedPassword();
        Shop.click(confirm, R.id.btn_back_to_login);
        LoginActivity again = Shop.next(LoginActivity.class);
        // After the reset the store's first password is refused.
        logIn(again, "forgot@session.example", Shop.PASSWORD);
        assertEquals("Invalid Login", Shop.text(again, R.id.frm_msg));
        logIn(again, "forgot@session.example", password);
        Shop.next(MainActivity.class);
    }

    @Test
    public void resetPasswordFromRecovery() {
        Shop.store("reset@session.example");
        // The store exists but this device has no session, so LoginActivity is expected to forward
        // straight to RecoverLoginActivity.
        Shop.open(LoginActivity.class);
        RecoverLoginActivity recover = Shop.next(RecoverLoginActivity.class);
        Shop.click(recover, R.id.forgot_pass);
        ResetPasswordActivity reset = Shop.next(ResetPasswordActivity.class);
        // An unknown email is refused with a toast and no screen change.
        Shop.type(reset, R.id.username, "nobody@session.example");
        assertNull(starts(() -> {
            Shop.click(reset, R.id.btn_reset);
            Shop.waitFor(() -> "Invalid Credentials".equals(ShadowToast.getTextOfLatestToast()));
        }));

        Shop.type(reset, R.id.username, "reset@session.example");
        Shop.click(reset, R.id.btn_reset);
        Shop.click(Shop.next(ConfirmAccountActivity.class), R.id.btn_back_to_login);
        // As on the first visit, LoginActivity forwards to RecoverLoginActivity.
        Shop.next(LoginActivity.class);
        RecoverLoginActivity again = Shop.next(RecoverLoginActivity.class);
        Shop.type(again, R.id.username, "reset@session.example");
        Shop.type(again, R.id.password, Shop.PASSWORD);
        Shop.click(again, R.id.btn_login);
        // The recovery login answers after the click returns, so the test waits for the error view
        // before reading the message.
        Shop.waitFor(() -> shown(again, R.id.err_layout));
        assertEquals("Email And Password Not Valid", Shop.text(again, R.id.frm_msg));
        Shop.type(again, R.id.password, mailedPassword());
        Shop.click(again, R.id.btn_login);
        // With the mailed password the recovery login moves on to ConfirmShopActivity.
        Shop.next(ConfirmShopActivity.class);
    }

    @Test
    public void createCompanyOpensTheEntryOptions() {
        // Another store already owns this email, for the duplicate check below.
        Shop.store("taken@session.example");
        CreateCompanyActivity create = Shop.open(CreateCompanyActivity.class);
        Spinner countries = create.findViewById(R.id.select_country);
        // The country list is filled after the screen opens, so the test waits for the adapter;
        // item 0 is the placeholder.
        Shop.waitFor(() -> countries.getAdapter() != null);
        assertEquals("Select Country", countries.getAdapter().getItem(0).toString());
        // An empty form stops at its first check, the store name.
        Shop.click(create, R.id.btn_create_company);
        assertEquals("Enter Store Name", Shop.text(create, R.id.frm_msg));

        int[] fields = {R.id.company_name, R.id.first_name, R.id.last_name, R.id.password, R.id.address, R.id.phone_no, R.id.state};
        // The same text goes in every field listed; only email, country and currency vary below.
        for (int field : fields) Shop.type(create, field, "Kiosk 9");
        // Position 2 is expected to fill Ghana and GHS; the idle lets the selection listener run
        // before the fields are read.
        countries.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ghana", Shop.text(create, R.id.country));
        assertEquals("GHS", Shop.text(create, R.id.currency));
        Shop.type(create, R.id.email, "taken@session.example");
        // A taken email gives its message in frm_msg and starts no screen.
        assertNull(starts(() -> {
            Shop.click(create, R.id.btn_create_company);
            Shop.waitFor(() -> Shop.text(create, R.id.frm_msg).equals("Email Already Exist"));
        }));
        assertTrue(shown(create, R.id.frm_msg_wrapper));

        Shop.type(create, R.id.email, "new@session.example");
        Shop.click(create, R.id.btn_create_company);
        // Creating the store sets up the local data checked next: the company's currency, the
        // admin user, a Cash customer and payment type, and a NEWENTRY subscription.
        EntryOptionActivity entry = Shop.next(EntryOptionActivity.class);
        assertEquals("GHS", new CompanyDAO(app()).getCompany().getCurrency());
        assertEquals("new@session.example", new UserDAO(app()).getAdminUser().getUsername());
        assertEquals("Cash", new CustomerDAO(app()).getAllCustomer("", "", "").get(0).getName());
        assertEquals("Cash", new PaymentTypeDAO(app()).getAllPaymentType().get(0).getName());
        assertEquals("NEWENTRY", new SubscriptionDAO(app()).getSubscription().getStatus());
        assertEquals("new@session.example", pref().getString("userName", ""));

        ListView plans = entry.findViewById(R.id.plan_list_view);
        Shop.waitFor(() -> plans.getAdapter() != null);
        assertEquals(2, plans.getAdapter().getCount());
        assertEquals("10 USD", ((Map<?, ?>) plans.getAdapter().getItem(0)).get("amount"));
        assertEquals(" / Premium", ((Map<?, ?>) plans.getAdapter().getItem(1)).get("name"));

        // A server error on the plans request still closes the loading dialog.
        ShopServer.failNext("/api/plan/getplans");
        Shop.open(EntryOptionActivity.class);
        // noneMatch is also true when no dialog is showing at all, so this passes once every shown
        // dialog is closed.
        Shop.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * Records another sales point of the store sent to the stand-in today (lists of the SyncObj, in
     * JSON with ' for "), so the first run on this device pulls them in.
     */
    private static void upload(int storeId, String lists) {
        // Registers the other sales point; the code it returns is named as EntryPoint in the sync
        // payload.
        String code = ShopServer.addSalesPoint(storeId, "Back Office", "back-office");
        // Every single quote becomes a double quote and each TODAY becomes today's ISO date, so a
        // value cannot itself hold an apostrophe.
        ShopServer.sync(("{'Device':{'StoreId':'" + storeId + "','DeviceId':'back-office','EntryPoint':'" + code + "'},"
                + lists + "}").replace('\'', '"').replace("TODAY", day(0)));
    }

    private static String sale(String remoteId, String onHold, String amount) {
        // Amount, net and total are all equal, with no discount, tax or payment, on customer
        // BO-C1; OnHold "1" makes the sale a pending quotation on the dashboard.
        return "{'SalesObj':{'RemoteId':'" + remoteId + "','UserId':'1','Date':'TODAY','InvoiceNo':'1','Amount':'" + amount
                + "','DiscountAmount':'0','DiscountPercentage':'0','NetAmount':'" + amount + "','TaxAmount':'0','TotalAmount':'"
                + amount + "','PaidAmount':'0','OnHold':'" + onHold + "','PaymentMethodId':'1','CustomerId':'BO-C1',"
                + "'IsLoyaltyApplied':'0','Active':'1'},'SaleItemsList':[]}";
    }

    @Test
    public void mainDashboardFigures() {
        int id = Shop.store("figures@session.example");
        // %s sets the number and %<s repeats it, and the next %s takes the following argument:
        // format(item, 1, 5) gives BO-I1, "Item 1", reorder level 5.
        String item = "{'RemoteId':'BO-I%s','ProductName':'Item %<s','SalesRate':'100','PurchaseRate':'10','ReorderLevel':'%s','ItemType':'ITEM','Batcheable':'0'}";
        // format(purchase, 1, 40) is purchase BO-P1 of one unit of BO-I1 at 40, weighted average
        // 40.
        String purchase = "{'RemoteId':'BO-P%s','ItemId':'BO-I%<s','Quantity':'1','PurchasePrice':'%s','SalesPrice':'100','Date':'TODAY','EntryType':'ITEM','WeightedAverage':'%<s'}";
        // Arguments are the row number, the item number, the entry type, the source record and the
        // quantity: ITEM rows bring stock in from a purchase, and SALES rows take it out for sale
        // BO-S1.
        String qty = "{'RemoteId':'BO-Q%s','ItemId':'BO-I%s','EntryType':'%s','RefId':'%s','Quantity':'%s','Date':'TODAY'}";
        String customerTrans = "{'RemoteId':'BO-T%s','CustomerId':'BO-C1','RefId':'BO-S1','RefType':'%s','Amount':'%s','Payment':'%s','Date':'TODAY','Active':'1'}";
        // Item 1 has 10 in and 7 sold, leaving 3 against reorder 5; item 2 has 1 in and 3 sold,
        // leaving -2; sale BO-S1 is 1000 and BO-S2 is 250 on hold; the customer has an invoice of
        // 500 and a receipt of 200; one expense is 150.
        upload(id, "'CustomerSyncList':[{'RemoteId':'BO-C1','Name':'Bola','Date':'TODAY','Active':'1'}],"
                + "'ItemSyncList':[" + String.format(item, 1, 5) + "," + String.format(item, 2, 2) + "],"
                + "'ItemPurchaseSyncList':[" + String.format(purchase, 1, 40) + "," + String.format(purchase, 2, 10) + "],"
                + "'ItemQtySyncList':[" + String.format(qty, 1, 1, "ITEM", "BO-P1", 10) + "," + String.format(qty, 2, 2, "ITEM", "BO-P2", 1) + ","
                + String.format(qty, 3, 1, "SALES", "BO-S1", 7) + "," + String.format(qty, 4, 2, "SALES", "BO-S1", 3) + "],"
                + "'SalesWrapperSyncList':[" + sale("BO-S1", "0", "1000") + "," + sale("BO-S2", "1", "250") + "],"
                + "'CustomerTransactionsSyncList':[" + String.format(customerTrans, 1, "INVOICE", 500, 0) + ","
                + String.format(customerTrans, 2, "RECEIPT", 0, 200) + "],"
                + "'VendorTransactionsSyncList':[{'RemoteId':'BO-E1','RefType':'EXPENSE','Amount':'150','Payment':'150','Name':'Fuel','Date':'TODAY','Active':'1'}]");
        // Paid 57 days back for two months, 60 days, so the banner below reads 3 days left.
        MainActivity main = paid(id, gate("figures@session.example"), "Premium", day(-57), 2);

        assertEquals("1,000.00", Shop.text(main, R.id.pl_sales));
        // Cost is the sold quantities at their weighted averages: 7 x 40 + 3 x 10 = 310.
        assertEquals("310.00", Shop.text(main, R.id.pl_cost));
        assertEquals("150.00", Shop.text(main, R.id.pl_expenses));
        assertEquals("Profit", Shop.text(main, R.id.dash_pl_status));
        // 1000 sales - 310 cost - 150 expenses = 540; the held sale of 250 is not in sales.
        assertEquals("540.00", Shop.text(main, R.id.dash_pl_total).trim());
        // 500 invoiced less 200 received gives 300.
        assertEquals("300.00", Shop.text(main, R.id.dash_cust_bal_total).trim());
        // Item 1 is low at 3 against reorder 5, item 2 is the negative one at -2, and the held
        // sale is the one pending quotation.
        assertEquals("1", Shop.text(main, R.id.dash_low_stock_total));
        assertEquals("1", Shop.text(main, R.id.dash_negative_stock_total));
        assertEquals("1", Shop.text(main, R.id.dash_pending_quote_total));
        // Right after the first-run pull nothing local is waiting to sync.
        assertTrue(shown(main, R.id.is_sync_msg));
        assertFalse(shown(main, R.id.is_not_sync_msg));
        assertTrue(shown(main, R.id.days_to_subscription_layout));
        assertEquals("Your subscription will expire in 3 days. Click to subscribe", Shop.text(main, R.id.days_to_subscription));

        // Pairs each tile's id with the activity its click must start, compared by class name.
        Object[][] tiles = {{R.id.cust_bal, CustomerPaymentActivity.class}, {R.id.pending_quote, PendingQuotationActivity.class},
                {R.id.low_stock, LowStockListActivity.class}, {R.id.negative_stock, LowStockNegativeListActivity.class},
                {R.id.dash_anniversary_wrap, AnniversaryCustomersActivity.class},
                {R.id.days_to_subscription_layout, SubscriptionActivity.class}};
        for (Object[] tile : tiles)
            assertEquals(((Class<?>) tile[1]).getName(), starts(() -> Shop.click(main, (Integer) tile[0])).getComponent().getClassName());

        drawer(main, R.id.nav_user);
        UsersActivity users = Shop.next(UsersActivity.class);
        int[] fields = {R.id.first_name, R.id.last_name, R.id.user_name, R.id.password, R.id.confirm_password};
        String[] values = {"Tayo", "Ade", "tayo@session.example", "pass1", "pass1"};
        for (int i = 0; i < fields.length; i++) Shop.type(users, fields[i], values[i]);
        // Creating a user is a local change, after which the home screen is expected to show the
        // not-synced notice.
        Shop.click(users, R.id.btn_create_user);
        drawer(users, R.id.nav_home);
        MainActivity again = Shop.next(MainActivity.class);
        assertTrue(shown(again, R.id.is_not_sync_msg));
        assertFalse(shown(again, R.id.is_sync_msg));
    }

    @Test
    public void basicDashboardOnTrial() {
        int id = Shop.store("basic@session.example");
        // One sale of 80 from the other sales point, pulled in on the first run.
        upload(id, "'SalesWrapperSyncList':[" + sale("BO-S1", "0", "80") + "]");
        SubscriptionEndedActivity gate = gate("basic@session.example");
        // The trial is granted after gate() has waited out its look-up, so only the trial button's
        // own look-up sees it.
        Billing.setTrialDays(id, 14);
        Shop.click(gate, R.id.btn_trial_update);
        BasicDashboardActivity dash = Shop.next(BasicDashboardActivity.class);
        Subscription sub = new SubscriptionDAO(app()).getSubscription();
        assertEquals("TRIAL", sub.getStatus());
        // A 14-day trial ends 14 days from today.
        assertEquals(day(14), sub.getExpiryDate());

        // Both setup tiles show once their look-ups find no online store and no delivery charge.
        Shop.waitFor(() -> shown(dash, R.id.online_store_setup_wrapper) && shown(dash, R.id.delivery_locations_wrapper));
        assertTrue(shown(dash, R.id.sell_online_wrapper));
        assertFalse(shown(dash, R.id.sell_online_upgrap_wrapper));
        assertTrue(shown(dash, R.id.main_dashboard_wrapper));
        // Each tile has its id, the activity it must start, and the "Page" extra it must carry;
        // null means the extra must be absent.
        Object[][] tiles = {{R.id.record_sale, RecordSaleCustomerOptionActivity.class, null},
                {R.id.sell_online, OnlineStoreOptionActivity.class, null}, {R.id.main_dashboard, MainActivity.class, null},
                {R.id.online_store_setup, CustomerLoyaltyOperationsBrowserActivity.class, "loyalty_point_setup.php"},
                {R.id.delivery_locations, CustomerLoyaltyOperationsBrowserActivity.class, "delivery_charges.php"}};
        for (Object[] tile : tiles) {
            Intent intent = starts(() -> Shop.click(dash, (Integer) tile[0]));
            assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
            assertEquals(tile[2], intent.getStringExtra("Page"));
        }

        ShopServer.setOnlineStore(id, 5, 2, 1, "08030000000");
        ShopServer.addDeliveryCharge(id, "Ikeja", 500);
        // The screen's own look-ups again, as its onCreate runs them.
        dash.loadOnlineStoreSetup(dash.storeId);
        dash.loadDeliveryCharge(dash.storeId);
        Shop.waitFor(() -> !shown(dash, R.id.online_store_setup_wrapper) && !shown(dash, R.id.delivery_locations_wrapper));
    }

    @Test
    public void infoAndVersionScreens() {
        int id = Shop.store("version@session.example");
        MainActivity main = paid(id, gate("version@session.example"), "Premium", day(0), 1);
        // The info entry is in the options menu, not the drawer.
        shadowOf(main).clickMenuItem(R.id.action_info);
        String info = Shop.text(Shop.next(InfoActivity.class), R.id.info);
        // The info text is the assertion's message; it must hold the version, the store name and
        // the store id.
        assertTrue(info, info.contains("Version: 1.1.3") && info.contains("Corner Shop") && info.contains("Store Id: " + id));

        drawer(main, R.id.nav_version);
        VersionActivity version = Shop.next(VersionActivity.class);
        assertEquals("1.1.3", Shop.text(version, R.id.lbl_current_version));
        // No newer release exists yet, so the new-version label is hidden.
        assertFalse(shown(version, R.id.lbl_new_version));
        // Publishes a newer release for this store; Check is expected to store it as the alert
        // that VersionDAO returns.
        ShopServer.releaseVersion(id, "1.2.0", "120", "https://store-web.example/app-120.apk");
        Shop.click(version, R.id.btn_check);
        Shop.waitFor(() -> new VersionDAO(app()).getVersionAlert() != null);

        drawer(main, R.id.nav_easy);
        Shop.next(BasicDashboardActivity.class);
        // With an alert stored, opening the basic dashboard is expected to start VersionActivity
        // on top of it.
        VersionActivity alert = Shop.next(VersionActivity.class);
        assertEquals("1.1.3", Shop.text(alert, R.id.lbl_current_version));
        assertEquals("New Version 1.2.0", Shop.text(alert, R.id.lbl_new_version_name));
        assertEquals("https://store-web.example/app-120.apk", starts(() -> Shop.click(alert, R.id.btn_download)).getDataString());
        // Done makes the new version current, clears the alert and finishes the screen.
        Shop.click(alert, R.id.btn_done);
        assertEquals("Update completed", ShadowToast.getTextOfLatestToast());
        assertTrue(alert.isFinishing());
        assertEquals("1.2.0", new VersionDAO(app()).getVersion().getVersionName());
        assertNull(new VersionDAO(app()).getVersionAlert());

        // A release with no download link is still recorded by Done.
        ShopServer.releaseVersion(id, "1.3.0", "130", "");
        Shop.click(version, R.id.btn_check);
        Shop.waitFor(() -> new VersionDAO(app()).getVersionAlert() != null);
        // With an empty link the download button stays hidden.
        VersionActivity noLink = Shop.open(VersionActivity.class);
        assertFalse(shown(noLink, R.id.btn_download));
        Shop.click(noLink, R.id.btn_done);
        assertEquals("1.3.0", new VersionDAO(app()).getVersion().getVersionName());
    }
}
