/*
 * Keeps vendor transactions in a local SQLite table whose columns are all text apart from the
 * integer Id, and turns rows into VendorTransactions models for lookups, lists and payment sums.
 * Nearly every read filters on Active = '1', so a soft delete, which writes another value into
 * Active, hides a row from those reads. A local insert runs a second write that sets RemoteId to
 * the sales point code, a dash and the new Id, while rows saved from the server keep the RemoteId
 * they bring. getUnsync picks every row, active or not, whose ModifiedDate is later than the sales
 * point's last sync date, so a write reaches the server only if it stamps ModifiedDate.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The helper owns a single database file holding one table; every method opens it through
 * getReadableDatabase or getWritableDatabase. Some methods close it afterwards, and the helper
 * reopens it on the next such call.
 */
public class VendorTransactionsDAO extends SQLiteOpenHelper {

    /**
     * Formatted once, when the DAO is built, and used as ModifiedDate for rows saved from the
     * server. Local inserts and soft deletes stamp the time of that write, through
     * ManipulateDate.now().
     */
    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    /**
     * Kept so setRemoteId and getUnsync can build a SalesPointDAO on the same Context and read the
     * sales point code and last sync date.
     */
    Context context;

    /**
     * The database file is named VendorTransactions, like its table, and uses the default cursor
     * factory at schema version 1.
     */
    public VendorTransactionsDAO(Context context){
        super(context, "VendorTransactions", null, 1);
        this.context = context;
    }


    /**
     * The framework runs this only when the database file does not exist yet, on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Amount, Payment and Date are text columns, so the sums below rely on SQLite converting
        // Payment text to numbers, and date filters compare plain strings. Extra1 holds the
        // expense class id; Extra2 to Extra5 are never written or read here.
        db.execSQL("CREATE TABLE VendorTransactions (Id INTEGER PRIMARY KEY," +
                " RemoteId TEXT," +
                " VendorId TEXT," +
                " RefId TEXT," +
                " RefType TEXT," +
                " PaymentTypeId TEXT," +
                " Amount TEXT," +
                " Payment TEXT," +
                " Name TEXT," +
                " Description TEXT," +
                " Date TEXT," +
                " ModifiedStatus TEXT," +
                " ModifiedDate TEXT," +
                " Active TEXT," +
                " Extra1 TEXT," +
                " Extra2 TEXT," +
                " Extra3 TEXT," +
                " Extra4 TEXT," +
                " Extra5 TEXT)");
    }

    /**
     * The version passed to the constructor is always 1, so this is never called and no schema
     * change is applied to an existing file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Empties the table, drops it and then creates it again with the same columns as onCreate.
     * Both CREATE statements must be kept identical, or the table shape would depend on which of
     * them ran last.
     */
    public boolean deleteAllVendorTransactions(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from VendorTransactions");
        // After the drop, the Id sequence starts over, so rows inserted later can reuse Ids that
        // earlier rows had.
        db.execSQL("DROP TABLE IF EXISTS VendorTransactions");
        db.execSQL("CREATE TABLE VendorTransactions (Id INTEGER PRIMARY KEY," +
                " RemoteId TEXT," +
                " VendorId TEXT," +
                " RefId TEXT," +
                " RefType TEXT," +
                " PaymentTypeId TEXT," +
                " Amount TEXT," +
                " Payment TEXT," +
                " Name TEXT," +
                " Description TEXT," +
                " Date TEXT," +
                " ModifiedStatus TEXT," +
                " ModifiedDate TEXT," +
                " Active TEXT," +
                " Extra1 TEXT," +
                " Extra2 TEXT," +
                " Extra3 TEXT," +
                " Extra4 TEXT," +
                " Extra5 TEXT)");
        // Returns true whenever no statement throws; it does not report whether any rows were
        // removed.
        return true;
    }

    /**
     * Inserts a transaction created on this device and returns the new row Id, or -1 if the insert
     * fails. The model's own Id is ignored, because Id is the table's primary key and SQLite
     * assigns it.
     */
    public long insertVendorTransactions(VendorTransactions mVendorTransactions){

        // SET THE NEW VENDOR TRANSACTION TO THE CONTENT VALUES
        ContentValues contentValues = new ContentValues();
        // This RemoteId is temporary: setRemoteId overwrites it right after the insert.
        contentValues.put("RemoteId", mVendorTransactions.getRemoteId());
        contentValues.put("VendorId", mVendorTransactions.getVendorId());
        contentValues.put("RefId", mVendorTransactions.getRefId());
        contentValues.put("RefType", mVendorTransactions.getRefType());
        // The expense class id is kept in Extra1, which getVendorTransactionsByClassId, the
        // date-range class query and the class sums filter on.
        contentValues.put("Extra1", mVendorTransactions.getExpenseClassId());
        contentValues.put("PaymentTypeId", mVendorTransactions.getPaymentTypeId());
        contentValues.put("Amount", mVendorTransactions.getAmount());
        contentValues.put("Payment", mVendorTransactions.getPayment());
        contentValues.put("Name", mVendorTransactions.getName());
        contentValues.put("Description", mVendorTransactions.getDescription());
        contentValues.put("Date", mVendorTransactions.getDate());
        // Every local insert is stored with ModifiedStatus "1", and soft deletes switch this to
        // '3'.
        contentValues.put("ModifiedStatus", "1");
        // A fresh timestamp is later than the last sync date, which puts the new row in
        // getUnsync's next result.
        contentValues.put("ModifiedDate", ManipulateDate.now());
        contentValues.put("Active", mVendorTransactions.getActive());

        // GET THE WRITABLE DATABASE AND INSERT THE VALUES
        SQLiteDatabase db = this.getWritableDatabase();
        // Id is needed first because setRemoteId builds the RemoteId from it, which is why the
        // remote id is set in a second write.
        long id = db.insert("VendorTransactions", null, contentValues);
        // Runs even when insert returned -1. In that case it updates the row whose Id is -1, if
        // there is one.
        setRemoteId(id);
        return id;
    }

    /**
     * Builds the remote id from the sales point code and the local Id and stores it on the row
     * with that Id. For example, code "S1" and Id 7 give "S1-7", so rows from different sales
     * points cannot share a RemoteId.
     */
    public void setRemoteId(long id) {

        // DB CONNECTION
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);

        // GET THE STRING REMOTE ID
        String    symbol       = salesPointDAO.getSalesPointCode();
        // If getSalesPointCode returns null, the concatenation gives "null-7" for Id 7.
        String    remoteIdV    = symbol + "-" + id;
        // Although the call asks for a readable database, it is used for an UPDATE; the helper
        // normally hands back the same writable connection it opened for the insert.
        SQLiteDatabase db           = this.getReadableDatabase();
        db.execSQL("UPDATE VendorTransactions SET RemoteId = ? WHERE Id = ?",

                new String[]{
                        String.valueOf(remoteIdV), String.valueOf(id)});
        // Closes the connection that insertVendorTransactions also used. The insert has already
        // finished by then, and later calls reopen the database.
        db.close();
    }

    /**
     * Saves a transaction received from the server and returns the new local Id, or -1 on failure.
     * Unlike insertVendorTransactions, it keeps the incoming RemoteId and does not call
     * setRemoteId.
     */
    public long insertVendorTransactionsDown(VendorTransactions vendorTransactions){

        // SET THE NEW VENDOR TRANSACTION TO THE CONTENT VALUES
        ContentValues contentValues = new ContentValues();
        contentValues.put("RemoteId", vendorTransactions.getRemoteId());
        contentValues.put("VendorId", vendorTransactions.getVendorId());
        contentValues.put("RefId", vendorTransactions.getRefId());
        contentValues.put("RefType", vendorTransactions.getRefType());
        contentValues.put("Extra1", vendorTransactions.getExpenseClassId());
        contentValues.put("PaymentTypeId", vendorTransactions.getPaymentTypeId());
        contentValues.put("Amount", vendorTransactions.getAmount());
        contentValues.put("Payment", vendorTransactions.getPayment());
        contentValues.put("Name", vendorTransactions.getName());
        contentValues.put("Description", vendorTransactions.getDescription());
        contentValues.put("Date", vendorTransactions.getDate());
        contentValues.put("ModifiedStatus", "1");
        // Uses the DAO's construction time instead of the current time. Rows saved here therefore
        // go into getUnsync only if this DAO was built after the last sync date.
        contentValues.put("ModifiedDate", date);
        contentValues.put("Active", vendorTransactions.getActive());

        // GET THE WRITABLE DATABASE AND INSERT THE VALUES
        SQLiteDatabase db = this.getWritableDatabase();
        // The insert is not followed by a RemoteId rewrite, so a row saved from the server matches
        // getVendorTransactionsByRemoteId and getIdByRemoteId under the RemoteId it came with.
        return db.insert("VendorTransactions", null, contentValues);
    }

    /**
     * Returns the active row with this local Id, or null if there is none or it has been soft
     * deleted. ModifiedStatus and ModifiedDate are not copied onto the model here.
     */
    public VendorTransactions getVendorTransactionsById(String id){
        SQLiteDatabase db           = this.getReadableDatabase();
        VendorTransactions mVendorTransactions = null;

        // The id is bound as text. Because the Id column has INTEGER affinity, SQLite converts a
        // value such as "5" to 5 before comparing, so it matches row 5.
        Cursor cursor = db.rawQuery("SELECT * FROM VendorTransactions Where Id = ? AND Active = '1'",
                new String[]{String.valueOf(id)});

        // Id is the primary key, so at most one row can match and only the first is read.
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            // Id is read with getInt, widened to long and stored on the model as a String; the
            // other readers do the same.
            long id1 = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String vendorId = cursor.getString(cursor.getColumnIndex("VendorId"));
            String refId = cursor.getString(cursor.getColumnIndex("RefId"));
            String refType = cursor.getString(cursor.getColumnIndex("RefType"));
            String extra1 = cursor.getString(cursor.getColumnIndex("Extra1"));
            String paymentTypeId = cursor.getString(cursor.getColumnIndex("PaymentTypeId"));
            String amount = cursor.getString(cursor.getColumnIndex("Amount"));
            String payment = cursor.getString(cursor.getColumnIndex("Payment"));
            String name = cursor.getString(cursor.getColumnIndex("Name"));
            String description = cursor.getString(cursor.getColumnIndex("Description"));
            String date = cursor.getString(cursor.getColumnIndex("Date"));
            String active = cursor.getString(cursor.getColumnIndex("Active"));

            mVendorTransactions = new VendorTransactions();
            mVendorTransactions.setId(String.valueOf(id1));
            mVendorTransactions.setRemoteId(remoteId);
            mVendorTransactions.setVendorId(vendorId);
            mVendorTransactions.setRefId(refId);
            mVendorTransactions.setRefType(refType);
            mVendorTransactions.setExpenseClassId(extra1);
            mVendorTransactions.setPaymentTypeId(paymentTypeId);
            mVendorTransactions.setAmount(amount);
            mVendorTransactions.setPayment(payment);
            mVendorTransactions.setName(name);
            mVendorTransactions.setDescription(description);
            mVendorTransactions.setDate(date);
            mVendorTransactions.setActive(active);
        }

        cursor.close();
        return mVendorTransactions;

    }

    /**
     * Returns the first active row with this RemoteId, or null. The query has no ORDER BY, so if
     * several active rows share a RemoteId, which one comes back is not fixed.
     */
    public VendorTransactions getVendorTransactionsByRemoteId(String remoteId){
        SQLiteDatabase db           = this.getReadableDatabase();
        VendorTransactions mVendorTransactions = null;
        // Unlike getRemoteId, this lookup skips soft-deleted rows.
        Cursor cursor               = db.rawQuery("SELECT * FROM VendorTransactions Where RemoteId = ? AND Active = '1'",
                new String[]{String.valueOf(remoteId)});

        if(cursor.getCount() > 0){

            cursor.moveToFirst();

            long id1            = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId1    = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String vendorId     = cursor.getString(cursor.getColumnIndex("VendorId"));
            String refId        = cursor.getString(cursor.getColumnIndex("RefId"));
            String refType      = cursor.getString(cursor.getColumnIndex("RefType"));
            String extra1       = cursor.getString(cursor.getColumnIndex("Extra1"));
            String paymentTypeId = cursor.getString(cursor.getColumnIndex("PaymentTypeId"));
            String amount        = cursor.getString(cursor.getColumnIndex("Amount"));
            String payment      = cursor.getString(cursor.getColumnIndex("Payment"));
            String name         = cursor.getString(cursor.getColumnIndex("Name"));
            String description  = cursor.getString(cursor.getColumnIndex("Description"));
            String date         = cursor.getString(cursor.getColumnIndex("Date"));
            String active       = cursor.getString(cursor.getColumnIndex("Active"));

            mVendorTransactions = new VendorTransactions();
            mVendorTransactions.setId(String.valueOf(id1));
            mVendorTransactions.setRemoteId(remoteId1);
            mVendorTransactions.setVendorId(vendorId);
            mVendorTransactions.setRefId(refId);
            mVendorTransactions.setRefType(refType);
            mVendorTransactions.setExpenseClassId(extra1);
            mVendorTransactions.setPaymentTypeId(paymentTypeId);
            mVendorTransactions.setAmount(amount);
            mVendorTransactions.setPayment(payment);
            mVendorTransactions.setName(name);
            mVendorTransactions.setDescription(description);
            mVendorTransactions.setDate(date);
            mVendorTransactions.setActive(active);
        }

        cursor.close();
        return mVendorTransactions;

    }

    /**
     * Returns every active transaction of one vendor as a new list. The list is empty, never null,
     * when nothing matches.
     */
    public List<VendorTransactions> getVendorTransactionsByVendId(String vendorId){

        // SETUP DEFAULT VARIABLES
        SQLiteDatabase db               = this.getReadableDatabase();
        List<VendorTransactions> mVendorTransactionsList    = new ArrayList<>();

        // GET THE CURSOR AND ITERATE THROUGH A RESULT SET
        Cursor cursor = db.rawQuery("SELECT * FROM VendorTransactions WHERE VendorId = " +
                "? AND Active = '1'", new String[]{String.valueOf(vendorId)});
        // moveToNext starts before the first row, so the loop visits each matching row once and
        // runs zero times on an empty result.
        while (cursor.moveToNext()) {

            // GET COLUMN VALUES
            long id             = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId     = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String vendorId1    = cursor.getString(cursor.getColumnIndex("VendorId"));
            String refId        = cursor.getString(cursor.getColumnIndex("RefId"));
            String refType      = cursor.getString(cursor.getColumnIndex("RefType"));
            String paymentTypeId = cursor.getString(cursor.getColumnIndex("PaymentTypeId"));
            String extra1       = cursor.getString(cursor.getColumnIndex("Extra1"));
            String amount       = cursor.getString(cursor.getColumnIndex("Amount"));
            String payment      = cursor.getString(cursor.getColumnIndex("Payment"));
            String name         = cursor.getString(cursor.getColumnIndex("Name"));
            String description  = cursor.getString(cursor.getColumnIndex("Description"));
            String date         = cursor.getString(cursor.getColumnIndex("Date"));
            String active       = cursor.getString(cursor.getColumnIndex("Active"));

            // SET THE VALUES TO A MODEL
            VendorTransactions mVendorTransactions = new VendorTransactions();
            mVendorTransactions.setId(String.valueOf(id));
            mVendorTransactions.setRemoteId(remoteId);
            mVendorTransactions.setVendorId(vendorId1);
            mVendorTransactions.setRefId(refId);
            mVendorTransactions.setRefType(refType);
            mVendorTransactions.setExpenseClassId(extra1);
            mVendorTransactions.setPaymentTypeId(paymentTypeId);
            mVendorTransactions.setAmount(amount);
            mVendorTransactions.setPayment(payment);
            mVendorTransactions.setName(name);
            mVendorTransactions.setDescription(description);
            mVendorTransactions.setDate(date);
            mVendorTransactions.setActive(active);

            // ADD THE VENDOR TRANSACTION TO THE ARRAYLIST
            mVendorTransactionsList.add(mVendorTransactions);
        }

        // CLOSE CURSOR AND RETURN THE MODELS
        cursor.close();
        return mVendorTransactionsList;
    }


    /**
     * Selects active rows by the expense class id kept in Extra1. A null classId is bound as the
     * text "null", so it does not select rows whose Extra1 is NULL;
     * getVendorTransOthersAndDateRange covers those.
     */
    public List<VendorTransactions> getVendorTransactionsByClassId(String classId){

        // SETUP DEFAULT VARIABLES
        SQLiteDatabase db               = this.getReadableDatabase();
        List<VendorTransactions> mVendorTransactionsList    = new ArrayList<>();

        // GET THE CURSOR AND ITERATE THROUGH A RESULT SET
        Cursor cursor = db.rawQuery("SELECT * FROM VendorTransactions WHERE Extra1 = " +
                "? AND Active = '1'", new String[]{String.valueOf(classId)});
        // The model is filled the same way as in getVendorTransactionsByVendId, with Extra1 going
        // into the expense class id.
        while (cursor.moveToNext()) {

            // GET COLUMN VALUES
            long id             = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId     = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String vendorId     = cursor.getString(cursor.getColumnIndex("VendorId"));
            String refId        = cursor.getString(cursor.getColumnIndex("RefId"));
            String refType      = cursor.getString(cursor.getColumnIndex("RefType"));
            String paymentTypeId = cursor.getString(cursor.getColumnIndex("PaymentTypeId"));
            String extra1       = cursor.getString(cursor.getColumnIndex("Extra1"));
            String amount       = cursor.getString(cursor.getColumnIndex("Amount"));
            String payment      = cursor.getString(cursor.getColumnIndex("Payment"));
            String name         = cursor.getString(cursor.getColumnIndex("Name"));
            String description  = cursor.getString(cursor.getColumnIndex("Description"));
            String date         = cursor.getString(cursor.getColumnIndex("Date"));
            String active       = cursor.getString(cursor.getColumnIndex("Active"));

            // SET THE VALUES TO A MODEL
            VendorTransactions mVendorTransactions = new VendorTransactions();
            mVendorTransactions.setId(String.valueOf(id));
            mVendorTransactions.setRemoteId(remoteId);
            mVendorTransactions.setVendorId(vendorId);
            mVendorTransactions.setRefId(refId);
            mVendorTransactions.setRefType(refType);
            mVendorTransactions.setExpenseClassId(extra1);
            mVendorTransactions.setPaymentTypeId(paymentTypeId);
            mVendorTransactions.setAmount(amount);
            mVendorTransactions.setPayment(payment);
            mVendorTransactions.setName(name);
            mVendorTransactions.setDescription(description);
            mVendorTransactions.setDate(date);
            mVendorTransactions.setActive(active);

            // ADD THE VENDOR TRANSACTION TO THE ARRAYLIST
            mVendorTransactionsList.add(mVendorTransactions);
        }

        // CLOSE CURSOR AND RETURN THE MODELS
        cursor.close();
        return mVendorTransactionsList;
    }


    /**
     * With an empty or null name it returns every active transaction; otherwise only those whose
     * Name contains name.
     */
    public List<VendorTransactions> getAllVendorTransactions(String name){

        // SETUP DEFAULT VARIABLES
        List<VendorTransactions> mVendorTransactionsList    = new ArrayList<>();
        SQLiteDatabase db               = this.getReadableDatabase();

        // SETUP DEFAULT VARIABLES
        Cursor cursor                   = null;

        // The two branches cover every input, so cursor is always set before the loop.
        if(TextUtils.isEmpty(name)){
            cursor = db.rawQuery("SELECT * FROM VendorTransactions WHERE Active = '1'", null);
        }else if(!TextUtils.isEmpty(name)){
            // LIKE with wildcards on both sides matches a substring, and SQLite LIKE ignores ASCII
            // case by default, so "ab" matches "Cabin". A % or _ inside name also acts as a
            // wildcard.
            cursor = db.rawQuery("SELECT * FROM VendorTransactions WHERE Name LIKE " +
                    "? AND Active = '1'", new String[]{"%" + name + "%"});
        }

        // ITERATE THROUGH DATASET
        while (cursor.moveToNext()) {

            // GET COLUMN VALUES
            long id             = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId     = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String vendorId     = cursor.getString(cursor.getColumnIndex("VendorId"));
            String refId        = cursor.getString(cursor.getColumnIndex("RefId"));
            String refType      = cursor.getString(cursor.getColumnIndex("RefType"));
            String extra1       = cursor.getString(cursor.getColumnIndex("Extra1"));
            String paymentTypeId = cursor.getString(cursor.getColumnIndex("PaymentTypeId"));
            String amount       = cursor.getString(cursor.getColumnIndex("Amount"));
            String payment      = cursor.getString(cursor.getColumnIndex("Payment"));
            String name1         = cursor.getString(cursor.getColumnIndex("Name"));
            String description  = cursor.getString(cursor.getColumnIndex("Description"));
            String date         = cursor.getString(cursor.getColumnIndex("Date"));
            String active       = cursor.getString(cursor.getColumnIndex("Active"));

            // SET THE VALUES TO A MODEL
            VendorTransactions mVendorTransactions = new VendorTransactions();
            mVendorTransactions.setId(String.valueOf(id));
            mVendorTransactions.setRemoteId(remoteId);
            mVendorTransactions.setVendorId(vendorId);
            mVendorTransactions.setRefId(refId);
            mVendorTransactions.setRefType(refType);
            mVendorTransactions.setExpenseClassId(extra1);
            mVendorTransactions.setPaymentTypeId(paymentTypeId);
            mVendorTransactions.setAmount(amount);
            mVendorTransactions.setPayment(payment);
            mVendorTransactions.setName(name1);
            mVendorTransactions.setDescription(description);
            mVendorTransactions.setDate(date);
            mVendorTransactions.setActive(active);

            // ADD THE VENDOR TRANSACTION TO THE ARRAYLIST
            mVendorTransactionsList.add(mVendorTransactions);
        }

        // CLOSE CURSOR AND RETURN THE MODELS
        cursor.close();
        return mVendorTransactionsList;
    }

    /**
     * Returns active rows whose Date falls between the two bounds, including both ends. BETWEEN on
     * text compares strings, so the order is chronological only if every Date and both bounds use
     * the same fixed-width format that puts the largest unit first.
     */
    public List<VendorTransactions> getVendorTransInDateRange(String fromDate, String toDate){

        // SETUP DEFAULT VARIABLES
        List<VendorTransactions> mVendorTransactionsList    = new ArrayList<>();
        SQLiteDatabase db               = this.getReadableDatabase();

        // GET THE CURSOR AND ITERATE THROUGH A RESULT SET
        Cursor cursor = db.rawQuery("SELECT * FROM VendorTransactions WHERE Date BETWEEN " +
                "? AND ? AND Active = '1'", new String[]{String.valueOf(fromDate), String.valueOf(toDate)});
        // Rows come back in the order SQLite returns them; no sort is applied.
        while (cursor.moveToNext()) {

            // GET COLUMN VALUES
            long id             = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId     = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String vendorId     = cursor.getString(cursor.getColumnIndex("VendorId"));
            String refId        = cursor.getString(cursor.getColumnIndex("RefId"));
            String refType      = cursor.getString(cursor.getColumnIndex("RefType"));
            String extra1         = cursor.getString(cursor.getColumnIndex("Extra1"));
            String paymentTypeId = cursor.getString(cursor.getColumnIndex("PaymentTypeId"));
            String amount       = cursor.getString(cursor.getColumnIndex("Amount"));
            String payment      = cursor.getString(cursor.getColumnIndex("Payment"));
            String name         = cursor.getString(cursor.getColumnIndex("Name"));
            String description  = cursor.getString(cursor.getColumnIndex("Description"));
            String date         = cursor.getString(cursor.getColumnIndex("Date"));
            String active       = cursor.getString(cursor.getColumnIndex("Active"));

            // SET THE VALUES TO A MODEL
            VendorTransactions mVendorTransactions = new VendorTransactions();
            mVendorTransactions.setId(String.valueOf(id));
            mVendorTransactions.setRemoteId(remoteId);
            mVendorTransactions.setVendorId(vendorId);
            mVendorTransactions.setRefId(refId);
            mVendorTransactions.setRefType(refType);
            mVendorTransactions.setExpenseClassId(extra1);
            mVendorTransactions.setPaymentTypeId(paymentTypeId);
            mVendorTransactions.setAmount(amount);
            mVendorTransactions.setPayment(payment);
            mVendorTransactions.setName(name);
            mVendorTransactions.setDescription(description);
            mVendorTransactions.setDate(date);
            mVendorTransactions.setActive(active);

            // ADD THE VENDOR TRANSACTION TO THE ARRAYLIST
            mVendorTransactionsList.add(mVendorTransactions);
        }

        // CLOSE CURSOR AND RETURN THE MODELS
        cursor.close();
        return mVendorTransactionsList;

    }

    /**
     * Combines the date range with an expense class filter on Extra1, using the same inclusive
     * text comparison for Date as getVendorTransInDateRange.
     */
    public List<VendorTransactions> getVendorTransByExpenseClassIdAndDateRange(String expenseClassId, String fromDate, String toDate){

        // SETUP DEFAULT VARIABLES
        List<VendorTransactions> mVendorTransactionsList    = new ArrayList<>();
        SQLiteDatabase db               = this.getReadableDatabase();

        // GET THE CURSOR AND ITERATE THROUGH A RESULT SET
        Cursor cursor = db.rawQuery("SELECT * FROM VendorTransactions WHERE Date BETWEEN " +
                "? AND ? AND Extra1 = ? AND Active = '1'",
                new String[]{String.valueOf(fromDate), String.valueOf(toDate), expenseClassId});

        // Results are filled like those of the other list queries and come back in no fixed order.
        while (cursor.moveToNext()) {

            // GET COLUMN VALUES
            long id             = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId     = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String vendorId     = cursor.getString(cursor.getColumnIndex("VendorId"));
            String refId        = cursor.getString(cursor.getColumnIndex("RefId"));
            String refType      = cursor.getString(cursor.getColumnIndex("RefType"));
            String extra1         = cursor.getString(cursor.getColumnIndex("Extra1"));
            String paymentTypeId = cursor.getString(cursor.getColumnIndex("PaymentTypeId"));
            String amount       = cursor.getString(cursor.getColumnIndex("Amount"));
            String payment      = cursor.getString(cursor.getColumnIndex("Payment"));
            String name         = cursor.getString(cursor.getColumnIndex("Name"));
            String description  = cursor.getString(cursor.getColumnIndex("Description"));
            String date         = cursor.getString(cursor.getColumnIndex("Date"));
            String active       = cursor.getString(cursor.getColumnIndex("Active"));

            // SET THE VALUES TO A MODEL
            VendorTransactions mVendorTransactions = new VendorTransactions();
            mVendorTransactions.setId(String.valueOf(id));
            mVendorTransactions.setRemoteId(remoteId);
            mVendorTransactions.setVendorId(vendorId);
            mVendorTransactions.setRefId(refId);
            mVendorTransactions.setRefType(refType);
            mVendorTransactions.setExpenseClassId(extra1);
            mVendorTransactions.setPaymentTypeId(paymentTypeId);
            mVendorTransactions.setAmount(amount);
            mVendorTransactions.setPayment(payment);
            mVendorTransactions.setName(name);
            mVendorTransactions.setDescription(description);
            mVendorTransactions.setDate(date);
            mVendorTransactions.setActive(active);

            // ADD THE VENDOR TRANSACTION TO THE ARRAYLIST
            mVendorTransactionsList.add(mVendorTransactions);
        }

        // CLOSE CURSOR AND RETURN THE MODELS
        cursor.close();
        return mVendorTransactionsList;
    }

    /**
     * The "others" group is the set of active rows in the range whose Extra1 is NULL, meaning rows
     * inserted without an expense class id. Rows whose Extra1 holds an empty string are not part
     * of it.
     */
    public List<VendorTransactions> getVendorTransOthersAndDateRange(String fromDate, String toDate){

        // SETUP DEFAULT VARIABLES
        List<VendorTransactions> mVendorTransactionsList    = new ArrayList<>();
        SQLiteDatabase db               = this.getReadableDatabase();

        // GET THE CURSOR AND ITERATE THROUGH A RESULT SET
        Cursor cursor = db.rawQuery("SELECT * FROM VendorTransactions WHERE Date BETWEEN " +
                "? AND ? AND Extra1 IS NULL AND Active = '1'",
                new String[]{String.valueOf(fromDate), String.valueOf(toDate)});
        // Same mapping as the other list readers; Extra1 is always null for these rows.
        while (cursor.moveToNext()) {

            // GET COLUMN VALUES
            long id             = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId     = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String vendorId     = cursor.getString(cursor.getColumnIndex("VendorId"));
            String refId        = cursor.getString(cursor.getColumnIndex("RefId"));
            String refType      = cursor.getString(cursor.getColumnIndex("RefType"));
            String extra1         = cursor.getString(cursor.getColumnIndex("Extra1"));
            String paymentTypeId = cursor.getString(cursor.getColumnIndex("PaymentTypeId"));
            String amount       = cursor.getString(cursor.getColumnIndex("Amount"));
            String payment      = cursor.getString(cursor.getColumnIndex("Payment"));
            String name         = cursor.getString(cursor.getColumnIndex("Name"));
            String description  = cursor.getString(cursor.getColumnIndex("Description"));
            String date         = cursor.getString(cursor.getColumnIndex("Date"));
            String active       = cursor.getString(cursor.getColumnIndex("Active"));

            // SET THE VALUES TO A MODEL
            VendorTransactions mVendorTransactions = new VendorTransactions();
            mVendorTransactions.setId(String.valueOf(id));
            mVendorTransactions.setRemoteId(remoteId);
            mVendorTransactions.setVendorId(vendorId);
            mVendorTransactions.setRefId(refId);
            mVendorTransactions.setRefType(refType);
            mVendorTransactions.setExpenseClassId(extra1);
            mVendorTransactions.setPaymentTypeId(paymentTypeId);
            mVendorTransactions.setAmount(amount);
            mVendorTransactions.setPayment(payment);
            mVendorTransactions.setName(name);
            mVendorTransactions.setDescription(description);
            mVendorTransactions.setDate(date);
            mVendorTransactions.setActive(active);

            // ADD THE VENDOR TRANSACTION TO THE ARRAYLIST
            mVendorTransactionsList.add(mVendorTransactions);
        }

        // CLOSE CURSOR AND RETURN THE MODELS
        cursor.close();
        return mVendorTransactionsList;

    }


    /**
     * Collects every row changed after the last sync date, including soft-deleted ones, since
     * there is no Active filter. That is how deletions, which only change Active, ModifiedStatus
     * and ModifiedDate, reach the server.
     */
    public List<VendorTransactions> getUnsync(){

        // SETUP DEFAULT VARIABLES
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);
        List<VendorTransactions> mVendorTransactionsList    = new ArrayList<>();
        SQLiteDatabase db               = this.getReadableDatabase();
        // ModifiedDate and the sync date are compared as strings, which gives time order only when
        // both use the same "yyyy-MM-dd HH:mm:ss" style layout. If getLastSyncDateToServer returns
        // null, the bound value is invalid and the query fails.
        Cursor cursor                   = db.rawQuery("SELECT * FROM VendorTransactions WHERE ModifiedDate > ?",
                new String[]{salesPointDAO.getLastSyncDateToServer()});


        // Each row is mapped like the other readers, and this is the only reader that also copies
        // ModifiedStatus and ModifiedDate onto the model.
        while (cursor.moveToNext()) {

            long id             = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId     = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String vendorId     = cursor.getString(cursor.getColumnIndex("VendorId"));
            String refId        = cursor.getString(cursor.getColumnIndex("RefId"));
            String refType      = cursor.getString(cursor.getColumnIndex("RefType"));
            String extra1         = cursor.getString(cursor.getColumnIndex("Extra1"));
            String paymentTypeId = cursor.getString(cursor.getColumnIndex("PaymentTypeId"));
            String amount       = cursor.getString(cursor.getColumnIndex("Amount"));
            String payment      = cursor.getString(cursor.getColumnIndex("Payment"));
            String name         = cursor.getString(cursor.getColumnIndex("Name"));
            String description  = cursor.getString(cursor.getColumnIndex("Description"));
            String date         = cursor.getString(cursor.getColumnIndex("Date"));
            String modifiedstatus = cursor.getString(cursor.getColumnIndex("ModifiedStatus"));
            String modifieddate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
            String active       = cursor.getString(cursor.getColumnIndex("Active"));

            VendorTransactions mVendorTransactions = new VendorTransactions();
            mVendorTransactions.setId(String.valueOf(id));
            mVendorTransactions.setRemoteId(remoteId);
            mVendorTransactions.setVendorId(vendorId);
            mVendorTransactions.setRefId(refId);
            mVendorTransactions.setRefType(refType);
            mVendorTransactions.setExpenseClassId(extra1);
            mVendorTransactions.setPaymentTypeId(paymentTypeId);
            mVendorTransactions.setAmount(amount);
            mVendorTransactions.setPayment(payment);
            mVendorTransactions.setName(name);
            mVendorTransactions.setDescription(description);
            mVendorTransactions.setDate(date);

            // A value of '3' here marks a row changed through one of the soft delete methods.
            mVendorTransactions.setModifiedStatus(modifiedstatus);
            mVendorTransactions.setModifiedDate(modifieddate);
            mVendorTransactions.setActive(active);

            mVendorTransactionsList.add(mVendorTransactions);
        }


        // CLOSE CURSOR AND RETURN THE MODELS
        cursor.close();
        // Closes the shared connection after reading; the next DAO call opens it again.
        db.close();
        return mVendorTransactionsList;
    }

    /**
     * Returns remoteId11 itself if any row, active or not, has that RemoteId, and an empty string
     * otherwise, so callers can use it as an existence check.
     */
    public String getRemoteId(String remoteId11){

        String remoteId               = "";

        // SET OUR DATABASE FOR READING THEN OPEN CURSOR
        SQLiteDatabase db           =  this.getReadableDatabase();
        Cursor cursor               =  db.rawQuery("SELECT RemoteId FROM VendorTransactions WHERE RemoteId = ?",
                new String[]{remoteId11});

        // Only the first match is read; duplicates do not change the result, because the selected
        // value equals the argument.
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            remoteId               = cursor.getString(cursor.getColumnIndex("RemoteId"));
        }

        // CLOSE CURSOR AND RETURN REMOTE ID
        cursor.close();

        // The cursor is closed but the connection is left open for the next call.
        return remoteId;
    }


    /**
     * Returns the local Id of the active row with this RemoteId, or 0 when there is none. SQLite
     * assigns Ids from 1 upward, so a stored row does not get 0 in normal use.
     */
    public int getIdByRemoteId(String remoteId){

        int id                      = 0;

        // SET OUR DATABASE FOR READING THEN OPEN CURSOR
        SQLiteDatabase db           =  this.getReadableDatabase();
        Cursor cursor               =  db.rawQuery("SELECT Id FROM VendorTransactions WHERE RemoteId = ? AND Active = '1'",
                new String[]{remoteId});

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            id                  = cursor.getInt(cursor.getColumnIndex("Id"));
        }

        // CLOSE CURSOR AND RETURN ID
        cursor.close();

        // A soft-deleted row also gives 0 here, the same as a missing one.
        return id;
    }



    /**
     * Sums Payment over every active row whose RefType is exactly 'EXPENSE'. Each Payment text is
     * converted to a number, and text that does not start with a number adds 0.
     */
    public float getTotalExpenses(){

        float totalExpenses = 0;
        SQLiteDatabase db = getReadableDatabase();
        // An aggregate query without GROUP BY always returns exactly one row, so the getCount
        // check below always passes; with no matching rows the SUM is NULL.
        Cursor cursor = db.rawQuery("SELECT SUM(Payment) FROM VendorTransactions WHERE RefType = 'EXPENSE' AND Active = '1'", null);
        // The sum is narrowed to a float, so large totals lose precision beyond about seven
        // significant digits.
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            totalExpenses = cursor.getFloat(0);
        }

        cursor.close();
        return totalExpenses;
    }

    /**
     * Same sum as getTotalExpenses, restricted to Dates between the bounds inclusive, using the
     * text comparison described for getVendorTransInDateRange.
     */
    public float getTotalExpensesInDateRange(String fromDate,String toDate){

        float totalExpenses = 0;
        SQLiteDatabase db = getReadableDatabase();
        // The rows kept here are the expense rows among those getVendorTransInDateRange would
        // return, added up by Payment.
        Cursor cursor = db.rawQuery("SELECT SUM(Payment) FROM VendorTransactions WHERE " +
                "RefType = 'EXPENSE' AND Date BETWEEN ? AND ? AND Active = '1'",
                new String[]{String.valueOf(fromDate), String.valueOf(toDate)});
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            totalExpenses = cursor.getFloat(0);
        }

        cursor.close();
        return totalExpenses;
    }

    /**
     * Totals the active expense payments of one expense class, with the class id stored in Extra1.
     */
    public float getExpensesAmountByExpenseClassId(String expenseId){

        float totalExpenses = 0;
        SQLiteDatabase db = getReadableDatabase();
        // A null expenseId would be bound as the text "null" rather than matching NULL rows;
        // getExpensesAmountOthers sums those.
        Cursor cursor = db.rawQuery("SELECT SUM(Payment) FROM VendorTransactions WHERE " +
                "RefType = 'EXPENSE' AND Extra1 = ? AND Active = '1'",new String[]{expenseId});
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            totalExpenses = cursor.getFloat(0);
        }

        cursor.close();
        return totalExpenses;
    }

    /**
     * Totals active expenses with no expense class, so this plus the per-class totals over every
     * class id equals getTotalExpenses.
     */
    public float getExpensesAmountOthers(){

        float totalExpenses = 0;
        SQLiteDatabase db = getReadableDatabase();
        // IS NULL is used because "= NULL" is never true in SQL.
        Cursor cursor = db.rawQuery("SELECT SUM(Payment) FROM VendorTransactions WHERE " +
                "RefType = 'EXPENSE' AND Extra1 IS NULL AND Active = '1'",null);
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            totalExpenses = cursor.getFloat(0);
        }

        cursor.close();
        return totalExpenses;
    }


    /**
     * Soft-deletes by local Id: Active becomes option, ModifiedStatus '3' and ModifiedDate now, so
     * the row drops out of the active reads but still shows up in getUnsync. The row must also
     * match refType.
     */
    public int deleteSingleVendTran(String option, String tid, String refType){

        SQLiteDatabase db           =  this.getReadableDatabase();
        // Any option other than '1' hides the row from every Active = '1' query, while '1' keeps
        // it visible and still marks it as changed.
        db.execSQL("UPDATE VendorTransactions SET Active = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE Id = ? AND RefType=?",
                new String[]{option, ManipulateDate.now(), tid, refType});
        db.close();
        // Returns 1 whether or not any row matched Id and RefType.
        return 1;
    }

    /**
     * Same soft delete as deleteSingleVendTran, but matched by RemoteId, which is useful for rows
     * that came from the server. Every row sharing that RemoteId and RefType is updated.
     */
    public int deleteSingleVendTranByRemoteId(String option, String tid, String refType){

        SQLiteDatabase db           =  this.getReadableDatabase();
        db.execSQL("UPDATE VendorTransactions SET Active = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE RemoteId = ? AND RefType=?",
                new String[]{option, ManipulateDate.now(), tid, refType});
        db.close();
        return 1;
    }

    /**
     * Replaces the RemoteId of the row whose local Id is mid with rid, and returns 1 whatever the
     * number of rows changed.
     */
    public int updateRemoteId(String rid,String mid){

        SQLiteDatabase db           =  this.getReadableDatabase();
        // ModifiedDate is not touched, so this change alone does not put the row into getUnsync.
        db.execSQL("UPDATE VendorTransactions SET RemoteId = ? WHERE Id = ?", new String[]{rid,mid});
        db.close();
        return 1;
    }

    /**
     * Sets RemoteId to '0' on every row, active or not, and returns 1.
     */
    public int resetRemoteId(){

        SQLiteDatabase db           =  this.getReadableDatabase();
        // After this, getRemoteId("0") finds a row whenever the table is not empty, and
        // getIdByRemoteId("0") gives the Id of the first active row SQLite returns.
        db.execSQL("UPDATE VendorTransactions SET RemoteId = '0'");
        db.close();
        return 1;
    }


}
