/*
 * Keeps an app version record in a local SQLite table and flags when an incoming version number is
 * higher than the stored one. setVersion is the entry point. On an empty table it inserts the
 * given version as both current and new, with ShowAlert "0". Otherwise it compares the two version
 * numbers as integers and passes the result to updateVersion. getVersionAlert returns the record
 * only while ShowAlert is "1", and upgradeVersion overwrites the current name, number and flag.
 * Neither update statement has a WHERE clause, so each applies to every row in the table.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilia.smartshop.model.MSSVersion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VersionDAO extends SQLiteOpenHelper {

    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    Context context;
    public VersionDAO(Context context){
        // The database file and its table are both named MSSVersion, at schema version 1. The
        // empty onUpgrade means a version bump leaves the schema as it is.
        super(context, "MSSVersion", null, 1);
        this.context = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Id aliases the rowid, and Extra1 to Extra5 are not used in this class.
        String ddl = "CREATE TABLE MSSVersion (Id INTEGER PRIMARY KEY, Device TEXT, VersionName TEXT, VersionNumber TEXT, NewVersionName TEXT, NewVersionNumber TEXT, Description TEXT, DownloadUrl TEXT, UpdateScript TEXT, ShowAlert TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        db.execSQL(ddl);
    }
    public boolean deleteAllVersion()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Same delete, drop and recreate sequence as onCreate, leaving an empty table. The two DDL
        // strings must match.
        db.execSQL("delete from MSSVersion");
        db.execSQL("DROP TABLE IF EXISTS MSSVersion");
        String ddl = "CREATE TABLE MSSVersion (Id INTEGER PRIMARY KEY, Device TEXT, VersionName TEXT, VersionNumber TEXT, NewVersionName TEXT, NewVersionNumber TEXT, Description TEXT, DownloadUrl TEXT, UpdateScript TEXT, ShowAlert TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        db.execSQL(ddl);
        return true;
    }

    public void setVersion(MSSVersion version)
    {
        // getVersion reads only the first row, or returns null when the table is empty, which
        // selects the insert branch.
        MSSVersion existingVersion = getVersion();
        if(existingVersion != null)
        {
            // Integer.parseInt throws NumberFormatException when either number is null or not
            // plain integer text. Both the incoming and stored numbers must be whole numbers such
            // as "12".
            int newVersion = Integer.parseInt(version.getVersionNumber());
            int oldVersion = Integer.parseInt(existingVersion.getVersionNumber());
            // Example: incoming "12" against stored "11" gives 12 > 11, so the alert is set.
            // Incoming "11" against stored "11" clears it.
            if(newVersion > oldVersion)
            {
                version.setShowAlert("1");

            }
            else
            {
                // An equal or lower number still reaches updateVersion, but with the alert
                // cleared.
                version.setShowAlert("0");
            }
            // updateVersion writes the incoming name and number into the New columns and leaves
            // VersionName and VersionNumber as stored. This keeps the comparison above working on
            // the next call.
            updateVersion(version);
        }
        else
        {
            version.setShowAlert("0");
            // On the first record the current and new values are the same, so nothing is pending.
            version.setNewVersionName(version.getVersionName());
            version.setNewVersionNumber(version.getVersionNumber());
            insertVersion(version);
        }
    }

    public long insertVersion(MSSVersion version){
        ContentValues values = new ContentValues();
        values.put("Device", version.getDevice());
        values.put("VersionName", version.getVersionName());
        values.put("VersionNumber", version.getVersionNumber());
        values.put("NewVersionName", version.getNewVersionName());
        values.put("NewVersionNumber", version.getNewVersionNumber());
        values.put("Description", version.getDescription());
        values.put("DownloadUrl", version.getDownloadUrl());
        values.put("UpdateScript", version.getUpdateScript());
        values.put("ShowAlert", version.getShowAlert());

        SQLiteDatabase db = getWritableDatabase();
        // Returns the new row id, or -1 if the insert fails.
        long id = db.insert("MSSVersion", null, values);

        return id;
    }

    public int updateVersion(MSSVersion version)
    {
        SQLiteDatabase db = getReadableDatabase();
        // NewVersionName and NewVersionNumber are filled from the argument's getVersionName and
        // getVersionNumber, not from its New getters.
        String sql1 = "UPDATE MSSVersion SET NewVersionName = ?, NewVersionNumber = ?, Description = ?, ";
        String sql2 = sql1 + "DownloadUrl = ?, ";
        String sql3 = sql2 + "UpdateScript = ?, ";
        String sql = sql3+"ShowAlert = ? ";
        // There is no WHERE clause, so every row gets these values. The method returns 1 whatever
        // the outcome.
        db.execSQL(sql, new String[]{version.getVersionName(),version.getVersionNumber(),version.getDescription(),version.getDownloadUrl(),version.getUpdateScript(),version.getShowAlert()});
        db.close();
        return 1;
    }

    public int upgradeVersion(String name, String number, String showAlert)
    {
        SQLiteDatabase db2 = getReadableDatabase();
        // Replaces the current name and number and sets ShowAlert to the caller's value on every
        // row. The New columns are left unchanged.
        String sql21 = "UPDATE MSSVersion SET VersionName = ?, VersionNumber = ?, ";
        String sql23 = sql21+"ShowAlert = ? ";
        db2.execSQL(sql23, new String[]{name,number,showAlert});
        db2.close();
        return 1;
    }

    /**
     * Returns the first row found, or null on an empty table. Id is read as text here.
     */
    public MSSVersion getVersion()
    {
        String sql = "SELECT * FROM MSSVersion";
        SQLiteDatabase db = getReadableDatabase();
        MSSVersion version = null;

        Cursor cursor = db.rawQuery(sql,null);

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            String id = cursor.getString(cursor.getColumnIndex("Id"));
            String device = cursor.getString(cursor.getColumnIndex("Device"));
            String versionName = cursor.getString(cursor.getColumnIndex("VersionName"));
            String versionNumber = cursor.getString(cursor.getColumnIndex("VersionNumber"));
            String newVersionName = cursor.getString(cursor.getColumnIndex("NewVersionName"));
            String newVersionNumber = cursor.getString(cursor.getColumnIndex("NewVersionNumber"));
            String description = cursor.getString(cursor.getColumnIndex("Description"));
            String downloadUrl = cursor.getString(cursor.getColumnIndex("DownloadUrl"));
            String updateScript = cursor.getString(cursor.getColumnIndex("UpdateScript"));
            String showAlert = cursor.getString(cursor.getColumnIndex("ShowAlert"));

            version = new MSSVersion();
            version.setId(id);
            version.setDevice(device);
            version.setVersionName(versionName);
            version.setVersionNumber(versionNumber);
            version.setNewVersionName(newVersionName);
            version.setNewVersionNumber(newVersionNumber);
            version.setDescription(description);
            version.setDownloadUrl(downloadUrl);
            version.setUpdateScript(updateScript);
            version.setShowAlert(showAlert);
        }
        cursor.close();
        return version;
    }

    public MSSVersion getVersionAlert()
    {
        // Compares against the literal '1', the same text setVersion stores. Returns null when no
        // row is flagged.
        String sql = "SELECT * FROM MSSVersion WHERE ShowAlert = '1'";
        SQLiteDatabase db = getReadableDatabase();
        MSSVersion version = null;

        Cursor cursor = db.rawQuery(sql,null);

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            String id = cursor.getString(cursor.getColumnIndex("Id"));
            String device = cursor.getString(cursor.getColumnIndex("Device"));
            String versionName = cursor.getString(cursor.getColumnIndex("VersionName"));
            String versionNumber = cursor.getString(cursor.getColumnIndex("VersionNumber"));
            String newVersionName = cursor.getString(cursor.getColumnIndex("NewVersionName"));
            String newVersionNumber = cursor.getString(cursor.getColumnIndex("NewVersionNumber"));
            String description = cursor.getString(cursor.getColumnIndex("Description"));
            String downloadUrl = cursor.getString(cursor.getColumnIndex("DownloadUrl"));
            String updateScript = cursor.getString(cursor.getColumnIndex("UpdateScript"));
            String showAlert = cursor.getString(cursor.getColumnIndex("ShowAlert"));

            version = new MSSVersion();
            version.setId(id);
            version.setDevice(device);
            version.setVersionName(versionName);
            version.setVersionNumber(versionNumber);
            version.setNewVersionName(newVersionName);
            version.setNewVersionNumber(newVersionNumber);
            version.setDescription(description);
            version.setDownloadUrl(downloadUrl);
            version.setUpdateScript(updateScript);
            version.setShowAlert(showAlert);
        }
        cursor.close();
        return version;
    }


    /**
     * Empty, so a higher schema version changes nothing in existing databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
