/*
 * Stores payment types in a PaymentType SQLite database and tracks them for sync with a server.
 * insertPaymentType saves a locally created row, then rebuilds its RemoteId from the sales point
 * code and its local Id. Inserts and deletes stamp ModifiedDate, and getUnsync selects rows
 * changed after SalesPointDAO's LastSyncDateToServer. deletePaymentType soft-deletes by setting
 * Extra1 and ModifiedStatus '3', and most lookups hide rows whose Extra1 is neither '0' nor NULL.
 * insertPaymentTypeDown stores rows that already carry their own RemoteId.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PaymentTypeDAO extends SQLiteOpenHelper {
    /**
     * Formatted once when the DAO is built and written as ModifiedDate only by
     * insertPaymentTypeDown. Local inserts and deletes use ManipulateDate.now(), the time of each
     * write.
     */
    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    /**
     * Kept so that setRemoteId and getUnsync can open a SalesPointDAO for the sales point code and
     * the last push time.
     */
    Context context;
    public PaymentTypeDAO(Context context) {
        super(context,"PaymentType",null,1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Extra1 is the soft-delete flag: a row counts as live only while it is '0' or NULL.
        // ModifiedStatus is '1' after an insert and '3' after deletePaymentType.
        String CREATE_INS_TABLE = "CREATE TABLE PaymentType (Id INTEGER PRIMARY KEY, RemoteId TEXT, Name TEXT, ModifiedStatus TEXT, ModifiedDate TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        sqLiteDatabase.execSQL(CREATE_INS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Drops and recreates the table with the onCreate schema, so this statement has to stay in
     * step with it; always returns true.
     */
    public boolean deleteAllPaymentType(){
        SQLiteDatabase dbd = this.getWritableDatabase();
        dbd.execSQL("delete from PaymentType");
        dbd.execSQL("DROP TABLE IF EXISTS PaymentType");
        String CREATE_INS_TABLE = "CREATE TABLE PaymentType (Id INTEGER PRIMARY KEY, RemoteId TEXT, Name TEXT, ModifiedStatus TEXT, ModifiedDate TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        dbd.execSQL(CREATE_INS_TABLE);
        return true;
    }

    /**
     * Inserts with the caller's RemoteId, then setRemoteId overwrites it using the new local Id.
     * Returns that Id, or -1 if the insert failed, in which case the update matches no row.
     */
    public long insertPaymentType(PaymentType type){
        ContentValues values = new ContentValues();
        values.put("RemoteId", type.getRemoteId());
        values.put("Name", type.getName());
        values.put("ModifiedStatus", "1");
        // Time of this write. getUnsync compares it as text with LastSyncDateToServer, so both
        // need the same sortable format for the row to be picked up.
        values.put("ModifiedDate", ManipulateDate.now());
        SQLiteDatabase db = this.getWritableDatabase();
        long id = db.insert("PaymentType", null, values);
        setRemoteId(id);
        return id;
    }

    // Builds the remote id as "<sales point code>-<local id>" for the given row
    public void setRemoteId(long remoteId){
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);
        // The parameter holds the local Id; for example, code SP1 and Id 7 give SP1-7.
        // getSalesPointCode throws NullPointerException when the SalePoint table has no row.
        String uniqueId = salesPointDAO.getSalesPointCode() + "-" + remoteId;
        String[] params = {uniqueId, String.valueOf(remoteId)};
        SQLiteDatabase db = this.getReadableDatabase();
        String UPDATE_REMOTE_ID = "UPDATE PaymentType SET RemoteId = ? WHERE Id = ?";
        db.execSQL(UPDATE_REMOTE_ID, params);
        // Closes the connection this helper shares with its other methods; later calls reopen it
        // through getReadableDatabase or getWritableDatabase.
        db.close();
    }

    /**
     * Used for rows that already have a server RemoteId, which is stored as given and not rebuilt.
     * ModifiedDate gets the date field rather than the time of this insert.
     */
    public long insertPaymentTypeDown(PaymentType type){
        ContentValues values = new ContentValues();
        values.put("RemoteId", type.getRemoteId());
        values.put("Name", type.getName());
        values.put("ModifiedStatus", "1");
        values.put("ModifiedDate", date);
        SQLiteDatabase db = this.getWritableDatabase();
        long id = db.insert("PaymentType", null, values);
        return id;
    }

    /**
     * Returns live rows only, without ModifiedStatus or ModifiedDate, and an empty list when none
     * match. There is no ORDER BY, so rows come in SQLite's scan order.
     */
    public List<PaymentType> getAllPaymentType(){
        List<PaymentType> list = new ArrayList<>();
        PaymentType type;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM PaymentType WHERE (Extra1='0' OR Extra1 IS NULL)";
        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()){
            long id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String name = cursor.getString(cursor.getColumnIndex("Name"));
            type = new PaymentType();
            type.setId(id);
            type.setRemoteId(remoteId);
            type.setName(name);
            list.add(type);
        }
        cursor.close();
        return list;
    }

    /**
     * Looks up by local Id passed as text; returns null when the row is missing or soft-deleted.
     */
    public PaymentType getPaymentType(String id){
        PaymentType type = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM PaymentType  WHERE Id = ? AND (Extra1='0' OR Extra1 IS NULL)";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id});
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            long mId = cursor.getInt(cursor.getColumnIndex("Id"));
            String mRemoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String mName = cursor.getString(cursor.getColumnIndex("Name"));
            type = new PaymentType();
            type.setId(mId);
            type.setRemoteId(mRemoteId);
            type.setName(mName);
        }
        cursor.close();
        return type;
    }

    /**
     * Returns the first live row with this RemoteId, or null when there is none; soft-deleted rows
     * are skipped.
     */
    public PaymentType getPaymentTypeByRemoteId(String remoteId){
        PaymentType type = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM PaymentType  WHERE RemoteId = ? AND (Extra1='0' OR Extra1 IS NULL)";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{remoteId});
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            long mId = cursor.getInt(cursor.getColumnIndex("Id"));
            String mRemoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String mName = cursor.getString(cursor.getColumnIndex("Name"));
            type = new PaymentType();
            type.setId(mId);
            type.setRemoteId(mRemoteId);
            type.setName(mName);
        }
        cursor.close();
        return type;
    }

    /**
     * Returns every row whose ModifiedDate sorts after the last push, soft-deleted ones included,
     * so deletions go out with ModifiedStatus '3'. Needs a SalePoint row whose
     * LastSyncDateToServer is set: with no row a NullPointerException is thrown, and a null date
     * throws when it is bound as the query argument.
     */
    public List<PaymentType> getUnsync(){
        List<PaymentType> types = new ArrayList<>();
        PaymentType type;
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM PaymentType WHERE ModifiedDate > ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{salesPointDAO.getLastSyncDateToServer()});
        while (cursor.moveToNext()){
            long id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String name = cursor.getString(cursor.getColumnIndex("Name"));
            String modifiedStatus = cursor.getString(cursor.getColumnIndex("ModifiedStatus"));
            String modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));

            type = new PaymentType();
            type.setId(id);
            type.setRemoteId(remoteId);
            type.setName(name);
            type.setModifiedStatus(modifiedStatus);
            type.setModifiedDate(modifiedDate);

            types.add(type);
        }
        cursor.close();
        db.close();
        return types;
    }

    /**
     * Existence check that ignores Extra1: returns the argument itself when any row, live or
     * deleted, has that RemoteId, and an empty string otherwise.
     */
    public String getRemoteId(String remoteId){
        SQLiteDatabase db = this.getReadableDatabase();
        String rRemoteId = "";
        String SELECT_REMOTE_ID = "SELECT RemoteId FROM PaymentType WHERE RemoteId = ?";
        Cursor cursor = db.rawQuery(SELECT_REMOTE_ID, new String[]{remoteId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            rRemoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
        }
        cursor.close();
        return rRemoteId;
    }

    /**
     * Returns 0 when no live row matches. SQLite assigns Ids from 1 upward, so 0 never collides
     * with a real Id here.
     */
    public int getIdByRemoteId(String remoteId){
        SQLiteDatabase db = this.getReadableDatabase();
        int id = 0;
        String SELECT_REMOTE_ID = "SELECT Id FROM PaymentType WHERE RemoteId = ? AND (Extra1='0' OR Extra1 IS NULL)";
        Cursor cursor = db.rawQuery(SELECT_REMOTE_ID, new String[]{remoteId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex("Id"));
        }
        cursor.close();
        return id;
    }

    /**
     * Returns an empty string when the Id is unknown or the row is soft-deleted.
     */
    public String getRemoteIdById(String id){
        SQLiteDatabase db = this.getReadableDatabase();
        String remoteId = "";
        String SELECT_REMOTE_ID = "SELECT RemoteId FROM PaymentType WHERE Id = ? AND (Extra1='0' OR Extra1 IS NULL)";
        Cursor cursor = db.rawQuery(SELECT_REMOTE_ID, new String[]{id});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
        }
        cursor.close();
        return remoteId;
    }

    /**
     * Overwrites RemoteId without touching ModifiedDate, so this change alone does not make
     * getUnsync select the row; always returns 1.
     */
    public int updateRemoteId(String remoteId, String id){
        SQLiteDatabase db = this.getReadableDatabase();
        String UPDATE_REMOTE_ID = "UPDATE PaymentType SET RemoteId = ? WHERE Id = ?";
        db.execSQL(UPDATE_REMOTE_ID, new String[]{remoteId, id});
        db.close();
        return 1;
    }

    /**
     * Sets RemoteId to '0' on every row, deleted ones included, and leaves ModifiedDate alone;
     * always returns 1.
     */
    public int resetRemoteId(){
        SQLiteDatabase db = this.getReadableDatabase();
        String UPDATE_REMOTE_ID = "UPDATE PaymentType SET RemoteId = '0'";
        db.execSQL(UPDATE_REMOTE_ID);
        db.close();
        return 1;
    }

    /**
     * Soft delete: the row stays in the table, Extra1 takes the given value and ModifiedDate the
     * current time, so getUnsync reports it. Any value other than '0' hides the row from the
     * filtered lookups, while '0' leaves it visible even though it is marked '3'.
     */
    public int deletePaymentType(String modifiedStatus, String id){
        SQLiteDatabase db = this.getReadableDatabase();
        String UPDATE_REMOTE_ID = "UPDATE PaymentType SET Extra1 = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE Id = ?";
        db.execSQL(UPDATE_REMOTE_ID, new String[]{modifiedStatus, ManipulateDate.now(), id});
        db.close();
        return 1;
    }
}
