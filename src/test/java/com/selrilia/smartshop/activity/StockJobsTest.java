package com.selrilia.smartshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Shop;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.stub.Billing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

/** Items, purchases and stock, through the app's own screens on a paid shop. */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

    /**
     * Set by shop() and again after a re-login; entry() and detail() open their screens from it.
     */
    private MainActivity main;

    // ------------------------------------------------------------------ jobs

    @Test
    public void addItemAndServiceOnTheMasterOnly() {
        // Without master the sales point stays a CLIENT.
        shop("items@stock.example", false);
        // A CLIENT sales point: the add button shows the not-master message.
        InventoryItemsActivity inv = Shop.drawer(main, R.id.nav_inventory_items, InventoryItemsActivity.class);
        Shop.click(inv, R.id.btn_add_new_item);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()
                .toString().contains("This system is not the MASTER"));
        // Confirming the not-master dialog is expected to open MasterSalesPointActivity.
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        Shop.next(MasterSalesPointActivity.class);

        // Once the shop is master, the add button opens the item entry screen.
        Shop.master(main);
        ItemEntryActivity entry = entry();
        // Rice sells at 15, costs 10, opens with 8 and reorders at 5; Delivery is a service with
        // only a sales rate.
        add(entry, R.id.item_switch, "Rice", "15", "10", "8", "5");
        add(entry, R.id.service_switch, "Delivery", "5", "", "", "");
        // Both rows staged by add() are saved together.
        Shop.click(entry, R.id.btn_save_item_list);
        assertEquals("Inserted Successfully", Shop.text(entry, R.id.ok_frm_msg));

        Item rice = items().getItemByName("Rice");
        assertEquals("ITEM", rice.getProductType());
        assertEquals("SERVICE", items().getItemByName("Delivery").getProductType());
        // The opening stock becomes one ITEM purchase at the purchase rate with a weighted average
        // of that same 10, plus an ItemQty row of 8 tied to it.
        List<ItemPurchase> opening = purchases(rice);
        assertEquals(1, opening.size());
        assertEquals("ITEM", opening.get(0).getEntryType());
        assertEquals("10", opening.get(0).getPurchasePrice());
        assertEquals(10f, Float.parseFloat(opening.get(0).getWeightedAvg()), 0);
        assertEquals(8, new ItemQtyDAO(RuntimeEnvironment.getApplication())
                .getItemQtyByRefIdAndEntryType(opening.get(0).getRemoteItemPurchaseId(), "ITEM"));
        // A service gets no opening purchase.
        assertTrue(purchases(items().getItemByName("Delivery")).isEmpty());

        // A name that exists (any case) and an empty name show their message and store nothing.
        add(entry, R.id.item_switch, "rice", "15", "10", "1", "");
        assertEquals("Item Already Exist", Shop.text(entry, R.id.frm_msg));
        add(entry, R.id.item_switch, " ", "15", "10", "1", "");
        assertEquals("Enter Item Name", Shop.text(entry, R.id.frm_msg));
        // Neither refused row joined the list, so saving finds it empty.
        Shop.click(entry, R.id.btn_save_item_list);
        assertEquals("Item List Is Empty", ShadowToast.getTextOfLatestToast());
        // Only Rice and Delivery are stored.
        assertEquals(2, items().getAllItems("", "", "").size());

        // Row texts run name, purchase rate, sales rate, stock, reorder level; a service shows 0
        // for the fields it lacks.
        String rows = rows(Shop.drawer(main, R.id.nav_inventory_items, InventoryItemsActivity.class), R.id.item_list_view);
        assertTrue(rows, rows.contains("Rice|10|15|8|5|"));
        assertTrue(rows, rows.contains("Delivery|0|5|0|0|"));
    }

    @Test
    public void editAndDeleteAnItemOnItemDetail() {
        shop("detail@stock.example", true);
        ItemEntryActivity entry = entry();
        // Bag has no opening stock and so no purchase; Soap opens with 10 at 4.
        add(entry, R.id.item_switch, "Bag", "20", "12", "", "");
        add(entry, R.id.item_switch, "Soap", "6", "4", "10", "");
        Shop.click(entry, R.id.btn_save_item_list);

        ItemDetailActivity detail = detail("Bag");
        // Edit saves the new name and sales rate.
        Shop.type(detail, R.id.item_name, "Big Bag");
        Shop.type(detail, R.id.sales_rate, "30");
        Shop.click(detail, R.id.btn_edit);
        assertEquals("Updated Successfully", Shop.text(detail, R.id.ok_frm_msg));
        String rows = rows(Shop.drawer(main, R.id.nav_inventory_items, InventoryItemsActivity.class), R.id.item_list_view);
        assertTrue(rows, rows.contains("Big Bag|0|30|0|0|"));

        // An item with purchases (its opening stock) is refused.
        Item soap = items().getItemByName("Soap");
        // Soap's opening purchase counts as a transaction, so the delete is refused and the item
        // stays.
        detail = detail("Soap");
        Shop.click(detail, R.id.btn_delete_item);
        assertEquals("Cannot Delete Item. Item Has Transactions (Check Sales, Purchases or Adjustments)", Shop.text(detail, R.id.frm_msg));
        assertNotNull(items().getItemByName("Soap"));

        detail = detail("Big Bag");
        Shop.click(detail, R.id.btn_delete_item);
        // Bag has no transactions, so delete asks first; the positive answer deletes it and
        // returns to the item list.
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        rows = rows(Shop.next(InventoryItemsActivity.class), R.id.item_list_view);
        // "Bag|" also matches "Big Bag|", so this checks that the renamed row is gone.
        assertFalse(rows, rows.contains("Bag|"));
        assertNull(items().getItemByName("Big Bag"));
        // Deleting one item leaves the other's stock as it was.
        assertEquals(10, qty(soap));

        // Soap turned into a service: its opening purchase and stock go with it.
        detail = detail("Soap");
        ((Switch) detail.findViewById(R.id.service_switch)).setChecked(true);
        // Switching to service removes its opening purchase and its stock.
        Shop.click(detail, R.id.btn_edit);
        assertEquals("Updated Successfully", Shop.text(detail, R.id.ok_frm_msg));
        assertTrue(purchases(soap).isEmpty());
        assertEquals(0, qty(soap));
        // Edited again, it stays a service.
        detail = detail("Soap");
        Shop.type(detail, R.id.sales_rate, "7");
        Shop.click(detail, R.id.btn_edit);
        // The purchase button refuses a service with a toast, which shows the second edit kept it
        // a service.
        Shop.click(detail, R.id.btn_purchase);
        assertEquals("You cannot add purchase to service", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restockAndDeleteThePurchaseFromThePurchaseList() {
        shop("purchase@stock.example", true);
        Item soap = soap();
        // The purchase screen starts with the item's purchase rate, 4, as its price.
        ItemPurchaseActivity purchase = open(detail("Soap"), R.id.btn_purchase, ItemPurchaseActivity.class);
        assertEquals("4", Shop.text(purchase, R.id.purchasing_price));
        Shop.type(purchase, R.id.purchasing_qty, "5");
        Shop.type(purchase, R.id.purchasing_price, "7");
        Shop.click(purchase, R.id.btn_save_purchase);
        assertEquals("Inserted Successfully", Shop.text(purchase, R.id.ok_frm_msg));
        // 10 opening + 5 bought = 15.
        assertEquals("15", Shop.text(purchase, R.id.item_current_qty));
        // Index 0 is the opening purchase and index 1 the new one.
        ItemPurchase last = purchases(soap).get(1);
        assertEquals("PURCHASE", last.getEntryType());
        assertEquals(5f, Float.parseFloat(last.getWeightedAvg()), 0.001); // (10 x 4 + 5 x 7) / 15

        PurchaseListingActivity list = Shop.drawer(main, R.id.nav_purchase_list, PurchaseListingActivity.class);
        String rows = rows(list, R.id.purchase_list_view);
        // Each row reads name, entry kind, dd/MM/yyyy date, price, quantity.
        assertTrue(rows, rows.contains("Soap|Opening|" + rowDate(0) + "|4|10|") && rows.contains("Soap|Purchase|" + rowDate(0) + "|7|5|"));
        // Row 1 is the purchase; confirming deletes it and the stock it brought.
        Shop.clickRow(list, R.id.purchase_list_view, 1);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Purchase List (1)", Shop.text(list, R.id.list_title));
        assertEquals(1, purchases(soap).size());
        assertEquals(10, qty(soap));
    }

    @Test
    public void adjustStockAtTheWeightedAverage() {
        shop("adjust@stock.example", true);
        Item soap = soap();
        StockAdjustmentEntryActivity adjust = open(detail("Soap"), R.id.btn_adjust, StockAdjustmentEntryActivity.class);
        // The field takes the new total, so 14 against 10 in stock shows a difference of 4.
        Shop.type(adjust, R.id.purchasing_qty, "14");
        assertEquals("4", Shop.text(adjust, R.id.item_difference_in_qty));
        Shop.type(adjust, R.id.purchasing_price, "9");
        Shop.click(adjust, R.id.btn_save_purchase);
        assertEquals("Inserted Successfully", Shop.text(adjust, R.id.ok_frm_msg));
        assertEquals(14, qty(soap));
        // 9 against 14 removes 5.
        Shop.type(adjust, R.id.purchasing_qty, "9");
        Shop.click(adjust, R.id.btn_save_purchase);
        assertEquals("9", Shop.text(adjust, R.id.item_current_qty));
        List<ItemPurchase> rows = purchases(soap);
        assertEquals("ADJUSTMENTADD", rows.get(1).getEntryType());
        assertEquals("ADJUSTMENTREMOVE", rows.get(2).getEntryType());
        // Both are costed at the weighted average (4), not at the price typed in.
        assertEquals(4f, Float.parseFloat(rows.get(1).getWeightedAvg()), 0);
        assertEquals(4f, Float.parseFloat(rows.get(2).getWeightedAvg()), 0);

        // StockAdjustmentActivity lists the items (not services) with their quantity and opens
        // the entry screen for one.
        StockAdjustmentActivity list = Shop.open(StockAdjustmentActivity.class);
        ListView lv = list.findViewById(R.id.item_list_view);
        assertEquals("Soap|9|6|9|", rows(list, R.id.item_list_view).trim());
        // Builds the first row's view from the adapter and clicks its add button.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_add_qty).performClick();
        assertEquals("9", Shop.text(Shop.next(StockAdjustmentEntryActivity.class), R.id.item_current_qty));
    }

    @Test
    public void stockMovementInADateRangeAndDeletingAnEntry() {
        shop("movement@stock.example", true);
        soap();
        // Only the quantity is typed; the price keeps its prefilled purchase rate.
        ItemPurchaseActivity purchase = open(detail("Soap"), R.id.btn_purchase, ItemPurchaseActivity.class);
        Shop.type(purchase, R.id.purchasing_qty, "5");
        Shop.click(purchase, R.id.btn_save_purchase);
        StockAdjustmentEntryActivity adjust = open(detail("Soap"), R.id.btn_adjust, StockAdjustmentEntryActivity.class);
        // The new total is -3, so from 15 the adjustment is -18.
        Shop.type(adjust, R.id.purchasing_qty, "-3");
        Shop.click(adjust, R.id.btn_save_purchase);

        StockMovementActivity movement = open(detail("Soap"), R.id.btn_movement, StockMovementActivity.class);
        String today = rowDate(0);
        // Rows read date, change, kind, running balance; the carry forward is dated the first of
        // the month and is 0 because every entry is from today.
        assertEquals(String.join("\n", rowDate(-999) + "|0|Carry Forward|0|", today + "|10|Opening|10|",
                today + "|5|Purchase|15|", today + "|-18|Adjustment|-3|"), rows(movement, R.id.stock_movement_list_view).trim());

        Shop.clickRow(movement, R.id.stock_movement_list_view, 0);
        assertEquals("You cannot delete Carry Forward", ShadowToast.getTextOfLatestToast());
        // Row 2 is the purchase of 5; once it is gone the balance after the adjustment is 10 - 18
        // = -8.
        Shop.clickRow(movement, R.id.stock_movement_list_view, 2);
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(rows(movement, R.id.stock_movement_list_view).endsWith(today + "|-18|Adjustment|-8|\n"));
        // The purchase record goes as well, not only its movement row.
        assertTrue(purchases(items().getItemByName("Soap")).stream().noneMatch(p -> p.getEntryType().equals("PURCHASE")));

        // From tomorrow on: everything is carried forward, a shortfall with its one minus sign.
        Shop.click(movement, R.id.from_date);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // From tomorrow, all of today's entries fold into a single carry forward of -8.
        Shop.pickDate(tomorrow);
        assertEquals(rowDate(1) + "|-8|Carry Forward|-8|", rows(movement, R.id.stock_movement_list_view).trim());
    }

    @Test
    public void lowAndNegativeStockTiles() {
        shop("low@stock.example", true);
        ItemEntryActivity entry = entry();
        // Soap at 3 is under its reorder level of 5 and Rice at 20 is not; Salt starts at 2 and is
        // adjusted to -3.
        add(entry, R.id.item_switch, "Soap", "6", "4", "3", "5");
        add(entry, R.id.item_switch, "Rice", "15", "10", "20", "5");
        add(entry, R.id.item_switch, "Salt", "2", "1", "2", "2");
        Shop.click(entry, R.id.btn_save_item_list);
        StockAdjustmentEntryActivity adjust = open(detail("Salt"), R.id.btn_adjust, StockAdjustmentEntryActivity.class);
        Shop.type(adjust, R.id.purchasing_qty, "-3");
        Shop.click(adjust, R.id.btn_save_purchase);

        MainActivity dash = Shop.drawer(main, R.id.nav_home, MainActivity.class);
        // Salt at -3 counts only as negative, so the low count is Soap alone.
        assertEquals("1", Shop.text(dash, R.id.dash_low_stock_total));
        assertEquals("1", Shop.text(dash, R.id.dash_negative_stock_total));
        Shop.click(dash, R.id.low_stock);
        // dash_reorder_level is the id of the ListView on these list screens.
        assertEquals("Soap|3|", rows(Shop.next(LowStockListActivity.class), R.id.dash_reorder_level).trim());
        Shop.click(dash, R.id.negative_stock);
        assertEquals("Salt|-3|", rows(Shop.next(LowStockNegativeListActivity.class), R.id.dash_reorder_level).trim());
    }

    @Test
    public void aUserWithDel24OffIsRefusedDeletes() {
        shop("refuse@stock.example", true);
        // Soap opens with 10, which is one purchase and the stock the last lines check.
        soap();
        UsersActivity users = Shop.drawer(main, R.id.nav_user, UsersActivity.class);
        Shop.type(users, R.id.first_name, "Eve");
        Shop.type(users, R.id.last_name, "Clerk");
        Shop.type(users, R.id.user_name, "eve@stock.example");
        Shop.type(users, R.id.password, "pass1");
        Shop.type(users, R.id.confirm_password, "pass1");
        Shop.click(users, R.id.btn_create_user);
        // The first row of the users list opens its permission switches.
        UserPermissionActivity permissions = Shop.drawer(main, R.id.nav_user_permission, UserPermissionActivity.class);
        Shop.clickRow(permissions, R.id.users_listing_view, 0);
        UserPermissionEntryActivity switches = Shop.next(UserPermissionEntryActivity.class);
        ListView lv = switches.findViewById(R.id.user_permission_list_view);
        // Builds each permission row and clicks the switch of the one whose code reads del24; the
        // other switches are left as they are.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (((TextView) row.findViewById(R.id.screen_code)).getText().toString().equals("del24"))
                row.findViewById(R.id.screen_switch).performClick();
        }
        // Signs out and back in as the new user; main is reassigned so the drawer steps below
        // start from this session.
        Shop.drawer(main, R.id.nav_sign_out, LogoutActivity.class);
        LoginActivity login = Shop.next(LoginActivity.class);
        Shop.type(login, R.id.username, "eve@stock.example");
        Shop.type(login, R.id.password, "pass1");
        Shop.click(login, R.id.btn_login);
        main = Shop.next(MainActivity.class);

        ItemDetailActivity detail = detail("Soap");
        Shop.click(detail, R.id.btn_delete_item);
        assertEquals("You don't have permission to delete items", ShadowToast.getTextOfLatestToast());
        // Row 0 of the purchase list is Soap's opening purchase.
        Shop.clickRow(Shop.drawer(main, R.id.nav_purchase_list, PurchaseListingActivity.class), R.id.purchase_list_view, 0);
        assertEquals("You don't have permission to delete", ShadowToast.getTextOfLatestToast());
        // Both refusals show the same text, so clearing toasts makes the next check prove that the
        // movement screen raised its own.
        ShadowToast.reset();
        // Row 1 is the Opening entry; row 0 is the carry forward, which has a refusal of its own.
        Shop.clickRow(open(detail, R.id.btn_movement, StockMovementActivity.class), R.id.stock_movement_list_view, 1);
        assertEquals("You don't have permission to delete", ShadowToast.getTextOfLatestToast());
        // Nothing was deleted: one purchase and 10 in stock remain.
        assertEquals(1, purchases(items().getItemByName("Soap")).size());
        assertEquals(10, qty(items().getItemByName("Soap")));
    }

    // ------------------------------------------------------------------ set-up and steps

    /** A paid shop set up by the app; MainActivity open behind the subscription check. */
    private void shop(String email, boolean master) {
        // Billing is paid before the first run, so the subscription check finds the plan and goes
        // on to MainActivity with no click.
        int storeId = Shop.store(email);
        Billing.setPaid(storeId, "Basic", LocalDate.now().toString(), 1);
        Shop.firstRun(email);
        Shop.next(MainActivity.class);
        Shop.next(SubscriptionEndedActivity.class);
        main = Shop.next(MainActivity.class);
        if (master) Shop.master(main);
    }

    /**
     * Clicks the button and returns the next started activity as the given type.
     */
    private static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        Shop.click(from, button);
        return Shop.next(type);
    }

    private ItemEntryActivity entry() {
        // Opens the entry screen from the item list's add button; the shop must already be master,
        // or the not-master dialog appears instead.
        return open(Shop.drawer(main, R.id.nav_inventory_items, InventoryItemsActivity.class), R.id.btn_add_new_item, ItemEntryActivity.class);
    }

    /** Soap: 10 in stock, bought at 4, sold at 6. */
    private Item soap() {
        ItemEntryActivity entry = entry();
        add(entry, R.id.item_switch, "Soap", "6", "4", "10", "");
        Shop.click(entry, R.id.btn_save_item_list);
        return items().getItemByName("Soap");
    }

    /**
     * Switches on the item or the service switch given by kind, fills the fields, where an empty
     * string leaves a field blank, and stages the row in the entry list.
     */
    private static void add(ItemEntryActivity entry, int kind, String name, String sales, String purchase, String stock, String reorder) {
        ((Switch) entry.findViewById(kind)).setChecked(true);
        Shop.type(entry, R.id.item_name, name);
        Shop.type(entry, R.id.sales_rate, sales);
        Shop.type(entry, R.id.purchase_rate, purchase);
        Shop.type(entry, R.id.opening_stock, stock);
        Shop.type(entry, R.id.reorder_level, reorder);
        // Nothing is stored until btn_save_item_list is clicked.
        Shop.click(entry, R.id.btn_add_to_list);
    }

    /** The item's row of InventoryItemsActivity, clicked. */
    private ItemDetailActivity detail(String name) {
        InventoryItemsActivity inv = Shop.drawer(main, R.id.nav_inventory_items, InventoryItemsActivity.class);
        ListView list = inv.findViewById(R.id.item_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds a fresh row for each index; clicking that row's
            // name opens the item's detail.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.item_name)).getText().toString().equals(name)) {
                row.findViewById(R.id.item_name).performClick();
                return Shop.next(ItemDetailActivity.class);
            }
        }
        // No row's name matched exactly.
        throw new AssertionError("no row " + name);
    }

    /** Each row's texts joined by "|", one row a line. */
    private static String rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), out);
            out.append('\n');
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Button and EditText extend TextView, so their texts count too; any other leaf view adds
        // nothing.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    /** dd/MM/yyyy of today plus days; -999 is the first of this month. */
    private static String rowDate(int days) {
        // -999 is a marker, not an offset; any other value, negatives included, is added as days.
        LocalDate date = days == -999 ? LocalDate.now().withDayOfMonth(1) : LocalDate.now().plusDays(days);
        // Day and month are padded to two digits: day 5 of month 3 gives 05/03/ followed by the
        // year.
        return String.format("%02d/%02d/%d", date.getDayOfMonth(), date.getMonthValue(), date.getYear());
    }

    private static ItemDAO items() {
        return new ItemDAO(RuntimeEnvironment.getApplication());
    }

    private static List<ItemPurchase> purchases(Item item) {
        // Looked up by the item's remote id, in the order the DAO returns them, which the tests
        // index into.
        return new ItemPurchaseDAO(RuntimeEnvironment.getApplication()).getItemPurchaseByItem(item.getRemoteId());
    }

    private static int qty(Item item) {
        // The stock the app works out from its ItemQty rows for the item's remote id.
        return new ItemQtyDAO(RuntimeEnvironment.getApplication()).availableQty(item.getRemoteId());
    }
}
