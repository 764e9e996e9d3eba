/*
 * Stores point-of-sale transactions and their line items in a local SQLite database named Sale,
 * which holds a Sale table and a SaleItem table. Local inserts write the row first and then derive
 * RemoteId (and, for sales, InvoiceNo) from the new row Id and the sales-point code read through
 * SalesPointDAO. The *Down inserts store rows exactly as the caller supplies them. Reads keep only
 * sales with Active='1' and split them by OnHold '0' versus '1', while items are hidden once their
 * Extra1 flag holds anything other than '0'. The soft deletes flip Active or Extra1, set
 * ModifiedStatus to '3' and refresh ModifiedDate, so that getUnsync, which returns sales changed
 * after the last server sync date, picks them up.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.SaleItem;
import com.selrilia.smartshop.model.TopCustomer;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * As a SQLiteOpenHelper, it creates no tables until a database is first opened. If the file is new
 * at that point, onCreate builds both tables before the first query runs.
 */
public class SaleDAO extends SQLiteOpenHelper {

    /**
     * Captured once when the DAO is built and written as ModifiedDate only by the *Down inserts;
     * local inserts and soft deletes use ManipulateDate.now(), the time of the write.
     * getUnsync compares ModifiedDate as text against the last sync date, so this string's format
     * decides which rows count as changed.
     */
    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    /**
     * Used only to build SalesPointDAO instances, which supply the sales-point code for id
     * derivation and the last sync date for getUnsync.
     */
    Context context;

    /**
     * Both tables live in one database file called "Sale" at schema version 1. The null argument
     * selects the default cursor factory.
     */
    public SaleDAO(Context context) {
        super(context, "Sale", null, 1);
        this.context = context;
    }

    /**
     * Runs once, when the database file does not yet exist. Changing the CREATE statements here
     * has no effect on installs that already have the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // OnHold, Active and Posted are TEXT columns, and the queries compare them with quoted
        // strings such as '0' and '1'. TEXT affinity turns an integer 0 put through ContentValues
        // into the text '0', so those comparisons still match.
        db.execSQL("CREATE TABLE Sale (" +
                "Id INTEGER PRIMARY KEY, " +
                "RemoteId TEXT, " +
                "TransDate TEXT, " +
                "InvoiceNo TEXT, " +
                "Amount REAL, " +
                "DiscountAmount REAL, " +
                "DiscountPercentage REAL, " +
                "NetAmount REAL," +
                "TaxAmount REAL, " +
                "TotalAmount REAL, " +
                "PaidAmount REAL, " +
                "Balance REAL, " +
                "OnHold TEXT, " +
                "PaymentMethodId TEXT, " +
                "CustomerId TEXT, " +
                "StoreId TEXT, " +
                "UserId TEXT, " +
                "Posted TEXT, " +
                "ModifiedStatus TEXT, " +
                "ModifiedDate TEXT, " +
                "Active TEXT, " +
                "Extra1 TEXT, " +
                "Extra2 TEXT, " +
                "Extra3 TEXT, " +
                "Extra4 TEXT, " +
                "Extra5 TEXT " +
                ")");

        // SaleId is the link to Sale.Id. Its NUMERIC affinity lets a bound string such as "5"
        // match a stored 5. Extra1 serves as the item's hidden flag, which deleteSaleItem sets and
        // every item query checks.
        db.execSQL("CREATE TABLE SaleItem (" +
                "Id INTEGER PRIMARY KEY, " +
                "RemoteId TEXT, " +
                "ItemId TEXT, " +
                "SaleId NUMERIC, " +
                "ItemName TEXT, " +
                "Quantity NUMERIC, " +
                "UnitPrice REAL," +
                "Amount REAL, " +
                "Tax REAL, " +
                "TotalAmount REAL, " +
                "ModifiedStatus TEXT, " +
                "ModifiedDate TEXT, " +
                "Extra1 TEXT, " +
                "Extra2 TEXT, " +
                "Extra3 TEXT, " +
                "Extra4 TEXT, " +
                "Extra5 TEXT " +
                ")");
    }

    /**
     * Empty because the constructor always passes version 1. If that number is raised, existing
     * databases keep their old tables unless steps are added here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Wipes all sales and items by emptying each table, dropping it and recreating it with the
     * same columns. The database stays open afterwards.
     */
    public void deleteSales() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from Sale");
        db.execSQL("DROP TABLE IF EXISTS Sale");
        // This recreated Sale table lists InvoiceNo before TransDate, unlike onCreate. Every read
        // looks columns up by name, so that ordering does not change any result.
        db.execSQL("CREATE TABLE Sale (" +
                "Id INTEGER PRIMARY KEY, " +
                "RemoteId TEXT, " +
                "InvoiceNo TEXT, " +
                "TransDate TEXT, " +
                "Amount REAL, " +
                "DiscountAmount REAL, " +
                "DiscountPercentage REAL, " +
                "NetAmount REAL," +
                "TaxAmount REAL, " +
                "TotalAmount REAL, " +
                "PaidAmount REAL, " +
                "Balance REAL, " +
                "OnHold TEXT, " +
                "PaymentMethodId TEXT, " +
                "CustomerId TEXT, " +
                "StoreId TEXT, " +
                "UserId TEXT, " +
                "Posted TEXT, " +
                "ModifiedStatus TEXT, " +
                "ModifiedDate TEXT, " +
                "Active TEXT, " +
                "Extra1 TEXT, " +
                "Extra2 TEXT, " +
                "Extra3 TEXT, " +
                "Extra4 TEXT, " +
                "Extra5 TEXT " +
                ")");

        // SaleItem is rebuilt the same way, so ids in both tables start again from 1 after this
        // call.
        db.execSQL("delete from SaleItem");
        db.execSQL("DROP TABLE IF EXISTS SaleItem");
        db.execSQL("CREATE TABLE SaleItem (" +
                "Id INTEGER PRIMARY KEY, " +
                "RemoteId TEXT, " +
                "ItemId TEXT, " +
                "SaleId NUMERIC, " +
                "ItemName TEXT, " +
                "Quantity NUMERIC, " +
                "UnitPrice REAL," +
                "Amount REAL, " +
                "Tax REAL, " +
                "TotalAmount REAL, " +
                "ModifiedStatus TEXT, " +
                "ModifiedDate TEXT, " +
                "Extra1 TEXT, " +
                "Extra2 TEXT, " +
                "Extra3 TEXT, " +
                "Extra4 TEXT, " +
                "Extra5 TEXT " +
                ")");
    }

    /**
     * Returns the new row Id, or -1 if the insert fails. A failed insert makes both follow-up
     * updates target Id -1, so they change nothing.
     */
    public long insertSale(Sale sale) {
        ContentValues cv = new ContentValues();
        cv.put("RemoteId", sale.getRemoteId());
        cv.put("TransDate", sale.getTransDate());
        // Blank placeholder only. setInvoiceNo overwrites it once the row Id is known.
        cv.put("InvoiceNo", "");
        cv.put("Amount", sale.getAmount());
        cv.put("DiscountAmount", sale.getDiscountAmount());
        cv.put("DiscountPercentage", sale.getDiscountPercentage());
        cv.put("NetAmount", sale.getNetAmount());
        cv.put("TaxAmount", sale.getTaxAmount());
        cv.put("TotalAmount", sale.getTotalAmount());
        cv.put("PaidAmount", sale.getPaidAmount());
        cv.put("Balance", sale.getBalance());
        cv.put("OnHold", sale.getOnHold());
        cv.put("PaymentMethodId", sale.getPaymentMethodId());
        cv.put("CustomerId", sale.getCustomerId());
        cv.put("StoreId", sale.getStoreId());
        cv.put("UserId", sale.getUserId());
        cv.put("Posted", sale.getPosted());
        // '1' marks a newly written row. The soft deletes later change it to '3'.
        cv.put("ModifiedStatus", "1");
        cv.put("ModifiedDate", ManipulateDate.now());
        cv.put("Active", sale.getActive());
        // On Sale rows, Extra1 carries the loyalty flag, which getUnsync reads back as an int. On
        // SaleItem rows, the same column name holds the hidden flag instead.
        cv.put("Extra1", sale.getIsLoyaltyApplied());

        // The insert must come first, because both derived values embed the Id that SQLite assigns
        // here.
        long id = getWritableDatabase().insert("Sale", null, cv);
        setSalesRemoteId(id);
        setInvoiceNo(id);
        return id;
    }

    /**
     * Builds RemoteId as "<sales-point code>-<row Id>". For example, a code of "A-B-C" and Id 42
     * give "A-B-C-42", which replaces whatever RemoteId the Sale object carried.
     */
    public void setSalesRemoteId(long id) {
        SalesPointDAO spdao = new SalesPointDAO(context);
        String rmId = spdao.getSalesPointCode() + "-" + String.valueOf(id);

        // The UPDATE runs on the handle from getReadableDatabase. SQLiteOpenHelper normally hands
        // back the same writable connection there. Closing it is harmless to later calls, because
        // the next get*Database call reopens the database.
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE Sale SET RemoteId = ? WHERE Id = ?", new String[]{rmId, String.valueOf(id)});
        db.close();
    }

    /**
     * Builds InvoiceNo from the third dash-separated part of the sales-point code plus the row Id.
     * For example, a code of "A-B-C" and Id 42 give "C-42".
     */
    public void setInvoiceNo(long id) {
        SalesPointDAO spdao = new SalesPointDAO(context);
        String rmId = spdao.getSalesPointCode();
        // The code must have at least three dash-separated parts. With fewer, rt[2] throws
        // ArrayIndexOutOfBoundsException after the Sale row has already been inserted.
        String[] rt = rmId.split("-");
        String inv = rt[2] + "-" + String.valueOf(id);

        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE Sale SET InvoiceNo = ? WHERE Id = ?", new String[]{inv, String.valueOf(id)});
        db.close();
    }

    /**
     * Stores a sale received from elsewhere without deriving anything. RemoteId and InvoiceNo are
     * kept as given, and no follow-up updates run. Returns the new local Id, or -1 on failure.
     */
    public long insertSaleDown(Sale sale) {
        ContentValues cv = new ContentValues();
        cv.put("RemoteId", sale.getRemoteId());
        cv.put("TransDate", sale.getTransDate());
        // Taken straight from the incoming Sale, unlike insertSale, which blanks this value and
        // derives it afterwards.
        cv.put("InvoiceNo", sale.getInvoiceNo());
        cv.put("Amount", sale.getAmount());
        cv.put("DiscountAmount", sale.getDiscountAmount());
        cv.put("DiscountPercentage", sale.getDiscountPercentage());
        cv.put("NetAmount", sale.getNetAmount());
        cv.put("TaxAmount", sale.getTaxAmount());
        cv.put("TotalAmount", sale.getTotalAmount());
        cv.put("PaidAmount", sale.getPaidAmount());
        cv.put("Balance", sale.getBalance());
        cv.put("OnHold", sale.getOnHold());
        cv.put("PaymentMethodId", sale.getPaymentMethodId());
        cv.put("CustomerId", sale.getCustomerId());
        cv.put("StoreId", sale.getStoreId());
        cv.put("UserId", sale.getUserId());
        cv.put("Posted", sale.getPosted());
        cv.put("ModifiedStatus", "1");
        cv.put("ModifiedDate", date);
        cv.put("Active", sale.getActive());
        cv.put("Extra1", sale.getIsLoyaltyApplied());

        return getWritableDatabase().insert("Sale", null, cv);
    }

    /**
     * Writes one line item under the SaleId the caller set, then derives its RemoteId from the new
     * row Id. Returns that Id, or -1 if the insert fails.
     */
    public long insertSaleItem(SaleItem saleItem) {
        ContentValues cv = new ContentValues();
        cv.put("ItemId", saleItem.getItemId());
        cv.put("SaleId", saleItem.getSaleId());
        cv.put("ItemName", saleItem.getItemName());
        cv.put("Quantity", saleItem.getQuantity());
        cv.put("UnitPrice", saleItem.getUnitPrice());
        cv.put("Amount", saleItem.getAmount());
        cv.put("Tax", saleItem.getTax());
        cv.put("TotalAmount", saleItem.getTotalAmount());
        cv.put("ModifiedStatus", "1");
        cv.put("ModifiedDate", ManipulateDate.now());
        // RemoteId is not among the inserted values, so it stays NULL until setSalesItemRemoteId
        // runs on the next line.
        long id = getWritableDatabase().insert("SaleItem", null, cv);
        setSalesItemRemoteId(id);
        return id;
    }

    /**
     * Uses the same "<sales-point code>-<Id>" pattern as sales, but the Id comes from SaleItem's
     * own sequence. Item 7 and sale 7 therefore yield the same string.
     */
    public void setSalesItemRemoteId(long id) {
        SalesPointDAO spdao = new SalesPointDAO(context);
        String rmId = spdao.getSalesPointCode() + "-" + String.valueOf(id);

        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE SaleItem SET RemoteId = ? WHERE Id = ?", new String[]{rmId, String.valueOf(id)});
        db.close();
    }

    /**
     * Stores a received line item as given. No RemoteId is written or derived here, so the column
     * stays NULL for these rows.
     */
    public long insertSaleItemDown(SaleItem saleItem) {
        ContentValues cv = new ContentValues();
        cv.put("ItemId", saleItem.getItemId());
        cv.put("SaleId", saleItem.getSaleId());
        cv.put("ItemName", saleItem.getItemName());
        cv.put("Quantity", saleItem.getQuantity());
        cv.put("UnitPrice", saleItem.getUnitPrice());
        cv.put("Amount", saleItem.getAmount());
        cv.put("Tax", saleItem.getTax());
        cv.put("TotalAmount", saleItem.getTotalAmount());
        cv.put("ModifiedStatus", "1");
        cv.put("ModifiedDate", date);
        return getWritableDatabase().insert("SaleItem", null, cv);
    }

    /**
     * Returns every active, completed sale (OnHold '0') in table order. OnHold, Active, the Extra
     * columns and the Modified* fields are not copied, so they stay at the Sale defaults.
     */
    public ArrayList<Sale> getSalesList() {
        ArrayList<Sale> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        // An empty table gives an empty list, never null.
        String query = "SELECT * FROM Sale WHERE OnHold = '0' AND Active='1'";
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remote_id = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String invoice_no = cursor.getString(cursor.getColumnIndex("InvoiceNo"));
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            float discount_amount = cursor.getFloat(cursor.getColumnIndex("DiscountAmount"));
            float discount_percentage = cursor.getFloat(cursor.getColumnIndex("DiscountPercentage"));
            float net_amount = cursor.getFloat(cursor.getColumnIndex("NetAmount"));
            float tax_amount = cursor.getFloat(cursor.getColumnIndex("TaxAmount"));
            String trans_date = cursor.getString(cursor.getColumnIndex("TransDate"));
            float total_amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
            float paid_amount = cursor.getFloat(cursor.getColumnIndex("PaidAmount"));
            float balance = cursor.getFloat(cursor.getColumnIndex("Balance"));
            String payment_method_id = cursor.getString(cursor.getColumnIndex("PaymentMethodId"));
            String customerId = cursor.getString(cursor.getColumnIndex("CustomerId"));
            String store_id = cursor.getString(cursor.getColumnIndex("StoreId"));
            String userId = cursor.getString(cursor.getColumnIndex("UserId"));
            String posted = cursor.getString(cursor.getColumnIndex("Posted"));

            Sale sales = new Sale();
            sales.setId(id);
            sales.setRemoteId(remote_id);
            sales.setInvoiceNo(invoice_no);
            sales.setAmount(amount);
            sales.setDiscountAmount(discount_amount);
            sales.setDiscountPercentage(discount_percentage);
            sales.setNetAmount(net_amount);
            sales.setTaxAmount(tax_amount);
            sales.setTransDate(trans_date);
            sales.setTotalAmount(total_amount);
            sales.setPaidAmount(paid_amount);
            sales.setBalance(balance);
            sales.setPaymentMethodId(payment_method_id);
            sales.setCustomerId(customerId);
            sales.setStoreId(store_id);
            sales.setUserId(userId);
            sales.setPosted(posted);
            list.add(sales);
        }
        cursor.close();
        return list;
    }

    /**
     * Same mapping as getSalesList for active sales with OnHold '1', except that InvoiceNo is not
     * read, so it stays at the Sale default on each returned object.
     */
    public List<Sale> getOnHoldSalesList() {
        List<Sale> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT * FROM Sale WHERE OnHold = '1'  AND Active='1'";
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remote_id = cursor.getString(cursor.getColumnIndex("RemoteId"));
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            float discount_amount = cursor.getFloat(cursor.getColumnIndex("DiscountAmount"));
            float discount_percentage = cursor.getFloat(cursor.getColumnIndex("DiscountPercentage"));
            float net_amount = cursor.getFloat(cursor.getColumnIndex("NetAmount"));
            float tax_amount = cursor.getFloat(cursor.getColumnIndex("TaxAmount"));
            String trans_date = cursor.getString(cursor.getColumnIndex("TransDate"));
            float total_amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
            float paid_amount = cursor.getFloat(cursor.getColumnIndex("PaidAmount"));
            float balance = cursor.getFloat(cursor.getColumnIndex("Balance"));
            String payment_method_id = cursor.getString(cursor.getColumnIndex("PaymentMethodId"));
            String customerId = cursor.getString(cursor.getColumnIndex("CustomerId"));
            String store_id = cursor.getString(cursor.getColumnIndex("StoreId"));
            String userId = cursor.getString(cursor.getColumnIndex("UserId"));
            String posted = cursor.getString(cursor.getColumnIndex("Posted"));
            Sale sales = new Sale();
            sales.setId(id);
            sales.setRemoteId(remote_id);
            sales.setAmount(amount);
            sales.setDiscountAmount(discount_amount);
            sales.setDiscountPercentage(discount_percentage);
            sales.setNetAmount(net_amount);
            sales.setTaxAmount(tax_amount);
            sales.setTransDate(trans_date);
            sales.setTotalAmount(total_amount);
            sales.setPaidAmount(paid_amount);
            sales.setBalance(balance);
            sales.setPaymentMethodId(payment_method_id);
            sales.setCustomerId(customerId);
            sales.setStoreId(store_id);
            sales.setUserId(userId);
            sales.setPosted(posted);
            list.add(sales);
        }
        cursor.close();
        return list;
    }

    /**
     * BETWEEN is inclusive and compares TransDate as text. A bare date passed as `to` therefore
     * stops before any time on that day, because a longer string sorts after its prefix.
     */
    public List<Sale> getSalesListByDateRange(String from, String to) {
        List<Sale> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM Sale WHERE OnHold = '0' AND TransDate BETWEEN ? AND ? AND Active='1'";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(from), String.valueOf(to)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remote_id = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String invoice_no = cursor.getString(cursor.getColumnIndex("InvoiceNo"));
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            float discount_amount = cursor.getFloat(cursor.getColumnIndex("DiscountAmount"));
            float discount_percentage = cursor.getFloat(cursor.getColumnIndex("DiscountPercentage"));
            float net_amount = cursor.getFloat(cursor.getColumnIndex("NetAmount"));
            float tax_amount = cursor.getFloat(cursor.getColumnIndex("TaxAmount"));
            String trans_date = cursor.getString(cursor.getColumnIndex("TransDate"));
            float total_amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
            float paid_amount = cursor.getFloat(cursor.getColumnIndex("PaidAmount"));
            float balance = cursor.getFloat(cursor.getColumnIndex("Balance"));
            String payment_method_id = cursor.getString(cursor.getColumnIndex("PaymentMethodId"));
            String customerId = cursor.getString(cursor.getColumnIndex("CustomerId"));
            String store_id = cursor.getString(cursor.getColumnIndex("StoreId"));
            String userId = cursor.getString(cursor.getColumnIndex("UserId"));
            String posted = cursor.getString(cursor.getColumnIndex("Posted"));

            Sale sales = new Sale();
            sales.setId(id);
            sales.setRemoteId(remote_id);
            sales.setInvoiceNo(invoice_no);
            sales.setAmount(amount);
            sales.setDiscountAmount(discount_amount);
            sales.setDiscountPercentage(discount_percentage);
            sales.setNetAmount(net_amount);
            sales.setTaxAmount(tax_amount);
            sales.setTransDate(trans_date);
            sales.setTotalAmount(total_amount);
            sales.setPaidAmount(paid_amount);
            sales.setBalance(balance);
            sales.setPaymentMethodId(payment_method_id);
            sales.setCustomerId(customerId);
            sales.setStoreId(store_id);
            sales.setUserId(userId);
            sales.setPosted(posted);
            list.add(sales);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns one Sale per payment method for the given day. Amount holds the summed NetAmount,
     * and only Amount and PaymentMethodId are set. For example, two cash sales of 10.5 and 4.5 on
     * that day give one entry with Amount 15.0.
     */
    public List<Sale> getDailySales(String todaysDate) {
        List<Sale> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // date(TransDate) strips any time part, so todaysDate must be a bare date in the
        // YYYY-MM-DD form SQLite produces. Rows whose TransDate SQLite cannot parse give NULL and
        // are excluded.
        String query = "SELECT SUM(NetAmount) AS Amount, PaymentMethodId FROM Sale WHERE OnHold = '0' AND date(TransDate) = ? AND Active='1' GROUP BY PaymentMethodId";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(todaysDate)});
        while (cursor.moveToNext()) {
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            String payment_method_id = cursor.getString(cursor.getColumnIndex("PaymentMethodId"));
            Sale sales = new Sale();
            sales.setAmount(amount);
            sales.setPaymentMethodId(payment_method_id);
            list.add(sales);
        }
        cursor.close();
        return list;
    }

    /**
     * Same as getSalesListByDateRange but for on-hold rows, with the same inclusive text
     * comparison of TransDate. InvoiceNo is not read.
     */
    public List<Sale> getQuotationListByDateRange(String from, String to) {
        List<Sale> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM Sale WHERE OnHold = '1' AND TransDate BETWEEN ? AND ? AND Active='1'";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(from), String.valueOf(to)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remote_id = cursor.getString(cursor.getColumnIndex("RemoteId"));
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            float discount_amount = cursor.getFloat(cursor.getColumnIndex("DiscountAmount"));
            float discount_percentage = cursor.getFloat(cursor.getColumnIndex("DiscountPercentage"));
            float net_amount = cursor.getFloat(cursor.getColumnIndex("NetAmount"));
            float tax_amount = cursor.getFloat(cursor.getColumnIndex("TaxAmount"));
            String trans_date = cursor.getString(cursor.getColumnIndex("TransDate"));
            float total_amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
            float paid_amount = cursor.getFloat(cursor.getColumnIndex("PaidAmount"));
            float balance = cursor.getFloat(cursor.getColumnIndex("Balance"));
            String payment_method_id = cursor.getString(cursor.getColumnIndex("PaymentMethodId"));
            String customerId = cursor.getString(cursor.getColumnIndex("CustomerId"));
            String store_id = cursor.getString(cursor.getColumnIndex("StoreId"));
            String userId = cursor.getString(cursor.getColumnIndex("UserId"));
            String posted = cursor.getString(cursor.getColumnIndex("Posted"));
            Sale sales = new Sale();
            sales.setId(id);
            sales.setRemoteId(remote_id);
            sales.setAmount(amount);
            sales.setDiscountAmount(discount_amount);
            sales.setDiscountPercentage(discount_percentage);
            sales.setNetAmount(net_amount);
            sales.setTaxAmount(tax_amount);
            sales.setTransDate(trans_date);
            sales.setTotalAmount(total_amount);
            sales.setPaidAmount(paid_amount);
            sales.setBalance(balance);
            sales.setPaymentMethodId(payment_method_id);
            sales.setCustomerId(customerId);
            sales.setStoreId(store_id);
            sales.setUserId(userId);
            sales.setPosted(posted);
            list.add(sales);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns active on-hold sales whose TransDate is within five days before curDate. InvoiceNo
     * is not copied.
     */
    public List<Sale> getPendingQuotation(String curDate) {
        List<Sale> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Quotations on hold that are at most five days older than curDate
        String query = "SELECT * FROM Sale WHERE ((julianday(?) - julianday(TransDate)) <= 5) AND OnHold = '1' AND Active='1'";

        // julianday returns fractional days. A sale three days before curDate gives 3 and is kept,
        // while one five and a half days before gives 5.5 and is dropped. A future TransDate gives
        // a negative difference and is kept, and a NULL or unparseable TransDate gives NULL and is
        // dropped.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(curDate)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remote_id = cursor.getString(cursor.getColumnIndex("RemoteId"));
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            float discount_amount = cursor.getFloat(cursor.getColumnIndex("DiscountAmount"));
            float discount_percentage = cursor.getFloat(cursor.getColumnIndex("DiscountPercentage"));
            float net_amount = cursor.getFloat(cursor.getColumnIndex("NetAmount"));
            float tax_amount = cursor.getFloat(cursor.getColumnIndex("TaxAmount"));
            String trans_date = cursor.getString(cursor.getColumnIndex("TransDate"));
            float total_amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
            float paid_amount = cursor.getFloat(cursor.getColumnIndex("PaidAmount"));
            float balance = cursor.getFloat(cursor.getColumnIndex("Balance"));
            String payment_method_id = cursor.getString(cursor.getColumnIndex("PaymentMethodId"));
            String customerId = cursor.getString(cursor.getColumnIndex("CustomerId"));
            String store_id = cursor.getString(cursor.getColumnIndex("StoreId"));
            String userId = cursor.getString(cursor.getColumnIndex("UserId"));
            String posted = cursor.getString(cursor.getColumnIndex("Posted"));
            Sale sales = new Sale();
            sales.setId(id);
            sales.setRemoteId(remote_id);
            sales.setAmount(amount);
            sales.setDiscountAmount(discount_amount);
            sales.setDiscountPercentage(discount_percentage);
            sales.setNetAmount(net_amount);
            sales.setTaxAmount(tax_amount);
            sales.setTransDate(trans_date);
            sales.setTotalAmount(total_amount);
            sales.setPaidAmount(paid_amount);
            sales.setBalance(balance);
            sales.setPaymentMethodId(payment_method_id);
            sales.setCustomerId(customerId);
            sales.setStoreId(store_id);
            sales.setUserId(userId);
            sales.setPosted(posted);
            list.add(sales);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns active, completed sales for one payment method id, matched as text. InvoiceNo is not
     * copied.
     */
    public List<Sale> getSalesByPaymentTypeId(String pmid) {
        List<Sale> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM Sale WHERE OnHold = '0' AND PaymentMethodId = ? AND Active='1'";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(pmid)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remote_id = cursor.getString(cursor.getColumnIndex("RemoteId"));
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            float discount_amount = cursor.getFloat(cursor.getColumnIndex("DiscountAmount"));
            float discount_percentage = cursor.getFloat(cursor.getColumnIndex("DiscountPercentage"));
            float net_amount = cursor.getFloat(cursor.getColumnIndex("NetAmount"));
            float tax_amount = cursor.getFloat(cursor.getColumnIndex("TaxAmount"));
            String trans_date = cursor.getString(cursor.getColumnIndex("TransDate"));
            float total_amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
            float paid_amount = cursor.getFloat(cursor.getColumnIndex("PaidAmount"));
            float balance = cursor.getFloat(cursor.getColumnIndex("Balance"));
            String payment_method_id = cursor.getString(cursor.getColumnIndex("PaymentMethodId"));
            String customerId = cursor.getString(cursor.getColumnIndex("CustomerId"));
            String store_id = cursor.getString(cursor.getColumnIndex("StoreId"));
            String userId = cursor.getString(cursor.getColumnIndex("UserId"));
            String posted = cursor.getString(cursor.getColumnIndex("Posted"));

            Sale sales = new Sale();
            sales.setId(id);
            sales.setRemoteId(remote_id);
            sales.setAmount(amount);
            sales.setDiscountAmount(discount_amount);
            sales.setDiscountPercentage(discount_percentage);
            sales.setNetAmount(net_amount);
            sales.setTaxAmount(tax_amount);
            sales.setTransDate(trans_date);
            sales.setTotalAmount(total_amount);
            sales.setPaidAmount(paid_amount);
            sales.setBalance(balance);
            sales.setPaymentMethodId(payment_method_id);
            sales.setCustomerId(customerId);
            sales.setStoreId(store_id);
            sales.setUserId(userId);
            sales.setPosted(posted);
            list.add(sales);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the active sale with this Id, or null when none exists or the row's Active is not
     * '1'. The id is a long, so concatenating it into the SQL only ever inserts digits and a
     * possible minus sign.
     */
    public Sale getSalesById(long id) {
        Sale sales = null;
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM Sale WHERE Id = " + id + " AND Active='1'";
        Cursor cursor = db.rawQuery(query, null);
        // Id is the primary key, so at most one row can match and only the first is read.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int sales_id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remote_id = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String invoice_no = cursor.getString(cursor.getColumnIndex("InvoiceNo"));
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            float discount_amount = cursor.getFloat(cursor.getColumnIndex("DiscountAmount"));
            float discount_percentage = cursor.getFloat(cursor.getColumnIndex("DiscountPercentage"));
            float net_amount = cursor.getFloat(cursor.getColumnIndex("NetAmount"));
            float tax_amount = cursor.getFloat(cursor.getColumnIndex("TaxAmount"));
            String trans_date = cursor.getString(cursor.getColumnIndex("TransDate"));
            float total_amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
            float paid_amount = cursor.getFloat(cursor.getColumnIndex("PaidAmount"));
            float balance = cursor.getFloat(cursor.getColumnIndex("Balance"));
            String payment_method_id = cursor.getString(cursor.getColumnIndex("PaymentMethodId"));
            String customerId = cursor.getString(cursor.getColumnIndex("CustomerId"));
            String store_id = cursor.getString(cursor.getColumnIndex("StoreId"));
            String userId = cursor.getString(cursor.getColumnIndex("UserId"));
            String posted = cursor.getString(cursor.getColumnIndex("Posted"));

            sales = new Sale();
            sales.setId(sales_id);
            sales.setRemoteId(remote_id);
            sales.setInvoiceNo(invoice_no);
            sales.setAmount(amount);
            sales.setDiscountAmount(discount_amount);
            sales.setDiscountPercentage(discount_percentage);
            sales.setNetAmount(net_amount);
            sales.setTaxAmount(tax_amount);
            sales.setTransDate(trans_date);
            sales.setTotalAmount(total_amount);
            sales.setPaidAmount(paid_amount);
            sales.setBalance(balance);
            sales.setPaymentMethodId(payment_method_id);
            sales.setCustomerId(customerId);
            sales.setStoreId(store_id);
            sales.setUserId(userId);
            sales.setPosted(posted);
        }
        cursor.close();
        return sales;
    }

    /**
     * Returns the first active sale with this RemoteId, or null. If several rows share the value,
     * only the first row the cursor returns is used.
     */
    public Sale getSalesByRemoteId(String id) {
        Sale sales = null;
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM Sale WHERE RemoteId = ? AND Active='1'";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int sales_id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remote_id = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String invoice_no = cursor.getString(cursor.getColumnIndex("InvoiceNo"));
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            float discount_amount = cursor.getFloat(cursor.getColumnIndex("DiscountAmount"));
            float discount_percentage = cursor.getFloat(cursor.getColumnIndex("DiscountPercentage"));
            float net_amount = cursor.getFloat(cursor.getColumnIndex("NetAmount"));
            float tax_amount = cursor.getFloat(cursor.getColumnIndex("TaxAmount"));
            String trans_date = cursor.getString(cursor.getColumnIndex("TransDate"));
            float total_amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
            float paid_amount = cursor.getFloat(cursor.getColumnIndex("PaidAmount"));
            float balance = cursor.getFloat(cursor.getColumnIndex("Balance"));
            String payment_method_id = cursor.getString(cursor.getColumnIndex("PaymentMethodId"));
            String customerId = cursor.getString(cursor.getColumnIndex("CustomerId"));
            String store_id = cursor.getString(cursor.getColumnIndex("StoreId"));
            String userId = cursor.getString(cursor.getColumnIndex("UserId"));
            String posted = cursor.getString(cursor.getColumnIndex("Posted"));

            sales = new Sale();
            sales.setId(sales_id);
            sales.setRemoteId(remote_id);
            sales.setInvoiceNo(invoice_no);
            sales.setAmount(amount);
            sales.setDiscountAmount(discount_amount);
            sales.setDiscountPercentage(discount_percentage);
            sales.setNetAmount(net_amount);
            sales.setTaxAmount(tax_amount);
            sales.setTransDate(trans_date);
            sales.setTotalAmount(total_amount);
            sales.setPaidAmount(paid_amount);
            sales.setBalance(balance);
            sales.setPaymentMethodId(payment_method_id);
            sales.setCustomerId(customerId);
            sales.setStoreId(store_id);
            sales.setUserId(userId);
            sales.setPosted(posted);
        }
        cursor.close();
        return sales;
    }

    /**
     * Returns the visible items of one sale. An item counts as visible when Extra1 is '0' or NULL,
     * so rows from both insert paths, which never set Extra1, are included.
     */
    public ArrayList<SaleItem> getSaleItemBySaleId(String id) {
        ArrayList<SaleItem> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The string id is compared with the NUMERIC SaleId column, so "5" matches a stored 5.
        String query = "SELECT * FROM SaleItem WHERE SaleId = ? AND (Extra1='0' OR Extra1 IS NULL)";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        while (cursor.moveToNext()) {
            int saleitem_id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remote_id = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String item_id = cursor.getString(cursor.getColumnIndex("ItemId"));
            String sale_id = cursor.getString(cursor.getColumnIndex("SaleId"));
            String item_name = cursor.getString(cursor.getColumnIndex("ItemName"));
            int quantity = cursor.getInt(cursor.getColumnIndex("Quantity"));
            float unit_price = cursor.getFloat(cursor.getColumnIndex("UnitPrice"));
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            float tax = cursor.getFloat(cursor.getColumnIndex("Tax"));
            float total_amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));

            SaleItem saleItem = new SaleItem();
            saleItem.setId(saleitem_id);
            saleItem.setRemoteId(remote_id);
            saleItem.setItemId(item_id);
            saleItem.setSaleId(sale_id);
            saleItem.setItemName(item_name);
            saleItem.setQuantity(quantity);
            saleItem.setUnitPrice(unit_price);
            saleItem.setAmount(amount);
            saleItem.setTax(tax);
            saleItem.setTotalAmount(total_amount);
            list.add(saleItem);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns visible items for one product id across all sales. RemoteId and SaleId are not
     * copied onto the results.
     */
    public List<SaleItem> getSalesItemByItemId(String id) {
        List<SaleItem> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM SaleItem WHERE ItemId = ? AND (Extra1='0' OR Extra1 IS NULL)";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        while (cursor.moveToNext()) {
            int saleitem_id = cursor.getInt(cursor.getColumnIndex("Id"));
            String item_id = cursor.getString(cursor.getColumnIndex("ItemId"));
            String item_name = cursor.getString(cursor.getColumnIndex("ItemName"));
            int quantity = cursor.getInt(cursor.getColumnIndex("Quantity"));
            float unit_price = cursor.getFloat(cursor.getColumnIndex("UnitPrice"));
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            float tax = cursor.getFloat(cursor.getColumnIndex("Tax"));
            float total_amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
            SaleItem saleItem = new SaleItem();
            saleItem.setId(saleitem_id);
            saleItem.setItemId(item_id);
            saleItem.setItemName(item_name);
            saleItem.setQuantity(quantity);
            saleItem.setUnitPrice(unit_price);
            saleItem.setAmount(amount);
            saleItem.setTax(tax);
            saleItem.setTotalAmount(total_amount);
            list.add(saleItem);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns visible items of completed sales. The subquery checks only OnHold, so items of sales
     * with any Active value, including soft-deleted ones, are still included.
     */
    public List<SaleItem> getAllSalesItems() {
        List<SaleItem> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM SaleItem WHERE SaleId IN (SELECT Id FROM Sale WHERE OnHold = '0') AND (Extra1='0' OR Extra1 IS NULL)";
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String item_id = cursor.getString(cursor.getColumnIndex("ItemId"));
            String item_name = cursor.getString(cursor.getColumnIndex("ItemName"));
            int quantity = cursor.getInt(cursor.getColumnIndex("Quantity"));
            float unit_price = cursor.getFloat(cursor.getColumnIndex("UnitPrice"));
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            float tax = cursor.getFloat(cursor.getColumnIndex("Tax"));
            float total_amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
            SaleItem saleItem = new SaleItem();
            saleItem.setId(id);
            saleItem.setItemId(item_id);
            saleItem.setItemName(item_name);
            saleItem.setQuantity(quantity);
            saleItem.setUnitPrice(unit_price);
            saleItem.setAmount(amount);
            saleItem.setTax(tax);
            saleItem.setTotalAmount(total_amount);
            list.add(saleItem);
        }
        cursor.close();
        return list;
    }

    /**
     * Like getAllSalesItems but limited to sales whose TransDate falls in the inclusive text
     * range. The same lack of an Active check applies.
     */
    public List<SaleItem> getAllSalesItemsInDateRange(String startDate, String endDate) {
        List<SaleItem> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM SaleItem WHERE SaleId IN (SELECT Id FROM Sale WHERE TransDate BETWEEN ? AND ? AND OnHold = '0') AND (Extra1='0' OR Extra1 IS NULL)";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String item_id = cursor.getString(cursor.getColumnIndex("ItemId"));
            String item_name = cursor.getString(cursor.getColumnIndex("ItemName"));
            int quantity = cursor.getInt(cursor.getColumnIndex("Quantity"));
            float unit_price = cursor.getFloat(cursor.getColumnIndex("UnitPrice"));
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            float tax = cursor.getFloat(cursor.getColumnIndex("Tax"));
            float total_amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
            SaleItem saleItem = new SaleItem();
            saleItem.setId(id);
            saleItem.setItemId(item_id);
            saleItem.setItemName(item_name);
            saleItem.setQuantity(quantity);
            saleItem.setUnitPrice(unit_price);
            saleItem.setAmount(amount);
            saleItem.setTax(tax);
            saleItem.setTotalAmount(total_amount);
            list.add(saleItem);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns up to five customers ranked by summed TotalAmount over active, completed sales, with
     * the highest first.
     */
    public List<TopCustomer> getTopCustomerBySales() {
        List<TopCustomer> list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        // Rows are grouped per CustomerId, and HAVING drops each group whose CustomerId does not
        // compare greater than 1. LIMIT 5 is applied after sorting, so fewer rows come back when
        // fewer groups qualify.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT CustomerId, SUM(TotalAmount) AS TotalAmount FROM Sale WHERE OnHold = '0' AND Active='1' GROUP BY CustomerId HAVING CustomerId > 1 ORDER BY SUM(TotalAmount) DESC LIMIT 5;", null);
        while (cursor.moveToNext()) {
            float totalAmount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
            String custId = cursor.getString(cursor.getColumnIndex("CustomerId"));
            TopCustomer topCustomer = new TopCustomer();
            topCustomer.setCustomerId(custId);
            // Float-to-String formatting switches to scientific notation at 10^7 and above. For
            // example, 1250.5f becomes "1250.5", while 12500000f becomes "1.25E7".
            topCustomer.setTotalAmount(String.valueOf(totalAmount));
            list.add(topCustomer);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns every sale whose ModifiedDate sorts after the last server sync date. Unlike the
     * other reads, it copies OnHold, the loyalty flag and both Modified* fields.
     */
    public List<Sale> getUnsync() {
        SalesPointDAO sdao = new SalesPointDAO(context);
        List<Sale> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // This local variable hides the field of the same name. The comparison uses the stored
        // sync date, not the construction time.
        String date = sdao.getLastSyncDateToServer();
        // There is no Active filter, so soft-deleted rows are returned along with new ones. The
        // comparison is plain text, so it follows time order only while both sides share the same
        // sortable date format.
        String query = "SELECT * FROM Sale WHERE ModifiedDate > ?";

        Cursor cursor = db.rawQuery(query, new String[]{date});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remote_id = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String invoice_no = cursor.getString(cursor.getColumnIndex("InvoiceNo"));
            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
            float discount_amount = cursor.getFloat(cursor.getColumnIndex("DiscountAmount"));
            float discount_percentage = cursor.getFloat(cursor.getColumnIndex("DiscountPercentage"));
            float net_amount = cursor.getFloat(cursor.getColumnIndex("NetAmount"));
            float tax_amount = cursor.getFloat(cursor.getColumnIndex("TaxAmount"));
            String trans_date = cursor.getString(cursor.getColumnIndex("TransDate"));
            float total_amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
            float paid_amount = cursor.getFloat(cursor.getColumnIndex("PaidAmount"));
            String on_hold_ = cursor.getString(cursor.getColumnIndex("OnHold"));
            float balance = cursor.getFloat(cursor.getColumnIndex("Balance"));
            String payment_method_id = cursor.getString(cursor.getColumnIndex("PaymentMethodId"));
            String customer_id = cursor.getString(cursor.getColumnIndex("CustomerId"));
            String store_id = cursor.getString(cursor.getColumnIndex("StoreId"));
            String userId = cursor.getString(cursor.getColumnIndex("UserId"));
            String posted = cursor.getString(cursor.getColumnIndex("Posted"));
            // The text stored in Extra1 is read as an int, so a stored '1' gives 1.
            int isLoyaltyApplied = cursor.getInt(cursor.getColumnIndex("Extra1"));
            String modifiedStatus = cursor.getString(cursor.getColumnIndex("ModifiedStatus"));
            String modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));

            Sale sale = new Sale();
            sale.setId(id);
            sale.setRemoteId(remote_id);
            sale.setInvoiceNo(invoice_no);
            sale.setAmount(amount);
            sale.setDiscountAmount(discount_amount);
            sale.setDiscountPercentage(discount_percentage);
            sale.setNetAmount(net_amount);
            sale.setTaxAmount(tax_amount);
            sale.setTransDate(trans_date);
            sale.setTotalAmount(total_amount);
            sale.setPaidAmount(paid_amount);
            // OnHold is parsed as an integer, so a NULL or non-numeric OnHold throws
            // NumberFormatException and aborts the whole read.
            sale.setOnHold(Integer.parseInt(on_hold_));
            sale.setBalance(balance);
            sale.setPaymentMethodId(payment_method_id);
            sale.setCustomerId(customer_id);
            sale.setStoreId(store_id);
            sale.setUserId(userId);
            sale.setPosted(posted);
            sale.setIsLoyaltyApplied(isLoyaltyApplied);
            sale.setModifiedStatus(modifiedStatus);
            sale.setModifiedDate(modifiedDate);
            list.add(sale);
        }
        cursor.close();
        // This method closes the database after reading. The next get*Database call reopens it.
        db.close();
        return list;
    }

    /**
     * Works as an existence check: returns the same RemoteId when any sale has it, active or not,
     * and "" otherwise.
     */
    public String getRemoteId(String remote_id) {
        String rmId = "";
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT RemoteId FROM Sale WHERE RemoteId = ?";
        Cursor cursor = db.rawQuery(query, new String[]{remote_id});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            rmId = cursor.getString(cursor.getColumnIndex("RemoteId"));
        }

        cursor.close();
        return rmId;
    }

    /**
     * Returns the local Id of the first active sale with this RemoteId, or 0 when none exists. An
     * INTEGER PRIMARY KEY assigned by insert starts at 1.
     */
    public int getIdByRemoteId(String remote_id) {
        int id = 0;
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT Id FROM Sale WHERE RemoteId = ? AND Active='1'";
        Cursor cursor = db.rawQuery(query, new String[]{remote_id});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex("Id"));
        }

        cursor.close();
        return id;
    }

    /**
     * Returns the RemoteId of the active sale with this Id, or "" when it is missing or inactive.
     */
    public String getRemoteIdById(String id) {
        String rmId = "";
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT RemoteId FROM Sale WHERE Id = ? AND Active='1'";
        Cursor cursor = db.rawQuery(query, new String[]{id});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            rmId = cursor.getString(cursor.getColumnIndex("RemoteId"));
        }

        cursor.close();
        return rmId;
    }

    /**
     * Sums NetAmount for active, completed sales in the inclusive text date range.
     */
    public float getSumSalesNetAmountInDateRange(String from, String to) {
        float sumNetAmount = 0;
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT SUM(NetAmount) FROM Sale WHERE TransDate BETWEEN ? AND ? AND OnHold = '0' AND Active='1'";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(from), String.valueOf(to)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // SUM over no rows still returns one row holding NULL, and reading that NULL as a
            // float gives 0, so an empty range yields 0.
            sumNetAmount = cursor.getFloat(0);
        }
        cursor.close();
        return sumNetAmount;
    }

    /**
     * Hard-deletes one sale. Its items are left in SaleItem unless deleteSaleItemBySaleId is also
     * called. Always returns 1, whether or not a row matched.
     */
    public int deleteSalesById(int id) {
        SQLiteDatabase db = getWritableDatabase();
        String query = "DELETE FROM Sale WHERE Id = " + id;
        db.execSQL(query);
        return 1;
    }

    /**
     * Hard-deletes every item whose SaleId equals id. Always returns 1.
     */
    public int deleteSaleItemBySaleId(int id) {
        SQLiteDatabase db = getWritableDatabase();
        String query = "DELETE FROM SaleItem WHERE SaleId = " + id;
        db.execSQL(query);
        return 1;
    }

    /**
     * Overwrites the RemoteId of one sale by local Id, for example to store a value received from
     * the server. Always returns 1.
     */
    public int updateRemoteId(String remote_id, String id) {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE Sale SET RemoteId = ? WHERE Id = ?", new String[]{remote_id, id});
        db.close();
        return 1;
    }

    /**
     * Sets RemoteId to "0" on every sale, active or not. Afterwards, getRemoteId("0") finds a row
     * whenever the table is not empty.
     */
    public int resetRemoteId() {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE Sale SET RemoteId = ?", new String[]{"0"});
        db.close();
        return 1;
    }

    /**
     * Soft delete: Active takes the caller's status and ModifiedStatus becomes '3'. ModifiedDate
     * takes the time of this call, and getUnsync compares that against the last sync date.
     */
    public int deleteSales(String status, String id) {
        // Any status other than '1' hides the sale from every read that filters on Active, while
        // getUnsync still returns it. Always returns 1.
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE Sale SET Active = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE Id = ?", new String[]{status, ManipulateDate.now(), id});
        db.close();
        return 1;
    }

    /**
     * Applies the same soft delete to every sale sharing this RemoteId, not only the first one.
     */
    public int deleteSalesByRemoteId(String status, String id) {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE Sale SET Active = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE RemoteId = ?", new String[]{status, ManipulateDate.now(), id});
        db.close();
        return 1;
    }

    /**
     * Sets Extra1 on all items of one sale. Any value other than '0' hides them from the item
     * queries, and '0' makes them visible again. ModifiedDate is refreshed, but getUnsync reads
     * only the Sale table, so item changes are not returned there.
     */
    public int deleteSaleItem(String extra1, String saleid) {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE SaleItem SET Extra1 = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE SaleId = ?", new String[]{extra1, ManipulateDate.now(), saleid});
        db.close();
        return 1;
    }
}
