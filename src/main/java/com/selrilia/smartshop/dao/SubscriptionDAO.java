/*
 * Stores subscription records in one local SQLite table and maps its rows to and from Subscription
 * objects. The table is created on first open, and deleteSubscription rebuilds it empty with the
 * same schema. Writes copy seven model fields into named columns, with the plan type kept in
 * Extra1, and the full reads map the same columns back. Any new field must therefore be added to
 * the insert, the update and each full read. The two expiry queries return partial objects whose
 * Status holds a day count rather than a status.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilia.smartshop.model.Subscription;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionDAO extends SQLiteOpenHelper {


    public SubscriptionDAO(Context context) {
        super(context, "Subscription", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. Id is an INTEGER PRIMARY KEY, so
        // SQLite assigns it on insert when no value is given, which insertSubscription relies on.
        db.execSQL("CREATE TABLE Subscription (Id INTEGER PRIMARY KEY, SubscriptionId TEXT, TransactionReference TEXT, TransactionDate TEXT, Amount TEXT, ExpiryDate TEXT, Status TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Empties the table by dropping it and recreating it with the onCreate schema, so the next
     * insert gets Id 1 again. It returns true unless a statement throws, in which case the
     * exception propagates.
     */
    public boolean deleteSubscription () {
        boolean result;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from Subscription");
        db.execSQL("DROP TABLE IF EXISTS Subscription");
        db.execSQL("CREATE TABLE Subscription (Id INTEGER PRIMARY KEY, SubscriptionId TEXT, TransactionReference TEXT, TransactionDate TEXT, Amount TEXT, ExpiryDate TEXT, Status TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)");
        result = true;
        return result;
    }

    /**
     * Inserts one row without an Id so SQLite assigns the next one, and returns that row id, or -1
     * if SQLiteDatabase.insert fails.
     */
    public long insertSubscription(Subscription subscription) {
        ContentValues values = new ContentValues();

        values.put("SubscriptionId", subscription.getSubscriptionId());
        values.put("TransactionReference", subscription.getTransactionReference());
        values.put("TransactionDate", subscription.getTransactionDate());
        values.put("Amount", subscription.getAmount());
        values.put("ExpiryDate", subscription.getExpiryDate());
        values.put("Status", subscription.getStatus());
        // Plan type has no column of its own and is kept in Extra1, which the full reads map back
        // to planType.
        values.put("Extra1", subscription.getPlanType());

        long id = getWritableDatabase().insert("Subscription", null, values);

        return id;
    }

    /**
     * Overwrites the seven mapped columns of the row whose Id equals id. The result is
     * SQLiteDatabase.update's count of changed rows, not a row id, so 0 means no row had that Id.
     */
    public long updateSubscription(Subscription subscription, String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();

        values.put("SubscriptionId", subscription.getSubscriptionId());
        values.put("TransactionReference", subscription.getTransactionReference());
        values.put("TransactionDate", subscription.getTransactionDate());
        values.put("Amount", subscription.getAmount());
        values.put("ExpiryDate", subscription.getExpiryDate());
        values.put("Status", subscription.getStatus());
        values.put("Extra1", subscription.getPlanType());

        String selection = "Id"+"=?";
        String[] args = new String[] {id};

        long rowId = db.update("Subscription", values, selection, args);

        return rowId;
    }

    /**
     * Maps every row, in the order SQLite returns them, to a full Subscription whose Id is the row
     * number as text. An empty table yields an empty list, not null.
     */
    public List<Subscription> getAllSubscription() {
        List<Subscription> subscriptions = new ArrayList<Subscription>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM Subscription";

        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            long id = cursor.getInt(cursor.getColumnIndex("Id"));
            String subscriptionId = cursor.getString(cursor.getColumnIndex("SubscriptionId"));
            String transactionReference = cursor.getString(cursor.getColumnIndex("TransactionReference"));
            String transactionDate = cursor.getString(cursor.getColumnIndex("TransactionDate"));
            String amount = cursor.getString(cursor.getColumnIndex("Amount"));
            String expiryDate = cursor.getString(cursor.getColumnIndex("ExpiryDate"));
            String status = cursor.getString(cursor.getColumnIndex("Status"));
            String planType = cursor.getString(cursor.getColumnIndex("Extra1"));

            Subscription subscription = new Subscription();
            subscription.setId(String.valueOf(id));
            subscription.setSubscriptionId(subscriptionId);
            subscription.setTransactionReference(transactionReference);
            subscription.setTransactionDate(transactionDate);
            subscription.setAmount(amount);
            subscription.setExpiryDate(expiryDate);
            subscription.setStatus(status);
            subscription.setPlanType(planType);

            subscriptions.add(subscription);
        }
        cursor.close();

        return subscriptions;
    }

    // Subscriptions expiring within five days of the given date; the remaining days are returned in Status.
    public List<Subscription> getAboutEndingSubscription(String date) {
        List<Subscription> subscriptions = new ArrayList<Subscription>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Days is julianday(ExpiryDate) minus julianday(date). An expiry three days after the
        // given date yields 3.0, and one already past yields a negative number that still passes
        // the filter, since there is no lower bound. An ExpiryDate SQLite cannot parse gives NULL
        // and fails the comparison.
        String query = "SELECT ExpiryDate, (julianday(ExpiryDate) - julianday(?)) as Days FROM Subscription WHERE ((julianday(ExpiryDate) - julianday(?)) <= 5)";

        // The same date is bound twice because the difference appears once in the column list and
        // once in the WHERE clause.
        Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(date), String.valueOf(date)});

        while (cursor.moveToNext()) {
            // The fractional day count is read as text, for example 2.5 for an expiry two and a
            // half days away, and reaches callers through Status.
            String Days = cursor.getString(cursor.getColumnIndex("Days"));
            String expiryDate = cursor.getString(cursor.getColumnIndex("ExpiryDate"));

            Subscription subscription = new Subscription();
            // Only two columns are selected, so the other fields are set to empty strings rather
            // than left null, and Id is not set.
            subscription.setSubscriptionId("");
            subscription.setTransactionReference("");
            subscription.setTransactionDate("");
            subscription.setAmount("");
            subscription.setExpiryDate(expiryDate);
            subscription.setStatus(Days);
            subscription.setPlanType("");

            subscriptions.add(subscription);
        }
        cursor.close();

        return subscriptions;
    }

    /**
     * Returns the expiry date of every row, newest Id first, with Status fixed to the text 1. The
     * date argument is not used.
     */
    public List<Subscription> getAboutEndingSubscription2(String date) {
        List<Subscription> subscriptions = new ArrayList<Subscription>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT ExpiryDate, '1' as Days FROM Subscription Order by Id DESC";

        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            String Days = cursor.getString(cursor.getColumnIndex("Days"));
            String expiryDate = cursor.getString(cursor.getColumnIndex("ExpiryDate"));

            Subscription subscription = new Subscription();
            subscription.setSubscriptionId("");
            subscription.setTransactionReference("");
            subscription.setTransactionDate("");
            subscription.setAmount("");
            subscription.setExpiryDate(expiryDate);
            subscription.setStatus(Days);
            subscription.setPlanType("");

            subscriptions.add(subscription);
        }
        cursor.close();

        return subscriptions;
    }

    /**
     * Returns the first row of an unordered SELECT as a full Subscription, or null when the table
     * is empty. With several rows, SQLite decides which comes first.
     */
    public Subscription getSubscription() {
        SQLiteDatabase db = this.getReadableDatabase();
        Subscription subscription = null;

        String query = "SELECT * FROM Subscription";

        Cursor cursor = db.rawQuery(query, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            long id = cursor.getInt(cursor.getColumnIndex("Id"));
            String subscriptionId = cursor.getString(cursor.getColumnIndex("SubscriptionId"));
            String transactionReference = cursor.getString(cursor.getColumnIndex("TransactionReference"));
            String transactionDate = cursor.getString(cursor.getColumnIndex("TransactionDate"));
            String amount = cursor.getString(cursor.getColumnIndex("Amount"));
            String expiryDate = cursor.getString(cursor.getColumnIndex("ExpiryDate"));
            String status = cursor.getString(cursor.getColumnIndex("Status"));
            String planType = cursor.getString(cursor.getColumnIndex("Extra1"));

            subscription = new Subscription();
            subscription.setId(String.valueOf(id));
            subscription.setSubscriptionId(subscriptionId);
            subscription.setTransactionReference(transactionReference);
            subscription.setTransactionDate(transactionDate);
            subscription.setAmount(amount);
            subscription.setExpiryDate(expiryDate);
            subscription.setStatus(status);
            subscription.setPlanType(planType);
        }
        cursor.close();

        return subscription;
    }

    /**
     * Sets Status on every row, since the UPDATE has no WHERE clause, then closes the shared
     * handle, which the helper reopens on the next get call. It returns 1 whether or not any row
     * existed.
     */
    public int updateSubscriptionStatus(String status) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "UPDATE Subscription SET Status = ?";

        db.execSQL(sql, new String[] {status});

        db.close();
        return 1;
    }

}
