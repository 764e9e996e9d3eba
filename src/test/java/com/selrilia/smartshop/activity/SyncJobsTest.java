/*
 * Drives the app's sync flows end to end under Robolectric. Each test creates a store on the shop
 * server and runs the app's first run, paid or on trial. It then works the screens through the
 * Shop helpers and checks both what the server holds and what the local DAOs read back. A second
 * sales point's records are pushed straight to the server with fromOtherPoint, so the download,
 * version and remote-data screens have something to bring down. The store field is set by store()
 * and read by firstRun, fromOtherPoint and held, so each test calls store() first.
 */
package com.selrilia.smartshop.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Shop;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.SaleItem;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.stub.Billing;
import com.selrilia.smartshop.stub.ShopServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Sync with the shop server and the server-data screens. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    /**
     * Id of the store the current test created; it stays zero until store() runs, and every helper
     * that talks to the server reads it.
     */
    private int store;
    /**
     * Captured when the test instance is built, before any clock() call shifts it, so realClock
     * can put the original zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** A new store in the stand-in; this device is "device-a". */
    private int store(String email) {
        // The ANDROID_ID is set before the store exists so the app identifies itself as device-a;
        // fromOtherPoint sends as device-b, which keeps the two points apart.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        // Assigns the field and returns the same id, so callers may ignore the result.
        return store = Shop.store(email);
    }

    private static String today() {
        // Formats the local date in the default zone, in the same yyyy-MM-dd form the records
        // below put in their Date fields.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The app's first run for the store, paid or on trial; returns the dashboard it reaches. */
    private BaseActivity firstRun(String email, boolean paid) {
        // Billing is set before Shop.firstRun so the app sees the plan on its first check. A paid
        // store gets the Premium plan starting today with 12; otherwise the store gets 14 trial
        // days.
        if (paid) Billing.setPaid(store, "Premium", today(), 12);
        else Billing.setTrialDays(store, 14);
        Shop.firstRun(email);
        // Both cases pass MainActivity and then land on SubscriptionEndedActivity. A paid store
        // goes on to MainActivity, while a trial store leaves only through the trial button into
        // BasicDashboardActivity, hence the BaseActivity return type.
        Shop.next(MainActivity.class);
        SubscriptionEndedActivity ended = Shop.next(SubscriptionEndedActivity.class);
        if (paid) return Shop.next(MainActivity.class);
        Shop.click(ended, R.id.btn_trial_update);
        return Shop.next(BasicDashboardActivity.class);
    }

    /** Another sales point of the store sends these SyncObj lists, as the app's SyncRecordToServer does. */
    private void fromOtherPoint(String code, String lists) {
        // Builds the body by concatenation in single-quoted form. The lists argument must be
        // comma-separated Name:[...] entries without outer braces. The Device object carries the
        // store id, device-b and the other point's code as EntryPoint.
        ShopServer.sync("{Device:{StoreId:'" + store + "',DeviceId:'device-b',EntryPoint:'" + code + "'}," + lists + "}");
    }

    /** Adds one customer through the customer screens and saves the list. */
    private CustomerEntryActivity addCustomer(Activity from, String name) {
        // Opens customers from the drawer of whichever screen the caller holds, so the caller can
        // be a dashboard or any other drawer screen.
        CustomerActivity customers = Shop.drawer(from, R.id.nav_customers, CustomerActivity.class);
        Shop.click(customers, R.id.btn_customer_entry);
        CustomerEntryActivity entry = Shop.next(CustomerEntryActivity.class);
        Shop.type(entry, R.id.cust_name, name);
        Shop.click(entry, R.id.btn_add_to_list);
        // Saving the list is the step after which the app syncs up, which the tests then watch for
        // on the server.
        Shop.click(entry, R.id.btn_save_customer_list);
        return entry;
    }

    private static String lastSyncToServer() {
        // Reads the date afresh from the DAO on each call, so lambdas handed to Shop.waitFor see
        // it change.
        return new SalesPointDAO(RuntimeEnvironment.getApplication()).getLastSyncDateToServer();
    }

    private int held(String list) {
        // Counts the records the server holds for this store in the named sync list, such as
        // CustomerSyncList.
        return ShopServer.records(store, list).size();
    }

    /** Sets the clock the app reads to this hour of the day (by the default time zone); the minutes run on. */
    private static void clock(int hour) {
        // Offsets the default zone by the gap between the wanted hour and the current UTC hour, so
        // local time shows that hour with the real minutes. For example, at 09:40 UTC, clock(11)
        // gives UTC+2 (11:40), and clock(13) then gives UTC+4.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hour - LocalTime.now(ZoneOffset.UTC).getHour())));
    }

    /**
     * Runs after every test, failing ones included, so a shifted zone does not carry into the next
     * test in the same JVM.
     */
    @After
    public void realClock() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void syncUpSendsTheChangesFromTheDashboardAndAfterSaving() {
        // Set first so every change and sync time the app records in this test starts at 11:xx.
        clock(11);
        store("ada@sync1.example");
        BaseActivity home = firstRun("ada@sync1.example", false);
        Shop.master(home);
        // On trial, saving a customer sends nothing and the dashboard refuses to sync.
        addCustomer(home, "Chidi");
        MainActivity main = Shop.drawer(home, R.id.nav_home, MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.is_not_sync_msg).getVisibility());
        Shop.click(main, R.id.is_not_sync_msg);
        assertEquals("You are on trial. You cannot sync online", ShadowToast.getTextOfLatestToast());
        // The server has no customer record, so the trial refusal came before anything was sent.
        assertEquals(0, held("CustomerSyncList"));

        // Paid: the dashboard button sends the customer, the date moves on, the banner shows synced.
        Billing.setPaid(store, "Premium", today(), 12);
        // After the plan changes in Billing, the subscription update button makes the app re-read
        // it and return to the full MainActivity.
        SubscriptionActivity subscription = Shop.drawer(main, R.id.nav_subscription, SubscriptionActivity.class);
        Shop.click(subscription, R.id.btn_subscribe_update);
        MainActivity paid = Shop.next(MainActivity.class);
        // Captured before the click so the wait below can spot any change without knowing the new
        // value.
        String before = lastSyncToServer();
        Shop.click(paid, R.id.is_not_sync_msg);
        // Waits because the send finishes asynchronously. The count of one is Chidi, saved during
        // the trial and sent only now.
        Shop.waitFor(() -> held("CustomerSyncList") == 1);
        Shop.waitFor(() -> !lastSyncToServer().equals(before));
        // The banner swaps from not-synced to synced once the send and the date update are done.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.is_sync_msg).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.is_not_sync_msg).getVisibility());

        // Two hours on, saving another customer sends it at once (the app compares change and sync
        // times as text: 13:xx must follow 11:xx); a dashboard opened afterwards shows synced.
        String sent = lastSyncToServer();
        // The sent date is taken before the clock moves, so the wait below proves a second send
        // happened.
        clock(13);
        addCustomer(paid, "Dayo");
        Shop.waitFor(() -> held("CustomerSyncList") == 2);
        Shop.waitFor(() -> !lastSyncToServer().equals(sent));
        MainActivity again = Shop.drawer(paid, R.id.nav_home, MainActivity.class);
        // A dashboard built after the automatic send reads the newer sync date and shows the
        // synced banner at once.
        assertEquals(View.VISIBLE, again.findViewById(R.id.is_sync_msg).getVisibility());
    }

    @Test
    public void anInactiveSalesPointIsToldAndKeepsItsDate() {
        store("ada@sync4.example");
        BaseActivity home = firstRun("ada@sync4.example", true);
        Shop.master(home);
        // Deactivates this point on the server by the code the app stored locally, so the server
        // refuses this device's syncs.
        ShopServer.deactivateSalesPoint(new SalesPointDAO(home).getSalesPointCode());
        String before = lastSyncToServer();
        String inactive = "You are no longer connected to an active Sales Point";
        // Both the sync after saving a customer and the dashboard button are told.
        addCustomer(home, "Chidi");
        Shop.waitFor(() -> inactive.equals(ShadowToast.getTextOfLatestToast()));
        // Clears the first toast so the next wait can pass only on a new toast from the dashboard
        // button.
        ShadowToast.reset();
        MainActivity main = Shop.drawer(home, R.id.nav_home, MainActivity.class);
        Shop.click(main, R.id.is_not_sync_msg);
        Shop.waitFor(() -> inactive.equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal moved the sync date or left a record on the server, and the not-synced
        // banner stays visible.
        assertEquals(before, lastSyncToServer());
        assertEquals(0, held("CustomerSyncList"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.is_not_sync_msg).getVisibility());
    }

    private static Customer customer(String remoteId) {
        // Looks a customer up by RemoteId; records from the other point carry its code, a dash and
        // its own local id, as the tests build them.
        return new CustomerDAO(RuntimeEnvironment.getApplication()).getCustomerByRemoteId(remoteId);
    }

    @Test
    public void syncDownBringsWhatAnotherSalesPointSent() {
        store("ada@sync2.example");
        BaseActivity home = firstRun("ada@sync2.example", true);
        // Registers a second point on device-b. The returned code serves both as EntryPoint and as
        // the RemoteId prefix of its records.
        String b = ShopServer.addSalesPoint(store, "Back Office", "device-b");
        // Sends one customer and one loyalty cash-out expense whose value sits in Payment (40)
        // while Amount is 0.
        fromOtherPoint(b, "CustomerSyncList:[{Id:'1',RemoteId:'" + b + "-1',Name:'Efe',Phone:'0801',Date:'2024-01-02',"
                + "DateOfBirth:'1990-05-21',DateOfWedding:'',ModifiedStatus:'1',Active:'1'}],"
                + "VendorTransactionsSyncList:[{Id:'2',RemoteId:'" + b + "-2',RefType:'EXPENSE',Name:'Loyalty Cash Out',Amount:'0',Payment:'40',"
                + "Date:'2024-01-02',ModifiedStatus:'1',Active:'1'}]");

        RemoteDataDownloadActivity download = Shop.drawer(home, R.id.nav_download_data, RemoteDataDownloadActivity.class);
        Shop.click(download, R.id.btn_sync);
        // The download runs asynchronously; the customer appearing by its remote id marks its
        // arrival.
        Shop.waitFor(() -> customer(b + "-1") != null);
        // The date of birth comes through unchanged as text.
        assertEquals("1990-05-21", customer(b + "-1").getDateOfBirth());
        assertEquals("Syncing completed", ShadowToast.getTextOfLatestToast());
        // The other point's loyalty cash-out keeps its value, which such an expense holds in Payment.
        VendorTransactions expense = new VendorTransactionsDAO(home).getVendorTransactionsByRemoteId(b + "-2");
        assertEquals("0", expense.getAmount());
        assertEquals("40", expense.getPayment());

        // The other point changes the customer; Version's check brings the change.
        fromOtherPoint(b, "CustomerSyncList:[{Id:'1',RemoteId:'" + b + "-1',Name:'Efe Obi',Phone:'0802',Date:'2024-01-02',"
                + "DateOfBirth:'1990-05-22',DateOfWedding:'',ModifiedStatus:'2',Active:'1'}]");
        // Version is reached from the download screen's drawer. Its check runs a sync down too, so
        // the edited record with the same Id and RemoteId replaces the stored fields.
        VersionActivity version = Shop.drawer(download, R.id.nav_version, VersionActivity.class);
        Shop.click(version, R.id.btn_check);
        Shop.waitFor(() -> "Efe Obi".equals(customer(b + "-1").getName()));
        assertEquals("0802", customer(b + "-1").getPhone());
        assertEquals("1990-05-22", customer(b + "-1").getDateOfBirth());
    }

    @Test
    public void quoteDetailResyncSendsAndResetsTheRemoteIds() {
        store("ada@sync3.example");
        // The second point is added before this device's first run, so its records are already on
        // the server when the app first starts.
        String b = ShopServer.addSalesPoint(store, "Back Office", "device-b");
        // The other point's customer and quote come down at this device's first run.
        fromOtherPoint(b, "CustomerSyncList:[{Id:'1',RemoteId:'" + b + "-1',Name:'Efe',Date:'2024-01-02',ModifiedStatus:'1',Active:'1'}],"
                + "SalesWrapperSyncList:[{SalesObj:{Id:'2',RemoteId:'" + b + "-2',UserId:'9',Date:'" + today() + " 10:00:00',InvoiceNo:'',"
                + "Amount:'500',DiscountAmount:'0',DiscountPercentage:'0',NetAmount:'500',TaxAmount:'0',TotalAmount:'500',PaidAmount:'0',"
                + "OnHold:'1',PaymentMethodId:'',CustomerId:'" + b + "-1',IsLoyaltyApplied:'0',ModifiedStatus:'1',Active:'1'},"
                + "SaleItemsList:[{Id:'3',RemoteId:'" + b + "-3',ItemId:'" + b + "-4',SaleId:'" + b + "-2',ItemName:'Rice',Quantity:'2',"
                + "UnitPrice:'250',Amount:'500',Tax:'0',TotalAmount:'500'}]}]");
        // The cast holds because a paid firstRun returns the MainActivity it reached.
        MainActivity main = (MainActivity) firstRun("ada@sync3.example", true);

        // Without a resync the quote screen sends this device's changes and keeps the remote ids.
        Shop.click(main, R.id.pending_quote);
        PendingQuotationActivity quotes = Shop.next(PendingQuotationActivity.class);
        // Row 0 is the other point's quote, which came down on hold (OnHold '1').
        Shop.clickRow(quotes, R.id.on_hold_sales_listing_view, 0);
        Shop.next(QuoteDetailActivity.class);
        // Opening the detail sends this device's records; UserSyncList reaching one shows its user
        // went up.
        Shop.waitFor(() -> held("UserSyncList") == 1);
        // Without a resync the downloaded customer keeps its name and remote id.
        assertEquals("Efe", customer(b + "-1").getName());

        // The other point changes the quote on the server; asked for a resync, this device sends its
        // records again and then resets every remote id.
        fromOtherPoint(b, "SalesWrapperSyncList:[{SalesObj:{Id:'2',RemoteId:'" + b + "-2',TotalAmount:'999',ModifiedStatus:'2'},SaleItemsList:[]}]");
        ShopServer.requestResync(store);
        Shop.clickRow(quotes, R.id.on_hold_sales_listing_view, 0);
        Shop.next(QuoteDetailActivity.class);
        // The records go to the server on another thread and may land after the reset.
        Shop.waitFor(() -> customer("0") != null && "500.0".equals(ShopServer.records(store, "SalesWrapperSyncList").get(0)
                .getAsJsonObject("SalesObj").get("TotalAmount").getAsString()));
        // The local sale and the admin user also read back remote id "0" after the reset.
        assertEquals("0", new SaleDAO(main).getSalesById(1).getRemoteId());
        assertEquals("0", new UserDAO(main).getAdminUser().getRemoteId());
    }

    @Test
    public void remoteDataScreensTakeTheServersRecordsAndReportTheirIds() {
        store("ada@sync5.example");
        firstRun("ada@sync5.example", true);
        String b = ShopServer.addSalesPoint(store, "Back Office", "device-b");
        // Shared tail for each one-record list. It closes the open quote of the field written
        // before it, adds today's date, ModifiedStatus and Active, then closes the object and the
        // list; for example, TaxId:'1003 plus day ends as TaxId:'1003',Date:'...'}].
        String day = "',Date:'" + today() + "',ModifiedStatus:'1',Active:'1'}]";
        // Sends eight lists: one record each, except two sales that carry three sale items (ids 7
        // and 10 in the first sale, 12 in the second).
        fromOtherPoint(b, "ItemSyncList:[{Id:'1',RemoteId:'" + b + "-1',ProductName:'Rice',Quantity:'10',PurchaseRate:'200',SalesRate:'250',"
                + "ReorderLevel:'2',ItemType:'PRODUCT',TaxId:'1003" + day
                + ",CustomerSyncList:[{Id:'2',RemoteId:'" + b + "-2',Name:'Efe',Email:'',Phone:'0801',Address:'" + day
                + ",PaymentTypeSyncList:[{Id:'3',RemoteId:'" + b + "-3',Name:'Transfer" + day
                + ",ItemPurchaseSyncList:[{Id:'4',RemoteId:'" + b + "-4',ItemId:'" + b + "-1',Quantity:'10',PurchasePrice:'200',"
                + "SalesPrice:'250',EntryType:'PURCHASE',WeightedAverage:'200" + day
                + ",ItemQtySyncList:[{Id:'5',RemoteId:'" + b + "-5',ItemId:'" + b + "-1',EntryType:'PURCHASE',RefId:'" + b + "-4',Quantity:'10" + day
                + ",SalesWrapperSyncList:[{SalesObj:{Id:'6',RemoteId:'" + b + "-6',UserId:'9',Date:'" + today() + " 10:00:00',Amount:'500',"
                + "DiscountAmount:'0',DiscountPercentage:'0',NetAmount:'500',TaxAmount:'0',TotalAmount:'500',PaidAmount:'500',OnHold:'0',"
                + "PaymentMethodId:'" + b + "-3',CustomerId:'" + b + "-2',IsLoyaltyApplied:'0',ModifiedStatus:'1',Active:'1'},"
                + "SaleItemsList:[{Id:'7',RemoteId:'" + b + "-7',ItemId:'" + b + "-1',SaleId:'" + b + "-6',ItemName:'Rice',Quantity:'1',"
                + "UnitPrice:'250',Amount:'250',Tax:'0',TotalAmount:'250'},{Id:'10',RemoteId:'" + b + "-10',ItemId:'" + b + "-1',SaleId:'" + b + "-6',"
                + "ItemName:'Rice',Quantity:'1',UnitPrice:'250',Amount:'250',Tax:'0',TotalAmount:'250'}]},"
                + "{SalesObj:{Id:'11',RemoteId:'" + b + "-11',UserId:'9',Date:'" + today() + " 11:00:00',Amount:'250',DiscountAmount:'0',"
                + "DiscountPercentage:'0',NetAmount:'250',TaxAmount:'0',TotalAmount:'250',PaidAmount:'250',OnHold:'0',PaymentMethodId:'" + b + "-3',"
                + "CustomerId:'" + b + "-2',IsLoyaltyApplied:'0',ModifiedStatus:'1',Active:'1'},SaleItemsList:[{Id:'12',RemoteId:'" + b + "-12',"
                + "ItemId:'" + b + "-1',SaleId:'" + b + "-11',ItemName:'Rice',Quantity:'1',UnitPrice:'250',Amount:'250',Tax:'0',TotalAmount:'250'}]}]"
                + ",CustomerTransactionsSyncList:[{Id:'8',RemoteId:'" + b + "-8',CustomerId:'" + b + "-2',RefId:'" + b + "-6',RefType:'INVOICE',"
                + "PaymentTypeId:'" + b + "-3',Amount:'500',Payment:'500" + day
                + ",VendorTransactionsSyncList:[{Id:'9',RemoteId:'" + b + "-9',RefType:'EXPENSE',Name:'Diesel',Amount:'0',Payment:'300',"
                + "Description:'Generator" + day);

        // Opened directly rather than through the drawer; it fetches counts from the server before
        // showing its buttons.
        RemoteDataActivity data = Shop.open(RemoteDataActivity.class);
        // The item button appears once the counts arrive, and its label carries the server's
        // count.
        Shop.waitFor(() -> data.findViewById(R.id.btn_item_on).getVisibility() == View.VISIBLE);
        assertEquals("Download Items (1)", ((TextView) data.findViewById(R.id.btn_item_on)).getText().toString());
        // Purchases, sales and quantities wait for what they rest on.
        Shop.click(data, R.id.btn_item_purchase_on);
        assertEquals("You have to download all Items before downloading Purchases", ShadowToast.getTextOfLatestToast());
        Shop.click(data, R.id.btn_sales_on);
        assertEquals("You have to download all Items, Payment Type and Customers before downloading Sales", ShadowToast.getTextOfLatestToast());
        Shop.click(data, R.id.btn_item_qty_on);
        assertEquals("You have to download all Items, Purchases, Sales before downloading Quantity", ShadowToast.getTextOfLatestToast());

        // Each row holds the button that opens a screen, the button that shows once that list is
        // downloaded and, for items only, a third save id. The order puts items, customers and
        // payment types ahead of purchases and sales, and those ahead of quantities, as the toasts
        // above require.
        int[][] buttons = {{R.id.btn_item_on, R.id.btn_item_off, R.id.btn_save_remote_items}, {R.id.btn_customer_on, R.id.btn_customer_off},
                {R.id.btn_payment_type_on, R.id.btn_payment_type_off}, {R.id.btn_item_purchase_on, R.id.btn_item_purchase_off},
                {R.id.btn_sales_on, R.id.btn_sales_off}, {R.id.btn_item_qty_on, R.id.btn_item_qty_off},
                {R.id.btn_cust_trans_on, R.id.btn_cust_trans_off}, {R.id.btn_expenses_on, R.id.btn_expenses_off}};
        // Matched to buttons by index, so both arrays must keep the same order and length.
        Class<?>[] screens = {RemoteItemsActivity.class, RemoteCustomersActivity.class, RemotePaymentTypeActivity.class,
                RemoteItemPurchaseActivity.class, RemoteSalesActivity.class, RemoteItemQtyActivity.class,
                RemoteCustomerTransActivity.class, RemoteExpensesActivity.class};
        // A one-element array lets the lambdas read the current screen, which a new
        // RemoteDataActivity replaces on each pass, since a lambda can capture only effectively
        // final locals.
        RemoteDataActivity[] now = {data};
        for (int i = 0; i < screens.length; i++) {
            int[] button = buttons[i];
            Shop.click(now[0], button[0]);
            Activity screen = Shop.next(screens[i].asSubclass(Activity.class));
            // The sales list holds two sales; every other list holds one record.
            String count = screens[i] == RemoteSalesActivity.class ? "(2)" : "(1)";
            Shop.waitFor(() -> ((TextView) screen.findViewById(R.id.list_title)).getText().toString().endsWith(count));
            // Rows without a third id use btn_save_remote_customers.
            Shop.click(screen, button.length > 2 ? button[2] : R.id.btn_save_remote_customers);
            // Saving returns to a fresh RemoteDataActivity, which the next pass clicks.
            now[0] = Shop.next(RemoteDataActivity.class);
            // The done button becoming visible shows that the download of that list is saved.
            Shop.waitFor(() -> now[0].findViewById(button[1]).getVisibility() == View.VISIBLE);
        }
        assertEquals("Rice", new ItemDAO(data).getAllItems("", "", "").get(0).getProductName());
        assertEquals("0801", new CustomerDAO(data).getCustomerByName("Efe").getPhone());
        // Local sale 1 is the first downloaded sale, with a total of 500.
        assertEquals(500f, new SaleDAO(data).getSalesById(1).getTotalAmount(), 0);
        // The sales' items are reported once each, by the local ids of the new sale items.
        SaleDAO sales = new SaleDAO(data);
        // Sale items are found by the sale's remote id rather than its local id.
        List<SaleItem> first = sales.getSaleItemBySaleId(sales.getSalesById(1).getRemoteId());
        List<SaleItem> second = sales.getSaleItemBySaleId(sales.getSalesById(2).getRemoteId());
        // The server receives remoteId=localId pairs for sale items 7, 10 and 12, each once and in
        // that order.
        assertEquals(Arrays.asList(b + "-7=" + first.get(0).getId(), b + "-10=" + first.get(1).getId(), b + "-12=" + second.get(0).getId()),
                ShopServer.reported(store, "SALESITEMS"));
        // The inventory shows the item's stock and prices as the other point had them.
        ListView list = Shop.drawer(now[0], R.id.nav_inventory_items, InventoryItemsActivity.class).findViewById(R.id.item_list_view);
        // Builds row 0 straight from the adapter, so the check does not depend on layout having
        // run.
        View row = list.getAdapter().getView(0, null, list);
        // Stock 10 and prices 200 and 250 match the other point's item and purchase records.
        assertEquals("10", ((TextView) row.findViewById(R.id.item_qty)).getText().toString());
        assertEquals("200", ((TextView) row.findViewById(R.id.item_purchase_price)).getText().toString());
        assertEquals("250", ((TextView) row.findViewById(R.id.item_sales_price)).getText().toString());
    }
}
