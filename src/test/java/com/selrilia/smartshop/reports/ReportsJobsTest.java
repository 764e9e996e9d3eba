/*
 * Seeds a paid shop through the DAOs with dated sales, stock rows and expenses, then opens each
 * report from the side menu, picks date ranges on it and compares the shown rows and totals with
 * figures worked out by hand. shop() writes the records in date order, because calItemWeightedAvg,
 * calItemWeightedAvgOnStockIncrease and getLastWeightedAvg read the stock rows already stored.
 * Each stock row is an ItemPurchase followed by an ItemQty that refers to its remote id. Each sale
 * is a Sale, one SaleItem and a SALES quantity row. rows() builds every adapter position and joins
 * the chosen texts with " | ", so expected lists are written in that form.
 */
package com.selrilia.smartshop.reports;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Shop;
import com.selrilia.smartshop.activity.CostOfSaleBreakDownActivity;
import com.selrilia.smartshop.activity.MainActivity;
import com.selrilia.smartshop.activity.RptDailySalesListingActivity;
import com.selrilia.smartshop.activity.RptExpenseActivity;
import com.selrilia.smartshop.activity.RptExpenseClassActivity;
import com.selrilia.smartshop.activity.RptInventoryValueActivity;
import com.selrilia.smartshop.activity.RptPAndLActivity;
import com.selrilia.smartshop.activity.RptSalesListingActivity;
import com.selrilia.smartshop.activity.RptTaxListingActivity;
import com.selrilia.smartshop.activity.SalesDetailActivity;
import com.selrilia.smartshop.activity.SubscriptionEndedActivity;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.ExpenseClassDAO;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.ExpenseClass;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.SaleItem;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.stub.Billing;
import com.selrilia.smartshop.utilities.Calculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The report screens on a paid shop that holds, on three days (OLD and MID before this month,
 * TODAY in it), sales, a purchase, stock adjustments and expenses, written through the DAOs the
 * way the entry screens write them. Each test picks a range on the screen and checks its figures
 * against the ones worked out by hand below.
 *
 * Rice: OLD opening 10 @ 2.00 (avg 2.00), OLD sale 4; MID purchase 6 @ 5.00 (avg (6*2+6*5)/12 =
 * 3.50), MID sales 2 and 1, MID removal 2 and addition 3 (avg stays 3.50), TODAY sale 1 and
 * removal 1: 8 left at 3.50. Soap: OLD opening 5 @ 1.25, never sold.
 * Sales (net / tax / pay type): OLD 20.00/1.00 Cash, MID 15.00/1.50 Cash, MID 8.00/0.50 Card,
 * TODAY 30.00/2.50 Cash. Expenses: OLD Rent 100, MID Rent 50, Power 12.50 and an unclassed
 * Loyalty 2.50, TODAY Power 7.50, tomorrow Rent 40 (stored, as expenses are, with no time).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest {

    static final LocalDate TODAY = LocalDate.now();
    /**
     * OLD is the first of this month less 30 days and MID the first less 10; e.g. with TODAY on 15
     * March in a non-leap year, OLD is 30 January and MID is 19 February. Both always fall before
     * this month, so the reports' default range leaves them out.
     */
    static final LocalDate OLD = TODAY.withDayOfMonth(1).minusDays(30);
    static final LocalDate MID = TODAY.withDayOfMonth(1).minusDays(10);
    /**
     * The day/month/year form the listing screens show dates in.
     */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    Context ctx = RuntimeEnvironment.getApplication();
    MainActivity main;
    /**
     * Local ids of the sales in the order shop() writes them: 0 OLD, 1 and 2 MID, 3 TODAY. The
     * tests compare SaleId extras and invoice numbers against them.
     */
    long[] sales = new long[4];

    /**
     * By default only today's 30.00 sale is listed; MID lists the 15.00 and 8.00 sales for 23.00,
     * and row 1 opens the 8.00 sale's detail.
     */
    @Test
    public void salesReportListsTheRangeAndOpensTheSale() {
        shop("sales@reports.example");
        RptSalesListingActivity rpt = report(R.id.nav_sales_report, RptSalesListingActivity.class);
        assertEquals(List.of(TODAY.format(SHOWN) + " | Bola | 30.00"), rows(rpt, R.id.sales_listing_view, R.id.sales_date, R.id.sales_customer, R.id.sales_amount));
        assertEquals("30.00", Shop.text(rpt, R.id.total_amount));

        pick(rpt, MID, MID);
        assertEquals(List.of(MID.format(SHOWN) + " | Bola | 15.00", MID.format(SHOWN) + " | Bola | 8.00"),
                rows(rpt, R.id.sales_listing_view, R.id.sales_date, R.id.sales_customer, R.id.sales_amount));
        assertEquals("23.00", Shop.text(rpt, R.id.total_amount));

        Shop.clickRow(rpt, R.id.sales_listing_view, 1);
        SalesDetailActivity detail = Shop.next(SalesDetailActivity.class);
        // The detail is opened with the sale's local id as a string extra, which is sales[2] for
        // the Card sale.
        assertEquals(String.valueOf(sales[2]), detail.getIntent().getStringExtra("SaleId"));
        assertEquals("8.00", Shop.text(detail, R.id.sub_total));
    }

    /**
     * Today shows Cash 30.00; MID splits into Card 8.00 and Cash 15.00, sorted before comparing so
     * the report's row order doesn't matter.
     */
    @Test
    public void dailySalesReportSumsTheDayByPaymentType() {
        shop("daily@reports.example");
        RptDailySalesListingActivity rpt = report(R.id.nav_daily_sales_report, RptDailySalesListingActivity.class);
        assertEquals(List.of("Cash | 30.00"), rows(rpt, R.id.daily_sales_listing_view, R.id.sales_pay_type, R.id.sales_amount));

        // The today button opens a date picker, and MID is picked in it.
        Shop.click(rpt, R.id.today);
        Shop.pickDate(cal(MID));
        assertEquals(List.of("Card | 8.00", "Cash | 15.00"), sorted(rows(rpt, R.id.daily_sales_listing_view, R.id.sales_pay_type, R.id.sales_amount)));
        assertEquals("23.00", Shop.text(rpt, R.id.total_amount));
    }

    /**
     * Checks the profit and loss figures for three ranges and the cost-of-sales lines behind this
     * month's figure.
     */
    @Test
    public void profitAndLossCostsSalesAndRemovalsAtTheWeightedAverage() {
        shop("pl@reports.example");
        // The total is shown with the company's currency after it.
        String currency = new CompanyDAO(ctx).getCompany().getCurrency();
        RptPAndLActivity rpt = report(R.id.nav_profit_and_loss_report, RptPAndLActivity.class);
        // This month to TODAY (tomorrow's Rent out): 30 - (1*3.50 sold + 1*3.50 removed) - 7.50 = 15.50.
        assertEquals(List.of("Sales | 30.00", "Cost Of Sales | 7.00", "Expenses | 7.50"), rows(rpt, R.id.dash_pl_list, R.id.name, R.id.value));
        assertEquals("Profit", Shop.text(rpt, R.id.dash_pl_status));
        assertEquals("15.50 " + currency, Shop.text(rpt, R.id.dash_pl_total));

        // MID: 23 - (3*3.50 sold + 2*3.50 removed) - (50 + 12.50 + 2.50) = -59.50.
        pick(rpt, MID, MID);
        assertEquals(List.of("Sales | 23.00", "Cost Of Sales | 17.50", "Expenses | 65.00"), rows(rpt, R.id.dash_pl_list, R.id.name, R.id.value));
        assertEquals("Loss", Shop.text(rpt, R.id.dash_pl_status));
        // A loss is shown as a positive amount with the status Loss: 23 - 17.50 - 65 = -59.50
        // shows "59.50".
        assertEquals("59.50 " + currency, Shop.text(rpt, R.id.dash_pl_total));

        // OLD to the day before MID: OLD's sale and its cost, none of MID's stock rows or expenses.
        pick(rpt, OLD, MID.minusDays(1));
        // OLD's cost is 4 sold at that day's average of 2.00 = 8.00, and its only expense is the
        // 100 Rent.
        assertEquals(List.of("Sales | 20.00", "Cost Of Sales | 8.00", "Expenses | 100.00"), rows(rpt, R.id.dash_pl_list, R.id.name, R.id.value));

        // The lines behind this month's 7.00.
        CostOfSaleBreakDownActivity lines = Shop.open(CostOfSaleBreakDownActivity.class);
        // The breakdown shows the ISO date and unrounded figures such as 3.5, but rounds its total
        // to 7.00.
        String today = TODAY.toString();
        assertEquals(List.of("SALES | " + today + " | Rice | 3.5 | 1 | 3.5", "ADJUSTMENTREMOVE | " + today + " | Rice | 3.5 | 1 | 3.5",
                        "TOTAL |  |  |  |  | 7.00"),
                rows(lines, R.id.sales_cost_break_down, R.id.trans, R.id.date, R.id.name, R.id.avg, R.id.qty, R.id.amount));
    }

    /**
     * Today's tax total is 2.50; MID lists both sales by local id, 1.50 + 0.50 = 2.00.
     */
    @Test
    public void taxReportListsEachSaleTaxAndTheTotal() {
        shop("tax@reports.example");
        RptTaxListingActivity rpt = report(R.id.nav_tax_report, RptTaxListingActivity.class);
        assertEquals("2.50", Shop.text(rpt, R.id.total_amount));

        pick(rpt, MID, MID);
        assertEquals(List.of(sales[1] + " | 15.00 | 1.50", sales[2] + " | 8.00 | 0.50"),
                rows(rpt, R.id.tax_listing_view, R.id.invoice_no, R.id.sales_amount, R.id.tax_amount));
        assertEquals("2.00", Shop.text(rpt, R.id.total_amount));
    }

    /**
     * Rice 8 × 3.50 = 28.00 and Soap 5 × 1.25 = 6.25 give 34.25.
     */
    @Test
    public void inventoryValueIsQuantityTimesLastWeightedAverage() {
        shop("stock@reports.example");
        RptInventoryValueActivity rpt = report(R.id.nav_inventory_value_report, RptInventoryValueActivity.class);
        assertEquals(List.of("Rice | 8 | 3.50 | 28.00", "Soap | 5 | 1.25 | 6.25"),
                rows(rpt, R.id.item_list_view, R.id.item_name, R.id.item_qty, R.id.item_price, R.id.item_amount));
        assertEquals("34.25", Shop.text(rpt, R.id.total_amount));
    }

    /**
     * Class totals cover every date, tomorrow's Rent included: Rent 100 + 50 + 40 = 190.00, Power
     * 12.50 + 7.50 = 20.00, and the unclassed Loyalty under Others 2.50, so 212.50 in all. Row 0
     * opens Rent's expenses for a range, and row 2 opens the unclassed ones.
     */
    @Test
    public void expenseReportTotalsEachClassAndOpensItsExpenses() {
        shop("expense@reports.example");
        RptExpenseClassActivity rpt = report(R.id.nav_expense_report, RptExpenseClassActivity.class);
        assertEquals(List.of("Rent | 190.00", "Power | 20.00", "Others | 2.50"), rows(rpt, R.id.expense_class_list_view, R.id.tb_name, R.id.tb_amount));
        assertEquals("212.50", Shop.text(rpt, R.id.total_amount));

        Shop.clickRow(rpt, R.id.expense_class_list_view, 0);
        RptExpenseActivity rent = Shop.next(RptExpenseActivity.class);
        assertEquals("0.00", Shop.text(rent, R.id.total_amount)); // today: tomorrow's Rent is out
        pick(rent, MID, MID);
        assertEquals(List.of(MID.format(SHOWN) + " | Rent | 50.00"), rows(rent, R.id.expense_list_view, R.id.tb_date, R.id.tb_name, R.id.tb_amount));
        assertEquals("50.00", Shop.text(rent, R.id.total_amount));
        pick(rent, OLD, MID.minusDays(1));
        // From OLD to the day before MID, only OLD's 100 Rent is in range.
        assertEquals(List.of(OLD.format(SHOWN) + " | Rent | 100.00"), rows(rent, R.id.expense_list_view, R.id.tb_date, R.id.tb_name, R.id.tb_amount));

        Shop.clickRow(rpt, R.id.expense_class_list_view, 2);
        RptExpenseActivity others = Shop.next(RptExpenseActivity.class);
        pick(others, OLD, MID);
        // Row 2, Others, holds only the unclassed Loyalty expense, even over the wider range from
        // OLD to MID.
        assertEquals(List.of(MID.format(SHOWN) + " | Loyalty | 2.50"), rows(others, R.id.expense_list_view, R.id.tb_date, R.id.tb_name, R.id.tb_amount));
    }

    // ---- set-up: a paid shop and its records ----

    private void shop(String email) {
        int storeId = Shop.store(email);
        // Paid since yesterday on Premium, so the subscription check lets the shop on to
        // MainActivity.
        Billing.setPaid(storeId, "Premium", TODAY.minusDays(1).toString(), 12);
        Shop.firstRun(email);
        // First run passes MainActivity, then SubscriptionEndedActivity, then MainActivity again,
        // which the report steps open menus from.
        Shop.next(MainActivity.class);
        Shop.next(SubscriptionEndedActivity.class);
        main = Shop.next(MainActivity.class);

        // Sales store payment types and customers by remote id.
        String cash = paymentType("Cash"), card = paymentType("Card");
        Customer c = new Customer();
        c.setRemoteId("");
        c.setName("Bola");
        c.setActive("1");
        CustomerDAO customers = new CustomerDAO(ctx);
        String bola = customers.getRemoteIdById(String.valueOf(customers.insertCustomer(c)));
        // Expense classes are referred to by their local ids.
        long rent = expenseClass("Rent"), power = expenseClass("Power");

        // Both items get their opening stock on OLD, before any sale, purchase or adjustment of
        // Rice.
        String rice = item("Rice", 10, "2.00", OLD), soap = item("Soap", 5, "1.25", OLD);
        sales[0] = sale(OLD, rice, 4, 20f, 1f, cash, bola);
        expense(rent, "Rent", "100", OLD);
        // The purchase must follow OLD's sale, because its average is worked out from the 6 left
        // in stock: (6*2.00 + 6*5.00) / 12 = 3.50.
        purchase(rice, 6, "5.00", MID);
        sales[1] = sale(MID, rice, 2, 15f, 1.5f, cash, bola);
        sales[2] = sale(MID, rice, 1, 8f, 0.5f, card, bola);
        // The removal takes the last average of 3.50, and the addition after it is expected to
        // keep the average at 3.50.
        adjust(rice, -2, MID);
        adjust(rice, 3, MID);
        expense(rent, "Rent", "50", MID);
        expense(power, "Power", "12.50", MID);
        expense(0, "Loyalty", "2.50", MID);
        sales[3] = sale(TODAY, rice, 1, 30f, 2.5f, cash, bola);
        adjust(rice, -1, TODAY);
        expense(power, "Power", "7.50", TODAY);
        // Dated tomorrow, so the ranges that end today leave it out.
        expense(rent, "Rent", "40", TODAY.plusDays(1));
    }

    /** As PaymentTypeActivity; returns the remote id the sales front stores. */
    private String paymentType(String name) {
        PaymentType t = new PaymentType();
        t.setRemoteId("");
        t.setName(name);
        PaymentTypeDAO dao = new PaymentTypeDAO(ctx);
        // The insert returns the local row id, whose string form is looked up for the remote id.
        return dao.getRemoteIdById(String.valueOf(dao.insertPaymentType(t)));
    }

    /** As ExpenseClassEntryActivity; returns the local id ExpenseEntryActivity stores. */
    private long expenseClass(String name) {
        ExpenseClass e = new ExpenseClass();
        // Remote id "0" is given to a new class, while other records here start with an empty one.
        e.setRemoteId("0");
        e.setName(name);
        e.setDescription("");
        e.setDate(TODAY.toString());
        e.setActive("1");
        // Returns the local row id from the insert, which is what expense() stores as the class
        // id.
        return new ExpenseClassDAO(ctx).insertExpenseClass(e);
    }

    /** As ItemEntryActivity with opening stock; returns the item's remote id. */
    private String item(String name, int qty, String price, LocalDate date) {
        Item i = new Item();
        i.setRemoteId("0");
        i.setProductName(name);
        i.setPurchaseRate(price);
        i.setSalesRate(price);
        i.setTaxId("");
        i.setReorderLevel("0");
        i.setProductType("ITEM");
        ItemDAO items = new ItemDAO(ctx);
        // The item row is inserted first, so its remote id exists when the opening-stock rows
        // refer to it.
        String remoteId = items.getRemoteIdById(String.valueOf(items.insertItem(i)));
        // The average is worked out before the opening row is stored; for Rice's 10 at 2.00 the
        // class note gives 2.00.
        stock(remoteId, "ITEM", qty, price, String.valueOf(new Calculator(ctx).calItemWeightedAvg(remoteId, qty, Float.parseFloat(price))), date);
        return remoteId;
    }

    /** As ItemPurchaseActivity.saveItemPurchase. */
    private void purchase(String item, int qty, String price, LocalDate date) {
        // The average is worked out from the rows stored so far, before this purchase's row is
        // written.
        stock(item, "PURCHASE", qty, price, String.valueOf(new Calculator(ctx).calItemWeightedAvg(item, qty, Float.parseFloat(price))), date);
    }

    /** As StockAdjustmentEntryActivity.saveItemPurchase with this difference in quantity. */
    private void adjust(String item, int difference, LocalDate date) {
        // An increase takes the average worked out by calItemWeightedAvgOnStockIncrease; a
        // decrease reuses the last stored average. A zero difference falls into the removal
        // branch.
        String avg = difference > 0 ? String.valueOf(new Calculator(ctx).calItemWeightedAvgOnStockIncrease(item, difference))
                : String.valueOf(new ItemPurchaseDAO(ctx).getLastWeightedAvg(item));
        // The quantity is stored positive, with the direction carried by the entry type; the price
        // is "1".
        stock(item, difference > 0 ? "ADJUSTMENTADD" : "ADJUSTMENTREMOVE", Math.abs(difference), "1", avg, date);
    }

    private void stock(String item, String type, int qty, String price, String avg, LocalDate date) {
        ItemPurchase p = new ItemPurchase();
        p.setRemoteItemPurchaseId("");
        p.setItemId(item);
        p.setPurchasePrice(price);
        p.setSalesPrice(price);
        p.setEntryDate(date.toString());
        p.setEntryType(type);
        p.setWeightedAvg(avg);
        ItemPurchaseDAO purchases = new ItemPurchaseDAO(ctx);
        // The quantity row's refId is the remote id of the stock row just inserted.
        qty(item, type, purchases.getRemoteIdById(String.valueOf(purchases.insertItemPurchase(p))), qty, date);
    }

    private void qty(String item, String type, String refId, int qty, LocalDate date) {
        ItemQty q = new ItemQty();
        q.setRemoteId("");
        q.setItemId(item);
        q.setEntryType(type);
        q.setRefId(refId);
        q.setQty(String.valueOf(qty));
        q.setDate(date.toString());
        // Inserts the quantity row for this item, entry type and date, linked to its source by
        // refId.
        new ItemQtyDAO(ctx).insertItemQty(q);
    }

    /** As SalesFrontActivity saving a paid sale of one item line; returns the sale's local id. */
    private long sale(LocalDate date, String item, int qty, float net, float tax, String paymentType, String customer) {
        Sale s = new Sale();
        s.setRemoteId("");
        // Sales carry a time of day, while expenses and stock rows are stored with a date only.
        s.setTransDate(date + " 10:00:00");
        s.setAmount(net);
        s.setNetAmount(net);
        s.setTaxAmount(tax);
        // Total and paid amounts are net plus tax, so every seeded sale is fully paid; e.g. 20 + 1
        // = 21.
        s.setTotalAmount(net + tax);
        s.setPaidAmount(net + tax);
        s.setOnHold(0);
        s.setPaymentMethodId(paymentType);
        s.setCustomerId(customer);
        s.setStoreId("1");
        s.setUserId("1");
        s.setPosted("0");
        s.setActive("1");
        SaleDAO dao = new SaleDAO(ctx);
        long id = dao.insertSale(s);
        String saleId = dao.getRemoteIdById(String.valueOf(id));
        SaleItem line = new SaleItem();
        line.setItemId(item);
        line.setSaleId(saleId);
        // The line name is always Rice, as every seeded sale is of Rice.
        line.setItemName("Rice");
        line.setQuantity(qty);
        // Unit price is net over quantity in float, e.g. 20 / 4 = 5.0; a quantity of 0 would give
        // an infinite price.
        line.setUnitPrice(net / qty);
        line.setAmount(net);
        line.setTax(tax);
        line.setTotalAmount(net + tax);
        dao.insertSaleItem(line);
        // The SALES quantity row refers to the sale's remote id.
        qty(item, "SALES", saleId, qty, date);
        // Returns the local id, which the listings and the SaleId extra use.
        return id;
    }

    /** As ExpenseEntryActivity; class 0 is an expense with no class, as the loyalty one a sale writes. */
    private void expense(long expenseClass, String name, String amount, LocalDate date) {
        VendorTransactions vt = new VendorTransactions();
        vt.setRemoteId("");
        vt.setName(name);
        vt.setAmount(amount);
        vt.setRefType("EXPENSE");
        // With class 0 no class id is set, so the expense reports under Others.
        if (expenseClass > 0) vt.setExpenseClassId(String.valueOf(expenseClass));
        vt.setPayment(amount);
        vt.setDescription("");
        vt.setDate(date.toString());
        vt.setActive("1");
        // Every seeded expense is an active EXPENSE row paid in full.
        new VendorTransactionsDAO(ctx).insertVendorTransactions(vt);
    }

    // ---- screen steps ----

    /** Opens a report from the dashboard's side menu. */
    private <T extends Activity> T report(int menuId, Class<T> type) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menuId, 0);
        // The report must be the next screen started from the side menu.
        return Shop.next(type);
    }

    private static void pick(Activity screen, LocalDate from, LocalDate to) {
        // From date first, then to date, each set through the date picker the field opens.
        Shop.click(screen, R.id.from_date);
        Shop.pickDate(cal(from));
        Shop.click(screen, R.id.to_date);
        Shop.pickDate(cal(to));
    }

    private static Calendar cal(LocalDate date) {
        Calendar c = Calendar.getInstance();
        // The month is zero-based in Calendar, so it is month value minus 1; the time of day stays
        // at now.
        c.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        return c;
    }

    /** The shown rows of a list, each as its views' texts joined by " | ". */
    private static List<String> rows(Activity screen, int listId, int... viewIds) {
        ListView list = screen.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Each position is built from the adapter with no recycled view, so every row is counted
        // whether or not it is on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> cells = new ArrayList<>();
            // Each id must name a TextView in the row, and the texts are joined in the order the
            // ids are given.
            for (int id : viewIds) cells.add(((TextView) row.findViewById(id)).getText().toString());
            rows.add(String.join(" | ", cells));
        }
        return rows;
    }

    private static List<String> sorted(List<String> rows) {
        // Sorts a copy, leaving the list read from the screen unchanged.
        List<String> copy = new ArrayList<>(rows);
        Collections.sort(copy);
        return copy;
    }
}
