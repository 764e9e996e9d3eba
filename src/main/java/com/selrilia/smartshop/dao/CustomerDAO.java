/*
 * Keeps customer records in a local SQLite database named "Customer" that holds one Customer
 * table, and offers inserts, lookups, updates and soft deletes on it. Each write sets
 * ModifiedStatus to a code ("1" insert, "2" update, "3" deactivate) and usually stamps
 * ModifiedDate. getUnsync compares that stamp against the last sync date read through
 * SalesPointDAO to collect changed rows. insertCustomer derives RemoteId from the sales point code
 * and the new local Id in a second statement. Every reader filters on Active = '1' except
 * getUnsync and getRemoteId.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * As a SQLiteOpenHelper subclass, the database is opened lazily by the first getReadableDatabase
 * or getWritableDatabase call, and onCreate runs then only if the database file does not exist
 * yet.
 */
public class CustomerDAO extends SQLiteOpenHelper {

    /**
     * Held so that setRemoteId and getUnsync can build a SalesPointDAO on the same Context when
     * they need the sales point code or the last sync date.
     */
    Context context;

    public CustomerDAO(Context context){
        // Opens the database file "Customer" at schema version 1 with the default cursor factory;
        // the version must rise for onUpgrade to ever run.
        super(context,"Customer", null, 1);
        this.context = context;
    }

    public void onCreate(SQLiteDatabase db){
        // Id is INTEGER PRIMARY KEY, so SQLite assigns it as the rowid on insert. Every other
        // column is TEXT, including Date, ModifiedDate and Active, so comparisons on them are
        // string comparisons. Extra1 holds the date of birth and Extra2 the date of wedding.
        String INSERT="create Table Customer (" +
                "Id INTEGER PRIMARY KEY, RemoteId TEXT, Name TEXT, Email TEXT, Phone TEXT, Address TEXT, Date TEXT, "+
                "ModifiedStatus TEXT, ModifiedDate TEXT, Active TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        db.execSQL(INSERT);
    }

    /**
     * Empty, so raising the version passed to the constructor leaves the existing table and its
     * rows as they are.
     */
    public void onUpgrade(SQLiteDatabase db, int old, int nw){

    }

    //get date and time
    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

    //delete all record
    public boolean deleteAllCustomer() {
        // Empties the table, drops it and builds it again, which also restarts the Id sequence for
        // later inserts.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from Customer");
        db.execSQL("DROP TABLE IF EXISTS Customer");
        // Repeats the schema from onCreate word for word, so a column added in one place has to be
        // added here as well or the two layouts will differ.
        db.execSQL("create Table Customer (" +
                "Id INTEGER PRIMARY KEY, RemoteId TEXT, Name TEXT, Email TEXT, Phone TEXT, Address TEXT, Date TEXT, "+
                "ModifiedStatus TEXT, ModifiedDate TEXT, Active TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)");
        // Returns true whenever the statements complete; execSQL throws SQLException on failure,
        // so false is never returned.
        return true;
    }

    /**
     * Adds a locally created customer and returns the new row Id, or -1 if the insert fails. The
     * RemoteId then gets rewritten by setRemoteId.
     */
    public long insertCustomer(Customer customer){
        ContentValues values=new ContentValues();
        // This value is stored only briefly: setRemoteId overwrites it right after the insert.
        values.put("RemoteId", customer.getRemoteId());
        values.put("Name",customer.getName());
        values.put("Email",customer.getEmail());
        values.put("Phone",customer.getPhone());
        values.put("Address",customer.getAddress());
        values.put("Date",customer.getDate());
        // Date of birth and date of wedding go into the generic Extra1 and Extra2 columns, which
        // the birthday and anniversary queries read back.
        values.put("Extra1",customer.getDateOfBirth());
        values.put("Extra2",customer.getDateOfWedding());
        // Status "1" marks a row as inserted; updateCustomer uses "2" and deleteCustomer uses "3".
        values.put("ModifiedStatus", "1");
        // ModifiedDate is taken at the time of this write.
        values.put("ModifiedDate", ManipulateDate.now());
        values.put("Active",customer.getActive());
        SQLiteDatabase db=getWritableDatabase();
        // SQLiteDatabase.insert returns the new rowid, or -1 when the row cannot be inserted.
        long x= db.insert("Customer",null,values);

        // Must come after the insert because the RemoteId is built from the Id that the insert
        // assigns. With x = -1, the UPDATE matches no row and nothing changes.
        setRemoteId(x);

        return x;
    }

    /**
     * Builds the RemoteId as sales point code, a dash, then the local Id. For code "ABC" and id 42
     * it stores "ABC-42" on the row whose Id is 42.
     */
    public void setRemoteId(long id){

        //RemoteId is the sales point code followed by the local Id
        SalesPointDAO spDAO = new SalesPointDAO(context);
        String spc = spDAO.getSalesPointCode();
        String remoteId = spc+"-"+id;

        SQLiteDatabase db=getReadableDatabase();
        db.execSQL("UPDATE Customer SET RemoteId = ? WHERE Id = ?",
                new String[]{remoteId, String.valueOf(id)} );
        // Closing here closes the helper's shared connection, so the next getReadableDatabase or
        // getWritableDatabase call in this DAO opens it again.
        db.close();
    }

    /**
     * Inserts a customer while keeping the RemoteId the caller supplies; no setRemoteId call
     * follows. Returns the new Id, or -1 on failure.
     */
    public long insertCustomerDown(Customer customer){
        ContentValues values=new ContentValues();
        values.put("RemoteId", customer.getRemoteId());
        values.put("Name",customer.getName());
        values.put("Email",customer.getEmail());
        values.put("Phone",customer.getPhone());
        values.put("Address",customer.getAddress());
        values.put("Date",customer.getDate());
        values.put("Extra1",customer.getDateOfBirth());
        values.put("Extra2",customer.getDateOfWedding());
        values.put("ModifiedStatus", "1");
        // Uses the date field, which is formatted once when this DAO instance is built, so all
        // rows inserted through the same instance share that stamp instead of the current time.
        values.put("ModifiedDate", date);
        values.put("Active",customer.getActive());
        SQLiteDatabase db=getWritableDatabase();
        long x= db.insert("Customer",null,values);

        return x;
    }

    /**
     * Returns the first active customer whose name equals the argument when both sides are
     * lower-cased, or null if none matches; a null name throws NullPointerException at
     * toLowerCase.
     */
    public Customer getCustomerByName(String name){
        SQLiteDatabase db=getReadableDatabase();
        Cursor cursor= db.rawQuery("SELECT * FROM Customer Where LOWER(Name) = ? AND Active = '1'",new String[]{ name.toLowerCase() });
        Customer customer = null;

        // When several rows match, only the first one the cursor returns is mapped; the order is
        // whatever SQLite produces, since there is no ORDER BY.
        if(cursor.getCount() > 0){
            cursor.moveToFirst();

            // Id is read with getInt and widened to long, so the value passes through an int
            // first.
            long id=cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId=cursor.getString(cursor.getColumnIndex("RemoteId"));
            String n=cursor.getString(cursor.getColumnIndex("Name"));
            String email=cursor.getString(cursor.getColumnIndex("Email"));
            String phone=cursor.getString(cursor.getColumnIndex("Phone"));
            String address=cursor.getString(cursor.getColumnIndex("Address"));
            String date=cursor.getString(cursor.getColumnIndex("Date"));
            String extra1=cursor.getString(cursor.getColumnIndex("Extra1"));
            String extra2=cursor.getString(cursor.getColumnIndex("Extra2"));
            String active=cursor.getString(cursor.getColumnIndex("Active"));

            customer=new Customer();
            customer.setId(id);
            customer.setRemoteId(remoteId);
            customer.setName(n);
            customer.setEmail(email);
            customer.setPhone(phone);
            customer.setAddress(address);
            customer.setDate(date);
            customer.setDateOfBirth(extra1);
            customer.setDateOfWedding(extra2);
            customer.setActive(active);
        }

        cursor.close();

        return customer;
    }

    /**
     * Same lookup as getCustomerByName, but on Email, lower-casing both sides and returning the
     * first active match or null.
     */
    public Customer getCustomerByEmail(String email){
        SQLiteDatabase db=getReadableDatabase();
        Cursor cursor= db.rawQuery("SELECT * FROM Customer Where LOWER(Email) = ? AND Active = '1'",new String[]{ email.toLowerCase() });
        Customer customer = null;

        if(cursor.getCount() > 0){
            cursor.moveToFirst();

            long id=cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId=cursor.getString(cursor.getColumnIndex("RemoteId"));
            String n=cursor.getString(cursor.getColumnIndex("Name"));
            String em=cursor.getString(cursor.getColumnIndex("Email"));
            String phone=cursor.getString(cursor.getColumnIndex("Phone"));
            String address=cursor.getString(cursor.getColumnIndex("Address"));
            String date=cursor.getString(cursor.getColumnIndex("Date"));
            String extra1=cursor.getString(cursor.getColumnIndex("Extra1"));
            String extra2=cursor.getString(cursor.getColumnIndex("Extra2"));
            String active=cursor.getString(cursor.getColumnIndex("Active"));

            customer=new Customer();
            customer.setId(id);
            customer.setRemoteId(remoteId);
            customer.setName(n);
            customer.setEmail(em);
            customer.setPhone(phone);
            customer.setAddress(address);
            customer.setDate(date);
            customer.setDateOfBirth(extra1);
            customer.setDateOfWedding(extra2);
            customer.setActive(active);
        }

        cursor.close();

        return customer;
    }

    /**
     * Lower-cases both sides like the other lookups, though for digit-only phone numbers that
     * changes nothing; returns the first active match or null.
     */
    public Customer getCustomerByPhone(String phoneNumber){
        SQLiteDatabase db=getReadableDatabase();
        Cursor cursor= db.rawQuery("SELECT * FROM Customer Where LOWER(Phone) = ? AND Active = '1'",new String[]{ phoneNumber.toLowerCase() });
        Customer customer = null;

        if(cursor.getCount() > 0){
            cursor.moveToFirst();

            long id=cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId=cursor.getString(cursor.getColumnIndex("RemoteId"));
            String n=cursor.getString(cursor.getColumnIndex("Name"));
            String em=cursor.getString(cursor.getColumnIndex("Email"));
            String phone=cursor.getString(cursor.getColumnIndex("Phone"));
            String address=cursor.getString(cursor.getColumnIndex("Address"));
            String date=cursor.getString(cursor.getColumnIndex("Date"));
            String extra1=cursor.getString(cursor.getColumnIndex("Extra1"));
            String extra2=cursor.getString(cursor.getColumnIndex("Extra2"));
            String active=cursor.getString(cursor.getColumnIndex("Active"));

            customer=new Customer();
            customer.setId(id);
            customer.setRemoteId(remoteId);
            customer.setName(n);
            customer.setEmail(em);
            customer.setPhone(phone);
            customer.setAddress(address);
            customer.setDate(date);
            customer.setDateOfBirth(extra1);
            customer.setDateOfWedding(extra2);
            customer.setActive(active);
        }

        cursor.close();

        return customer;
    }

    /**
     * Matches RemoteId exactly and case-sensitively, with no lower-casing; returns the first
     * active match or null.
     */
    public Customer getCustomerByRemoteId(String remId){
        SQLiteDatabase db=getReadableDatabase();
        Cursor cursor= db.rawQuery("SELECT * FROM Customer Where RemoteId = ? AND Active = '1'",new String[]{ remId });
        Customer customer = null;

        if(cursor.getCount() > 0){
            cursor.moveToFirst();

            long id=cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId=cursor.getString(cursor.getColumnIndex("RemoteId"));
            String n=cursor.getString(cursor.getColumnIndex("Name"));
            String em=cursor.getString(cursor.getColumnIndex("Email"));
            String phone=cursor.getString(cursor.getColumnIndex("Phone"));
            String address=cursor.getString(cursor.getColumnIndex("Address"));
            String date=cursor.getString(cursor.getColumnIndex("Date"));
            String extra1=cursor.getString(cursor.getColumnIndex("Extra1"));
            String extra2=cursor.getString(cursor.getColumnIndex("Extra2"));
            String active=cursor.getString(cursor.getColumnIndex("Active"));

            customer=new Customer();
            customer.setId(id);
            customer.setRemoteId(remoteId);
            customer.setName(n);
            customer.setEmail(em);
            customer.setPhone(phone);
            customer.setAddress(address);
            customer.setDate(date);
            customer.setDateOfBirth(extra1);
            customer.setDateOfWedding(extra2);
            customer.setActive(active);
        }

        cursor.close();

        return customer;
    }

    /**
     * Binds the Id as text. Because the Id column has integer affinity, SQLite turns "42" into a
     * number before comparing, so it matches the row with Id 42.
     */
    public Customer getCustomer(String empId){
        SQLiteDatabase db=getReadableDatabase();
        Cursor cursor= db.rawQuery("SELECT * FROM Customer Where Id = ? AND Active = '1'",new String[]{ String.valueOf(empId) });
        Customer customer = null;

        if(cursor.getCount() > 0){
            cursor.moveToFirst();

            long id=cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId=cursor.getString(cursor.getColumnIndex("RemoteId"));
            String n=cursor.getString(cursor.getColumnIndex("Name"));
            String em=cursor.getString(cursor.getColumnIndex("Email"));
            String phone=cursor.getString(cursor.getColumnIndex("Phone"));
            String address=cursor.getString(cursor.getColumnIndex("Address"));
            String date=cursor.getString(cursor.getColumnIndex("Date"));
            String extra1=cursor.getString(cursor.getColumnIndex("Extra1"));
            String extra2=cursor.getString(cursor.getColumnIndex("Extra2"));
            String active=cursor.getString(cursor.getColumnIndex("Active"));

            customer=new Customer();
            customer.setId(id);
            customer.setRemoteId(remoteId);
            customer.setName(n);
            customer.setEmail(em);
            customer.setPhone(phone);
            customer.setAddress(address);
            customer.setDate(date);
            customer.setDateOfBirth(extra1);
            customer.setDateOfWedding(extra2);
            customer.setActive(active);
        }

        cursor.close();

        return customer;
    }

    /**
     * Returns every active customer when all three filters are empty; otherwise runs a substring
     * search on a single column. The result is always a list, empty when nothing matches.
     */
    public List<Customer> getAllCustomer(String name, String email, String phone){
        List<Customer> customerList=new ArrayList<Customer>();
        Cursor cursor = null;
        SQLiteDatabase db=getReadableDatabase();
        Customer customer = null;

        //check empty
        if(TextUtils.isEmpty(name) && TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)){
            cursor=db.rawQuery("SELECT * FROM Customer WHERE Active = '1'",null);
        }

        else if(!TextUtils.isEmpty(name)){
            // Wrapping the term in % makes it a substring match, so "an" finds "Anna" and "Dan".
            // SQLite's LIKE ignores ASCII case by default, and any % or _ typed by the user acts
            // as a wildcard.
            cursor=db.rawQuery("SELECT * FROM Customer WHERE Name LIKE ? "+
                    "AND Active = '1'",new String[]{ "%"+name+"%" });
        }

        else if(!TextUtils.isEmpty(email)){
            cursor=db.rawQuery("SELECT * FROM Customer WHERE Email LIKE ? "+
                    "AND Active = '1'",new String[]{ "%"+email+"%" });
        }

        else if(!TextUtils.isEmpty(phone)){
            cursor=db.rawQuery("SELECT * FROM Customer WHERE Phone LIKE ? "+
                    "AND Active = '1'",new String[]{ "%"+phone+"%" });
        }

        // cursor is always assigned by this point, because the four branches cover every mix of
        // empty and non-empty arguments.
        while(cursor.moveToNext()){
            long id=cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId=cursor.getString(cursor.getColumnIndex("RemoteId"));
            String n=cursor.getString(cursor.getColumnIndex("Name"));
            String em=cursor.getString(cursor.getColumnIndex("Email"));
            String pho=cursor.getString(cursor.getColumnIndex("Phone"));
            String address=cursor.getString(cursor.getColumnIndex("Address"));
            String date=cursor.getString(cursor.getColumnIndex("Date"));
            String extra1=cursor.getString(cursor.getColumnIndex("Extra1"));
            String extra2=cursor.getString(cursor.getColumnIndex("Extra2"));
            String active=cursor.getString(cursor.getColumnIndex("Active"));

            customer=new Customer();
            customer.setId(id);
            customer.setRemoteId(remoteId);
            customer.setName(n);
            customer.setEmail(em);
            customer.setPhone(pho);
            customer.setAddress(address);
            customer.setDate(date);
            customer.setDateOfBirth(extra1);
            customer.setDateOfWedding(extra2);
            customer.setActive(active);

            customerList.add(customer);
        }
        cursor.close();
        return customerList;
    }

    /**
     * Returns active customers whose Extra1 (date of birth) falls between the two bounds, both
     * ends included, as a text comparison.
     */
    public List<Customer> getCustomersWithBirthday(String dateFrom, String dateTo){
        List<Customer> customerList=new ArrayList<Customer>();
        Cursor cursor=null;
        SQLiteDatabase db = getReadableDatabase();
        Customer customer = null;

        // String.valueOf turns a null bound into the four-character text "null", which then takes
        // part in the comparison like any other string.
        cursor=db.rawQuery("SELECT * FROM Customer WHERE (Extra1 BETWEEN ? AND ?) " +
                "AND Active = '1'",new String[]{ String.valueOf(dateFrom), String.valueOf(dateTo) });

        while(cursor.moveToNext()){
            long id=cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId=cursor.getString(cursor.getColumnIndex("RemoteId"));
            String n=cursor.getString(cursor.getColumnIndex("Name"));
            String em=cursor.getString(cursor.getColumnIndex("Email"));
            String pho=cursor.getString(cursor.getColumnIndex("Phone"));
            String address=cursor.getString(cursor.getColumnIndex("Address"));
            String date=cursor.getString(cursor.getColumnIndex("Date"));
            String extra1=cursor.getString(cursor.getColumnIndex("Extra1"));
            String extra2=cursor.getString(cursor.getColumnIndex("Extra2"));
            String active=cursor.getString(cursor.getColumnIndex("Active"));

            customer=new Customer();
            customer.setId(id);
            customer.setRemoteId(remoteId);
            customer.setName(n);
            customer.setEmail(em);
            customer.setPhone(pho);
            customer.setAddress(address);
            customer.setDate(date);
            customer.setDateOfBirth(extra1);
            customer.setDateOfWedding(extra2);
            customer.setActive(active);

            customerList.add(customer);
        }
        cursor.close();
        return customerList;
    }

    /**
     * Same as getCustomersWithBirthday but over Extra2, the date of wedding, with both bounds
     * inclusive and compared as text.
     */
    public List<Customer> getCustomersWithWeddingAnniversary(String dateFrom, String dateTo){
        List<Customer> customerList=new ArrayList<Customer>();
        Cursor cursor=null;
        SQLiteDatabase db = getReadableDatabase();
        Customer customer = null;

        cursor=db.rawQuery("SELECT * FROM Customer WHERE (Extra2 BETWEEN ? AND ?) " +
                "AND Active = '1'",new String[]{ String.valueOf(dateFrom), String.valueOf(dateTo) });

        while(cursor.moveToNext()){
            long id=cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId=cursor.getString(cursor.getColumnIndex("RemoteId"));
            String n=cursor.getString(cursor.getColumnIndex("Name"));
            String em=cursor.getString(cursor.getColumnIndex("Email"));
            String pho=cursor.getString(cursor.getColumnIndex("Phone"));
            String address=cursor.getString(cursor.getColumnIndex("Address"));
            String date=cursor.getString(cursor.getColumnIndex("Date"));
            String extra1=cursor.getString(cursor.getColumnIndex("Extra1"));
            String extra2=cursor.getString(cursor.getColumnIndex("Extra2"));
            String active=cursor.getString(cursor.getColumnIndex("Active"));

            customer=new Customer();
            customer.setId(id);
            customer.setRemoteId(remoteId);
            customer.setName(n);
            customer.setEmail(em);
            customer.setPhone(pho);
            customer.setAddress(address);
            customer.setDate(date);
            customer.setDateOfBirth(extra1);
            customer.setDateOfWedding(extra2);
            customer.setActive(active);

            customerList.add(customer);
        }
        cursor.close();
        return customerList;
    }

    /**
     * Collects every row whose ModifiedDate is later than the last sync date from SalesPointDAO,
     * whatever its Active value, so deactivated rows are included with status "3".
     */
    public List<Customer> getUnsync(){
        List<Customer> customerList=new ArrayList<Customer>();
        Cursor cursor;
        SalesPointDAO spDAO = new SalesPointDAO(context);
        String lastSyncDateToServer = spDAO.getLastSyncDateToServer();
        SQLiteDatabase db=getReadableDatabase();
        Customer customer = null;
        // The comparison is on text, so it follows time order only when both values share a
        // year-first, zero-padded layout. For example, "2020-05-01 10:00:00" > "2020-04-30
        // 23:59:59" holds.
        cursor=db.rawQuery("SELECT * FROM Customer WHERE ModifiedDate > ?",new String[]{lastSyncDateToServer});

        while(cursor.moveToNext()){
            long id=cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId=cursor.getString(cursor.getColumnIndex("RemoteId"));
            String n=cursor.getString(cursor.getColumnIndex("Name"));
            String em=cursor.getString(cursor.getColumnIndex("Email"));
            String pho=cursor.getString(cursor.getColumnIndex("Phone"));
            String add=cursor.getString(cursor.getColumnIndex("Address"));
            String date=cursor.getString(cursor.getColumnIndex("Date"));
            String extra1=cursor.getString(cursor.getColumnIndex("Extra1"));
            String extra2=cursor.getString(cursor.getColumnIndex("Extra2"));
            // Unlike the other readers, this one also fills ModifiedStatus and ModifiedDate so the
            // caller can tell inserts, updates and deactivations apart.
            String modifiedStatus=cursor.getString(cursor.getColumnIndex("ModifiedStatus"));
            String modifiedDate=cursor.getString(cursor.getColumnIndex("ModifiedDate"));
            String active=cursor.getString(cursor.getColumnIndex("Active"));

            customer=new Customer();
            customer.setId(id);
            customer.setRemoteId(remoteId);
            customer.setName(n);
            customer.setEmail(em);
            customer.setPhone(pho);
            customer.setAddress(add);
            customer.setDate(date);
            customer.setDateOfBirth(extra1);
            customer.setDateOfWedding(extra2);
            customer.setModifiedStatus(modifiedStatus);
            customer.setModifiedDate(modifiedDate);
            customer.setActive(active);

            customerList.add(customer);
        }
        cursor.close();
        // Closes the shared connection after the cursor; later calls on this helper reopen it.
        db.close();
        return customerList;
    }

    /**
     * Overwrites the editable fields of the row with the given Id, sets status "2" and stamps
     * ModifiedDate with the current time so getUnsync will pick the row up. RemoteId, Date and
     * Active are left as they are.
     */
    public int updateCustomer(String empId, Customer cu){
        SQLiteDatabase db=getReadableDatabase();
        db.execSQL("UPDATE Customer SET Name = ?, Email = ?, Phone = ?, " +
                        "Address = ?, " +
                        "Extra1 = ?, "+
                        "Extra2 = ?, "+
                        "ModifiedStatus = ?, "+
                        "ModifiedDate = ? "+
                        "WHERE Id = ?",
                new String[]{cu.getName(), cu.getEmail(), cu.getPhone(),
                        cu.getAddress(),
                        cu.getDateOfBirth(),
                        cu.getDateOfWedding(),
                        "2",
                        ManipulateDate.now(),
                        empId});
        db.close();
        // Returns 1 whether or not any row matched; execSQL reports no affected-row count.
        return 1;
    }

    /**
     * Same update as updateCustomer, but the row is found by the customer's RemoteId and there is
     * no Active filter. Every row sharing that RemoteId is changed, for example all rows after
     * resetRemoteId sets them to '0'.
     */
    public int updateCustomerByRemoteId(Customer cu){
        SQLiteDatabase db=getReadableDatabase();
        db.execSQL("UPDATE Customer SET Name = ?, Email = ?, Phone = ?, " +
                        "Address = ?, " +
                        "Extra1 = ?, "+
                        "Extra2 = ?, "+
                        "ModifiedStatus = ?, "+
                        "ModifiedDate = ? "+
                        "WHERE RemoteId = ?",
                new String[]{cu.getName(), cu.getEmail(), cu.getPhone(),
                        cu.getAddress(),
                        cu.getDateOfBirth(),
                        cu.getDateOfWedding(),
                        "2",
                        ManipulateDate.now(),
                        cu.getRemoteId()});
        db.close();
        return 1;
    }

    /**
     * Works as an existence check: returns remId itself if any row, active or not, has that
     * RemoteId, and "" otherwise.
     */
    public String getRemoteId(String remId) {
        String str="";
        SQLiteDatabase db=getReadableDatabase();
        Cursor cursor= db.rawQuery("SELECT RemoteId FROM Customer WHERE RemoteId = ?",new String[]{ remId });

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            str = cursor.getString(cursor.getColumnIndex("RemoteId"));
        }

        cursor.close();

        return str;
    }

    /**
     * Returns the local Id of the first active row with this RemoteId, or 0 when there is none.
     */
    public int getIdByRemoteId(String remId) {
        int i = 0;
        SQLiteDatabase db=getReadableDatabase();
        Cursor cursor= db.rawQuery("SELECT Id FROM Customer WHERE RemoteId = ? AND Active = '1'",new String[]{ remId });

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            i = cursor.getInt(cursor.getColumnIndex("Id"));
        }

        cursor.close();

        return i;
    }

    /**
     * Reverse of getIdByRemoteId: returns the RemoteId of the active row with this Id, or "" when
     * there is no such row.
     */
    public String getRemoteIdById(String id) {
        String str="";
        SQLiteDatabase db=getReadableDatabase();
        Cursor cursor= db.rawQuery("SELECT RemoteId FROM Customer WHERE Id = ? AND Active = '1'",new String[]{ id });

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            str = cursor.getString(cursor.getColumnIndex("RemoteId"));
        }

        cursor.close();

        return str;
    }

    /**
     * Sets RemoteId on the row with this Id without changing ModifiedStatus or ModifiedDate, so
     * the change alone does not make the row show up in getUnsync. Always returns 1.
     */
    public int updateRemoteId(String remoteId, String id) {
        SQLiteDatabase db=getReadableDatabase();
        db.execSQL("UPDATE Customer SET RemoteId = ? WHERE Id = ?",
                new String[]{remoteId, id});
        db.close();
        return 1;
    }

    /**
     * Sets RemoteId to '0' on every row, active or not, and leaves the modification stamps
     * unchanged. Always returns 1.
     */
    public int resetRemoteId() {
        SQLiteDatabase db=getReadableDatabase();
        db.execSQL("UPDATE Customer SET RemoteId = '0'");
        db.close();
        return 1;
    }

    /**
     * Soft delete: stores the given value in Active rather than removing the row. Any value other
     * than "1" hides the row from the Active-filtered readers. Status '3' and a fresh ModifiedDate
     * make getUnsync report it.
     */
    public int deleteCustomer(String active, String customerId){
        SQLiteDatabase db=getReadableDatabase();
        db.execSQL("UPDATE Customer SET Active = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE Id = ?",
                new String[]{active, ManipulateDate.now(), customerId});
        db.close();
        return 1;
    }

    /**
     * Same soft delete as deleteCustomer, but it matches on RemoteId, so every row sharing that
     * RemoteId is changed. Always returns 1.
     */
    public int deleteCustomerByRemoteId(String active, String remId){
        SQLiteDatabase db=getReadableDatabase();
        db.execSQL("UPDATE Customer SET Active = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE RemoteId = ?",
                new String[]{active, ManipulateDate.now(), remId});
        db.close();
        return 1;
    }
}
