/*
 * Tests the customer screens under Robolectric. shop() first sends ShopServer an earlier till's
 * history, built as JSON from maps by o, rec, sale and trans: two customers, a payment type, two
 * credit sales, and their invoices and a receipt. It then runs first-run setup and the
 * subscription step, and returns the dashboard. shop() sets the store and bola fields, which sale,
 * trans and the assertions read, so every test calls it before anything else. Results are read
 * through rows, the DAOs, toasts and the intents the app starts.
 */
package com.selrilia.smartshop.customers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Shop;
import com.selrilia.smartshop.activity.*;
import com.selrilia.smartshop.dao.*;
import com.selrilia.smartshop.model.CustomerTransactions;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.stub.Billing;
import com.selrilia.smartshop.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Customers, payments, loyalty, anniversaries and follow-up, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

    /**
     * The id of the store shop() made. Tests pass it to ShopServer.setOnlineStore.
     */
    private int store;
    /**
     * The remote id of the credit customer: the till code plus "-2". sale and trans read it when
     * they build records, so shop() must set it first.
     */
    private String bola;

    private static String daysAgo(int days) {
        // Calendar.add rolls back across month and year starts. The result is formatted as
        // yyyy-MM-dd in the default time zone, and daysAgo(0) is today.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * A paid shop whose earlier till synced its Cash customer and payment type and two sales on
     * credit to Bola Ade (3000 seventy days ago, 2000 fifty days ago, 1000 paid), set up on this
     * device and past the subscription check. Returns the dashboard.
     */
    private MainActivity shop(String email) {
        store = Shop.store(email);
        // Marks the store as paid on Billing, starting today.
        Billing.setPaid(store, "Premium", daysAgo(0), 12);
        String till = ShopServer.addSalesPoint(store, "Old Till", "old-till");
        // Set here, before sale and trans run below, because both read this field.
        bola = till + "-2";
        // Customer till-1 is Cash and till-2 is the credit customer. The sales are 3000 from
        // seventy days ago and 2000 from fifty days ago. Against them stand two invoices and a
        // receipt of 1000 on sale till-1, which leaves 4000 owed.
        Object history = o("Device", o("StoreId", store, "DeviceId", "old-till", "EntryPoint", till),
                "CustomerSyncList", List.of(rec(till + "-1", "Name", "Cash", "Email", "", "Phone", ""),
                        rec(bola, "Name", "Bola Ade", "Email", "bola@shop.example", "Phone", "0801")),
                "PaymentTypeSyncList", List.of(rec(till + "-1", "Name", "Cash")),
                "SalesWrapperSyncList", List.of(sale(till + "-1", 70, "3000"), sale(till + "-2", 50, "2000")),
                "CustomerTransactionsSyncList", List.of(trans(till + "-1", till + "-1", "INVOICE", "3000", "0"),
                        trans(till + "-2", till + "-2", "INVOICE", "2000", "0"),
                        trans(till + "-3", till + "-1", "RECEIPT", "0", "1000")));
        // Gson writes the nested maps and lists as JSON objects and arrays, keeping the
        // LinkedHashMap insertion order.
        ShopServer.sync(new Gson().toJson(history));
        // Robolectric gives no ANDROID_ID; the app sends it as this device's id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "this-device");
        // First run goes to the dashboard and then the subscription-ended screen. Its update
        // button leads back to a new dashboard.
        Shop.firstRun(email);
        Shop.next(MainActivity.class);
        Shop.click(Shop.next(SubscriptionEndedActivity.class), R.id.btn_subscribe_update);
        MainActivity main = Shop.next(MainActivity.class);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return main;
    }

    /**
     * Takes key/value pairs and casts each key to String. Maps and lists stay as they are; any
     * other value becomes its String.valueOf text, so 70 is "70" and null is "null". An odd count
     * of arguments throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> o(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            m.put((String) keyValues[i], v instanceof Map || v instanceof List ? v : String.valueOf(v));
        }
        return m;
    }

    /** A live record as the till synced it: its ids, today's date and the given fields. */
    private static Map<String, Object> rec(String remoteId, Object... fields) {
        Map<String, Object> m = o(fields);
        // putAll comes after the fields, so these five keys replace any field of the same name.
        // The greedy ".*-" removes everything through the last hyphen: "abc-def-2" gives Id "2".
        m.putAll(o("Id", remoteId.replaceAll(".*-", ""), "RemoteId", remoteId, "Date", daysAgo(0), "ModifiedStatus", "1", "Active", "1"));
        return m;
    }

    private Map<String, Object> sale(String remoteId, int daysAgo, String total) {
        // PaidAmount 0 leaves the whole total on credit to the customer in bola.
        Map<String, Object> so = rec(remoteId, "UserId", 1, "InvoiceNo", remoteId, "Amount", total, "DiscountAmount", 0,
                "DiscountPercentage", 0, "NetAmount", total, "TaxAmount", 0, "TotalAmount", total, "PaidAmount", 0,
                "OnHold", 0, "PaymentMethodId", "", "CustomerId", bola, "IsLoyaltyApplied", 0);
        // Replaces rec's date of today with the past date and a fixed time of day.
        so.put("Date", daysAgo(daysAgo) + "T10:00:00");
        // The sale has no items. Map.of makes the wrapper immutable.
        return Map.of("SalesObj", so, "SaleItemsList", List.of());
    }

    private Map<String, Object> trans(String remoteId, String saleId, String type, String amount, String payment) {
        // RefId ties the transaction to the sale's remote id. Invoices put their value in Amount
        // and receipts put theirs in Payment.
        return rec(remoteId, "CustomerId", bola, "RefId", saleId, "RefType", type, "PaymentTypeId", "",
                "Amount", amount, "Payment", payment);
    }

    /** The rows a list shows, as text. */
    private static String rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        StringBuilder out = new StringBuilder();
        // Appends each adapter item's toString, so the tests match text such as "balance=..." from
        // the item objects, not from the row views.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(list.getAdapter().getItem(i)).append('\n');
        return out.toString();
    }

    @Test
    public void customerIsAddedListedEditedAndDeleted() {
        MainActivity main = shop("add@customers.example");
        // Becomes the master first, since a client is refused the entry screen, as the rules test
        // shows.
        Shop.master(main);
        CustomerActivity customers = Shop.drawer(main, R.id.nav_customers, CustomerActivity.class);
        Shop.click(customers, R.id.btn_customer_entry);
        CustomerEntryActivity entry = Shop.next(CustomerEntryActivity.class);
        Shop.type(entry, R.id.cust_name, "Chidi Obi");
        Shop.type(entry, R.id.cust_email, "chidi@shop.example");
        Shop.type(entry, R.id.cust_phone, "0802");
        Shop.click(entry, R.id.btn_add_to_list);
        Shop.click(entry, R.id.btn_save_customer_list);
        assertEquals("Inserted Successfully", Shop.text(entry, R.id.ok_frm_msg));

        customers = Shop.drawer(main, R.id.nav_customers, CustomerActivity.class);
        assertTrue(rows(customers, R.id.customer_list_view).contains("Chidi Obi"));
        // Row 2 is expected to be the new customer, after the two synced ones.
        Shop.clickRow(customers, R.id.customer_list_view, 2);
        CustomerTransactionListingActivity listing = Shop.next(CustomerTransactionListingActivity.class);
        assertEquals("Chidi Obi", Shop.text(listing, R.id.cust_name));
        Shop.click(listing, R.id.edit_customer);
        CustomerEditActivity edit = Shop.next(CustomerEditActivity.class);
        assertEquals("0802", Shop.text(edit, R.id.cust_phone));
        Shop.type(edit, R.id.cust_name, "Chidi Okafor");
        Shop.click(edit, R.id.btn_edit);
        assertEquals("Edited Successfully", Shop.text(edit, R.id.ok_frm_msg));
        assertEquals("Chidi Okafor", new CustomerDAO(edit).getCustomerByPhone("0802").getName());

        // Deletes from the listing screen opened earlier. After confirmation, a toast shows and
        // the customer list reopens without the new customer.
        Shop.click(listing, R.id.delete_customer);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Customer Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(rows(Shop.next(CustomerActivity.class), R.id.customer_list_view).contains("Chidi"));
    }

    @Test
    public void aTappedRowOpensTheCustomerItShowsAfterSearchingTwoFields() {
        CustomerActivity customers = Shop.drawer(shop("search@customers.example"), R.id.nav_customers, CustomerActivity.class);
        // Both search fields are filled. The list is then expected to hold one row, and its tap
        // opens the customer whose email matches the second field.
        Shop.type(customers, R.id.search_cust_name, "Cash");
        Shop.type(customers, R.id.search_cust_email, "bola@");
        assertEquals("Customer List (1)", Shop.text(customers, R.id.list_title));
        Shop.clickRow(customers, R.id.customer_list_view, 0);
        assertEquals("Bola Ade", Shop.text(Shop.next(CustomerTransactionListingActivity.class), R.id.cust_name));
    }

    /** Bola Ade's transactions, opened from her row on CustomerActivity. */
    private static CustomerTransactionListingActivity bolaTransactions(MainActivity main) {
        CustomerActivity customers = Shop.drawer(main, R.id.nav_customers, CustomerActivity.class);
        // Row 1 is the credit customer, since Cash is row 0.
        Shop.clickRow(customers, R.id.customer_list_view, 1);
        return Shop.next(CustomerTransactionListingActivity.class);
    }

    @Test
    public void transactionsShowInvoicesReceiptsAndBalance() {
        CustomerTransactionListingActivity listing = bolaTransactions(shop("trans@customers.example"));
        String rows = rows(listing, R.id.customer_trans_list_view);
        // The balance runs 3000, then 3000 + 2000 = 5000, then 5000 − 1000 = 4000. It is shown
        // with a thousands separator and two decimals. (?s) lets . match across the newlines
        // between rows.
        assertTrue(rows, rows.matches("(?s).*INVOICE.*balance=3,000.00.*INVOICE.*balance=5,000.00.*RECEIPT.*balance=4,000.00.*"));
        Shop.clickRow(listing, R.id.customer_trans_list_view, 0);
        SalesDetailActivity detail = Shop.next(SalesDetailActivity.class);
        // Swapping the trailing "-2" of the customer's id for "-1" gives sale till-1, the first
        // invoice. The detail screen must receive that sale's local id.
        assertEquals(new SaleDAO(detail).getSalesByRemoteId(bola.replaceAll("-2$", "-1")).getId() + "",
                detail.getIntent().getStringExtra("SaleId"));
        // Row 2 is the receipt. Once it is deleted after confirmation, the balance goes back to
        // 5000.
        Shop.clickRow(listing, R.id.customer_trans_list_view, 2);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        rows = rows(listing, R.id.customer_trans_list_view);
        assertFalse(rows, rows.contains("RECEIPT"));
        assertTrue(rows, rows.contains("balance=5,000.00"));
    }

    /** Pays on the customer's row of CustomerPaymentActivity; returns the row. */
    private static View pay(CustomerPaymentActivity screen, String amount, int paymentType) {
        ListView list = screen.findViewById(R.id.cust_pay_list_view);
        // Lays out the list's rows, so getChildAt(0) returns a view.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        ((TextView) row.findViewById(R.id.pay_amount)).setText(amount);
        ((Spinner) row.findViewById(R.id.pay_type)).setSelection(paymentType, false);
        // Runs the queued main-looper work, so the spinner's selection is handled before the save
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        row.findViewById(R.id.btn_pay_save).performClick();
        return row;
    }

    @Test
    public void paymentStoresAReceiptAndLowersTheBalance() {
        MainActivity main = shop("pay@customers.example");
        Shop.click(main, R.id.cust_bal);
        CustomerPaymentActivity screen = Shop.next(CustomerPaymentActivity.class);
        // Only one customer owes money, with 4000 outstanding.
        assertEquals(1, ((ListView) screen.findViewById(R.id.cust_pay_list_view)).getCount());
        assertTrue(rows(screen, R.id.cust_pay_list_view).contains("outstanding=4000.0"));
        // After a payment of 1500 in Cash, the row shows img_ok. Receipt 0 is the synced 1000 and
        // receipt 1 is the new one. It stores the payment type's remote id, not its local id.
        View row = pay(screen, "1500", 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_ok).getVisibility());
        Spinner types = row.findViewById(R.id.pay_type);
        assertEquals("Cash", ((TextView) types.getAdapter().getDropDownView(1, null, types)).getText().toString());
        List<CustomerTransactions> receipts = new CustomerTransactionsDAO(screen).getCustomerReceipts(bola);
        assertEquals("1500.0", receipts.get(1).getPayment());
        assertEquals(new PaymentTypeDAO(screen).getAllPaymentType().get(0).getRemoteId(), receipts.get(1).getPaymentTypeId());
        // Reopening the screen shows 4000 − 1500 = 2500.0.
        screen = Shop.drawer(screen, R.id.nav_cust_payment, CustomerPaymentActivity.class);
        assertTrue(rows(screen, R.id.cust_pay_list_view).contains("outstanding=2500.0"));
        // The row updates at once: 2500 − 0.50 = 2499.5.
        row = pay(screen, "0.50", 1);
        assertEquals("2499.5", ((TextView) row.findViewById(R.id.pay_out_standing_bal)).getText().toString());
    }

    @Test
    public void loyaltyComesFromTheServerAndCashesOut() {
        MainActivity main = shop("loyal@customers.example");
        ShopServer.setOnlineStore(store, 10, 0, 0, "");
        Shop.click(bolaTransactions(main), R.id.cust_loyalty);
        CustomerLoyaltyActivity loyalty = Shop.next(CustomerLoyaltyActivity.class);
        // The balance comes from ShopServer after the refresh tap, so waitFor polls until it reads
        // 500.0.
        Shop.click(loyalty, R.id.refresh);
        Shop.waitFor(() -> Shop.text(loyalty, R.id.balance).equals("500.0"));
        Shop.type(loyalty, R.id.paid_amount, "200");
        Shop.click(loyalty, R.id.btn_save);
        assertEquals("Saved Successfully", Shop.text(loyalty, R.id.ok_frm_msg));
        // 500 − 200 leaves 300.0.
        assertEquals("300.0", Shop.text(loyalty, R.id.balance));
        // The cash out gets id 4, after the three synced transactions 1 to 3.
        CustomerTransactions cashOut = new CustomerTransactionsDAO(loyalty).getCustomerTransactionsById("4");
        assertEquals("LOYALTY CASH OUT", cashOut.getRefType());
        assertEquals("200", cashOut.getPayment());
        // The cash out is also stored as a vendor transaction. Its name, payment and description
        // are joined for one check.
        VendorTransactions expense = new VendorTransactionsDAO(loyalty).getAllVendorTransactions("").get(0);
        assertEquals("Loyalty Cash Out 200 For Bola Ade", expense.getName() + " " + expense.getPayment() + " " + expense.getDescription());
        assertTrue(rows(bolaTransactions(main), R.id.customer_trans_list_view).contains("transType=LOYALTY CASH OUT"));
    }

    @Test
    public void anniversaryMessageIsStoredAndSentBySmsAndWhatsApp() {
        MainActivity main = shop("anniversary@customers.example");
        Shop.master(main);
        Shop.click(Shop.drawer(main, R.id.nav_customers, CustomerActivity.class), R.id.btn_customer_entry);
        CustomerEntryActivity entry = Shop.next(CustomerEntryActivity.class);
        Shop.type(entry, R.id.cust_name, "Dayo Ajayi");
        Shop.type(entry, R.id.cust_phone, "0803");
        Shop.click(entry, R.id.date_of_birth);
        // A date of birth of yesterday puts the new customer on the dashboard's anniversary list
        // as a Birthday.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Shop.pickDate(yesterday);
        Shop.click(entry, R.id.btn_add_to_list);
        Shop.click(entry, R.id.btn_save_customer_list);

        Shop.click(main, R.id.dash_anniversary_wrap);
        AnniversaryCustomersActivity list = Shop.next(AnniversaryCustomersActivity.class);
        assertTrue(rows(list, R.id.customer_list_view).contains("anniversary=Birthday"));
        Shop.clickRow(list, R.id.customer_list_view, 0);
        AnniversaryMsgActivity msg = Shop.next(AnniversaryMsgActivity.class);
        assertEquals("Dayo Ajayi", Shop.text(msg, R.id.cust_name));
        Shop.type(msg, R.id.dobMsg, "Happy birthday, Dayo Ajayi!");
        // After confirmation, the SMS intent carries the phone in "address" and the text in
        // "sms_body". The text is also saved as the stored birthday message.
        Shop.click(msg, R.id.btn_sms);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("0803 Happy birthday, Dayo Ajayi!", sms.getStringExtra("address") + " " + sms.getStringExtra("sms_body"));
        assertEquals("Happy birthday, Dayo Ajayi!", new ParamDAO(msg).getAnniversaryMsg().getDobMsg());

        // Without the package installed, only a toast shows. Once a PackageInfo with that name is
        // on the shadow package manager, the app starts a chooser whose EXTRA_INTENT is the send
        // intent, carrying the package and text.
        Shop.click(msg, R.id.btn_whatsapp);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(msg.getPackageManager()).installPackage(whatsApp);
        Shop.click(msg, R.id.btn_whatsapp);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp Happy birthday, Dayo Ajayi!", send.getPackage() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void followUpListsTheAbsentCustomersOfTheBehaviourAndDials() {
        MainActivity main = shop("follow@customers.example");
        RptCustomerFollowUpActivity report = Shop.drawer(main, R.id.nav_cust_follow_up_report, RptCustomerFollowUpActivity.class);
        // The report loads later. Its one row is the credit customer.
        Shop.waitFor(() -> Shop.text(report, R.id.list_title).contains("(1)"));
        assertTrue(rows(report, R.id.cust_follow_up_list_view).contains("name=Bola Ade"));
        Shop.clickRow(report, R.id.cust_follow_up_list_view, 0);
        // A tapped row starts ACTION_DIAL with a tel: URI holding the customer's phone.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:0801", dial.getAction() + " " + dial.getData());

        ((Spinner) report.findViewById(R.id.options)).setSelection(2, false);
        // Option 2 lists Cash, whose date reads "No Purchase". Cash has no phone, so the tap gives
        // a toast instead of a dial.
        Shop.waitFor(() -> rows(report, R.id.cust_follow_up_list_view).contains("name=Cash"));
        assertTrue(rows(report, R.id.cust_follow_up_list_view).contains("date=No Purchase"));
        Shop.clickRow(report, R.id.cust_follow_up_list_view, 0);
        assertEquals("No Phone Number", ShadowToast.getTextOfLatestToast());
    }

    /** Adds one customer on CustomerEntryActivity; returns the message the form shows. */
    private static String add(CustomerEntryActivity entry, String name, String email, String phone) {
        Shop.type(entry, R.id.cust_name, name);
        Shop.type(entry, R.id.cust_email, email);
        Shop.type(entry, R.id.cust_phone, phone);
        Shop.click(entry, R.id.btn_add_to_list);
        // Returns the form's error text, which stays as it was if the add was accepted.
        return Shop.text(entry, R.id.frm_msg);
    }

    @Test
    public void customerRulesRefuseClientsDuplicatesEmptyNamesAndDeletes() {
        MainActivity main = shop("rules@customers.example");
        CustomerActivity customers = Shop.drawer(main, R.id.nav_customers, CustomerActivity.class);
        Shop.click(customers, R.id.btn_customer_entry);
        // As a client, the entry button shows a dialog saying this point is not the MASTER, and no
        // activity starts.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("not the MASTER"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Shop.master(main);
        Shop.click(customers, R.id.btn_customer_entry);
        CustomerEntryActivity entry = Shop.next(CustomerEntryActivity.class);
        // A name of only a space is refused as empty. The name and email checks ignore case, and a
        // repeated phone is refused too, so no pending row is made.
        assertEquals("Enter Customer Name", add(entry, " ", "", ""));
        assertEquals("Customer Already Exist", add(entry, "bola ade", "", ""));
        assertEquals("Email Already Exist", add(entry, "Eze", "BOLA@shop.example", ""));
        assertEquals("Phone No. Already Exist", add(entry, "Eze", "", "0801"));
        assertEquals(0, ((ListView) entry.findViewById(R.id.customer_list_view)).getCount());

        CustomerTransactionListingActivity bolas = bolaTransactions(main);
        Shop.click(bolas, R.id.edit_customer);
        CustomerEditActivity edit = Shop.next(CustomerEditActivity.class);
        // An edit that empties the name is refused.
        Shop.type(edit, R.id.cust_name, "");
        Shop.click(edit, R.id.btn_edit);
        assertEquals("Enter Customer Name", Shop.text(edit, R.id.frm_msg));
        // A customer with transactions cannot be deleted and is refused at once. Cash, row 0, is
        // refused by name. Both customers remain afterwards.
        Shop.click(bolas, R.id.delete_customer);
        assertEquals("Cannot Delete Customer. Customer Has Transactions", ShadowToast.getTextOfLatestToast());
        customers = Shop.drawer(main, R.id.nav_customers, CustomerActivity.class);
        Shop.clickRow(customers, R.id.customer_list_view, 0);
        Shop.click(Shop.next(CustomerTransactionListingActivity.class), R.id.delete_customer);
        assertEquals("You Cannot Delete Customer Cash", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new CustomerDAO(main).getAllCustomer("", "", "").size());
        assertEquals("Bola Ade", new CustomerDAO(main).getCustomerByPhone("0801").getName());
    }

    @Test
    public void paymentsAndCashOutsRefuseMissingOrBadAmounts() {
        MainActivity main = shop("refuse@customers.example");
        CustomerPaymentActivity screen = Shop.drawer(main, R.id.nav_cust_payment, CustomerPaymentActivity.class);
        // An empty amount is refused with a toast.
        pay(screen, "", 1);
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());
        // Found again after pay, from the row that is still on the screen.
        View amount = ((ListView) screen.findViewById(R.id.cust_pay_list_view)).getChildAt(0).findViewById(R.id.pay_amount);
        // The amount field takes only a decimal number: letters typed on it never get in.
        for (int key : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B}) amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        assertEquals("", ((TextView) amount).getText().toString());
        // Payment type position 0 is refused, so the only receipt is still the synced one.
        pay(screen, "100", 0);
        assertEquals("Select Payment Type", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new CustomerTransactionsDAO(main).getCustomerReceipts(bola).size());

        ShopServer.setOnlineStore(store, 10, 0, 0, "");
        Shop.click(bolaTransactions(main), R.id.cust_loyalty);
        CustomerLoyaltyActivity loyalty = Shop.next(CustomerLoyaltyActivity.class);
        // Saving before any amount is typed is refused with a form message.
        Shop.click(loyalty, R.id.btn_save);
        assertEquals("Please Enter Paid Amount", Shop.text(loyalty, R.id.frm_msg));
        Shop.click(loyalty, R.id.refresh);
        Shop.waitFor(() -> Shop.text(loyalty, R.id.balance).equals("500.0"));
        // 500.01 is one cent over the 500.0 balance and is refused. No vendor transaction is made,
        // and the three synced transactions are unchanged.
        Shop.type(loyalty, R.id.paid_amount, "500.01");
        Shop.click(loyalty, R.id.btn_save);
        assertEquals("Loyalty Amount Applied is Higher Than Customer Loyalty Balance.", Shop.text(loyalty, R.id.frm_msg));
        assertEquals(0, new VendorTransactionsDAO(main).getAllVendorTransactions("").size());
        assertEquals(3, new CustomerTransactionsDAO(main).getCustomerTransactionsByCustId(bola).size());
    }
}
