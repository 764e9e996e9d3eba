/*
 * Robolectric tests that build a paid shop through the app's own screens, then launch every
 * activity the manifest declares and render the dashboard. Both tests run paidShop first. The
 * screen test reads its rows back to build each screen's extras, launches each activity in turn,
 * waits for server calls to settle, and gathers every failure into one assertion.
 */
package com.selrilia.smartshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selrilia.smartshop.activity.MainActivity;
import com.selrilia.smartshop.activity.SalesFrontActivity;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.remote.RetroClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Every screen of the manifest opens on a paid shop that holds data, with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The DAOs and the "MyPref" preferences all go through this context, so the rows paidShop
     * inserts are the ones the screens read.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Today's date as yyyy-MM-dd, the form given to the customer, purchase and stock dates
     * inserted below.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    private int store;

    /**
     * A shop the app set up itself (first run, then paid through the subscription screen), with a
     * payment type, a customer and an item with stock added as their screens add them, and a sale
     * made on the sales screen.
     */
    private void paidShop(String email) {
        // Both calls take the same email, and the DAO inserts below must come after them, once
        // SetupActivity has pulled the store in.
        store = Shop.store(email);
        Shop.paid(email, store);

        PaymentType cash = new PaymentType();
        cash.setRemoteId("");
        cash.setName("Cash");
        PaymentTypeDAO payments = new PaymentTypeDAO(app);
        // The value insertPaymentType returns goes, as a String, to getRemoteIdById, and the id
        // that comes back is what the sales screen gets; the customer and the item take the same
        // two steps.
        String cashId = payments.getRemoteIdById(String.valueOf(payments.insertPaymentType(cash)));

        Customer customer = new Customer();
        customer.setRemoteId("0");
        customer.setName("Bola Ade");
        customer.setEmail("bola@example.com");
        customer.setPhone("08030000000");
        customer.setAddress("1 Market Road");
        customer.setDate(today);
        customer.setDateOfBirth(today);
        customer.setDateOfWedding(today);
        customer.setActive("1");
        CustomerDAO customers = new CustomerDAO(app);
        String customerId = customers.getRemoteIdById(String.valueOf(customers.insertCustomer(customer)));

        Item item = new Item();
        item.setRemoteId("0");
        item.setProductCode("");
        item.setBarcode("Nil");
        item.setProductName("Rice 5kg");
        item.setNarration("");
        // With a purchase rate of 4000 and a sales rate of 5000, selling two units gives the
        // dashboard test its figures.
        item.setPurchaseRate("4000");
        item.setSalesRate("5000");
        item.setUnitId("");
        item.setSizeId("");
        item.setUnitName("");
        item.setSizeName("");
        item.setTaxId("1001");
        item.setReorderLevel("2");
        item.setProductType("ITEM");
        ItemDAO items = new ItemDAO(app);
        String itemId = items.getRemoteIdById(String.valueOf(items.insertItem(item)));
        ItemPurchase purchase = new ItemPurchase();
        purchase.setRemoteItemPurchaseId("");
        purchase.setItemId(itemId);
        purchase.setPurchasePrice("4000");
        purchase.setSalesPrice("5000");
        purchase.setEntryDate(today);
        purchase.setEntryType("ITEM");
        purchase.setWeightedAvg("4000.0");
        ItemPurchaseDAO purchases = new ItemPurchaseDAO(app);
        ItemQty stock = new ItemQty();
        stock.setRemoteId("");
        stock.setItemId(itemId);
        stock.setEntryType("ITEM");
        // The stock row refers to the remote id of the purchase inserted on this line, so the
        // purchase must exist first; the stock of 10 covers the 2 units sold.
        stock.setRefId(purchases.getRemoteIdById(String.valueOf(purchases.insertItemPurchase(purchase))));
        stock.setQty("10");
        stock.setDate(today);
        new ItemQtyDAO(app).insertItemQty(stock);

        // The sales screen takes its line, customer and payment type back from the picker screens
        // through "MyPref", then records the sale.
        prefs().edit().putString("Form", "LINEITEM").putString("ItemId", itemId).putString("ItemType", "ITEM")
                .putString("ItemName", "Rice 5kg").putString("UnitPrice", "5,000.00").putString("Qty", "2")
                .putString("Amount", "10,000.00").putString("TaxAmount", "0.00").putString("TotalAmount", "10,000.00").commit();
        ActivityController<SalesFrontActivity> front = Robolectric.buildActivity(SalesFrontActivity.class).setup();
        prefs().edit().putString("Form", "PAYMENTTYPE").putString("PaymentTypeId", cashId).putString("PaymentTypeName", "Cash")
                .putString("CustomerId", customerId).putString("CustomerName", "Bola Ade").commit();
        // Pausing and resuming is how the screen comes back from a picker, so it takes up the
        // PAYMENTTYPE entry written just above, as it took the LINEITEM entry written before
        // setup.
        front.pause().resume();
        Shop.type(front.get(), R.id.amount_paid, "10000");
        Shop.click(front.get(), R.id.btn_save_sale);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    @Test
    public void everyScreenOpensOnAShopWithData() throws Exception {
        paidShop("screens@shop.example");
        CustomerDAO customers = new CustomerDAO(app);
        Customer customer = customers.getAllCustomer("", "", "").get(0);
        Item item = new ItemDAO(app).getAllItems("", "", "").get(0);
        Sale sale = new SaleDAO(app).getSalesList().get(0);
        String user = prefs().getString("userId", "");
        String saleId = String.valueOf(sale.getId()), itemId = String.valueOf(item.getId());

        Map<String, Bundle> extras = new HashMap<>();
        Bundle shop = bundle("StoreId", String.valueOf(store), "StoreName", "Corner Shop", "Address", "", "Phone", "",
                "Email", "screens@shop.example", "State", "", "Country", "Nigeria",
                "UserId", new UserDAO(app).getRemoteIdById(user), "UserName", "screens@shop.example",
                "FirstName", "Ada", "LastName", "Obi", "Password", Shop.PASSWORD, "DeviceId", "");
        // The three first-run screens share one bundle of store and admin details; Password must
        // equal the Shop.PASSWORD the store was created with.
        extras.put("ConfirmShopActivity", shop);
        extras.put("SelectSalesPointActivity", shop);
        extras.put("SetupActivity", shop);
        // The anniversary screen takes the local customer id and a dd/MM/yyyy date, while the
        // customer screens below take the remote id.
        extras.put("AnniversaryMsgActivity", bundle("CustomerId", String.valueOf(customer.getId()),
                "Anniversary", "Birthday", "AnniversaryDate", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date())));
        extras.put("CustomerEditActivity", bundle("CustomerId", customer.getRemoteId()));
        extras.put("CustomerLoyaltyActivity", bundle("CustomerId", customer.getRemoteId()));
        extras.put("CustomerTransactionListingActivity", bundle("CustomerId", customer.getRemoteId()));
        extras.put("CustomerLoyaltyOperationsBrowserActivity", bundle("Page", "loyalty_point_setup.php"));
        extras.put("EmailConfigActivity", bundle("SaleId", saleId, "DocumentType", "INVOICE"));
        extras.put("ScreenShortInvoiceActivity", bundle("SaleId", saleId, "DocumentType", "QUOTE"));
        extras.put("PrinterConfigActivity", bundle("SaleId", saleId));
        extras.put("QuoteDetailActivity", bundle("SaleId", saleId));
        extras.put("SalesDetailActivity", bundle("SaleId", saleId));
        // SaleId goes in as a long here, not as the String used above; Bundle keeps each value's
        // type, so it must match what the screen reads.
        Bundle management = new Bundle();
        management.putLong("SaleId", sale.getId());
        extras.put("SalesManagementActivity", management);
        Bundle share = bundle("DocumentType", "QUOTE");
        share.putLong("SaleId", sale.getId());
        extras.put("ShareInvoiceActivity", share);
        for (String screen : new String[] {"ItemDetailActivity", "ItemPurchaseActivity", "StockMovementActivity", "StockAdjustmentEntryActivity"}) {
            extras.put(screen, bundle("ItemId", itemId, "RemoteId", item.getRemoteId()));
        }
        // The online store's copy of the item, posted as AddItemModalActivity posts it.
        String onlineId = RetroClient.getApiService().postSingleItem(String.valueOf(store), itemId, "Rice 5kg", "10", "4000",
                "5000", "2", "ITEM", "1001").execute().body();
        // ItemExDetailActivity gets the id the synchronous post above returned, not the local item
        // id the other item screens use.
        extras.put("ItemExDetailActivity", bundle("ItemId", onlineId));
        extras.put("RptExpenseActivity", bundle("ExpenseClassId", "-1", "ExpenseClassName", "Others"));
        extras.put("UserPermissionEntryActivity", bundle("UserId", user, "Name", "Ada Obi"));
        extras.put("VideoDetailActivity", bundle("VideoId", "shop-intro"));

        // Screens that leave the shop (a new first run, logging out) come last.
        List<String> last = List.of(".activity.LoginActivity", ".activity.SetupActivity", ".activity.LogoutActivity");
        List<String> screens = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // info.name is fully qualified, so cutting off the package name leaves the
            // ".activity.X" form listed in last.
            if (!last.contains(info.name.substring(app.getPackageName().length()))) screens.add(info.name);
        }
        for (String name : last) screens.add(app.getPackageName() + name);

        List<String> failed = new ArrayList<>();
        for (String name : screens) {
            Intent intent = new Intent().setClassName(app, name);
            Bundle bundle = extras.get(name.substring(name.lastIndexOf('.') + 1));
            if (bundle != null) intent.putExtras(bundle);
            // Any Throwable, errors included, is caught and recorded so every screen is tried; the
            // single assertion after the loop lists all failures, one per line.
            try {
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
                // settle runs inside the try, so an exception from a callback it drains counts
                // against this screen and not the next.
                settle();
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(name.substring(name.lastIndexOf('.') + 1) + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /** The paid dashboard drawn with native graphics to target/screens-main.png: toolbar and figures in view. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashboardShowsItsToolbarAndFigures() throws Exception {
        paidShop("picture@shop.example");
        MainActivity main = Shop.open(MainActivity.class);
        settle();
        // Rendered before the assertions, so the picture is written even when a check fails.
        Start.render(main.getWindow().getDecorView(), new File("target/screens-main.png"));
        assertEquals("Dashboard", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        int[] shown = {R.id.toolbar, R.id.dash_pl_total, R.id.pl_sales, R.id.pl_cost, R.id.pl_expenses};
        // Matched to shown by position, with null skipping the toolbar's text. From the one sale:
        // sales 10,000.00, cost 2 × 4,000 = 8,000.00, no expenses, and a total of 10,000 − 8,000 −
        // 0 = 2,000.00.
        String[] figures = {null, "2,000.00", "10,000.00", "8,000.00", "0.00"};
        for (int i = 0; i < shown.length; i++) {
            View view = main.findViewById(shown[i]);
            // getGlobalVisibleRect returns true only when part of the view is on screen, so this
            // checks that each view is in view, not just present.
            assertTrue(view.getGlobalVisibleRect(new Rect()));
            if (figures[i] != null) assertEquals(figures[i], ((TextView) view).getText().toString().trim());
        }
    }

    /**
     * Reads the arguments as key, value pairs; an odd count makes the last key read past the end
     * and throws ArrayIndexOutOfBoundsException.
     */
    private static Bundle bundle(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        return bundle;
    }

    /** Waits until no call to the shop server is in flight (OkHttp names its thread after the call) and the callbacks ran. */
    private static void settle() {
        int[] quiet = {0};
        Shop.waitFor(() -> {
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
            // Any busy poll resets the count, so it takes five quiet polls in a row, about 10 ms
            // apart in waitFor, before settle returns. A call started by a callback is therefore
            // still seen, and waitFor fails the test after 15 seconds.
            quiet[0] = busy ? 0 : quiet[0] + 1;
            return quiet[0] >= 5;
        });
    }
}
