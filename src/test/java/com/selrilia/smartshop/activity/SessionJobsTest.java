package com.selrilia.smartshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Shop;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.SubscriptionDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Email;
import com.selrilia.smartshop.model.Subscription;
import com.selrilia.smartshop.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** Issue 6: session, subscription gate, dashboards. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The screen the app starts while doing this, without opening it (null: none). */
    private static Intent starts(Runnable action) {
        shadowOf(app()).clearNextStartedActivities();
        action.run();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The store's first run on this device, which stops at the subscription gate. */
    private static SubscriptionEndedActivity gate(String email) {
        Shop.firstRun(email);
        Shop.next(MainActivity.class);
        return Shop.next(SubscriptionEndedActivity.class);
    }

    /** Through the gate: the store paid in the stand-in, the gate's update button loads it. */
    private static MainActivity paid(int storeId, SubscriptionEndedActivity gate, String plan, String date, int months) {
        ShopServer.setPaid(storeId, plan, date, months);
        Shop.click(gate, R.id.btn_subscribe_update);
        return Shop.next(MainActivity.class);
    }

    private static SharedPreferences pref() {
        return app().getSharedPreferences("MyPref", 0);
    }

    @Test
    public void subscriptionGate() {
        int id = Shop.store("gate@session.example");
        SubscriptionEndedActivity gate = gate("gate@session.example");
        assertNull(starts(() -> {
            Shop.click(gate, R.id.btn_trial_update);
            Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        }));
        assertEquals("You don't have trial. Please subscribe", ShadowToast.getTextOfLatestToast());
        assertEquals(ShopServer.url() + "/smartshop/payment.php?companyId=" + id,
                starts(() -> Shop.click(gate, R.id.btn_subscribe)).getDataString());

        MainActivity main = paid(id, gate, "Basic", day(-10), 2);
        Subscription sub = new SubscriptionDAO(app()).getSubscription();
        assertEquals("SUBSCRIBED", sub.getStatus());
        assertEquals(day(50), sub.getExpiryDate());
        assertEquals("Basic", sub.getPlanType());

        drawer(main, R.id.nav_customer_loyalty);
        PremiumUpgradeActivity upgrade = Shop.next(PremiumUpgradeActivity.class);
        assertEquals(ShopServer.url() + "/smartshop/basic_to_premium_payment.php?companyId=" + id,
                starts(() -> Shop.click(upgrade, R.id.btn_subscribe)).getDataString());

        drawer(main, R.id.nav_subscription);
        SubscriptionActivity subscription = Shop.next(SubscriptionActivity.class);
        Shop.click(subscription, R.id.btn_subscribe_update);
        Shop.next(MainActivity.class);
    }

    /** A paid store's first run, then signed out through the drawer: LoginActivity's form. */
    private static LoginActivity signedOut(String email) {
        int id = Shop.store(email);
        MainActivity main = paid(id, gate(email), "Premium", day(0), 1);
        drawer(main, R.id.nav_sign_out);
        Shop.next(LogoutActivity.class);
        return Shop.next(LoginActivity.class);
    }

    private static void logIn(LoginActivity login, String email, String password) {
        Shop.type(login, R.id.username, email);
        Shop.type(login, R.id.password, password);
        Shop.click(login, R.id.btn_login);
    }

    @Test
    public void signOutEndsTheSession() {
        LoginActivity login = signedOut("out@session.example");
        for (String key : new String[]{"storeId", "userId", "userName", "companyName"}) assertFalse(key, pref().contains(key));
        assertTrue(shown(login, R.id.btn_login));
        assertNull(starts(() -> Shop.open(LoginActivity.class)));
    }

    @Test
    public void logInOnTheForm() {
        LoginActivity login = signedOut("in@session.example");
        String[][] wrong = {{"", "x", "Enter Email"}, {"in@session", "x", "Enter A Valid Email"},
                {"in@session.example", "", "Enter Password"}, {"in@session.example", "wrong", "Invalid Login"}};
        for (String[] w : wrong) {
            assertNull(starts(() -> logIn(login, w[0], w[1])));
            assertTrue(shown(login, R.id.err_layout));
            assertEquals(w[2], text(login, R.id.frm_msg));
        }
        logIn(login, "in@session.example", Shop.PASSWORD);
        Shop.next(MainActivity.class);
        assertEquals(new CompanyDAO(app()).getCompany().getRemoteId(), pref().getString("storeId", ""));
        assertEquals("" + new UserDAO(app()).getAdminUser().getId(), pref().getString("userId", ""));
        assertEquals("in@session.example", pref().getString("userName", ""));
        assertEquals("Corner Shop", pref().getString("companyName", ""));
    }

    /** The new password the stand-in mailed last. */
    private static String mailedPassword() {
        List<Email> mails = ShopServer.mails();
        String body = mails.get(mails.size() - 1).getBody();
        return body.substring(body.lastIndexOf(' ') + 1);
    }

    @Test
    public void forgotPasswordOnLogin() {
        LoginActivity login = signedOut("forgot@session.example");
        Shop.click(login, R.id.forgot_pass);
        ConfirmAccountActivity confirm = Shop.next(ConfirmAccountActivity.class);
        String password = mailedPassword();
        Shop.click(confirm, R.id.btn_back_to_login);
        LoginActivity again = Shop.next(LoginActivity.class);
        logIn(again, "forgot@session.example", Shop.PASSWORD);
        assertEquals("Invalid Login", text(again, R.id.frm_msg));
        logIn(again, "forgot@session.example", password);
        Shop.next(MainActivity.class);
    }

    @Test
    public void resetPasswordFromRecovery() {
        Shop.store("reset@session.example");
        Shop.open(LoginActivity.class);
        RecoverLoginActivity recover = Shop.next(RecoverLoginActivity.class);
        Shop.click(recover, R.id.forgot_pass);
        ResetPasswordActivity reset = Shop.next(ResetPasswordActivity.class);
        Shop.type(reset, R.id.username, "nobody@session.example");
        assertNull(starts(() -> {
            Shop.click(reset, R.id.btn_reset);
            Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        }));
        assertEquals("Invalid Credentials", ShadowToast.getTextOfLatestToast());

        Shop.type(reset, R.id.username, "reset@session.example");
        Shop.click(reset, R.id.btn_reset);
        Shop.click(Shop.next(ConfirmAccountActivity.class), R.id.btn_back_to_login);
        Shop.next(LoginActivity.class);
        recover = Shop.next(RecoverLoginActivity.class);
        Shop.type(recover, R.id.username, "reset@session.example");
        Shop.type(recover, R.id.password, Shop.PASSWORD);
        Shop.click(recover, R.id.btn_login);
        RecoverLoginActivity r = recover;
        Shop.waitFor(() -> shown(r, R.id.err_layout));
        assertEquals("Email And Password Not Valid", text(recover, R.id.frm_msg));
        Shop.type(recover, R.id.password, mailedPassword());
        Shop.click(recover, R.id.btn_login);
        Shop.next(ConfirmShopActivity.class);
    }
}
