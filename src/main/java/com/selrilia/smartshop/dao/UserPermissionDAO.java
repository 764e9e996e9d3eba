/*
 * Stores each user's screen permission switches in a local SQLite table, one row per user and
 * screen code, and reads them back as UserPermission objects. Rows created on the device go
 * through insertUserPermission, which inserts the row and then calls setRemoteId to rewrite
 * RemoteId from the sales point code and the new row id. Rows received from the server go through
 * insertUserPermissionDown, which keeps the RemoteId it is given. Both insert paths and
 * updateUserPermisionSwitch write a ModifiedDate. getUnsync then compares that date against
 * SalesPointDAO's last sync date to find the rows that still need sending. The table has no
 * upgrade path, and deleteAllUserPermission rebuilds it with the same DDL as onCreate.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilia.smartshop.model.UserPermission;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserPermissionDAO extends SQLiteOpenHelper {

    /**
     * Formatted once when the DAO is constructed, and stamped on rows saved from the server; local
     * inserts and switch changes stamp ModifiedDate with ManipulateDate.now() instead.
     */
    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    /**
     * Kept so that setRemoteId and getUnsync can open a SalesPointDAO on the same context.
     */
    Context context;
    public UserPermissionDAO(Context context){
        // The database file and its only table are both named UserPermission, at schema version 1.
        // Because onUpgrade is empty, raising this number will not change the schema of existing
        // installs.
        super(context, "UserPermission", null, 1);
        this.context = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Id is INTEGER PRIMARY KEY, so it aliases the rowid that db.insert returns. The Extra1 to
        // Extra5 columns are never written or read in this class.
        String ddl = "CREATE TABLE UserPermission (Id INTEGER PRIMARY KEY, RemoteId TEXT, UserId TEXT, ScreenCode TEXT, ScreenName TEXT, ScreenSwitch TEXT, EntryDate TEXT, ModifiedStatus TEXT, ModifiedDate TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        db.execSQL(ddl);
    }
    public boolean deleteAllUserPermission()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The delete, drop and recreate sequence leaves an empty table with the onCreate schema.
        // Both DDL strings must be kept identical. The method returns true unconditionally, and an
        // SQL error surfaces as an exception rather than as false.
        db.execSQL("delete from UserPermission");
        db.execSQL("DROP TABLE IF EXISTS UserPermission");
        String ddl = "CREATE TABLE UserPermission (Id INTEGER PRIMARY KEY, RemoteId TEXT, UserId TEXT, ScreenCode TEXT, ScreenName TEXT, ScreenSwitch TEXT, EntryDate TEXT, ModifiedStatus TEXT, ModifiedDate TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        db.execSQL(ddl);
        return true;
    }

    public long insertUserPermission(UserPermission userPermission){
        ContentValues values = new ContentValues();
        values.put("RemoteId", userPermission.getRemoteId());
        values.put("UserId", userPermission.getUserId());
        values.put("ScreenCode", userPermission.getScreenCode());
        values.put("ScreenName", userPermission.getScreenName());
        values.put("ScreenSwitch", userPermission.getScreenSwitch());
        values.put("EntryDate", userPermission.getEntryDate());

        // ModifiedStatus is forced to "1" whatever the object holds.
        values.put("ModifiedStatus", "1");
        // A current timestamp should place the row after the last sync date, so getUnsync picks it
        // up.
        values.put("ModifiedDate", ManipulateDate.now());

        SQLiteDatabase db = getWritableDatabase();
        // db.insert returns -1 when the insert fails. setRemoteId still runs in that case, and its
        // UPDATE on Id -1 matches no inserted row.
        long id = db.insert("UserPermission", null, values);
        // This must run after the insert because it needs the new Id. It replaces whatever
        // RemoteId the object carried.
        setRemoteId(id);
        db.close();

        return id;
    }

    // RemoteId is "<salesPointCode>-<local Id>"
    public void setRemoteId(long id){
        // Example: sales point code "SP1" and row id 42 give RemoteId "SP1-42".
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);
        String salesPointCode=salesPointDAO.getSalesPointCode();
        String sql2 = "UPDATE UserPermission SET RemoteId = ? WHERE Id = ?";
        SQLiteDatabase db2 = getReadableDatabase();
        db2.execSQL(sql2, new String[]{salesPointCode + "-" + id,String.valueOf(id)});
        db2.close();
    }

    /**
     * There is no setRemoteId call here, so the server's RemoteId is stored unchanged.
     */
    public long insertUserPermissionDown(UserPermission userPermission){
        ContentValues values = new ContentValues();
        values.put("RemoteId", userPermission.getRemoteId());
        values.put("UserId", userPermission.getUserId());
        values.put("ScreenCode", userPermission.getScreenCode());
        values.put("ScreenName", userPermission.getScreenName());
        values.put("ScreenSwitch", userPermission.getScreenSwitch());
        values.put("EntryDate", userPermission.getEntryDate());

        values.put("ModifiedStatus", "1");
        values.put("ModifiedDate", date);

        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert("UserPermission", null, values);
        db.close();

        return id;
    }

    /**
     * Returns null when no row matches. If several rows share the user and screen code, only the
     * first row the cursor returns is used.
     */
    public UserPermission getUserPermissionByScreenCode(String userId, String screenCode)
    {
        String sql = "SELECT * FROM UserPermission WHERE UserId = ? AND ScreenCode = ?";
        String[] values = new String[]{userId,screenCode};
        SQLiteDatabase db = getReadableDatabase();
        UserPermission userPermission = null;

        Cursor cursor = db.rawQuery(sql,values);

        // ModifiedStatus and ModifiedDate are not copied here, so they stay unset on the returned
        // object.
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String userIdd = cursor.getString(cursor.getColumnIndex("UserId"));
            String sca = cursor.getString(cursor.getColumnIndex("ScreenCode"));
            String scs = cursor.getString(cursor.getColumnIndex("ScreenName"));
            String sw = cursor.getString(cursor.getColumnIndex("ScreenSwitch"));
            String date = cursor.getString(cursor.getColumnIndex("EntryDate"));

            userPermission = new UserPermission();
            userPermission.setId(id);
            userPermission.setRemoteId(remoteId);
            userPermission.setUserId(userIdd);
            userPermission.setScreenCode(sca);
            userPermission.setScreenName(scs);
            userPermission.setScreenSwitch(sw);
            userPermission.setEntryDate(date);
        }
        cursor.close();
        return userPermission;
    }
    /**
     * Returns an empty list, never null, when the user has no rows.
     */
    public List<UserPermission> getUserPermissionByUserId(String userId)
    {
        List<UserPermission> permissions = new ArrayList<UserPermission>();
        String sql = "SELECT * FROM UserPermission WHERE UserId  = ?";
        SQLiteDatabase db = getReadableDatabase();
        UserPermission userPermission = null;

        // userId is already a String, so String.valueOf only matters for null. In that case it
        // binds the text "null", which matches only rows whose UserId is literally "null".
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});

        while(cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String userIdd = cursor.getString(cursor.getColumnIndex("UserId"));
            String sca = cursor.getString(cursor.getColumnIndex("ScreenCode"));
            String scs = cursor.getString(cursor.getColumnIndex("ScreenName"));
            String sw = cursor.getString(cursor.getColumnIndex("ScreenSwitch"));
            String date = cursor.getString(cursor.getColumnIndex("EntryDate"));

            userPermission = new UserPermission();
            userPermission.setId(id);
            userPermission.setRemoteId(remoteId);
            userPermission.setUserId(userIdd);
            userPermission.setScreenCode(sca);
            userPermission.setScreenName(scs);
            userPermission.setScreenSwitch(sw);
            userPermission.setEntryDate(date);
            permissions.add(userPermission);
        }
        cursor.close();
        return permissions;
    }

    // Rows modified after the last sync to the server
    public List<UserPermission> getUnsync()
    {
        SalesPointDAO spointDAO = new SalesPointDAO(context);
        List<UserPermission> permissions = new ArrayList<UserPermission>();
        // This is a text comparison. It orders rows by time only when both strings share the same
        // fixed-width, year-first layout, such as "yyyy-MM-dd HH:mm:ss". For example, "2024-05-02
        // 10:00:00" > "2024-05-01 23:59:59".
        String sql = "SELECT * FROM UserPermission WHERE ModifiedDate > ?";
        SQLiteDatabase db = getReadableDatabase();
        UserPermission userPermission = null;

        Cursor cursor = db.rawQuery(sql, new String[]{spointDAO.getLastSyncDateToServer()});

        while(cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String userId = cursor.getString(cursor.getColumnIndex("UserId"));
            String screenCode = cursor.getString(cursor.getColumnIndex("ScreenCode"));
            String screenName = cursor.getString(cursor.getColumnIndex("ScreenName"));
            String screenSwitch = cursor.getString(cursor.getColumnIndex("ScreenSwitch"));
            String entryDate = cursor.getString(cursor.getColumnIndex("EntryDate"));

            // getUnsync is the only reader in this class that fills ModifiedStatus and
            // ModifiedDate, which sync needs.
            String modifiedStatus = cursor.getString(cursor.getColumnIndex("ModifiedStatus"));
            String modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));


            userPermission = new UserPermission();
            userPermission.setId(id);
            userPermission.setRemoteId(remoteId);
            userPermission.setUserId(userId);
            userPermission.setScreenCode(screenCode);
            userPermission.setScreenName(screenName);
            userPermission.setScreenSwitch(screenSwitch);
            userPermission.setEntryDate(entryDate);
            userPermission.setModifiedStatus(modifiedStatus);
            userPermission.setModifiedDate(modifiedDate);
            permissions.add(userPermission);
        }
        cursor.close();
        db.close();
        return permissions;
    }

    public int getNumberOfScreen()
    {
        int count = 0;
        // GROUP BY yields one row per distinct UserId holding that user's row count. Only the
        // first row is read below. For example, if one user has 5 rows and another has 3, the
        // result is the count of whichever group comes first. An empty table returns 0.
        String sql = "SELECT COUNT(UserId) FROM UserPermission GROUP BY UserId";
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(sql,null);

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }

        cursor.close();

        return count;
    }

    public int updateUserPermisionSwitch(String screenSwitch, String userId, String screenCode)
    {
        SQLiteDatabase db = getReadableDatabase();
        // Updates every row matching both the user and the screen code. The fresh ModifiedDate
        // makes those rows reappear in getUnsync. The method returns 1 whether or not any row
        // matched.
        db.execSQL("UPDATE UserPermission SET ScreenSwitch = ?, ModifiedDate = ? WHERE UserId = ? AND ScreenCode = ?", new String[]{screenSwitch,ManipulateDate.now(),userId,screenCode});
        db.close();
        return 1;
    }

    public int updateRemoteId(String param1, String param)
    {
        SQLiteDatabase db = getReadableDatabase();
        // param1 is the new RemoteId and param is the local Id it is written to. The method
        // returns 1 regardless of matches.
        db.execSQL("UPDATE UserPermission SET RemoteId = ? WHERE Id = ?", new String[]{param1,param});
        db.close();
        return 1;
    }

    /**
     * Returns rId itself when a row with that RemoteId exists, and "" otherwise, so callers can
     * use it as an existence check.
     */
    public String getRemoteId(String rId)
    {
        String sql = "SELECT RemoteId FROM UserPermission WHERE RemoteId = ?";
        SQLiteDatabase db = getReadableDatabase();
        String remoteId = "";

        Cursor cursor = db.rawQuery(sql,new String[]{rId});

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));

        }

        cursor.close();
        return remoteId;
    }

    public int resetRemoteId()
    {
        SQLiteDatabase db = getReadableDatabase();
        // Sets RemoteId to '0' on every row. ModifiedDate is untouched, so this alone does not
        // make rows show up in getUnsync.
        db.execSQL("UPDATE UserPermission SET RemoteId = '0'");
        db.close();
        return 1;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
