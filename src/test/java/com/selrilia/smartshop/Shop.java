package com.selrilia.smartshop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.activity.ConfirmShopActivity;
import com.selrilia.smartshop.activity.LoginActivity;
import com.selrilia.smartshop.activity.MainActivity;
import com.selrilia.smartshop.activity.RecoverLoginActivity;
import com.selrilia.smartshop.activity.SelectSalesPointActivity;
import com.selrilia.smartshop.activity.SubscriptionEndedActivity;
import com.selrilia.smartshop.activity.ThisSalesPointActivity;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.stub.Billing;
import com.selrilia.smartshop.stub.ShopServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's own screens for the tests: the shop server stand-in, the first run that sets a
 * shop up on this device, and the small steps (type, click, wait, next screen) the tests share.
 */
public final class Shop {

    public static final String PASSWORD = "secret1";

    static {
        // Retrofit takes its platform from the VM name: on Android ("Dalvik") it posts callbacks to
        // the main looper, as the screens expect.
        System.setProperty("java.vm.name", "Dalvik");
        ShopServer.start();
        // The DAOs never close their helpers; CloseGuard's stack trace for each would fill the log.
        dalvik.system.CloseGuard.setEnabled(false);
    }

    private Shop() {}

    /** Idles the main looper, where Retrofit posts its callbacks, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens a screen as the app would, created, started and resumed. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next screen of this type that the app started (waiting for it), opened. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return open(type, found[0]);
    }

    /**
     * The first run for this store, then, with the stand-in's store set paid (Premium, a year from
     * today), SubscriptionEndedActivity's update: the dashboard.
     */
    public static MainActivity paid(String email, int store) {
        firstRun(email);
        next(MainActivity.class);
        SubscriptionEndedActivity ended = next(SubscriptionEndedActivity.class);
        Billing.setPaid(store, "Premium", java.time.LocalDate.now().toString(), 12);
        click(ended, R.id.btn_subscribe_update);
        return next(MainActivity.class);
    }

    /** The text a screen's TextView shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a drawer item and opens the screen it starts. */
    public static <T extends Activity> T drawer(Activity from, int item, Class<T> type) {
        ((NavigationView) from.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(type);
    }

    /** Makes this sales point the MASTER on ThisSalesPointActivity (the stand-in's SetSalesPointMaster). */
    public static void master(Activity from) {
        ThisSalesPointActivity point = drawer(from, R.id.nav_this_sales_point, ThisSalesPointActivity.class);
        click(point, R.id.btn_switch_status);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> new SalesPointDAO(point).isMaster());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog shown last. */
    public static void answer(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date in the date picker dialog shown last. */
    public static void pickDate(Calendar date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A store with its admin in the stand-in; returns its id. */
    public static int store(String email) {
        return ShopServer.createStore("Corner Shop", "Ada", "Obi", email, PASSWORD);
    }

    /**
     * The first run on this device through the app's own screens: recover the store's login, confirm
     * the shop, add and choose a sales point with a download date, and let SetupActivity pull the
     * store in. Returns when the app has started MainActivity.
     */
    public static void firstRun(String email) {
        // The stand-in binds the chosen sales point to this device's id (Robolectric's is null).
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "device-1");
        }
        open(LoginActivity.class);
        RecoverLoginActivity recover = next(RecoverLoginActivity.class);
        type(recover, R.id.username, email);
        type(recover, R.id.password, PASSWORD);
        click(recover, R.id.btn_login);
        ConfirmShopActivity confirm = next(ConfirmShopActivity.class);
        click(confirm, R.id.btn_confirm);
        SelectSalesPointActivity select = next(SelectSalesPointActivity.class);
        waitFor(() -> select.findViewById(R.id.sales_point_add_wrapper).getVisibility() == View.VISIBLE
                || select.findViewById(R.id.sales_point_list_wrapper).getVisibility() == View.VISIBLE);
        click(select, R.id.from_date);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(yesterday);
        if (select.findViewById(R.id.sales_point_add_wrapper).getVisibility() == View.VISIBLE) {
            type(select, R.id.sales_point_name, "Front Desk");
            click(select, R.id.btn_add_sales_point);
            waitFor(() -> select.findViewById(R.id.sales_point_list_wrapper).getVisibility() == View.VISIBLE);
        }
        clickRow(select, R.id.salespoint_list_view, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        next(com.selrilia.smartshop.activity.SetupActivity.class);
    }
}
