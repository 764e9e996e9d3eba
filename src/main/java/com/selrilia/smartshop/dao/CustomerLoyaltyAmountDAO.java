/*
 * Keeps each customer's loyalty balance and a log of loyalty payments in one local SQLite database
 * holding two tables, which are created together in onCreate and rebuilt together by
 * deleteAllUser. Balance rows are inserted, updated and read by CustomerId, with the amount and
 * reference amount kept as TEXT. Payments are appended, with or without a caller-supplied Id, and
 * later totalled over the rows whose Active column holds '1'. Each method opens its own database
 * handle from the helper.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilia.smartshop.model.CustomerLoyaltyAmount;
import com.selrilia.smartshop.model.CustomerLoyaltyPayment;

public class CustomerLoyaltyAmountDAO extends SQLiteOpenHelper {

    public CustomerLoyaltyAmountDAO(Context context) {
        // Database name "CustomerLoyaltyAmount", version 1; onCreate runs only when the database
        // does not exist yet, so both tables must be made there.
        super(context, "CustomerLoyaltyAmount", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String loyaltyAmountTable = "CREATE TABLE CustomerLoyaltyAmount (Id INTEGER PRIMARY KEY, RemoteId TEXT, CustomerId TEXT, LoyaltyAmount TEXT, RefAmount TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        String loyaltyPaymentTable = "CREATE TABLE CustomerLoyaltyPayment (Id INTEGER PRIMARY KEY, RemoteId TEXT, CustomerId TEXT, AmountPaid REAL, Date TEXT, Active TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        db.execSQL(loyaltyAmountTable);
        db.execSQL(loyaltyPaymentTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }

    /**
     * Empties, drops and recreates both tables; the CREATE strings here must match those in
     * onCreate, or later inserts and reads would hit a different schema. It returns true whenever
     * it completes, since an SQL error throws instead.
     */
    public boolean deleteAllUser(){
        boolean ret = true;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from CustomerLoyaltyAmount");
        db.execSQL("DROP TABLE IF EXISTS CustomerLoyaltyAmount");
        String loyaltyAmountTable = "CREATE TABLE CustomerLoyaltyAmount (Id INTEGER PRIMARY KEY, RemoteId TEXT, CustomerId TEXT, LoyaltyAmount TEXT, RefAmount TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        db.execSQL(loyaltyAmountTable);
        db.execSQL("delete from CustomerLoyaltyPayment");
        db.execSQL("DROP TABLE IF EXISTS CustomerLoyaltyPayment");
        String loyaltyPaymentTable = "CREATE TABLE CustomerLoyaltyPayment (Id INTEGER PRIMARY KEY, RemoteId TEXT, CustomerId TEXT, AmountPaid REAL, Date TEXT, Active TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        db.execSQL(loyaltyPaymentTable);
        return ret;
    }

    /**
     * Adds a row without checking for an existing one, so two calls for the same customer leave
     * two rows, and getCustomerLoyaltyAmount reads only the first. Returns the new row id, or -1
     * if the insert fails.
     */
    public long EnterCustomerLoyaltyAmount(String customerId, CustomerLoyaltyAmount customerLoyaltyAmount)
    {
        long rowId = 0;

        ContentValues cv = new ContentValues();
        cv.put("CustomerId", customerId);
        cv.put("LoyaltyAmount", customerLoyaltyAmount.getLoyaltyAmount());
        cv.put("RefAmount", customerLoyaltyAmount.getRefAmount());

        SQLiteDatabase db = this.getWritableDatabase();
        rowId = db.insert("CustomerLoyaltyAmount",null,cv);

        return rowId;
    }

    /**
     * Changes every row with this CustomerId and binds each value as a string. It returns 1 even
     * when no row matches, and no row is added in that case.
     */
    public int UpdateCustomerLoyaltyAmount(String customerId,CustomerLoyaltyAmount customerLoyaltyAmount)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        String sql="UPDATE CustomerLoyaltyAmount SET ";
        sql+="LoyaltyAmount = ?, ";
        sql+="RefAmount = ? ";

        sql+="WHERE CustomerId = ?";
        db.execSQL(sql, new Object[]{
                String.valueOf(customerLoyaltyAmount.getLoyaltyAmount()),
                String.valueOf(customerLoyaltyAmount.getRefAmount()),
                String.valueOf(customerId)});

        return 1;
    }

    /**
     * Id is left out, so SQLite assigns the next row id.
     */
    public long insertCustomerLoyaltyPayment(CustomerLoyaltyPayment payment)
    {
        long rowID=0;
        ContentValues values=new ContentValues();
        values.put("CustomerId",payment.getCustomerId());
        values.put("AmountPaid",payment.getAmountPaid());
        values.put("Date",payment.getDate());
        values.put("Active",payment.getActive());


        SQLiteDatabase db=this.getWritableDatabase();
        rowID=db.insert("CustomerLoyaltyPayment",null,values);
        return rowID;
    }

    /**
     * Stores the payment's own Id; if that Id already exists the insert fails and returns -1
     * rather than replacing the row.
     */
    public long insertCustomerLoyaltyPaymentDown(CustomerLoyaltyPayment payment)
    {
        long rowID=0;
        ContentValues values=new ContentValues();
        values.put("Id", payment.getId());
        values.put("CustomerId",payment.getCustomerId());
        values.put("AmountPaid",payment.getAmountPaid());
        values.put("Date",payment.getDate());
        values.put("Active",payment.getActive());


        SQLiteDatabase db=this.getWritableDatabase();
        rowID=db.insert("CustomerLoyaltyPayment",null,values);
        return rowID;
    }


    /**
     * Returns null when the customer has no row; with several rows only the first is read, and
     * only the two amounts are filled in.
     */
    public CustomerLoyaltyAmount getCustomerLoyaltyAmount(String customerId)
    {
        CustomerLoyaltyAmount amount = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String accountQry = "SELECT * FROM CustomerLoyaltyAmount Where CustomerId = ?";

        Cursor cursor = db.rawQuery(accountQry, new String[]{String.valueOf(customerId)});

        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            String loyaltyAmount= cursor.getString(cursor.getColumnIndex("LoyaltyAmount"));
            String refAmount = cursor.getString(cursor.getColumnIndex("RefAmount"));

            amount = new CustomerLoyaltyAmount();
            amount.setLoyaltyAmount(loyaltyAmount);
            amount.setRefAmount(refAmount);
        }
        cursor.close();
        return amount;
    }
    /**
     * Only rows whose Active is exactly '1' count. The SUM query yields a single row, and amount
     * stays 0 unless that sum is positive, which covers no matching payments. Example: active
     * payments 5.5 and 4.5 plus an inactive 3 give 10.0.
     */
    public float getCustomerTotalLoyaltyPayment(String customerId)
    {
        float amount=0;
        SQLiteDatabase db = this.getReadableDatabase();
        String accountQry = "SELECT SUM(AmountPaid) AS TotalAmount FROM CustomerLoyaltyPayment WHERE CustomerId=? AND Active='1'";

        Cursor cursor = db.rawQuery(accountQry, new String[]{String.valueOf(customerId)});

        while(cursor.moveToNext())
        {
            if(cursor.getFloat(cursor.getColumnIndex("TotalAmount"))>0)
                amount = cursor.getFloat(cursor.getColumnIndex("TotalAmount"));
        }
        cursor.close();

        return amount;
    }
}
