/*
 * Keeps app settings in a one-table SQLite database named Param. insertParam adds a row holding
 * Initialized and EntryDate. getParam and getAnniversaryMsg both read the first row that an
 * unfiltered select returns, and updateAnniversaryMsg writes Extra1 and Extra2 on every row, so
 * the class behaves as a single-row store. deleteParam empties the table by dropping and
 * recreating it.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilia.smartshop.model.AnniversaryMsg;
import com.selrilia.smartshop.model.Param;

public class ParamDAO extends SQLiteOpenHelper {

    public ParamDAO(Context context) {
        // Database name with version 1; onUpgrade is empty, so the table schema comes only from
        // onCreate or deleteParam.
        super(context,"Param",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Only Extra1 and Extra2 are read or written in this class, as the two anniversary
        // messages; the other spare columns are not touched here.
        String CREATE_INS_TABLE = "CREATE TABLE Param (Id INTEGER PRIMARY KEY, Initialized TEXT, EntryDate TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT, Extra6 TEXT, Extra7 TEXT, Extra8 TEXT, Extra9 TEXT, Extra10 TEXT)";
        sqLiteDatabase.execSQL(CREATE_INS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public boolean deleteParam(){
        SQLiteDatabase dbd = this.getWritableDatabase();
        dbd.execSQL("delete from Param");
        dbd.execSQL("DROP TABLE IF EXISTS Param");
        // Must match the schema in onCreate, since the table is rebuilt here rather than through
        // onCreate.
        String CREATE_INS_TABLE = "CREATE TABLE Param (Id INTEGER PRIMARY KEY, Initialized TEXT, EntryDate TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT, Extra6 TEXT, Extra7 TEXT, Extra8 TEXT, Extra9 TEXT, Extra10 TEXT)";
        dbd.execSQL(CREATE_INS_TABLE);
        return true;
    }

    /**
     * SQLite assigns Id, and the return is the new row id, or -1 when the insert fails. A second
     * call adds another row that the readers skip, because they read only the first row returned.
     */
    public long insertParam(Param param){
        ContentValues values = new ContentValues();
        values.put("Initialized", param.getInitialized());
        values.put("EntryDate", param.getEntryDate());
        SQLiteDatabase db = this.getWritableDatabase();
        long id = db.insert("Param", null, values);
        return id;
    }

    /**
     * Returns null when the table is empty; otherwise builds a Param from the first row, with its
     * numeric Id turned into a string.
     */
    public Param getParam(){
        SQLiteDatabase db = this.getReadableDatabase();
        Param param = null;
        String selectQuery = "SELECT * FROM Param";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            long id = cursor.getInt(cursor.getColumnIndex("Id"));
            String initialized = cursor.getString(cursor.getColumnIndex("Initialized"));
            String entryDate = cursor.getString(cursor.getColumnIndex("EntryDate"));
            param = new Param();
            param.setId(String.valueOf(id));
            param.setInitialized(initialized);
            param.setEntryDate(entryDate);
        }
        cursor.close();
        return param;
    }

    /**
     * There is no WHERE clause, so both messages go into every row and nothing changes when the
     * table is empty; returns 1 whatever the outcome.
     */
    public int updateAnniversaryMsg(String dobMsg, String dowMsg){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "UPDATE Param SET Extra1 = ?, Extra2 =?";
        db.execSQL(query, new String[]{dobMsg, dowMsg});
        db.close();
        return 1;
    }

    /**
     * Returns null when the table is empty. A row that exists but was never updated gives an
     * AnniversaryMsg with null fields, since insertParam leaves Extra1 and Extra2 unset.
     */
    public AnniversaryMsg getAnniversaryMsg(){
        SQLiteDatabase db = this.getReadableDatabase();
        AnniversaryMsg msg = null;
        String selectQuery = "SELECT * FROM Param";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            String dobMsg = cursor.getString(cursor.getColumnIndex("Extra1"));
            String dowMsg = cursor.getString(cursor.getColumnIndex("Extra2"));
            msg = new AnniversaryMsg();
            msg.setDobMsg(dobMsg);
            msg.setDowMsg(dowMsg);
        }
        cursor.close();
        return msg;
    }
}
