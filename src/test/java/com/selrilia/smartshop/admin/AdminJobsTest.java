/*
 * Drives the app's admin screens under Robolectric and checks what they show, store and send. The
 * Shop helper moves through the screens. Outcomes are read from view text, toasts, the DAOs and
 * HTTP replies from ShopServer. The private helpers build the common paths, such as saving expense
 * classes, opening an expense entry, picking a class and saving an expense. Records that another
 * sales point would sync are sent to ShopServer before Shop.paid opens the dashboard, so the app
 * finds them once it is running. The @Before method runs first in every test, because each test
 * starts a fresh app that reads the device id.
 */
package com.selrilia.smartshop.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Shop;
import com.selrilia.smartshop.activity.*;
import com.selrilia.smartshop.dao.*;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.UserPermission;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

    /** A device has an ANDROID_ID, which the stand-in binds this sales point to (Robolectric's is null). */
    @Before
    public void deviceId() {
        // Runs before every test, so each fresh app sees the same device id when it reports this
        // sales point.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    /**
     * Searches from the decor view, so any id anywhere in the activity's window can be found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        // The id must name a TextView or a subclass such as Button. Any other view throws
        // ClassCastException, and a missing id gives a NullPointerException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Adds expense classes through ExpenseClassActivity's entry screen; returns that screen. */
    private static ExpenseClassEntryActivity addClasses(Activity from, String... names) {
        // The entry screen is reached only through the list screen's button, which is why the list
        // is opened from the drawer first.
        ExpenseClassActivity list = Shop.drawer(from, R.id.nav_expense_class, ExpenseClassActivity.class);
        Shop.click(list, R.id.btn_expense_class_entry);
        ExpenseClassEntryActivity entry = Shop.next(ExpenseClassEntryActivity.class);
        // Each name is typed and then added to a pending list on the entry screen. Nothing is
        // stored until the save click after the loop, whose result the caller can read in
        // ok_frm_msg.
        for (String name : names) {
            Shop.type(entry, R.id.name, name);
            Shop.click(entry, R.id.btn_add_to_list);
        }
        Shop.click(entry, R.id.btn_save_expense_class_list);
        return entry;
    }

    /** ExpenseEntryActivity from ExpenseActivity's entry button. */
    private static ExpenseEntryActivity expenseEntry(ExpenseActivity expenses) {
        Shop.click(expenses, R.id.btn_customer_entry);
        return Shop.next(ExpenseEntryActivity.class);
    }

    /** Picks the class at this row in ExpenseClassSearchActivity, then the entry screen resumes. */
    private static void pickClass(ExpenseEntryActivity entry, int row) {
        // Tapping the class button opens the search screen, and tapping a row there closes it. The
        // test then calls onResume itself so the entry screen runs its resume step, as the later
        // check that expense_name shows the picked class expects.
        Shop.click(entry, R.id.expense_name);
        ExpenseClassSearchActivity search = Shop.next(ExpenseClassSearchActivity.class);
        Shop.clickRow(search, R.id.expense_class_list_view, row);
        // Shows that the row tap closed the search screen, not just selected a row.
        assertTrue(search.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(entry);
    }

    private static void addExpense(ExpenseEntryActivity entry, String amount, String desc) {
        // Typing replaces the amount and description fields. The add and save clicks then store
        // every pending row, including rows the caller added earlier.
        Shop.type(entry, R.id.expense_amount, amount);
        Shop.type(entry, R.id.expense_desc, desc);
        Shop.click(entry, R.id.btn_add_to_list);
        Shop.click(entry, R.id.btn_save_list);
    }

    /**
     * Another sales point of the store (on another device) sends these SyncObj lists, written with
     * ' for ", to the stand-in as its sync would.
     */
    private static void otherPoint(int store, String lists) {
        // Registers a second point, device-2, under the store. The entry-point code it returns
        // goes in the Device header, so the lists are sent as that point's sync.
        String code = ShopServer.addSalesPoint(store, "Back Office", "device-2");
        // For example, otherPoint(7, "'X':[]") sends
        // {"Device":{"StoreId":"7","DeviceId":"device-2","EntryPoint":code},"X":[]}. Every single
        // quote becomes a double quote, so the lists cannot carry a literal apostrophe.
        ShopServer.sync(("{'Device':{'StoreId':'" + store + "','DeviceId':'device-2','EntryPoint':'" + code + "'},"
                + lists + "}").replace('\'', '"'));
    }

    /** A sale of one Soap to the customer with this payment type and item, as SyncObj lists hold it. */
    private static String sale(String customer, String paymentType, String item) {
        // The caller chooses the customer, payment method and item ids. The sale's RemoteId BO-1
        // is repeated as the item's SaleId to tie the one item to the sale: quantity 1 at 10 gives
        // 10, with no tax or discount.
        return "'SalesWrapperSyncList':[{'SalesObj':{'Id':'1','RemoteId':'BO-1','UserId':'1','Date':'2026-01-05 10:00:00',"
                + "'InvoiceNo':'1','Amount':'10','DiscountAmount':'0','DiscountPercentage':'0','NetAmount':'10','TaxAmount':'0',"
                + "'TotalAmount':'10','PaidAmount':'10','OnHold':'0','PaymentMethodId':'" + paymentType + "','CustomerId':'"
                + customer + "','IsLoyaltyApplied':'0','Active':'1'},'SaleItemsList':[{'Id':'1','RemoteId':'BO-2','ItemId':'"
                + item + "','SaleId':'BO-1','ItemName':'Soap','Quantity':'1','UnitPrice':'10','Amount':'10','Tax':'0','TotalAmount':'10'}]}]";
    }

    /** A GET to the stand-in, as another device would make it; returns the reply. */
    private static String get(String pathAndQuery) {
        // openStream makes a plain GET, and try-with-resources closes the stream. The whole body
        // is read as UTF-8.
        try (java.io.InputStream in = new java.net.URL(ShopServer.url() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // Rethrows unchecked, so the tests that call get need no throws clause.
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    public void expenseEntryStoresAnExpenseThatTheListShowsAndDeletes() {
        // Each test makes its own store, so records from other tests never reach its lists.
        int store = Shop.store("exp@admin.example");
        MainActivity main = Shop.paid("exp@admin.example", store);
        Shop.master(main);
        addClasses(main, "Rent");
        ExpenseActivity expenses = Shop.drawer(main, R.id.nav_expense, ExpenseActivity.class);
        ExpenseEntryActivity entry = expenseEntry(expenses);

        // The first add has an amount but no class, and the form refuses it with the class
        // message. So the class is checked before the amount.
        Shop.type(entry, R.id.expense_amount, "1500");
        Shop.click(entry, R.id.btn_add_to_list);
        assertEquals("Select Expense Class", text(entry, R.id.frm_msg));
        pickClass(entry, 0);
        assertEquals("Rent", text(entry, R.id.expense_name));
        // With a class picked, an empty amount is refused next.
        Shop.type(entry, R.id.expense_amount, "");
        Shop.click(entry, R.id.btn_add_to_list);
        assertEquals("Enter Expense Amount", text(entry, R.id.frm_msg));
        Shop.type(entry, R.id.expense_amount, "1500");
        // This add makes the first pending row. The row keeps its class, so addExpense adds a
        // second row of the same class and saves both, which is why the list shows 2 below.
        Shop.click(entry, R.id.btn_add_to_list);
        // The next row keeps the class, and the button still shows it.
        assertEquals("Rent", text(entry, R.id.expense_name));
        addExpense(entry, "1500", "March rent");
        assertEquals("Inserted Successfully", text(entry, R.id.ok_frm_msg));

        // Checks every stored row. Each one holds the EXPENSE ref type, the class name, the amount
        // as text, and the class id as the string form of the id ExpenseClassDAO holds.
        for (VendorTransactions saved : new VendorTransactionsDAO(entry).getAllVendorTransactions("")) {
            assertEquals("EXPENSE", saved.getRefType());
            assertEquals("Rent", saved.getName());
            assertEquals("1500", saved.getAmount());
            assertEquals(String.valueOf(new ExpenseClassDAO(entry).getExpenseClassByName("Rent").getId()), saved.getExpenseClassId());
        }

        // The list screen was left behind the entry screen, so resuming it by hand makes it show
        // the rows just saved.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(expenses);
        assertEquals("Expense List (2)", text(expenses, R.id.list_title));
        // A row tap only asks for confirmation, and the positive answer deletes the row. The title
        // drops to 1 and one row is left in the database.
        Shop.clickRow(expenses, R.id.expense_list_view, 0);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Expense List (1)", text(expenses, R.id.list_title));
        assertEquals(1, new VendorTransactionsDAO(entry).getAllVendorTransactions("").size());
    }

    @Test
    public void expenseClassesAreAddedOnceAndKeptWhileAnExpenseUsesThem() {
        int store = Shop.store("cls@admin.example");
        MainActivity main = Shop.paid("cls@admin.example", store);
        Shop.master(main);
        // Both classes are saved in one batch from the same entry screen.
        ExpenseClassEntryActivity entry = addClasses(main, "Rent", "Fuel");
        assertEquals("Inserted Successfully", text(entry, R.id.ok_frm_msg));
        // The duplicate check ignores case, so "rent" is refused against the stored "Rent".
        Shop.type(entry, R.id.name, "rent");
        Shop.click(entry, R.id.btn_add_to_list);
        assertEquals("Expense Class Already Exist", text(entry, R.id.frm_msg));

        ExpenseEntryActivity expense = expenseEntry(Shop.drawer(main, R.id.nav_expense, ExpenseActivity.class));
        // Row 0 of the search screen gives this expense its class, and addExpense then saves it
        // with an empty description.
        pickClass(expense, 0);
        addExpense(expense, "900", "");

        ExpenseClassActivity classes = Shop.drawer(main, R.id.nav_expense_class, ExpenseClassActivity.class);
        ListView list = classes.findViewById(R.id.expense_class_list_view);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the class the expense uses. Its delete is refused with a toast after the
        // confirmation, and the list keeps both rows.
        Shop.clickRow(classes, R.id.expense_class_list_view, 0);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Expense class has transactions", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 has no expense, so it is deleted. Afterwards getExpenseClassByName returns null
        // for "Fuel", which shows that this row was "Fuel".
        Shop.clickRow(classes, R.id.expense_class_list_view, 1);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(null, new ExpenseClassDAO(classes).getExpenseClassByName("Fuel"));
    }

    @Test
    public void paymentTypesAreAddedListedAndDeletedUnlessASaleUsesThem() {
        int store = Shop.store("pay@admin.example");
        // Before the app opens, the other point syncs payment type Card with RemoteId BO-7 and a
        // sale whose PaymentMethodId is BO-7, so Card is used by a sale.
        otherPoint(store, "'PaymentTypeSyncList':[{'Id':'1','RemoteId':'BO-7','Name':'Card'}]," + sale("0", "BO-7", "0"));
        MainActivity main = Shop.paid("pay@admin.example", store);
        Shop.master(main);
        PaymentTypeActivity types = Shop.drawer(main, R.id.nav_payment_type, PaymentTypeActivity.class);
        Shop.type(types, R.id.payment_type_name, "Transfer");
        Shop.click(types, R.id.btn_save_payment_type);
        assertEquals("Inserted Successfully", text(types, R.id.ok_frm_msg));
        // The count of 2 is the synced Card plus the Transfer just saved.
        assertEquals("Payment Type (2)", text(types, R.id.list_title));

        // Row 0 is Card. Because a sale uses it, the tap gives a refusal toast without asking. Row
        // 1, Transfer, is deleted after confirmation, which leaves Card as the only stored type.
        Shop.clickRow(types, R.id.sales_payment_type_listing_view, 0);
        assertEquals("You Cannot Delete Payment Type, Payment Type has transactions", ShadowToast.getTextOfLatestToast());
        Shop.clickRow(types, R.id.sales_payment_type_listing_view, 1);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Payment Type (1)", text(types, R.id.list_title));
        assertEquals("Card", new PaymentTypeDAO(types).getAllPaymentType().get(0).getName());
    }

    @Test
    public void thisSalesPointBecomesMasterOnlyWhenNoOtherPointIs() {
        int store = Shop.store("sp@admin.example");
        // The second point is made master on ShopServer over HTTP before this device opens, so
        // this point starts as CLIENT.
        String other = ShopServer.addSalesPoint(store, "Back Office", "device-2");
        get("/api/Sync/SetSalesPointMaster?storeId=" + store + "&salesPointCode=" + other);
        MainActivity main = Shop.paid("sp@admin.example", store);
        ThisSalesPointActivity point = Shop.drawer(main, R.id.nav_this_sales_point, ThisSalesPointActivity.class);
        assertEquals("Front Desk", text(point, R.id.sales_point_name));
        assertEquals("CLIENT", text(point, R.id.sales_point_status));

        // After the confirmation, the switch request goes to ShopServer. waitFor polls until an
        // AlertDialog is showing whose message names the other point as the current MASTER, and
        // the status stays CLIENT.
        Shop.click(point, R.id.btn_switch_status);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        Shop.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                        .startsWith("Back Office sales point is currently the MASTER"));
        assertEquals("CLIENT", text(point, R.id.sales_point_status));

        // On a client, saving a payment type opens MasterSalesPointActivity once the confirmation
        // dialog is answered. The master's name fills in later, hence the waitFor.
        Shop.click(Shop.drawer(main, R.id.nav_payment_type, PaymentTypeActivity.class), R.id.btn_save_payment_type);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        MasterSalesPointActivity masterScreen = Shop.next(MasterSalesPointActivity.class);
        Shop.waitFor(() -> text(masterScreen, R.id.sales_point_name).equals("Back Office"));

        get("/api/Sync/UnsetSalesPointMaster?storeId=" + store + "&salesPointCode=" + other);
        Shop.click(point, R.id.btn_switch_status);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        Shop.waitFor(() -> text(point, R.id.sales_point_status).equals("MASTER"));
        assertTrue(new SalesPointDAO(point).isMaster());
        assertTrue(get("/api/shop/GetSalesPointMaster?storeId=" + store).contains("Front Desk"));
        assertEquals("Change From MASTER to CLIENT", text(point, R.id.btn_switch_status));
        // Switching back to CLIENT clears the master on ShopServer, whose reply is then the empty
        // object "{}".
        Shop.click(point, R.id.btn_switch_status);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        Shop.waitFor(() -> text(point, R.id.sales_point_status).equals("CLIENT"));
        assertEquals("{}", get("/api/shop/GetSalesPointMaster?storeId=" + store));
    }

    @Test
    public void fixDataMakesTheMissingCustomerPaymentTypeAndItemOfASale() {
        int store = Shop.store("fix@admin.example");
        // The synced sale points at customer BO-5, payment type BO-7 and item BO-8, and no records
        // with those ids were synced.
        otherPoint(store, sale("BO-5", "BO-7", "BO-8"));
        MainActivity main = Shop.paid("fix@admin.example", store);
        FixDataActivity fix = Shop.drawer(main, R.id.nav_validate_data, FixDataActivity.class);
        // Validation makes each missing record. The customer and payment type are named from the
        // ids the sale holds, and the item takes the sale item's name Soap. The message lists them
        // in that order.
        Shop.click(fix, R.id.btn_validate);
        assertEquals("Generated: Customer:System Customer BO-5 Payment Type:System Payment Type BO-7 Item:Soap ", text(fix, R.id.msg));
        assertEquals("System Payment Type BO-7", new PaymentTypeDAO(fix).getAllPaymentType().get(0).getName());
        assertEquals("Soap", new ItemDAO(fix).getAllItems("", "", "").get(0).getProductName());
        // The customer made for the sale is the only one stored.
        assertEquals(1, new CustomerDAO(fix).getAllCustomer("", "", "").size());
        // The records carry the ids the sale holds, so the sale finds them and nothing is made again.
        Shop.click(fix, R.id.btn_validate);
        assertEquals("Process Completed: No Item Generated", text(fix, R.id.msg));
    }

    /**
     * The same value goes in both password fields, so the confirmation always matches.
     */
    private static void addUser(UsersActivity users, String first, String last, String username, String password) {
        Shop.type(users, R.id.first_name, first);
        Shop.type(users, R.id.last_name, last);
        Shop.type(users, R.id.user_name, username);
        Shop.type(users, R.id.password, password);
        Shop.type(users, R.id.confirm_password, password);
        Shop.click(users, R.id.btn_create_user);
    }

    /** Logs in on LoginActivity and returns the dashboard it opens. */
    private static MainActivity login(String username, String password) {
        // Opens a fresh login screen. Shop.next returns the dashboard that a successful login
        // starts.
        LoginActivity login = Shop.open(LoginActivity.class);
        Shop.type(login, R.id.username, username);
        Shop.type(login, R.id.password, password);
        Shop.click(login, R.id.btn_login);
        return Shop.next(MainActivity.class);
    }

    private static String header(Activity a) {
        // Header view 0 of the drawer holds the line with the logged-in user's name.
        return text(((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0), R.id.nav_sub_user_name);
    }

    @Test
    public void usersAreAddedEditedAndDeletedAndLogInWithoutAdminRights() {
        int store = Shop.store("usr@admin.example");
        UsersActivity users = Shop.drawer(Shop.paid("usr@admin.example", store), R.id.nav_user, UsersActivity.class);
        // Two users are created from the same form, one after the other.
        addUser(users, "Ben", "Ode", "ben@admin.example", "pw1");
        addUser(users, "Cy", "Eze", "cy@admin.example", "pw2");
        assertEquals("User List (2)", text(users, R.id.list_title));
        UserPermissionDAO permissions = new UserPermissionDAO(users);
        String ben = String.valueOf(new UserDAO(users).getUserByUsername("ben@admin.example").getId());
        // Each new user gets 29 permission rows, and every row is switched on ("1").
        assertEquals(29, permissions.getUserPermissionByUserId(ben).size());
        for (UserPermission p : permissions.getUserPermissionByUserId(ben)) assertEquals("1", p.getScreenSwitch());

        // The username check ignores case, so the upper-case copy of an existing username is
        // refused.
        addUser(users, "Ben", "Two", "BEN@admin.example", "pw3");
        assertEquals("Email Exist", text(users, R.id.frm_msg));
        // Tapping a row loads that user into the form. The next create click saves the changed
        // last name on that user instead of adding a new one, as the later login header shows.
        Shop.clickRow(users, R.id.users_listing_view, 0);
        assertEquals("ben@admin.example", text(users, R.id.user_name));
        Shop.type(users, R.id.last_name, "Okafor");
        Shop.click(users, R.id.btn_create_user);
        // Giving the second user the first user's username is refused. The second user's stored
        // first name shows nothing was overwritten.
        Shop.clickRow(users, R.id.users_listing_view, 1);
        Shop.type(users, R.id.user_name, "ben@admin.example");
        Shop.click(users, R.id.btn_create_user);
        assertEquals("Email Exist", text(users, R.id.frm_msg));
        assertEquals("Cy", new UserDAO(users).getUserByUsername("cy@admin.example").getFirstName());
        // Deleting goes through the delete button and a confirmation. Afterwards getUserByUsername
        // returns null for the deleted user.
        Shop.clickRow(users, R.id.users_listing_view, 1);
        Shop.click(users, R.id.btn_delete);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("User List (1)", text(users, R.id.list_title));
        assertEquals(null, new UserDAO(users).getUserByUsername("cy@admin.example"));

        // The edit kept the first user's original password, so the login still works. The admin
        // user screen then refuses this non-admin with a toast.
        MainActivity main = login("ben@admin.example", "pw1");
        assertEquals("User: Ben Okafor", header(main));
        Shop.click(Shop.drawer(main, R.id.nav_admin_user, UserAdminActivity.class), R.id.btn_create_user);
        assertEquals("Only Admin can edit this", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionsAreResetSwitchedOffAndHideWhatTheyName() {
        int store = Shop.store("perm@admin.example");
        // The other point syncs a user with Admin 0 and one permission row, screen code inv1
        // switched on, for UserId 2.
        otherPoint(store, "'UserSyncList':[{'Id':'1','RemoteId':'BO-8','FirstName':'Dee','LastName':'Uche','UserName':'dee@admin.example',"
                + "'Password':'pw','Admin':'0','Active':'1'}],'UserPermissionSyncList':[{'Id':'1','RemoteId':'BO-9','UserId':'2',"
                + "'ScreenCode':'inv1','ScreenName':'Inventory List','ScreenSwitch':'1','Date':'2026-01-05'}]");
        MainActivity main = Shop.paid("perm@admin.example", store);
        // The reset control is shown on the dashboard. After a reset, both user ids 1 and 2 hold
        // 29 permission rows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.reset_permission_wrapper).getVisibility());
        Shop.click(main, R.id.btn_reset_user_permissions);
        UserPermissionActivity list = Shop.next(UserPermissionActivity.class);
        UserPermissionDAO permissions = new UserPermissionDAO(list);
        assertEquals(29, permissions.getUserPermissionByUserId("1").size());
        assertEquals(29, permissions.getUserPermissionByUserId("2").size());
        // The permission list shows only one user, the one from the other point.
        assertEquals("User List (1)", text(list, R.id.list_title));

        Shop.clickRow(list, R.id.users_listing_view, 0);
        UserPermissionEntryActivity entry = Shop.next(UserPermissionEntryActivity.class);
        assertEquals("Dee Uche", text(entry, R.id.name_of_user));
        ListView screens = entry.findViewById(R.id.user_permission_list_view);
        // Each row is built with the adapter's getView and its switch is clicked directly, so rows
        // off the screen can be reached. The next two checks expect rows 0 and 22 to be the
        // screens inv1 and das18, both now switched off.
        for (int row : new int[]{0, 22}) screens.getAdapter().getView(row, null, screens).findViewById(R.id.screen_switch).performClick();
        assertEquals("0", permissions.getUserPermissionByScreenCode("2", "inv1").getScreenSwitch());
        assertEquals("0", permissions.getUserPermissionByScreenCode("2", "das18").getScreenSwitch());

        // Logging in as that user applies the switched-off rows. The inventory menu item and the
        // profit_loss view are hidden, while customers and cust_bal stay visible.
        MainActivity dee = login("dee@admin.example", "pw");
        Menu menu = ((NavigationView) dee.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_inventory_items).isVisible());
        assertTrue(menu.findItem(R.id.nav_customers).isVisible());
        assertEquals(View.GONE, dee.findViewById(R.id.profit_loss).getVisibility());
        assertEquals(View.VISIBLE, dee.findViewById(R.id.cust_bal).getVisibility());
    }

    @Test
    public void adminChangesNamesAndPasswordOnTheStandInThenLocallyAndLogsInWithIt() {
        int store = Shop.store("adm@admin.example");
        UserAdminActivity admin = Shop.drawer(Shop.paid("adm@admin.example", store), R.id.nav_admin_user, UserAdminActivity.class);
        // The admin screen opens filled with the admin's current first name.
        assertEquals("Ada", text(admin, R.id.first_name));
        Shop.type(admin, R.id.first_name, "Adaeze");
        Shop.type(admin, R.id.password, "newpass1");
        Shop.type(admin, R.id.confirm_password, "newpass1");
        // The save button reuses the btn_create_user id. waitFor polls until the success message
        // appears. Then ShopServer's recovery lookup, made with the new password, is expected to
        // hold the new first name, and so is the local admin user.
        Shop.click(admin, R.id.btn_create_user);
        Shop.waitFor(() -> text(admin, R.id.ok_frm_msg).equals("Admin User Info Updated Successfully"));
        assertTrue(get("/api/Sync/GetLoginForRecovery?username=adm@admin.example&password=newpass1").contains("\"FirstName\":\"Adaeze\""));
        assertEquals("Adaeze", new UserDAO(admin).getAdminUser().getFirstName());

        // The password set up with the store, Shop.PASSWORD, is now refused on login.
        LoginActivity old = Shop.open(LoginActivity.class);
        Shop.type(old, R.id.username, "adm@admin.example");
        Shop.type(old, R.id.password, Shop.PASSWORD);
        Shop.click(old, R.id.btn_login);
        assertEquals("Invalid Login", text(old, R.id.frm_msg));
        // The new password logs in. The header shows the new first name with the last name
        // unchanged.
        assertEquals("User: Adaeze Obi", header(login("adm@admin.example", "newpass1")));
    }

    @Test
    public void editShopSavesTheShopOnTheStandInAndLocally() {
        int store = Shop.store("shop@admin.example");
        EditShopActivity shop = Shop.drawer(Shop.paid("shop@admin.example", store), R.id.nav_edit_shop, EditShopActivity.class);
        Spinner countries = shop.findViewById(R.id.select_country);
        // The country spinner's adapter and the shop name arrive later, so waitFor polls until
        // both are set.
        Shop.waitFor(() -> countries.getAdapter() != null && text(shop, R.id.name).equals("Corner Shop"));
        // The spinner is expected to offer six countries.
        assertEquals(6, countries.getAdapter().getCount());
        // Choosing position 2 fills the currency and country fields. The currency is waited on,
        // and the country is checked once it is set.
        countries.setSelection(2);
        Shop.waitFor(() -> text(shop, R.id.currency).equals("GHS"));
        assertEquals("Ghana", text(shop, R.id.country));
        Shop.type(shop, R.id.name, "Corner Shop Accra");
        Shop.type(shop, R.id.phone, "0302000000");
        Shop.type(shop, R.id.address, "1 High St");
        Shop.type(shop, R.id.state, "Greater Accra");
        Shop.type(shop, R.id.tax_percent, "5");
        // Saving asks for confirmation first, and the success message appears later.
        Shop.click(shop, R.id.btn_create_user);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        Shop.waitFor(() -> text(shop, R.id.ok_frm_msg).equals("Edited Successfully"));

        String remote = get("/api/Sync/GetLoginForRecovery?username=shop@admin.example&password=" + Shop.PASSWORD);
        // The reply is the assertion message, so a failure shows what ShopServer sent back.
        assertTrue(remote, remote.contains("\"Name\":\"Corner Shop Accra\"") && remote.contains("\"Country\":\"Ghana\""));
        Company company = new CompanyDAO(shop).getCompany();
        assertEquals("Corner Shop Accra", company.getCompanyName());
        assertEquals("Ghana", company.getCountry());
        assertEquals("GHS", company.getCurrency());
        assertEquals("0302000000", company.getPhone());
        assertEquals("5", company.getTaxPercent());
        // The email is not edited, so it stays the address the store was made with.
        assertEquals("shop@admin.example", company.getEmail());
    }
}
