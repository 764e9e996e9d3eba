/*
 * Keeps user accounts in a local SQLite table and maps rows to and from User objects. Most writes
 * stamp ModifiedDate with ManipulateDate.now(). getUnsync selects rows whose ModifiedDate is later
 * than the last server sync date read from SalesPointDAO, so a write that skips the stamp is not
 * picked up by it. createUser gives a new local user a RemoteId built from the sales point code
 * and its row Id, while createUserDown keeps the RemoteId that comes with the User. Deletion is a
 * soft update of Active, and most lookups match only Active = '1'.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserDAO extends SQLiteOpenHelper {

    /**
     * Formatted once, when the helper is constructed, so it holds the construction time rather
     * than the time of any later call.
     */
    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

    /**
     * Kept so that setRemoteId and getUnsync can open SalesPointDAO on the same context.
     */
    Context context;

    public UserDAO(Context context) {
        super(context, "User", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the User database file does not exist yet. Id aliases the SQLite rowid
        // and is assigned on insert. Flag columns such as Admin and Active are TEXT and are
        // compared with quoted values like '1'.
        db.execSQL("CREATE TABLE User (Id INTEGER PRIMARY KEY, RemoteId TEXT, FirstName TEXT, LastName TEXT, UserName TEXT, Password TEXT, Admin TEXT, ModifiedStatus TEXT, ModifiedDate TEXT, Active TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Drops the table and recreates it with the onCreate schema, so the next insert gets Id 1
     * again. It returns true unless a statement throws, in which case the exception propagates.
     */
    public boolean deleteAllUser () {
        boolean result;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from User");
        db.execSQL("DROP TABLE IF EXISTS User");
        db.execSQL("CREATE TABLE User (Id INTEGER PRIMARY KEY, RemoteId TEXT, FirstName TEXT, LastName TEXT, UserName TEXT, Password TEXT, Admin TEXT, ModifiedStatus TEXT, ModifiedDate TEXT, Active TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)");
        result = true;
        return result;
    }

    /**
     * Inserts a local user with ModifiedStatus 1 and the current time, then rewrites its RemoteId
     * through setRemoteId, so the RemoteId carried by the argument is overwritten. Returns the new
     * row Id, or -1 if the insert failed, in which case setRemoteId matches no row.
     */
    public long createUser(User user) {
        ContentValues values = new ContentValues();

        values.put("RemoteId", user.getRemoteId());
        values.put("FirstName", user.getFirstName());
        values.put("LastName", user.getLastName());
        values.put("UserName", user.getUsername());
        values.put("Password", user.getPassword());
        values.put("Admin", user.getAdmin());
        values.put("ModifiedStatus", "1");
        values.put("ModifiedDate", ManipulateDate.now());
        values.put("Active", user.getActive());

        long id = getWritableDatabase().insert("User", null, values);

        // Must follow the insert, because the remote id is built from the row Id the insert just
        // assigned.
        setRemoteId(id);

        return id;
    }

    // Remote id is the sales point code followed by the local row id.
    public void setRemoteId(long id) {
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);
        String code = salesPointDAO.getSalesPointCode();
        // For sales point code C and row Id 7 this yields C-7. It is written without touching
        // ModifiedDate, which createUser's insert has already stamped.
        String remoteId = code+"-"+id;

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "UPDATE User SET RemoteId = ? WHERE Id = ?";

        db.execSQL(sql, new String[] {remoteId, String.valueOf(id)});

        db.close();
    }

    /**
     * Inserts a user as received, keeping the RemoteId it came with and not calling setRemoteId.
     * It still sets ModifiedStatus 1 and stamps the current time, which getUnsync later compares
     * with the last sync date.
     */
    public long createUserDown(User user) {
        ContentValues values = new ContentValues();

        values.put("RemoteId", user.getRemoteId());
        values.put("FirstName", user.getFirstName());
        values.put("LastName", user.getLastName());
        values.put("UserName", user.getUsername());
        values.put("Password", user.getPassword());
        values.put("Admin", user.getAdmin());
        values.put("ModifiedStatus", "1");
        values.put("ModifiedDate", ManipulateDate.now());
        values.put("Active", user.getActive());

        long id = getWritableDatabase().insert("User", null, values);

        return id;
    }

    /**
     * Returns the user with this row Id only if it is active; returns null when no row matches or
     * the row is inactive.
     */
    public User getUserById(String userId) {
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM User Where Id = ? AND Active = '1'";

        User user = null;

        Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(userId)});

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();

            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
            String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
            String username = cursor.getString(cursor.getColumnIndex("UserName"));
            String password = cursor.getString(cursor.getColumnIndex("Password"));
            String admin = cursor.getString(cursor.getColumnIndex("Admin"));
            String active = cursor.getString(cursor.getColumnIndex("Active"));

            user = new User();
            user.setId(id);
            user.setRemoteId(remoteId);
            // In this and every other read here, UserId is filled from RemoteId rather than from
            // the row Id.
            user.setUserId(remoteId);
            user.setFirstName(firstName);
            user.setLastName(lastName);
            user.setUsername(username);
            user.setPassword(password);
            user.setAdmin(admin);
            user.setActive(active);
        }
        cursor.close();

        return user;
    }

    /**
     * Uses the same mapping as getUserById but matches on RemoteId. If several active rows share
     * one RemoteId, as after resetRemoteId sets them all to '0', only the first returned is used.
     */
    public User getUserByRemoteId(String userId) {
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM User Where RemoteId = ? AND Active = '1'";

        User user = null;

        Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(userId)});

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();

            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
            String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
            String username = cursor.getString(cursor.getColumnIndex("UserName"));
            String password = cursor.getString(cursor.getColumnIndex("Password"));
            String admin = cursor.getString(cursor.getColumnIndex("Admin"));
            String active = cursor.getString(cursor.getColumnIndex("Active"));

            user = new User();
            user.setId(id);
            user.setRemoteId(remoteId);
            user.setUserId(remoteId);
            user.setFirstName(firstName);
            user.setLastName(lastName);
            user.setUsername(username);
            user.setPassword(password);
            user.setAdmin(admin);
            user.setActive(active);
        }
        cursor.close();

        return user;
    }

    public User getUserByUsername(String username) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Only the stored UserName is lowered, so the argument must already be lower case. The
        // value alice matches a stored Alice or ALICE, while Alice never matches.
        String query = "SELECT * FROM User Where LOWER(UserName) = ? AND Active = '1'";

        User user = null;

        Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(username)});

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();

            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
            String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
            String un = cursor.getString(cursor.getColumnIndex("UserName"));
            String password = cursor.getString(cursor.getColumnIndex("Password"));
            String admin = cursor.getString(cursor.getColumnIndex("Admin"));
            String active = cursor.getString(cursor.getColumnIndex("Active"));

            user = new User();
            user.setId(id);
            user.setRemoteId(remoteId);
            user.setUserId(remoteId);
            user.setFirstName(firstName);
            user.setLastName(lastName);
            user.setUsername(un);
            user.setPassword(password);
            user.setAdmin(admin);
            user.setActive(active);
        }
        cursor.close();

        return user;
    }

    /**
     * Compares username and password exactly as given, case-sensitive, and only among active
     * users. Returns null when nothing matches.
     */
    public User getUser(String username, String password) {
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM User Where UserName = ? AND Password = ? " +
                " AND Active = '1'";

        User user = null;

        Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(username), String.valueOf(password)});

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();

            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
            String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
            String un = cursor.getString(cursor.getColumnIndex("UserName"));
            String pwd = cursor.getString(cursor.getColumnIndex("Password"));
            String admin = cursor.getString(cursor.getColumnIndex("Admin"));
            String active = cursor.getString(cursor.getColumnIndex("Active"));

            user = new User();
            user.setId(id);
            user.setRemoteId(remoteId);
            user.setUserId(remoteId);
            user.setFirstName(firstName);
            user.setLastName(lastName);
            user.setUsername(un);
            user.setPassword(pwd);
            user.setAdmin(admin);
            user.setActive(active);
        }
        cursor.close();

        return user;
    }

    /**
     * Returns the first row with Admin '1' without checking Active, so an inactive admin is still
     * returned. Returns null when there is none.
     */
    public User getAdminUser() {
        SQLiteDatabase db = this.getReadableDatabase();

        User user = null;

        String query = "SELECT * FROM User WHERE Admin = '1'";

        Cursor cursor = db.rawQuery(query, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();

            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
            String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
            String username = cursor.getString(cursor.getColumnIndex("UserName"));
            String password = cursor.getString(cursor.getColumnIndex("Password"));
            String admin = cursor.getString(cursor.getColumnIndex("Admin"));
            String active = cursor.getString(cursor.getColumnIndex("Active"));

            user = new User();
            user.setId(id);
            user.setRemoteId(remoteId);
            user.setUserId(remoteId);
            user.setFirstName(firstName);
            user.setLastName(lastName);
            user.setUsername(username);
            user.setPassword(password);
            user.setAdmin(admin);
            user.setActive(active);
        }
        cursor.close();

        return user;
    }

    /**
     * Maps each active user to a User. Inactive rows are left out, and an empty table yields an
     * empty list.
     */
    public List<User> getAllUsers() {
        List<User> users = new ArrayList<User>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM User WHERE Active = '1'";

        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
            String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
            String username = cursor.getString(cursor.getColumnIndex("UserName"));
            String password = cursor.getString(cursor.getColumnIndex("Password"));
            String admin = cursor.getString(cursor.getColumnIndex("Admin"));
            String active = cursor.getString(cursor.getColumnIndex("Active"));

            User user = new User();
            user.setId(id);
            user.setRemoteId(remoteId);
            user.setUserId(remoteId);
            user.setFirstName(firstName);
            user.setLastName(lastName);
            user.setUsername(username);
            user.setPassword(password);
            user.setAdmin(admin);
            user.setActive(active);

            users.add(user);
        }
        cursor.close();

        return users;
    }

    // Users modified since the last sync to the server.
    public List<User> getUnsync() {
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);
        List<User> users = new ArrayList<User>();
        SQLiteDatabase db = this.getReadableDatabase();

        // ModifiedDate and the last sync date are compared as text, so the order is chronological
        // only when both share one fixed-width format. Active is not filtered, so soft-deleted
        // users are returned along with their ModifiedStatus.
        String query = "SELECT * FROM User WHERE ModifiedDate > ?";

        Cursor cursor = db.rawQuery(query, new String[] {salesPointDAO.getLastSyncDateToServer()});

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
            String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
            String username = cursor.getString(cursor.getColumnIndex("UserName"));
            String password = cursor.getString(cursor.getColumnIndex("Password"));
            String admin = cursor.getString(cursor.getColumnIndex("Admin"));
            String modifiedStatus = cursor.getString(cursor.getColumnIndex("ModifiedStatus"));
            String modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
            String active = cursor.getString(cursor.getColumnIndex("Active"));

            User user = new User();
            user.setId(id);
            user.setRemoteId(remoteId);
            user.setUserId(remoteId);
            user.setFirstName(firstName);
            user.setLastName(lastName);
            user.setUsername(username);
            user.setPassword(password);
            user.setAdmin(admin);
            user.setModifiedStatus(modifiedStatus);
            user.setModifiedDate(modifiedDate);
            user.setActive(active);

            users.add(user);
        }
        cursor.close();

        // Unlike the other reads, this one also closes the database handle, which the next get
        // call reopens.
        db.close();

        return users;
    }

    /**
     * Overwrites the name, username and password of the row whose Id matches and refreshes
     * ModifiedDate so getUnsync picks it up. ModifiedStatus and Active stay as they are. Returns 1
     * whether or not a row matched, because execSQL reports no count.
     */
    public int updateUser(User user, String Id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "UPDATE User SET ";
        sql += "FirstName = ?,";
        sql += "LastName = ?,";
        sql += "UserName = ?,";
        sql += "Password = ?, ";
        sql += "ModifiedDate = ? ";
        sql +="WHERE Id = ?";

        db.execSQL(sql, new Object[] {user.getFirstName(), user.getLastName(), user.getUsername(), user.getPassword(), ManipulateDate.now(), Id});
        return 1;
    }

    /**
     * Applies the same changes to every row with Admin '1' rather than to one Id, and returns 1
     * regardless.
     */
    public int updateAdminUser(User user) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "UPDATE User SET ";
        sql += "FirstName = ?,";
        sql += "LastName = ?,";
        sql += "UserName = ?,";
        sql += "Password = ?, ";
        sql += "ModifiedDate = ? ";
        sql +="WHERE Admin = '1'";

        db.execSQL(sql, new Object[] {user.getFirstName(), user.getLastName(), user.getUsername(), user.getPassword(), ManipulateDate.now()});
        return 1;
    }

    /**
     * Writes the email into the UserName column of the row with Id 1. The row is chosen by its
     * number, not by the Admin flag that updateAdminUser and updateAdminPwd use.
     */
    public int updateAdminEmail(String email) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "UPDATE User SET UserName = ?, ModifiedDate = ? ";
        sql +="WHERE Id = '1'";

        db.execSQL(sql, new Object[] {email, ManipulateDate.now()});
        return 1;
    }

    /**
     * Changes the password on every Admin '1' row, refreshes ModifiedDate, then closes the handle.
     */
    public int updateAdminPwd(String password) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "UPDATE User SET Password = ?, ModifiedDate = ? Where Admin = '1'";

        db.execSQL(sql, new String[] {password, ManipulateDate.now()});

        db.close();
        return 1;
    }

    /**
     * Replaces RemoteId for one row without touching ModifiedDate, so this change alone does not
     * make getUnsync return the row.
     */
    public int updateRemoteId(String remoteId, String userId) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "UPDATE User SET RemoteId = ? WHERE Id = ?";

        db.execSQL(sql, new String[] {remoteId, userId});

        db.close();
        return 1;
    }

    /**
     * Works as an existence check: it returns the RemoteId passed in when any row has it, whatever
     * its Active value, or an empty string when none does.
     */
    public String getRemoteId(String remoteId) {
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT RemoteId FROM User WHERE RemoteId = ?";

        String retId = "";

        Cursor c = db.rawQuery(query, new String[]{remoteId});

        if(c.getCount() > 0) {
            c.moveToFirst();
            retId = c.getString(c.getColumnIndex("RemoteId"));
        }

        c.close();

        return retId;
    }

    /**
     * Returns the RemoteId stored for row Id id, or an empty string when no row has that Id. A row
     * whose RemoteId is NULL yields null instead.
     */
    public String getRemoteIdById(String id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT RemoteId FROM User WHERE Id = ?";

        String retId = "";

        Cursor c = db.rawQuery(query, new String[]{id});

        if(c.getCount() > 0) {
            c.moveToFirst();
            retId = c.getString(c.getColumnIndex("RemoteId"));
        }

        c.close();

        return retId;
    }


    public int resetRemoteId() {
        SQLiteDatabase db = this.getReadableDatabase();

        // Sets RemoteId to '0' on every row and leaves ModifiedDate alone, after which
        // getUserByRemoteId with '0' matches any active row.
        String sql = "UPDATE User SET RemoteId = '0'";

        db.execSQL(sql);

        db.close();
        return 1;
    }

    // Soft delete: sets the Active flag and marks the row as deleted (ModifiedStatus 3).
    public int deleteUser(String active, String userId) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "UPDATE User SET Active = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE Id = ?";

        // Active comes from the caller, so the same call can also set a row back to '1'.
        // ModifiedDate is refreshed so getUnsync includes the change. Lookups that require Active
        // = '1' stop finding the row once any other value is set.
        db.execSQL(sql, new String[] {active, ManipulateDate.now(), userId});

        db.close();
        return 1;
    }
}
