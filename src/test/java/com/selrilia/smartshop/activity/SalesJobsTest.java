/*
 * Robolectric tests that drive the sales screens as a user would, by typing into views, tapping
 * buttons and picking rows. They then check the results in the DAOs, on the detail screens, in the
 * mails ShopServer records, in the bytes a Bluetooth socket received and in the intents that were
 * started. Each test first builds its own shop through paid or front. The helpers share the main
 * field and must be called in the order the screens open, because Shop.next takes the screen the
 * last tap started.
 */
package com.selrilia.smartshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Shop;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.CustomerTransactionsDAO;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.model.Email;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/** Sales and quotations, through the app's own screens on a paid shop it set up itself. */
@RunWith(RobolectricTestRunner.class)
public class SalesJobsTest {

    /**
     * The application of the current test, used to build the DAOs that the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until paid runs. Later steps open screens from its navigation drawer and sign out
     * through it.
     */
    private MainActivity main;

    /** A shop set up by the first run and let past the subscription gate; sets main, its dashboard. */
    private void paid(String email) {
        main = Shop.paid(email, Shop.store(email));
    }

    /** Back on a screen that stayed under the one that just closed. */
    private static void back(Activity activity) {
        // Resumes the screen through the instrumentation and then idles the main looper, so that
        // work posted during onResume has run before the caller reads its views.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Robolectric's ListView has no child views until populateItems creates them from the
        // adapter. Without this call, getChildAt would return null.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /** Taps the view of a row that an adapter wired for clicks. */
    private static void tapRow(Activity activity, int listId, int position, int viewId) {
        // The tap goes to a view inside the row rather than to the row itself, and the looper is
        // idled so that the work the click posts has finished.
        row(activity, listId, position).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The sales front of a paid shop made MASTER, with a 10% tax rate, two items (Beans 500 and
     * Rice 1000 taxed, 5 of each in stock) and a customer Carla with payment type Cash picked on
     * the front's own pickers.
     */
    private SalesFrontActivity front(String email) {
        paid(email);
        Shop.master(main);
        EditShopActivity edit = Shop.drawer(main, R.id.nav_edit_shop, EditShopActivity.class);
        // Waits until the form shows the saved shop name, so the typed values are not entered
        // before the form has loaded.
        Shop.waitFor(() -> Shop.text(edit, R.id.name).length() > 0);
        Shop.type(edit, R.id.phone, "0800");
        Shop.type(edit, R.id.address, "1 Market Road");
        Shop.type(edit, R.id.state, "Lagos");
        Shop.type(edit, R.id.tax_percent, "10");
        Shop.click(edit, R.id.btn_create_user);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        // Polls the stored company until the tax percent reads "10", so the later tax figures are
        // computed with it.
        Shop.waitFor(() -> "10".equals(new CompanyDAO(app).getCompany().getTaxPercent()));

        SalesFrontActivity front = Shop.drawer(main, R.id.nav_sales_front, SalesFrontActivity.class);
        Shop.click(front, R.id.btn_add_line_itm);
        SalesLineItemActivity line = Shop.next(SalesLineItemActivity.class);
        Shop.type(line, R.id.line_item, "Rice");
        Shop.click(line, R.id.btn_sales_add_item);
        ItemEntryActivity items = Shop.next(ItemEntryActivity.class);
        // Each entry holds the name, the purchase rate and the sales rate. The sales rates 500 and
        // 1000 are the prices the sale totals are built from.
        String[][] stock = {{"Beans", "300", "500"}, {"Rice", "800", "1000"}};
        for (String[] item : stock) {
            // Only Rice gets the tax switch. This is why the tax applies to just the Rice share of
            // a sale.
            if (item[0].equals("Rice")) Shop.click(items, R.id.tax_switch);
            Shop.click(items, R.id.item_switch);
            Shop.type(items, R.id.item_name, item[0]);
            Shop.type(items, R.id.purchase_rate, item[1]);
            Shop.type(items, R.id.sales_rate, item[2]);
            // An opening stock of 5 for each item is the starting point for the later stock
            // checks, for example Rice 5 − 2 sold = 3.
            Shop.type(items, R.id.opening_stock, "5");
            Shop.click(items, R.id.btn_add_to_list);
        }
        Shop.click(items, R.id.btn_save_item_list);
        back(line);
        // The row is read as Rice while "Rice" is still in the search field. Unfiltered, position
        // 0 is Beans and position 1 is Rice, as line() relies on.
        View rice = row(line, R.id.sales_line_item_listing_view, 0);
        assertEquals("5", ((TextView) rice.findViewById(R.id.sales_line_item_tb_qty)).getText().toString());
        // Leaves the line item screen without adding a line, so the front starts the tests with no
        // items.
        Shop.click(line, R.id.btn_line_itm_cancel);

        Shop.click(front, R.id.add_customer);
        SalesCutomerActivity customers = Shop.next(SalesCutomerActivity.class);
        Shop.click(customers, R.id.btn_sales_add_customer);
        CustomerEntryActivity entry = Shop.next(CustomerEntryActivity.class);
        Shop.type(entry, R.id.cust_name, "Carla");
        Shop.type(entry, R.id.cust_email, "carla@example.com");
        Shop.click(entry, R.id.btn_add_to_list);
        Shop.click(entry, R.id.btn_save_customer_list);
        back(customers);
        // Carla is the only customer, so row 0 picks her.
        tapRow(customers, R.id.sales_customer_listing_view, 0, R.id.sales_cust_tb_name);
        back(front);

        Shop.click(front, R.id.add_payment_type);
        SalesPaymentTypeActivity types = Shop.next(SalesPaymentTypeActivity.class);
        Shop.type(types, R.id.payment_type_name, "Cash");
        Shop.click(types, R.id.btn_save_payment_type);
        // Cash is the only payment type, so row 0 picks it.
        tapRow(types, R.id.sales_payment_type_listing_view, 0, R.id.sales_pay_type_tb_name);
        back(front);
        return front;
    }

    /** Picks Carla again on the front's customer picker (a saved sale or quote clears the form). */
    private static void customer(SalesFrontActivity front) {
        Shop.click(front, R.id.add_customer);
        tapRow(Shop.next(SalesCutomerActivity.class), R.id.sales_customer_listing_view, 0, R.id.sales_cust_tb_name);
        back(front);
    }

    /** Picks Cash again on the front's payment type picker. */
    private static void payment(SalesFrontActivity front) {
        Shop.click(front, R.id.add_payment_type);
        tapRow(Shop.next(SalesPaymentTypeActivity.class), R.id.sales_payment_type_listing_view, 0, R.id.sales_pay_type_tb_name);
        back(front);
    }

    /** One line item on SalesLineItemActivity: the listed item at position (0 Beans, 1 Rice), this quantity. */
    private static void line(SalesFrontActivity front, int position, String qty) {
        Shop.click(front, R.id.btn_add_line_itm);
        SalesLineItemActivity line = Shop.next(SalesLineItemActivity.class);
        tapRow(line, R.id.sales_line_item_listing_view, position, R.id.sales_line_item_tb_name);
        Shop.type(line, R.id.line_qty, qty);
        Shop.click(line, R.id.btn_line_item_add);
        back(front);
    }

    /**
     * Rice x2 (2000, tax 200) and Beans x1 (500), 100 off and 1000 paid, saved: amount 2500, net
     * 2400, tax on the discounted taxed share 192, total 2592, balance 1592.
     */
    private static void sell(SalesFrontActivity front) {
        // Tax check: Rice 2000 is 80% of the 2500 amount, so it carries 80 of the 100 discount.
        // That leaves 1920 taxed, and 10% of 1920 is 192. The total is 2400 + 192 = 2592, and 2592
        // − 1000 paid leaves 1592.
        line(front, 1, "2");
        line(front, 0, "1");
        Shop.type(front, R.id.discount_amount, "100");
        Shop.type(front, R.id.amount_paid, "1000");
        Shop.click(front, R.id.btn_save_sale);
    }

    /** A shop with that sale recorded; returns its detail screen. */
    private SalesDetailActivity sold(String email) {
        sell(front(email));
        return Shop.next(SalesDetailActivity.class);
    }

    /**
     * Also serves as a check that a step added no sale, because it fails whenever the list does
     * not hold exactly one sale.
     */
    private Sale onlySale() {
        List<Sale> sales = new SaleDAO(app).getSalesList();
        assertEquals(1, sales.size());
        return sales.get(0);
    }

    private int stock(String name) {
        // Looks up the item's remote id by name and reads the quantity available for it.
        return new ItemQtyDAO(app).availableQty(new ItemDAO(app).getItemByName(name).getRemoteId());
    }

    private int transactions(Sale sale, String type) {
        // Counts the customer transactions that point at this sale's remote id with the given
        // reference type, such as INVOICE or RECEIPT.
        return new CustomerTransactionsDAO(app).getCustTransByRefIdAndRefType(sale.getRemoteId(), type).size();
    }

    /** SalesFrontActivity with its pickers records the sale and opens its detail. */
    @Test
    public void recordSaleStoresTheSaleAndOpensItsDetail() {
        SalesFrontActivity front = front("ada@sale1.example");
        // Saving with no line items must show the error and store nothing.
        Shop.click(front, R.id.btn_save_sale);
        assertEquals("No item is added to list", Shop.text(front, R.id.frm_msg));
        assertEquals(View.VISIBLE, front.findViewById(R.id.err_layout).getVisibility());
        assertEquals(0, new SaleDAO(app).getSalesList().size());

        sell(front);
        assertEquals("0", new CompanyDAO(app).getCompany().getSync());
        SalesDetailActivity detail = Shop.next(SalesDetailActivity.class);
        Sale sale = onlySale();
        String code = new SalesPointDAO(app).getSalesPointCode();
        // Example: with code "a-b-c" and id 7, the remote id is "a-b-c-7" and the invoice number
        // is "c-7", taken from the code's third part.
        assertEquals(code + "-" + sale.getId(), sale.getRemoteId());
        assertEquals(code.split("-")[2] + "-" + sale.getId(), sale.getInvoiceNo());
        assertEquals(2592f, sale.getTotalAmount(), 0.001);
        assertEquals(1000f, sale.getPaidAmount(), 0.001);
        assertEquals(new CustomerDAO(app).getCustomerByName("Carla").getRemoteId(), sale.getCustomerId());
        assertEquals(2, new SaleDAO(app).getSaleItemBySaleId(sale.getRemoteId()).size());
        // Rice 5 − 2 = 3 and Beans 5 − 1 = 4; saving the sale took the sold quantities off stock.
        assertEquals(3, stock("Rice"));
        assertEquals(4, stock("Beans"));
        // The sale writes one invoice transaction for the total and one receipt transaction for
        // the 1000 paid.
        assertEquals(1, transactions(sale, "INVOICE"));
        assertEquals(1, transactions(sale, "RECEIPT"));
        int[] shown = {R.id.cust_name, R.id.invoice_no, R.id.amount, R.id.discount_amount, R.id.sub_total, R.id.tax_amount, R.id.amount_paid, R.id.balance};
        // The detail shows amounts with grouping commas and two decimals, in the order of the view
        // ids above.
        String[] values = {"Carla", sale.getInvoiceNo(), "2,500.00", "100.00", "2,400.00", "192.00", "1,000.00", "1,592.00"};
        for (int i = 0; i < shown.length; i++) assertEquals(values[i], Shop.text(detail, shown[i]));

        // The saved sale cleared the form: the next needs a payment type again; a customer it may go without.
        line(front, 0, "1");
        Shop.click(front, R.id.btn_save_sale);
        // The payment type must be picked again; onlySale then confirms the refused save added
        // nothing.
        assertEquals("Select Payment Type", Shop.text(front, R.id.frm_msg));
        onlySale();
        payment(front);
        Shop.click(front, R.id.btn_save_sale);
        // The second sale went through with no customer, so its detail shows an empty name.
        assertEquals("", Shop.text(Shop.next(SalesDetailActivity.class), R.id.cust_name));
    }

    /** A sale paid above its total gives change; the customer's receipt is the total, not the cash tendered. */
    @Test
    public void changeIsLeftOutOfTheCustomersReceipt() {
        SalesFrontActivity front = front("ada@change.example");
        line(front, 1, "2");
        line(front, 0, "1");
        Shop.type(front, R.id.discount_amount, "100");
        // Paid 3000 against a total of 2592 leaves 408 change.
        Shop.type(front, R.id.amount_paid, "3000");
        Shop.click(front, R.id.btn_save_sale);
        Shop.next(SalesDetailActivity.class);
        Sale sale = onlySale();
        CustomerTransactionsDAO dao = new CustomerTransactionsDAO(app);
        // The receipt records 2592, the total, not the 3000 paid. The customer's balance is
        // therefore 2592 invoiced − 2592 received = 0.
        assertEquals(2592f, Float.parseFloat(dao.getCustTransByRefIdAndRefType(sale.getRemoteId(), "RECEIPT").get(0).getPayment()), 0.001);
        assertEquals(0f, dao.getCustomerTransactionBalance(sale.getCustomerId()), 0.001);
    }

    /** The record-sale wizard from the easy dashboard, by adding and then by picking. */
    @Test
    public void recordSaleWizardBringsCustomerAndPaymentTypeToTheFront() {
        paid("ada@wizard.example");
        BasicDashboardActivity easy = Shop.drawer(main, R.id.nav_easy, BasicDashboardActivity.class);
        // The first round adds a new customer and a new payment type through the wizard's modal
        // screens, each choice opening the next step.
        Shop.click(easy, R.id.record_sale);
        Shop.click(Shop.next(RecordSaleCustomerOptionActivity.class), R.id.add_new_customer);
        AddCustomerModalActivity addCustomer = Shop.next(AddCustomerModalActivity.class);
        Shop.type(addCustomer, R.id.name, "Dan");
        Shop.click(addCustomer, R.id.btn_save_customer);
        Shop.click(Shop.next(RecordSalePaymentTypeOptionActivity.class), R.id.new_bank);
        AddPaymentTypeModalActivity addType = Shop.next(AddPaymentTypeModalActivity.class);
        Shop.type(addType, R.id.payment_type_name, "Transfer");
        Shop.click(addType, R.id.btn_save_bank);
        SalesFrontActivity front = Shop.next(SalesFrontActivity.class);
        assertEquals("Dan", Shop.text(front, R.id.add_customer));
        assertEquals("Transfer", Shop.text(front, R.id.add_payment_type));

        // The second round picks the records the first round made. Dan and Transfer are the only
        // ones, so row 0 of each picker gives them.
        Shop.click(easy, R.id.record_sale);
        Shop.click(Shop.next(RecordSaleCustomerOptionActivity.class), R.id.existing_customer);
        SelectCustomerModalActivity pickCustomer = Shop.next(SelectCustomerModalActivity.class);
        tapRow(pickCustomer, R.id.sales_customer_listing_view, 0, R.id.sales_cust_tb_name);
        Shop.click(Shop.next(RecordSalePaymentTypeOptionActivity.class), R.id.existing_bank);
        SelectPaymentTypeModalActivity pickType = Shop.next(SelectPaymentTypeModalActivity.class);
        tapRow(pickType, R.id.sales_payment_type_listing_view, 0, R.id.sales_pay_type_tb_name);
        front = Shop.next(SalesFrontActivity.class);
        assertEquals("Dan", Shop.text(front, R.id.add_customer));
        assertEquals("Transfer", Shop.text(front, R.id.add_payment_type));
    }

    /** Hold saves a quote, both lists show it, convert makes it a sale and drops the quote. */
    @Test
    public void quoteIsListedAndConvertsToASale() {
        SalesFrontActivity front = front("ada@quote.example");
        // The first quote is Beans x1, dated ten days back and held without a customer.
        line(front, 0, "1");
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -10);
        Shop.click(front, R.id.trans_date);
        Shop.pickDate(date);
        Shop.click(front, R.id.btn_hold);
        Shop.next(QuoteDetailActivity.class);
        Shop.click(front, R.id.trans_date);
        Shop.pickDate(Calendar.getInstance());
        customer(front);
        line(front, 1, "2");
        Shop.click(front, R.id.btn_hold);
        QuoteDetailActivity quote = Shop.next(QuoteDetailActivity.class);
        // Rice 2 × 1000 = 2000 plus 10% tax 200 gives 2200, with no discount.
        assertEquals("2,200.00", Shop.text(quote, R.id.total_amount));
        // Holding a quote leaves stock untouched, so Rice is still 5.
        assertEquals(5, stock("Rice"));

        OnHoldSalesListingActivity held = Shop.drawer(main, R.id.nav_hold_sales, OnHoldSalesListingActivity.class);
        assertEquals("Quotation List (2)", Shop.text(held, R.id.list_title));
        Shop.clickRow(held, R.id.on_hold_sales_listing_view, 1);
        assertEquals("2,200.00", Shop.text(Shop.next(QuoteDetailActivity.class), R.id.total_amount));
        Shop.click(main, R.id.pending_quote);
        PendingQuotationActivity pending = Shop.next(PendingQuotationActivity.class);
        // Both quotes are in the full list, but only one is pending. Row 0 of the pending list is
        // the 2200 one, so the quote dated ten days back is left out.
        assertEquals("Pending Quotation List (1)", Shop.text(pending, R.id.list_title));
        Shop.clickRow(pending, R.id.on_hold_sales_listing_view, 0);
        assertEquals("2,200.00", Shop.text(Shop.next(QuoteDetailActivity.class), R.id.total_amount));

        Shop.click(quote, R.id.btn_convert_to_invoice);
        SalesFrontActivity convert = Shop.next(SalesFrontActivity.class);
        Shop.click(convert, R.id.btn_save_sale);
        // A converted quote still needs a payment type before it saves.
        assertEquals("Select Payment Type", Shop.text(convert, R.id.frm_msg));
        payment(convert);
        Shop.click(convert, R.id.btn_save_sale);
        SalesDetailActivity detail = Shop.next(SalesDetailActivity.class);
        // The converted quote is no longer on hold; only the Beans quote remains.
        assertEquals(1, new SaleDAO(app).getOnHoldSalesList().size());
        Sale sale = onlySale();
        assertEquals(2200f, sale.getTotalAmount(), 0.001);
        assertEquals(1, new SaleDAO(app).getSaleItemBySaleId(sale.getRemoteId()).size());
        // Stock comes off when the quote becomes a sale: Rice 5 − 2 = 3. The balance is the full
        // 2200 because nothing was paid.
        assertEquals(3, stock("Rice"));
        assertEquals("2,200.00", Shop.text(detail, R.id.balance));

        // A quote held without a customer is shown and listed with no name; its delete drops its items.
        line(front, 0, "1");
        Shop.click(front, R.id.btn_hold);
        QuoteDetailActivity bare = Shop.next(QuoteDetailActivity.class);
        assertEquals("", Shop.text(bare, R.id.cust_name));
        Shop.click(main, R.id.pending_quote);
        Shop.clickRow(Shop.next(PendingQuotationActivity.class), R.id.on_hold_sales_listing_view, 0);
        assertEquals("", Shop.text(Shop.next(QuoteDetailActivity.class), R.id.cust_name));
        // The new bare quote is second in the on-hold list, after the older Beans quote.
        Sale bareQuote = new SaleDAO(app).getOnHoldSalesList().get(1);
        assertEquals(1, new SaleDAO(app).getSaleItemBySaleId(bareQuote.getRemoteId()).size());
        Shop.click(bare, R.id.btn_convert_to_invoice);
        // A quote with no customer converts with the customer picker still reading "Select
        // Customer".
        assertEquals("Select Customer", Shop.text(Shop.next(SalesFrontActivity.class), R.id.add_customer));
        // The bare quote's detail screen is still open under the front, so its delete button can
        // be tapped after the convert.
        Shop.click(bare, R.id.btn_delete_sales);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, new SaleDAO(app).getOnHoldSalesList().size());
        assertEquals(0, new SaleDAO(app).getSaleItemBySaleId(bareQuote.getRemoteId()).size());
    }

    /** The sales list opens a sale whose delete removes it with its items, stock and invoice. */
    @Test
    public void salesListOpensASaleThatTheAdminDeletes() {
        sold("ada@delete.example");
        Sale sale = onlySale();
        SalesListingActivity list = Shop.drawer(main, R.id.nav_sales, SalesListingActivity.class);
        assertEquals("Sales List (1)", Shop.text(list, R.id.list_title));
        // Row 0 is the only sale. The admin has the delete permission, so the delete goes through
        // after confirming.
        Shop.clickRow(list, R.id.sales_listing_view, 0);
        SalesDetailActivity detail = Shop.next(SalesDetailActivity.class);
        Shop.click(detail, R.id.btn_delete_sales);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        Shop.next(SalesListingActivity.class);
        assertEquals(0, new SaleDAO(app).getSalesList().size());
        assertEquals(0, new SaleDAO(app).getSaleItemBySaleId(sale.getRemoteId()).size());
        // Deleting the sale gives back the 2 Rice it took, so stock is 5 again.
        assertEquals(5, stock("Rice"));
        assertEquals(0, transactions(sale, "INVOICE"));
    }

    /** A user whose del23 switch is off is refused the delete. */
    @Test
    public void userWithoutDeleteSalesPermissionIsRefused() {
        sold("ada@refuse.example");
        UsersActivity users = Shop.drawer(main, R.id.nav_user, UsersActivity.class);
        Shop.type(users, R.id.first_name, "Sam");
        Shop.type(users, R.id.last_name, "Till");
        Shop.type(users, R.id.user_name, "sam@refuse.example");
        Shop.type(users, R.id.password, "pass1");
        Shop.type(users, R.id.confirm_password, "pass1");
        Shop.click(users, R.id.btn_create_user);
        UserPermissionActivity permissions = Shop.drawer(main, R.id.nav_user_permission, UserPermissionActivity.class);
        // Row 0 is taken to be Sam, the user just created.
        Shop.clickRow(permissions, R.id.users_listing_view, 0);
        UserPermissionEntryActivity switches = Shop.next(UserPermissionEntryActivity.class);
        // Walks the permission rows until the one coded del23 and flips its switch. The loop has
        // no other end, so a list without del23 runs past its rows.
        for (int i = 0; ; i++) {
            View screen = row(switches, R.id.user_permission_list_view, i);
            if (((TextView) screen.findViewById(R.id.screen_code)).getText().toString().equals("del23")) {
                screen.findViewById(R.id.screen_switch).performClick();
                break;
            }
        }
        // Signs the admin out so Sam can log in with the new password.
        Shop.drawer(main, R.id.nav_sign_out, LogoutActivity.class);
        LoginActivity login = Shop.next(LoginActivity.class);
        Shop.type(login, R.id.username, "sam@refuse.example");
        Shop.type(login, R.id.password, "pass1");
        Shop.click(login, R.id.btn_login);
        SalesListingActivity list = Shop.drawer(Shop.next(MainActivity.class), R.id.nav_sales, SalesListingActivity.class);
        Shop.clickRow(list, R.id.sales_listing_view, 0);
        SalesDetailActivity detail = Shop.next(SalesDetailActivity.class);
        Shop.click(detail, R.id.btn_delete_sales);
        assertEquals("You don't have permission to delete sales", ShadowToast.getTextOfLatestToast());
        // The refused delete left the sale in place.
        onlySale();
    }

    /** A footer saved with its second line blank (as the email button stores it) still opens the detail. */
    @Test
    public void saleDetailOpensWithASingleLineFooter() {
        SalesDetailActivity detail = sold("ada@footer.example");
        Shop.type(detail, R.id.footer_one, "Thank You");
        // Clearing the second footer line and tapping email stores the footer, as the existing
        // comment above the test says. Reopening the sale from the list then shows both lines as
        // saved.
        Shop.type(detail, R.id.footer_two, "");
        Shop.click(detail, R.id.btn_send_email);
        Shop.next(EmailConfigActivity.class);
        SalesListingActivity list = Shop.drawer(main, R.id.nav_sales, SalesListingActivity.class);
        Shop.clickRow(list, R.id.sales_listing_view, 0);
        SalesDetailActivity again = Shop.next(SalesDetailActivity.class);
        assertEquals("Thank You", Shop.text(again, R.id.footer_one));
        assertEquals("", Shop.text(again, R.id.footer_two));
    }

    /** Invoice and quote go to the customer through SendMail; an empty To address sends nothing. */
    @Test
    public void emailSendsTheInvoiceAndTheQuoteToTheCustomer() {
        SalesFrontActivity front = front("ada@mail.example");
        sell(front);
        Shop.click(Shop.next(SalesDetailActivity.class), R.id.btn_send_email);
        EmailConfigActivity mail = Shop.next(EmailConfigActivity.class);
        assertEquals("carla@example.com", Shop.text(mail, R.id.to_email));
        assertEquals(new CompanyDAO(app).getCompany().getEmailSubject(), Shop.text(mail, R.id.subject));
        // ShopServer keeps the mails it received in order, so the count before sending locates the
        // new ones.
        int before = ShopServer.mails().size();
        Shop.type(mail, R.id.to_email, "");
        Shop.click(mail, R.id.btn_send);
        assertEquals("Enter To Email Address", Shop.text(mail, R.id.frm_msg));
        assertEquals(before, ShopServer.mails().size());

        Shop.type(mail, R.id.to_email, "carla@example.com");
        Shop.type(mail, R.id.from_email, "shop@corner.example");
        Shop.click(mail, R.id.btn_send);
        // Sending finishes later than the click, so the test waits for the success message before
        // reading the mail.
        Shop.waitFor(() -> mail.findViewById(R.id.frm_msg_ok_wrapper).getVisibility() == View.VISIBLE);
        Email sent = ShopServer.mails().get(before);
        assertEquals("carla@example.com", sent.getTo());
        assertEquals(new CompanyDAO(app).getCompany().getEmailSubject(), sent.getSubject());
        // The body is HTML. It must carry the invoice number, a table row for Rice x2, the 2400
        // net, the 192 tax and the 1592 balance.
        for (String part : new String[]{"INVOICE NO: " + onlySale().getInvoiceNo(), "<td>Rice</td><td>2</td>", "2,400.00", "192.00", "1,592.00"})
            assertTrue(part, sent.getBody().contains(part));

        // The held quote needs Carla picked again, because saving the sale cleared the customer.
        customer(front);
        line(front, 1, "2");
        Shop.click(front, R.id.btn_hold);
        Shop.click(Shop.next(QuoteDetailActivity.class), R.id.btn_send_email);
        EmailConfigActivity quoteMail = Shop.next(EmailConfigActivity.class);
        Shop.type(quoteMail, R.id.from_email, "shop@corner.example");
        Shop.click(quoteMail, R.id.btn_send);
        // The quote mail is the second one after the saved count; its subject is "Quotation" and
        // its total is 2200.
        Shop.waitFor(() -> ShopServer.mails().size() == before + 2);
        Email quote = ShopServer.mails().get(before + 1);
        assertEquals("carla@example.com", quote.getTo());
        assertEquals("Quotation", quote.getSubject());
        assertTrue(quote.getBody().contains("TOTAL AMOUNT</td><td style = 'text-align:right;font-weight:bold'>2,200.00"));
    }

    /** The receipt goes to the bonded printer picked on PrinterConfigActivity. */
    @Test
    public void printWritesTheReceiptToTheBondedPrinter() throws Exception {
        SalesDetailActivity detail = sold("ada@print.example");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A shadow device with a fixed address, named so the spinner's selection can be checked by
        // name.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Receipt Printer");
        // Bluetooth is off when the screen opens, and the user turns it on at the prompt.
        shadowOf(adapter).setEnabled(false);
        Shop.click(detail, R.id.btn_print);
        PrinterConfigActivity config = Shop.next(PrinterConfigActivity.class);
        // With Bluetooth off, the screen starts the enable request for a result. The test answers
        // it after turning the adapter on.
        Intent prompt = shadowOf(config).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
        shadowOf(adapter).setEnabled(true);
        // The bonded devices are set before the result arrives, so the screen finds the printer
        // when it handles RESULT_OK.
        shadowOf(adapter).setBondedDevices(new HashSet<>(List.of(printer)));
        shadowOf(config).receiveResult(prompt, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner devices = config.findViewById(R.id.btooth_devices);
        assertEquals("Receipt Printer", devices.getSelectedItem().toString());
        Shop.click(config, R.id.btn_print);
        // The print runs on its own thread. A device's socket close ends the screen's reader
        // thread; the shadow socket's does not.
        Shop.waitFor(() -> config.workerThread != null);
        config.workerThread.interrupt();
        // Reads everything the screen wrote into the shadow socket's output.
        String receipt = new String(shadowOf(config.socket).getOutputStreamSink().readAllBytes());
        // TOTAL on the receipt is the 2400 net after the 100 discount, and tax 192 and balance
        // 1592 follow. Fields are separated by tabs.
        for (String part : new String[]{"Corner Shop", "CUSTOMER: Carla", "SOLD BY: Ada Obi", "Rice\t2\t2,000.00",
                "DISCOUNT AMOUNT:\t\t(100.00)", "TOTAL:\t\t2,400.00", "TAX AMOUNT:\t\t192.00", "BALANCE:\t\t1,592.00",
                "Goods Bought Are Not Refundable\nThank You"})
            assertTrue(part, receipt.contains(part));
    }

    /** The quote is rendered, saved as a picture and handed on by ShareInvoiceActivity. */
    @Test
    public void quoteIsSharedAsAPicture() {
        // As on a device, the public Pictures folder lies in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        SalesFrontActivity front = front("ada@picture.example");
        line(front, 1, "2");
        Shop.click(front, R.id.btn_hold);
        QuoteDetailActivity quote = Shop.next(QuoteDetailActivity.class);
        Shop.click(quote, R.id.btn_share);
        ScreenShortInvoiceActivity shot = Shop.next(ScreenShortInvoiceActivity.class);
        WebView page = shot.findViewById(R.id.web_view_to_snap);
        // The quote page is loaded into the WebView as HTML with a base URL and contains the word
        // QUOTATION.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("QUOTATION"));
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "invoice.png");
        // Calling the client's onPageFinished by hand plays the part of the page finishing to
        // load. After it, the picture is expected on disk and ShareInvoiceActivity started.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        ShareInvoiceActivity share = Shop.next(ShareInvoiceActivity.class);
        assertTrue(picture.length() > 0);
        Shop.click(share, R.id.btn_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The picture is handed on through the app's file provider as a content URI, not as a file
        // path.
        assertEquals("content://com.selrilia.smartshop.fileprovider/pictures/invoice.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The share subject carries the id of the only quote on hold.
        assertEquals("Quote No: " + new SaleDAO(app).getOnHoldSalesList().get(0).getId(), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The invoice's short link from the dynamic-links stand-in goes out with a share intent. */
    @Test
    public void invoiceLinkIsShared() {
        SalesDetailActivity detail = sold("ada@link.example");
        Shop.click(detail, R.id.btn_share);
        // A one-element array, so the lambda passed to waitFor can store the intent it found.
        Intent[] chooser = new Intent[1];
        // The chooser starts some time after the tap, so the test polls for it.
        Shop.waitFor(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Your Invoice From Corner Shop", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the subject followed by the short link that ShopServer returned.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Your Invoice From Corner Shop https://links.retail.example/"));
    }

    /** SalesManagementActivity shows the sale with its receipt and deletes the receipt. */
    @Test
    public void salesManagementDeletesAReceipt() {
        sold("ada@receipt.example");
        Sale sale = onlySale();
        // The screen is opened directly with the sale's id put in the extra as a long.
        SalesManagementActivity manage = Shop.open(SalesManagementActivity.class,
                new Intent(app, SalesManagementActivity.class).putExtra("SaleId", (long) sale.getId()));
        assertEquals("Carla", Shop.text(manage, R.id.cust_name));
        assertEquals("Ada Obi", Shop.text(manage, R.id.user_name));
        ListView receipts = manage.findViewById(R.id.receipt_list_view);
        assertEquals(1, receipts.getAdapter().getCount());
        Shop.click(manage, R.id.btn_delete_sales);
        // A sale that still has receipts cannot be deleted, so the tap only shows this toast.
        assertEquals("Cannot Delete Sales. Delete All Receipt on sales", ShadowToast.getTextOfLatestToast());
        // Tapping the receipt row and confirming removes the receipt, and the list empties.
        Shop.clickRow(manage, R.id.receipt_list_view, 0);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, transactions(sale, "RECEIPT"));
        assertEquals(0, ((ListView) manage.findViewById(R.id.receipt_list_view)).getAdapter().getCount());

        // With its receipt gone the sale is deleted with its items, stock rows and invoice.
        Shop.click(manage, R.id.btn_delete_sales);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new SaleDAO(app).getSalesList().size());
        assertEquals(0, new SaleDAO(app).getSaleItemBySaleId(sale.getRemoteId()).size());
        assertEquals(5, stock("Rice"));
        assertEquals(0, transactions(sale, "INVOICE"));
    }
}
