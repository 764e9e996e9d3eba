/*
 * Keeps customer money movements (rows tagged by RefType such as INVOICE, RECEIPT, LOYALTY or
 * LOYALTY CASH OUT) in a local SQLite table and prepares them for server sync. Local inserts stamp
 * ModifiedStatus "1" and get a RemoteId built from the sales point code after the row exists;
 * downloaded rows keep the RemoteId they arrive with. Deletes are soft: Active is overwritten,
 * ModifiedStatus becomes "3" and ModifiedDate is refreshed, so ordinary reads filtered on Active =
 * '1' hide the row while getUnsync, which filters only on ModifiedDate, still returns it. Every
 * column but Id is TEXT, so the sums rely on SQLite turning text into numbers.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilia.smartshop.model.CustomerTransactions;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One helper per caller; each instance opens the same database file and carries its own
 * construction-time date stamp.
 */
public class CustomerTransactionsDAO extends SQLiteOpenHelper {

    /**
     * Set once in the constructor and never refreshed. Only insertCustomerTransactionsDown stamps
     * ModifiedDate with it; local inserts and soft deletes use ManipulateDate.now(), the time of
     * the write.
     */
    String date = "";
    /**
     * Needed to build a SalesPointDAO in setRemoteId and getUnsync.
     */
    Context context;

    public CustomerTransactionsDAO(Context context) {

        // Version 1 of a database file named CustomerTransactions. onCreate runs only when that
        // file is first created, so a changed CREATE statement reaches existing installs only
        // through onUpgrade or deleteAllCustomerTransactions.
        super(context, "CustomerTransactions", null, 1);
        this.context = context;
        // 24-hour "HH", so the resulting string, which getUnsync compares against the last sync
        // date as text, sorts in time order.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        date = simpleDateFormat.format(new Date());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Id is INTEGER PRIMARY KEY, so it is the rowid that insert returns and that setRemoteId
        // appends. Extra1 to Extra5 are neither written nor read anywhere in this class.
        String query = "CREATE TABLE CustomerTransactions (Id INTEGER PRIMARY KEY, RemoteId TEXT, CustomerId TEXT, RefId TEXT, RefType TEXT, PaymentTypeId TEXT, Amount TEXT, Payment TEXT, Date TEXT, ModifiedStatus TEXT, ModifiedDate TEXT, Active TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        sqLiteDatabase.execSQL(query);
    }

    /**
     * Empty, so raising the version number passed to super changes no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Ends with an empty table built from a copy of the onCreate statement; the two CREATE strings
     * must be kept identical or a wiped install gets a different schema. Returns true whenever
     * execSQL throws nothing.
     */
    public boolean deleteAllCustomerTransactions() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from CustomerTransactions");
        db.execSQL("DROP TABLE IF EXISTS CustomerTransactions");
        String query = "CREATE TABLE CustomerTransactions (Id INTEGER PRIMARY KEY, RemoteId TEXT, CustomerId TEXT, RefId TEXT, RefType TEXT, PaymentTypeId TEXT, Amount TEXT, Payment TEXT, Date TEXT, ModifiedStatus TEXT, ModifiedDate TEXT, Active TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        db.execSQL(query);
        return true;
    }

    /**
     * The RemoteId taken from the argument is written first and then replaced by setRemoteId. The
     * returned value is the new row id, or -1 when insert fails; in that case setRemoteId still
     * runs, updates no row, and -1 is returned.
     */
    public long insertCustomerTransactions(CustomerTransactions customerTransactions) {
        ContentValues values = new ContentValues();
        values.put("RemoteId", customerTransactions.getRemoteId());
        values.put("CustomerId", customerTransactions.getCustomerId());
        values.put("RefId", customerTransactions.getRefId());
        values.put("RefType", customerTransactions.getRefType());
        values.put("PaymentTypeId", customerTransactions.getPaymentTypeId());
        values.put("Amount", customerTransactions.getAmount());
        values.put("Payment", customerTransactions.getPayment());
        values.put("Date", customerTransactions.getDate());
        // Marks the row as changed for the next sync. ModifiedDate below is the time of this call.
        values.put("ModifiedStatus", "1");
        values.put("ModifiedDate", ManipulateDate.now());
        values.put("Active", customerTransactions.getActive());
        SQLiteDatabase db = this.getWritableDatabase();
        long myId = db.insert("CustomerTransactions", null, values);
        // Must follow the insert because the remote code embeds the id that insert just produced.
        setRemoteId(myId);
        return myId;
    }

    // The remote id is the sales point code followed by the local row id
    public void setRemoteId(long myId) {
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);
        // For a new row with local id 42 the stored value is the sales point code, a hyphen, then
        // 42. The code comes from a fresh SalesPointDAO on each call.
        String remoteCode = salesPointDAO.getSalesPointCode() + "-" + myId;
        String query = "UPDATE CustomerTransactions SET RemoteId = ? WHERE Id = ?";
        // getReadableDatabase normally hands back the same writable database, which is why this
        // UPDATE succeeds; the same holds for the other update methods below.
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(query, new String[]{remoteCode, String.valueOf(myId)});
        // Closes the database the helper holds; the next get...Database call on this helper opens
        // it again.
        db.close();
    }

    /**
     * Stores a row exactly as received, keeping its RemoteId, and does not call setRemoteId.
     * Returns the row id or -1 on failure.
     */
    public long insertCustomerTransactionsDown(CustomerTransactions customerTransactions) {
        ContentValues values = new ContentValues();
        values.put("RemoteId", customerTransactions.getRemoteId());
        values.put("CustomerId", customerTransactions.getCustomerId());
        values.put("RefId", customerTransactions.getRefId());
        values.put("RefType", customerTransactions.getRefType());
        values.put("PaymentTypeId", customerTransactions.getPaymentTypeId());
        values.put("Amount", customerTransactions.getAmount());
        values.put("Payment", customerTransactions.getPayment());
        values.put("Date", customerTransactions.getDate());
        values.put("ModifiedStatus", "1");
        // Uses the constructor-time stamp, not the time of this call. Because getUnsync picks rows
        // whose ModifiedDate is greater than the last sync date, a downloaded row is sent back up
        // whenever this helper was built after that recorded sync date.
        values.put("ModifiedDate", date);
        values.put("Active", customerTransactions.getActive());
        SQLiteDatabase db = this.getWritableDatabase();
        long myId = db.insert("CustomerTransactions", null, values);
        return myId;
    }


    /**
     * Id has INTEGER affinity, so the text argument "5" compares equal to the stored 5. A
     * non-numeric string matches nothing.
     */
    public CustomerTransactions getCustomerTransactionsById(String customerTransactionsId) {
        CustomerTransactions customerTransactions = null;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM CustomerTransactions " +
                "Where Id = ? AND Active = '1'", new String[]{String.valueOf(customerTransactionsId)});

        // Returns null, not an empty object, when no active row has this Id, so soft-deleted rows
        // read as absent and callers must check for null. ModifiedStatus and ModifiedDate are left
        // unset on the result.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            // getColumnIndex would return -1 for a missing name; every name read here is a column
            // created by onCreate.
            int Id = cursor.getInt(cursor.getColumnIndex("Id"));
            String RemoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String CustomerId = cursor.getString(cursor.getColumnIndex("CustomerId"));
            String RefId = cursor.getString(cursor.getColumnIndex("RefId"));
            String RefType = cursor.getString(cursor.getColumnIndex("RefType"));
            String PaymentTypeId = cursor.getString(cursor.getColumnIndex("PaymentTypeId"));
            String Amount = cursor.getString(cursor.getColumnIndex("Amount"));
            String Payment = cursor.getString(cursor.getColumnIndex("Payment"));
            String Date = cursor.getString(cursor.getColumnIndex("Date"));
            String Active = cursor.getString(cursor.getColumnIndex("Active"));

            customerTransactions = new CustomerTransactions();

            customerTransactions.setId(String.valueOf(Id));
            customerTransactions.setRemoteId(RemoteId);
            customerTransactions.setCustomerId(CustomerId);
            customerTransactions.setRefId(RefId);
            customerTransactions.setRefType(RefType);
            customerTransactions.setPaymentTypeId(PaymentTypeId);
            customerTransactions.setAmount(Amount);
            customerTransactions.setPayment(Payment);
            customerTransactions.setDate(Date);
            customerTransactions.setActive(Active);

        }
        cursor.close();
        return customerTransactions;
    }

    /**
     * Returns every active row for the customer, whatever its RefType, in no fixed order since
     * there is no ORDER BY. An unknown customer gives an empty list, never null.
     */
    public List<CustomerTransactions> getCustomerTransactionsByCustId(String customerId) {
        List<CustomerTransactions> customerTransactionsList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM CustomerTransactions WHERE CustomerId = ? AND Active = '1'", new String[]{String.valueOf(customerId)});

        while (res.moveToNext()) {
            int Id = res.getInt(res.getColumnIndex("Id"));
            String RemoteId = res.getString(res.getColumnIndex("RemoteId"));
            String CustomerId = res.getString(res.getColumnIndex("CustomerId"));
            String RefId = res.getString(res.getColumnIndex("RefId"));
            String RefType = res.getString(res.getColumnIndex("RefType"));
            String PaymentTypeId = res.getString(res.getColumnIndex("PaymentTypeId"));
            String Amount = res.getString(res.getColumnIndex("Amount"));
            String Payment = res.getString(res.getColumnIndex("Payment"));
            String Date = res.getString(res.getColumnIndex("Date"));
            String Active = res.getString(res.getColumnIndex("Active"));

            CustomerTransactions customerTransactions = new CustomerTransactions();
            customerTransactions.setId(String.valueOf(Id));
            customerTransactions.setRemoteId(RemoteId);
            customerTransactions.setCustomerId(CustomerId);
            customerTransactions.setRefId(RefId);
            customerTransactions.setRefType(RefType);
            customerTransactions.setPaymentTypeId(PaymentTypeId);
            customerTransactions.setAmount(Amount);
            customerTransactions.setPayment(Payment);
            customerTransactions.setDate(Date);
            customerTransactions.setActive(Active);

            customerTransactionsList.add(customerTransactions);
        }
        res.close();
        return customerTransactionsList;
    }

    /**
     * Same mapping as the customer lookup, filtered on PaymentTypeId instead; inactive rows are
     * left out and an empty list means no match.
     */
    public List<CustomerTransactions> getCustomerTransByPaymentTypeId(String paymentTypeId) {
        List<CustomerTransactions> customerTransactionsList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM CustomerTransactions WHERE PaymentTypeId = ? AND Active = '1'", new String[]{String.valueOf(paymentTypeId)});

        while (res.moveToNext()) {
            int Id = res.getInt(res.getColumnIndex("Id"));
            String RemoteId = res.getString(res.getColumnIndex("RemoteId"));
            String CustomerId = res.getString(res.getColumnIndex("CustomerId"));
            String RefId = res.getString(res.getColumnIndex("RefId"));
            String RefType = res.getString(res.getColumnIndex("RefType"));
            String PaymentTypeId = res.getString(res.getColumnIndex("PaymentTypeId"));
            String Amount = res.getString(res.getColumnIndex("Amount"));
            String Payment = res.getString(res.getColumnIndex("Payment"));
            String Date = res.getString(res.getColumnIndex("Date"));
            String Active = res.getString(res.getColumnIndex("Active"));

            CustomerTransactions customerTransactions = new CustomerTransactions();
            customerTransactions.setId(String.valueOf(Id));
            customerTransactions.setRemoteId(RemoteId);
            customerTransactions.setCustomerId(CustomerId);
            customerTransactions.setRefId(RefId);
            customerTransactions.setRefType(RefType);
            customerTransactions.setPaymentTypeId(PaymentTypeId);
            customerTransactions.setAmount(Amount);
            customerTransactions.setPayment(Payment);
            customerTransactions.setDate(Date);
            customerTransactions.setActive(Active);

            customerTransactionsList.add(customerTransactions);
        }
        res.close();
        return customerTransactionsList;
    }

    /**
     * RefType must equal 'INVOICE' exactly; SQLite's default = comparison is case-sensitive, so
     * 'invoice' would not match.
     */
    public List<CustomerTransactions> getCustomerInvoices(String customerId) {
        List<CustomerTransactions> customerTransactionsList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM CustomerTransactions WHERE CustomerId = ? AND RefType = 'INVOICE' AND Active = '1'", new String[]{String.valueOf(customerId)});

        while (res.moveToNext()) {
            int Id = res.getInt(res.getColumnIndex("Id"));
            String RemoteId = res.getString(res.getColumnIndex("RemoteId"));
            String CustomerId = res.getString(res.getColumnIndex("CustomerId"));
            String RefId = res.getString(res.getColumnIndex("RefId"));
            String RefType = res.getString(res.getColumnIndex("RefType"));
            String PaymentTypeId = res.getString(res.getColumnIndex("PaymentTypeId"));
            String Amount = res.getString(res.getColumnIndex("Amount"));
            String Payment = res.getString(res.getColumnIndex("Payment"));
            String Date = res.getString(res.getColumnIndex("Date"));
            String Active = res.getString(res.getColumnIndex("Active"));

            CustomerTransactions customerTransactions = new CustomerTransactions();
            customerTransactions.setId(String.valueOf(Id));
            customerTransactions.setRemoteId(RemoteId);
            customerTransactions.setCustomerId(CustomerId);
            customerTransactions.setRefId(RefId);
            customerTransactions.setRefType(RefType);
            customerTransactions.setPaymentTypeId(PaymentTypeId);
            customerTransactions.setAmount(Amount);
            customerTransactions.setPayment(Payment);
            customerTransactions.setDate(Date);
            customerTransactions.setActive(Active);

            customerTransactionsList.add(customerTransactions);
        }
        res.close();
        return customerTransactionsList;
    }

    /**
     * Same as the invoice lookup with RefType 'RECEIPT'.
     */
    public List<CustomerTransactions> getCustomerReceipts(String customerId) {
        List<CustomerTransactions> customerTransactionsList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM CustomerTransactions WHERE CustomerId = ? AND RefType = 'RECEIPT' AND Active = '1'", new String[]{String.valueOf(customerId)});

        while (res.moveToNext()) {
            int Id = res.getInt(res.getColumnIndex("Id"));
            String RemoteId = res.getString(res.getColumnIndex("RemoteId"));
            String CustomerId = res.getString(res.getColumnIndex("CustomerId"));
            String RefId = res.getString(res.getColumnIndex("RefId"));
            String RefType = res.getString(res.getColumnIndex("RefType"));
            String PaymentTypeId = res.getString(res.getColumnIndex("PaymentTypeId"));
            String Amount = res.getString(res.getColumnIndex("Amount"));
            String Payment = res.getString(res.getColumnIndex("Payment"));
            // This local date hides the field of the same name inside the loop; the value set on
            // the object is the row's Date column.
            String date = res.getString(res.getColumnIndex("Date"));
            String Active = res.getString(res.getColumnIndex("Active"));

            CustomerTransactions customerTransactions = new CustomerTransactions();
            customerTransactions.setId(String.valueOf(Id));
            customerTransactions.setRemoteId(RemoteId);
            customerTransactions.setCustomerId(CustomerId);
            customerTransactions.setRefId(RefId);
            customerTransactions.setRefType(RefType);
            customerTransactions.setPaymentTypeId(PaymentTypeId);
            customerTransactions.setAmount(Amount);
            customerTransactions.setPayment(Payment);
            customerTransactions.setDate(date);
            customerTransactions.setActive(Active);

            customerTransactionsList.add(customerTransactions);
        }
        res.close();
        return customerTransactionsList;
    }

    /**
     * Adds Payment over both loyalty RefTypes for active rows. Text values are converted to
     * numbers by SUM.
     */
    public float getCustomerTotalLoyaltyPayment(String customerId) {
        float loyaltyPaymentSum = 0.0f;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor res = db.rawQuery("SELECT SUM(Payment) AS TotalAmount FROM CustomerTransactions WHERE CustomerId = ? AND (RefType = 'LOYALTY' OR RefType = 'LOYALTY CASH OUT') AND Active = '1'", new String[]{String.valueOf(customerId)});

        // An aggregate without GROUP BY yields exactly one row, so this loop body runs once.
        while (res.moveToNext()) {
            float TotalAmount = res.getFloat(res.getColumnIndex("TotalAmount"));

            // Only a positive total is kept; zero or negative totals return 0. Example: Payment
            // values 5 and -8 sum to -3, so the method returns 0.
            if (TotalAmount > 0.0f) {
                loyaltyPaymentSum = TotalAmount;
            }
        }
        res.close();
        return loyaltyPaymentSum;
    }

    /**
     * Both RefId and RefType must match and the row must be active; several rows can share one
     * reference, hence the list.
     */
    public List<CustomerTransactions> getCustTransByRefIdAndRefType(String refId, String refType) {
        List<CustomerTransactions> customerTransList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM CustomerTransactions WHERE RefId = ? AND RefType = ? AND Active = '1'", new String[]{String.valueOf(refId), String.valueOf(refType)});

        while (res.moveToNext()) {
            int Id = res.getInt(res.getColumnIndex("Id"));
            String RemoteId = res.getString(res.getColumnIndex("RemoteId"));
            String CustomerId = res.getString(res.getColumnIndex("CustomerId"));
            String RefId = res.getString(res.getColumnIndex("RefId"));
            String RefType = res.getString(res.getColumnIndex("RefType"));
            String PaymentTypeId = res.getString(res.getColumnIndex("PaymentTypeId"));
            String Amount = res.getString(res.getColumnIndex("Amount"));
            String Payment = res.getString(res.getColumnIndex("Payment"));
            String Date = res.getString(res.getColumnIndex("Date"));
            String Active = res.getString(res.getColumnIndex("Active"));

            CustomerTransactions customerTransactions = new CustomerTransactions();
            customerTransactions.setId(String.valueOf(Id));
            customerTransactions.setRemoteId(RemoteId);
            customerTransactions.setCustomerId(CustomerId);
            customerTransactions.setRefId(RefId);
            customerTransactions.setRefType(RefType);
            customerTransactions.setPaymentTypeId(PaymentTypeId);
            customerTransactions.setAmount(Amount);
            customerTransactions.setPayment(Payment);
            customerTransactions.setDate(Date);
            customerTransactions.setActive(Active);
            customerTransList.add(customerTransactions);
        }
        res.close();
        return customerTransList;
    }

    /**
     * Builds the upload batch. There is no Active filter, so soft-deleted rows (ModifiedStatus
     * "3") are included. Unlike the other readers it also fills ModifiedStatus and ModifiedDate.
     */
    public List<CustomerTransactions> getUnsync() {
        SalesPointDAO dao = new SalesPointDAO(context);
        List<CustomerTransactions> customerTransactionsList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // ModifiedDate and the last sync date are compared as text, which orders by time only
        // while ManipulateDate.now(), the field date and the stored sync date all use one
        // zero-padded, largest-unit-first layout.
        Cursor res = db.rawQuery("SELECT * FROM CustomerTransactions WHERE ModifiedDate > ?", new String[]{dao.getLastSyncDateToServer()});


        while (res.moveToNext()) {
            int Id = res.getInt(res.getColumnIndex("Id"));
            String RemoteId = res.getString(res.getColumnIndex("RemoteId"));
            String CustomerId = res.getString(res.getColumnIndex("CustomerId"));
            String RefId = res.getString(res.getColumnIndex("RefId"));
            String RefType = res.getString(res.getColumnIndex("RefType"));
            String PaymentTypeId = res.getString(res.getColumnIndex("PaymentTypeId"));
            String Amount = res.getString(res.getColumnIndex("Amount"));
            String Payment = res.getString(res.getColumnIndex("Payment"));
            String Date = res.getString(res.getColumnIndex("Date"));
            String ModifiedStatus = res.getString(res.getColumnIndex("ModifiedStatus"));
            String ModifiedDate = res.getString(res.getColumnIndex("ModifiedDate"));
            String Active = res.getString(res.getColumnIndex("Active"));

            CustomerTransactions customerTransactions = new CustomerTransactions();
            customerTransactions.setId(String.valueOf(Id));
            customerTransactions.setRemoteId(RemoteId);
            customerTransactions.setCustomerId(CustomerId);
            customerTransactions.setRefId(RefId);
            customerTransactions.setRefType(RefType);
            customerTransactions.setPaymentTypeId(PaymentTypeId);
            customerTransactions.setAmount(Amount);
            customerTransactions.setPayment(Payment);
            customerTransactions.setDate(Date);
            customerTransactions.setModifiedStatus(ModifiedStatus);
            customerTransactions.setModifiedDate(ModifiedDate);
            customerTransactions.setActive(Active);
            customerTransactionsList.add(customerTransactions);
        }
        res.close();
        // Closes the database after the cursor; later calls on this helper reopen it.
        db.close();
        return customerTransactionsList;
    }

    /**
     * Works as an existence test. It returns the argument's own value when any row, active or not,
     * holds that RemoteId, and "" otherwise.
     */
    public String getRemoteId(String remoteId) {
        String remoteID = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT RemoteId FROM CustomerTransactions WHERE RemoteId = ?";
        Cursor cursor = db.rawQuery(query, new String[]{remoteId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            remoteID = cursor.getString(cursor.getColumnIndex("RemoteId"));
        }
        cursor.close();
        return remoteID;
    }

    /**
     * Looks only at active rows and returns 0 when none matches. Automatic rowids start at 1, so 0
     * reads as not found. With duplicate RemoteIds the first row the cursor returns wins.
     */
    public int getIdByRemoteId(String customerTransactionsRemoteId) {
        int id = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT Id FROM CustomerTransactions WHERE RemoteId = ? AND Active = '1'";
        Cursor cursor = db.rawQuery(query, new String[]{customerTransactionsRemoteId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex("Id"));
        }
        cursor.close();
        return id;
    }

    /**
     * Invoices are summed from Amount and receipts from Payment. Both sums are read with getFloat,
     * so fractions are kept: invoices 10.75 and receipts 3.5 give 7.25.
     */
    public float getCustomerTransactionBalance(String customerId) {

        // Only active rows are summed. Each aggregate returns one row, so the getCount check
        // always passes.
        String invoices = "SELECT SUM(Amount) FROM CustomerTransactions WHERE CustomerId = ? AND Active = '1' AND (RefType = 'INVOICE')";
        Cursor cursorOne = getReadableDatabase().rawQuery(invoices, new String[]{customerId});
        float totalInvoices = 0;
        if (cursorOne.getCount() > 0) {
            cursorOne.moveToFirst();
            totalInvoices = cursorOne.getFloat(0);
        }
        cursorOne.close();

        float totalReceipt = 0;
        String receipts = "SELECT SUM(Payment) FROM CustomerTransactions WHERE CustomerId = ? AND Active = '1' AND (RefType = 'RECEIPT')";
        Cursor cursorTwo = getReadableDatabase().rawQuery(receipts, new String[]{customerId});
        if (cursorTwo.getCount() > 0) {
            cursorTwo.moveToFirst();
            totalReceipt = cursorTwo.getFloat(0);
        }
        cursorTwo.close();
        // Positive means invoiced more than received; for example, invoices of 100 against
        // receipts of 120 give -20.
        return totalInvoices - totalReceipt;
    }

    /**
     * Returns 1 whether or not any row has this Id; the count of changed rows is not read.
     */
    public int updateRemoteId(String remoteId, String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "UPDATE CustomerTransactions SET RemoteId = ? WHERE Id = ?";
        db.execSQL(query, new String[]{remoteId, id});
        db.close();
        return 1;
    }

    /**
     * Sets RemoteId to '0' on every row, active or inactive, and returns 1. After it,
     * getRemoteId("0") returns "0" whenever any row exists.
     */
    public int resetRemoteId() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "UPDATE CustomerTransactions SET RemoteId = '0'";
        db.execSQL(query);
        db.close();
        return 1;
    }

    /**
     * Marks every row with this RefId and RefType, including rows that are already inactive.
     * Active takes the caller's value, not a fixed one. Status "3" and a fresh ModifiedDate place
     * the rows in the next getUnsync batch. Always returns 1.
     */
    public int deleteCustTrans(String active, String refId, String refType) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "UPDATE CustomerTransactions SET Active = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE RefId = ? AND RefType=?";
        db.execSQL(query, new String[]{active, ManipulateDate.now(), refId, refType});
        db.close();
        return 1;
    }

    /**
     * Same soft delete, keyed on the local Id. The RefType condition means a mismatched type
     * changes nothing, and 1 is still returned.
     */
    public int deleteSingleCustTran(String active, String id, String refType) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "UPDATE CustomerTransactions SET Active = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE Id = ? AND RefType=?";
        db.execSQL(query, new String[]{active, ManipulateDate.now(), id, refType});
        db.close();
        return 1;
    }

    /**
     * Same soft delete, keyed on RemoteId. Every row sharing that RemoteId and RefType is changed.
     */
    public int deleteSingleCustTranByRemoteId(String active, String remoteId, String refType) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "UPDATE CustomerTransactions SET Active = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE RemoteId = ? AND RefType=?";
        db.execSQL(query, new String[]{active, ManipulateDate.now(), remoteId, refType});
        db.close();
        return 1;
    }

    /**
     * Limited to receipt and loyalty rows, so passing an invoice's Id leaves it untouched. Always
     * returns 1.
     */
    public int deleteSingleCustReceipt(String active, String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "UPDATE CustomerTransactions SET Active = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE Id = ? AND (RefType='RECEIPT' OR RefType='LOYALTY' OR RefType='LOYALTY CASH OUT')";
        db.execSQL(query, new String[]{active, ManipulateDate.now(), id});
        db.close();
        return 1;
    }

}
