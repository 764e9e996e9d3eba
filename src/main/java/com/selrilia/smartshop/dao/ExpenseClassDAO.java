/*
 * Keeps expense classes in a local SQLite table and syncs them with a server. Rows created on the
 * device go through insertExpenseClass, which inserts and then calls setRemoteId to build their
 * RemoteId. Rows downloaded from the server go through insertExpenseClassDown and keep the
 * RemoteId they arrive with. The lookup and list methods return only rows whose Active is '1'.
 * getUnsync instead returns every row modified after the last sync date that SalesPointDAO
 * reports, so soft-deleted rows are uploaded too.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selrilia.smartshop.model.ExpenseClass;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * SQLite helper for the ExpenseClass table, stored in its own database file named "ExpenseClass".
 * Rows are never removed by the delete methods here, except deleteAllPaymentType, which empties and
 * recreates the table: the others soft-delete through Active and ModifiedStatus.
 */
public class ExpenseClassDAO extends SQLiteOpenHelper
{
    /**
     * Held only to build a SalesPointDAO in setRemoteId and getUnsync.
     */
    Context context;

    public ExpenseClassDAO(Context context)
    {
        // Database version 1: onCreate runs only when the file is first created, and onUpgrade
        // does nothing, so raising this number leaves the existing table unchanged.
        super(context,"ExpenseClass",null,1);
        this.context=context;
    }

    /**
     * Formatted once, when the DAO is constructed, and used as ModifiedDate for rows saved from
     * the server. Local writes are stamped with the time of the write, from ManipulateDate.now().
     */
    String date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Id INTEGER PRIMARY KEY is SQLite's rowid, so db.insert returns it. Every other column is
        // TEXT, which is why Active and ModifiedStatus are compared with the strings '1' and '3'.
        // No method here reads or writes Extra1 to Extra5.
        String query = "CREATE TABLE ExpenseClass (Id INTEGER PRIMARY KEY, RemoteId TEXT, Name TEXT, Description " +
                "TEXT, Date TEXT, ModifiedStatus TEXT, ModifiedDate TEXT, Active TEXT, Extra1 TEXT, Extra2 TEXT, " +
                "Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Always returns true. The recreated schema below must match the one in onCreate, or later
     * inserts and reads will see different columns.
     */
    public boolean deleteAllPaymentType(){
        SQLiteDatabase dle= this.getWritableDatabase();
        String query = "DROP TABLE IF EXISTS ExpenseClass";
        dle.execSQL("delete from "+ "ExpenseClass");
        dle.execSQL(query);
        String query_table = "CREATE TABLE ExpenseClass (Id INTEGER PRIMARY KEY, RemoteId TEXT, Name TEXT, Description " +
                "TEXT, Date TEXT, ModifiedStatus TEXT, ModifiedDate TEXT, Active TEXT, Extra1 TEXT, Extra2 TEXT, " +
                "Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        dle.execSQL(query_table);

        return true;
    }

    /**
     * Any RemoteId on the object is overwritten straight after the insert. On failure db.insert
     * returns -1, and that value is still passed to setRemoteId and returned, so callers should
     * check for -1. For example, with sales point code A and new row id 7, the stored RemoteId
     * becomes A-7.
     */
    public long insertExpenseClass(ExpenseClass expenseClass){

        ContentValues contentValues = new ContentValues();
        contentValues.put("RemoteId", expenseClass.getRemoteId());
        contentValues.put("Name", expenseClass.getName());
        contentValues.put("Description", expenseClass.getDescription());
        contentValues.put("Date", expenseClass.getDate());
        contentValues.put("ModifiedStatus", "1");
        contentValues.put("ModifiedDate", ManipulateDate.now());
        contentValues.put("Active", expenseClass.getActive());

        SQLiteDatabase db = this.getWritableDatabase();

        long rowId = db.insert("ExpenseClass", null, contentValues);
        setRemoteId(rowId);
        return rowId;
    }

    // RemoteId is the sales point code followed by the local row id
    public void setRemoteId(long id){
        SalesPointDAO dao = new SalesPointDAO(context);
        String remoteId = dao.getSalesPointCode() + "-" + id;
        // SQLiteOpenHelper normally hands back the same writable connection here, so the UPDATE
        // can run through it. Closing it afterwards makes the next get...Database call reopen the
        // database.
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE ExpenseClass SET RemoteId = ? WHERE Id = ?", new String[]{remoteId, String.valueOf(id)});
        db.close();
    }

    /**
     * Unlike insertExpenseClass, this keeps the server's RemoteId and does not call setRemoteId.
     * It stamps ModifiedDate with the date field, not with the time of the write.
     */
    public long insertExpenseClassDown(ExpenseClass expenseClass){

        ContentValues contentValues = new ContentValues();
        contentValues.put("RemoteId", expenseClass.getRemoteId());
        contentValues.put("Name", expenseClass.getName());
        contentValues.put("Description", expenseClass.getDescription());
        contentValues.put("Date", expenseClass.getDate());
        contentValues.put("ModifiedStatus", "1");
        contentValues.put("ModifiedDate", date);
        contentValues.put("Active", expenseClass.getActive());

        SQLiteDatabase db = this.getWritableDatabase();

        long rowId = db.insert("ExpenseClass", null, contentValues);

        return rowId;
    }

    public ArrayList<ExpenseClass> getAllExpenseClass(String queryString){
        ArrayList<ExpenseClass> expenseClassList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        // A null or empty queryString lists every active row. Otherwise the text is matched
        // anywhere in Name, so "fuel" finds "Fuel costs" because SQLite's LIKE ignores ASCII case.
        // Any % or _ typed by the user acts as a wildcard. The else branch always runs when the
        // first does not, so cursor is never null at the loop.
        if(TextUtils.isEmpty(queryString)){
            cursor = db.rawQuery("SELECT * FROM ExpenseClass WHERE Active = '1'", null);
        }
        else if(!TextUtils.isEmpty(queryString)){
            cursor = db.rawQuery("SELECT * FROM ExpenseClass WHERE Name LIKE ? AND Active = '1'", new String[]{"%" + queryString + "%"});
        }

        while (cursor.moveToNext()){
            // Only Id, RemoteId, Name, Description and Date are copied. ModifiedStatus,
            // ModifiedDate and Active stay unset on the returned objects.
            long id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String name = cursor.getString(cursor.getColumnIndex("Name"));
            String description = cursor.getString(cursor.getColumnIndex("Description"));
            String date = cursor.getString(cursor.getColumnIndex("Date"));

            ExpenseClass expenseClass = new ExpenseClass();
            expenseClass.setId(id);
            expenseClass.setRemoteId(remoteId);
            expenseClass.setName(name);
            expenseClass.setDescription(description);
            expenseClass.setDate(date);

            expenseClassList.add(expenseClass);
        }
        cursor.close();
        return expenseClassList;
    }

    /**
     * Returns null when no active row has this Id. Otherwise it maps the first row the cursor
     * returns.
     */
    public ExpenseClass getExpenseClassById(String id){
        ExpenseClass expenseClass = null;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM ExpenseClass WHERE Id = ? AND Active = '1'", new String[]{id});

        if(cursor.getCount() > 0){
            cursor.moveToFirst();

            long sId = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String name = cursor.getString(cursor.getColumnIndex("Name"));
            String description = cursor.getString(cursor.getColumnIndex("Description"));
            String date = cursor.getString(cursor.getColumnIndex("Date"));

            expenseClass = new ExpenseClass();
            expenseClass.setId(sId);
            expenseClass.setRemoteId(remoteId);
            expenseClass.setName(name);
            expenseClass.setDescription(description);
            expenseClass.setDate(date);
        }
        cursor.close();

        return expenseClass;
    }

    public ExpenseClass getExpenseClassByName(String name){
        ExpenseClass expenseClass = null;
        SQLiteDatabase db = this.getReadableDatabase();

        // name must not be null, since toLowerCase is called on it. SQLite's built-in LOWER folds
        // only ASCII letters, so a name with other letters matches only when its case already
        // agrees.
        Cursor cursor = db.rawQuery("SELECT * FROM ExpenseClass WHERE LOWER(Name) = ? AND Active = '1'", new String[]{name.toLowerCase()});

        if(cursor.getCount() > 0){
            cursor.moveToFirst();

            long sId = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String sName = cursor.getString(cursor.getColumnIndex("Name"));
            String description = cursor.getString(cursor.getColumnIndex("Description"));
            String date = cursor.getString(cursor.getColumnIndex("Date"));

            expenseClass = new ExpenseClass();
            expenseClass.setId(sId);
            expenseClass.setRemoteId(remoteId);
            expenseClass.setName(sName);
            expenseClass.setDescription(description);
            expenseClass.setDate(date);
        }
        cursor.close();
        return expenseClass;
    }

    public List<ExpenseClass> getUnsync(){
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);
        List<ExpenseClass> products = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // The comparison is on text. It orders by time only while ModifiedDate and the last sync
        // date share a fixed-width, year-first format, like the one the date field uses. There is
        // no Active filter, so rows soft-deleted since the last sync are returned with their
        // Active and ModifiedStatus values.
        Cursor cursor = db.rawQuery("SELECT * FROM ExpenseClass WHERE ModifiedDate > ?" , new String[]{ salesPointDAO.getLastSyncDateToServer() });
        while (cursor.moveToNext()){
            long id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String name = cursor.getString(cursor.getColumnIndex("Name"));
            String description = cursor.getString(cursor.getColumnIndex("Description"));
            String date = cursor.getString(cursor.getColumnIndex("Date"));
            String modifStatus = cursor.getString(cursor.getColumnIndex("ModifiedStatus"));
            String modifDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
            String active = cursor.getString(cursor.getColumnIndex("Active"));

            ExpenseClass expenseClass = new ExpenseClass();
            expenseClass.setId(id);
            expenseClass.setRemoteId(remoteId);
            expenseClass.setName(name);
            expenseClass.setDescription(description);
            expenseClass.setDate(date);
            expenseClass.setModifiedStatus(modifStatus);
            expenseClass.setModifiedDate(modifDate);
            expenseClass.setActive(active);

            products.add(expenseClass);
        }
        cursor.close();
        db.close();
        return products;
    }

    /**
     * Returns the argument itself when some row, active or not, has that RemoteId, and ""
     * otherwise. In effect it is an existence check.
     */
    public String getRemoteId(String remoteId){
        String rId = "";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT RemoteId FROM ExpenseClass WHERE RemoteId = ?", new String[]{remoteId});
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            rId = cursor.getString(cursor.getColumnIndex("RemoteId"));
        }

        cursor.close();

        return rId;
    }

    /**
     * Returns 0 when no row has this RemoteId. Ids assigned by insert here start at 1, so 0 never
     * names a real row.
     */
    public int getIdByRemoteId(String remoteId){
        int id = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT Id FROM ExpenseClass WHERE RemoteId = ?", new String[]{remoteId});
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex("Id"));
        }

        cursor.close();

        return id;
    }


    /**
     * Returns "" when no row has this Id, but null when the row exists with a NULL RemoteId.
     */
    public String getRemoteIdById(String id){
        String remoteId = "";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT RemoteId FROM ExpenseClass WHERE Id = ?", new String[]{id});
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
        }

        cursor.close();

        return remoteId;
    }


    /**
     * Always returns 1, whether or not a row matched id.
     */
    public int updateRemoteId(String remoteId, String id){

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE ExpenseClass SET RemoteId = ? WHERE Id = ?", new String[]{remoteId, id});
        db.close();

        return 1;
    }

    /**
     * Sets every row, active or not, to '0'. After this, RemoteId no longer tells rows apart, so
     * lookups by RemoteId return whichever matching row the cursor yields first.
     */
    public int resetRemoteId(){
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE ExpenseClass SET RemoteId = '0'");
        db.close();

        return 1;
    }

    /**
     * The caller supplies Active. Any value other than '1' hides the row from the lookup methods.
     * ModifiedStatus '3' and a fresh ModifiedDate make getUnsync pick the change up at the next
     * sync. Always returns 1.
     */
    public int deleteExpenseClass(String active, String id){

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE ExpenseClass SET Active = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE Id = ?", new String[]{active, ManipulateDate.now(), id});
        db.close();
        return 1;
    }

    /**
     * Updates every row sharing this RemoteId. After resetRemoteId, passing "0" marks all rows at
     * once.
     */
    public int deleteExpenseClassByRemoteId(String active, String remoteId){
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE ExpenseClass SET Active = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE RemoteId = ?", new String[]{active, ManipulateDate.now(), remoteId});
        db.close();
        return 1;
    }
}
