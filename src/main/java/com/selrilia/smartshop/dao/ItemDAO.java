/*
 * Stores product and service records in a local SQLite table named Item and tracks which rows
 * changed since the last upload. insertItem stamps ModifiedStatus "1" and then builds RemoteId
 * from the sales point code plus the new row id; updateProduct and updateProductByRemoteId stamp
 * "2", and the two delete methods stamp "3" and mark the row in Extra1 instead of removing it.
 * Most lookups skip rows whose Extra1 is not '0' or NULL, while getUnsync returns every row whose
 * ModifiedDate text is greater than the last sync date from SalesPointDAO. Rows from the server
 * arrive through insertItemDown, and the RemoteId lookups let callers check whether a server
 * record is already stored. Several methods close the shared database handle, and the helper opens
 * it again on the next get call.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helper for the database file "item" at schema version 1, holding the single table Item. Every
 * query and update below runs against that table and reads or writes columns by name.
 */
public class ItemDAO extends SQLiteOpenHelper {
    /**
     * Kept so setRemoteId and getUnsync can build a SalesPointDAO on the same context for the
     * sales point code and the last sync date.
     */
    private Context context;

    /**
     * Formatted once, when this object is built, and used as ModifiedDate for rows saved from the
     * server. Local inserts, updates and deletes are stamped with the current time from
     * ManipulateDate.now(), so the comparison in getUnsync sees them.
     */
    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

    public ItemDAO(Context context) {
        // Database file "item", default cursor factory, version 1; onCreate runs only when the
        // file does not exist yet.
        super(context, "item", null, 1);

        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Id INTEGER PRIMARY KEY is SQLite's rowid alias, so the row id returned by insert equals
        // Id. Every other column is TEXT, including rates and flags. Extra1 holds the soft-delete
        // marker, Extra2 the product type and Extra3 the batcheable flag. deleteAllItems repeats
        // this statement, so the two must stay identical or the table changes shape after a wipe.
        db.execSQL("CREATE TABLE Item (Id INTEGER PRIMARY KEY, RemoteId TEXT, ProductCode TEXT, Barcode TEXT, ProductName TEXT, Narration TEXT, PurchaseRate TEXT, SalesRate TEXT, UnitId TEXT, SizeId TEXT, UnitName TEXT, SizeName TEXT, TaxId TEXT, ReorderLevel TEXT, ModifiedStatus TEXT, ModifiedDate TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Empties and rebuilds the Item table. It returns true whenever the statements run; a failing
     * statement throws instead of returning false.
     */
    public boolean deleteAllItems() {
        SQLiteDatabase db = getWritableDatabase();
        // The rows are deleted first and then the table is dropped and made again from the same
        // schema, which also discards everything, soft-deleted rows included.
        db.execSQL("delete from Item");
        db.execSQL("DROP TABLE IF EXISTS Item");
        db.execSQL("CREATE TABLE Item (Id INTEGER PRIMARY KEY, RemoteId TEXT, ProductCode TEXT, Barcode TEXT, ProductName TEXT, Narration TEXT, PurchaseRate TEXT, SalesRate TEXT, UnitId TEXT, SizeId TEXT, UnitName TEXT, SizeName TEXT, TaxId TEXT, ReorderLevel TEXT, ModifiedStatus TEXT, ModifiedDate TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)");

        return true;
    }

    /**
     * Adds a row created on this device and returns its row id, or -1 when the insert fails. Id is
     * left out so SQLite assigns it.
     */
    public long insertItem(com.selrilia.smartshop.model.Item pitem) {
        ContentValues values = new ContentValues();

        // The RemoteId written here is temporary: setRemoteId overwrites it right after the
        // insert, once the row id is known.
        values.put("RemoteId", pitem.getRemoteId());
        values.put("ProductCode", pitem.getProductCode());
        values.put("Barcode", pitem.getBarcode());
        values.put("ProductName", pitem.getProductName());
        values.put("Narration", pitem.getNarration());
        values.put("PurchaseRate", pitem.getPurchaseRate());
        values.put("SalesRate", pitem.getSalesRate());
        values.put("UnitId", pitem.getUnitId());
        values.put("SizeId", pitem.getSizeId());
        values.put("UnitName", pitem.getUnitName());
        values.put("SizeName", pitem.getSizeName());
        values.put("TaxId", pitem.getTaxId());
        values.put("ReorderLevel", pitem.getReorderLevel());
        // Status "1" marks a row added here; updateProduct uses "2" and the delete methods "3".
        // The timestamp lets getUnsync pick this row up.
        values.put("ModifiedStatus", "1");
        values.put("ModifiedDate", ManipulateDate.now());
        values.put("Extra2", pitem.getProductType());
        // New local rows always start with Extra3 "0"; any batcheable value on pitem is ignored
        // here, unlike in insertItemDown.
        values.put("Extra3", "0");

        SQLiteDatabase database = getWritableDatabase();
        long insert = database.insert("Item", null, values);
        // Runs after the insert because the RemoteId includes the new row id. On a failed insert
        // the id is -1, the update matches no row, and -1 is still returned. setRemoteId closes
        // the database before this method returns.
        setRemoteId(insert);
        return insert;

    }

    /**
     * Sets RemoteId to the sales point code, a hyphen and the row id. With code "SP1" and row 42
     * the stored value is "SP1-42", so ids made on different sales points stay apart.
     */
    public void setRemoteId(long rowId){
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);
        String ppoint = salesPointDAO.getSalesPointCode();
        String salespoint = String.valueOf(rowId);

        SQLiteDatabase database = getReadableDatabase();
        String updateQuerry = "UPDATE Item SET RemoteId = ? WHERE Id = ?";
        database.execSQL(updateQuerry, new String[]{ppoint+"-"+salespoint, String.valueOf(rowId)});
        // Closes the helper's shared connection; the next getReadableDatabase or
        // getWritableDatabase call opens it again.
        database.close();
    }

    //Hii Function ni ya kuinsert item wakati wa ku-save updates kutoka server
    public long insertItemDown(com.selrilia.smartshop.model.Item pitem) {
        // Unlike insertItem, RemoteId and Extra3 are copied from pitem and no RemoteId is built
        // afterwards.
        ContentValues values = new ContentValues();

        values.put("RemoteId", pitem.getRemoteId());
        values.put("ProductCode", pitem.getProductCode());
        values.put("Barcode", pitem.getBarcode());
        values.put("ProductName", pitem.getProductName());
        values.put("Narration", pitem.getNarration());
        values.put("PurchaseRate", pitem.getPurchaseRate());
        values.put("SalesRate", pitem.getSalesRate());
        values.put("UnitId", pitem.getUnitId());
        values.put("SizeId", pitem.getSizeId());
        values.put("UnitName", pitem.getUnitName());
        values.put("SizeName", pitem.getSizeName());
        values.put("TaxId", pitem.getTaxId());
        values.put("ReorderLevel", pitem.getReorderLevel());
        values.put("ModifiedStatus", "1");
        // Uses the date field fixed when this object was built, not the current time, so all rows
        // saved through one ItemDAO share the same ModifiedDate.
        values.put("ModifiedDate", date);
        values.put("Extra2", pitem.getProductType());
        values.put("Extra3", pitem.getBatcheable());

        SQLiteDatabase database = getWritableDatabase();
        return database.insert("Item", null, values);

    }


    //Hii function ina return both items na service kulingana na vigezo kama jina la bidhaa, ProductCode, na bachode
    public List<com.selrilia.smartshop.model.Item> getAllItems(String jinabidhaa, String productcode, String bachode) {
        // Only the first non-empty criterion is used, in the order name, product code, barcode.
        // With name "sug" and code "A1" only the name filter applies, as ProductName LIKE '%sug%'.
        // With all three empty every visible row is returned.
        List<com.selrilia.smartshop.model.Item> allItems = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;

        // The four branches cover every case, since if not all three are empty one of them is not,
        // so cursor is never left null before the loop.
        if (TextUtils.isEmpty(jinabidhaa) && TextUtils.isEmpty(productcode) && TextUtils.isEmpty(bachode)) {
            String query = "SELECT * FROM Item WHERE Extra1='0' OR Extra1 IS NULL";
            cursor = database.rawQuery(query, null);

        } else if (!TextUtils.isEmpty(jinabidhaa)) {
            String query = "SELECT * FROM Item WHERE ProductName LIKE ? AND  (Extra1='0' OR Extra1 IS NULL)";
            // The term is wrapped in % so it matches anywhere in the name. A % or _ typed in the
            // term also acts as a LIKE wildcard, and SQLite LIKE ignores case for ASCII letters.
            cursor = database.rawQuery(query, new String[]{"%" + jinabidhaa + "%"});

        } else if (!TextUtils.isEmpty(productcode)) {
            String query = "SELECT * FROM Item WHERE ProductCode LIKE ? AND  (Extra1='0' OR Extra1 IS NULL)";
            cursor = database.rawQuery(query, new String[]{"%" + productcode + "%"});

        } else if (!TextUtils.isEmpty(bachode)) {
            String query = "SELECT * FROM Item WHERE Barcode LIKE ? AND (Extra1='0' OR Extra1 IS NULL)";
            cursor = database.rawQuery(query, new String[]{"%" + bachode + "%"});

        }

        // Only the listing fields and Extra2 are read; Extra3, ModifiedStatus and ModifiedDate are
        // left unset on the returned items.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String RemoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String ProductCode = cursor.getString(cursor.getColumnIndex("ProductCode"));
            String Barcode = cursor.getString(cursor.getColumnIndex("Barcode"));
            String ProductName = cursor.getString(cursor.getColumnIndex("ProductName"));
            String Narration = cursor.getString(cursor.getColumnIndex("Narration"));
            String PurchaseRate = cursor.getString(cursor.getColumnIndex("PurchaseRate"));
            String SalesRate = cursor.getString(cursor.getColumnIndex("SalesRate"));
            String UnitId = cursor.getString(cursor.getColumnIndex("UnitId"));
            String SizeId = cursor.getString(cursor.getColumnIndex("SizeId"));
            String UnitName = cursor.getString(cursor.getColumnIndex("UnitName"));
            String SizeName = cursor.getString(cursor.getColumnIndex("SizeName"));
            String TaxId = cursor.getString(cursor.getColumnIndex("TaxId"));
            String ReorderLevel = cursor.getString(cursor.getColumnIndex("ReorderLevel"));
            String ProductType = cursor.getString(cursor.getColumnIndex("Extra2"));

            com.selrilia.smartshop.model.Item item = new com.selrilia.smartshop.model.Item();
            item.setId(id);
            item.setRemoteId(RemoteId);
            item.setProductCode(ProductCode);
            item.setBarcode(Barcode);
            item.setProductName(ProductName);
            item.setNarration(Narration);
            item.setPurchaseRate(PurchaseRate);
            item.setSalesRate(SalesRate);
            item.setUnitId(UnitId);
            item.setSizeId(SizeId);
            item.setUnitName(UnitName);
            item.setSizeName(SizeName);
            item.setTaxId(TaxId);
            item.setReorderLevel(ReorderLevel);
            item.setProductType(ProductType);

            allItems.add(item);
        }
        cursor.close();
        return allItems;
    }


    //Hii function inapata Items tuu kulingana na vigezo kama jina la bidhaa, ProductCode, au Barcode

    public List<com.selrilia.smartshop.model.Item> getOnlyItems(String jinabidhaa, String productcode, String bachode) {
        // Same search order as getAllItems, but a row also needs Extra2 equal to 'ITEM' or NULL,
        // so rows with any other Extra2 value are left out.
        List<com.selrilia.smartshop.model.Item> allItems = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;

        if (TextUtils.isEmpty(jinabidhaa) && TextUtils.isEmpty(productcode) && TextUtils.isEmpty(bachode)) {
            // = is case-sensitive in SQLite, so an Extra2 of 'item' or 'Item' does not pass this
            // filter.
            String query = "SELECT * FROM Item WHERE (Extra2='ITEM' OR Extra2 IS NULL) AND (Extra1='0' OR Extra1 IS NULL)";
            cursor = database.rawQuery(query, null);

        }
        else if (!TextUtils.isEmpty(jinabidhaa)) {
            String query = "SELECT * FROM Item WHERE (Extra2='ITEM' OR Extra2 IS NULL) AND ProductName LIKE ? AND  (Extra1='0' OR Extra1 IS NULL)";
            cursor = database.rawQuery(query, new String[]{"%" + jinabidhaa + "%"});

        }
        else if (!TextUtils.isEmpty(productcode)) {
            String query = "SELECT * FROM Item WHERE (Extra2='ITEM' OR Extra2 IS NULL) AND ProductCode LIKE ? AND  (Extra1='0' OR Extra1 IS NULL)";
            cursor = database.rawQuery(query, new String[]{"%" + productcode + "%"});

        }
        else if (!TextUtils.isEmpty(bachode)) {
            String query = "SELECT * FROM Item WHERE (Extra2='ITEM' OR Extra2 IS NULL) AND Barcode LIKE ? AND (Extra1='0' OR Extra1 IS NULL)";
            cursor = database.rawQuery(query, new String[]{"%" + bachode + "%"});

        }

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String RemoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String ProductCode = cursor.getString(cursor.getColumnIndex("ProductCode"));
            String Barcode = cursor.getString(cursor.getColumnIndex("Barcode"));
            String ProductName = cursor.getString(cursor.getColumnIndex("ProductName"));
            String Narration = cursor.getString(cursor.getColumnIndex("Narration"));
            String PurchaseRate = cursor.getString(cursor.getColumnIndex("PurchaseRate"));
            String SalesRate = cursor.getString(cursor.getColumnIndex("SalesRate"));
            String UnitId = cursor.getString(cursor.getColumnIndex("UnitId"));
            String SizeId = cursor.getString(cursor.getColumnIndex("SizeId"));
            String UnitName = cursor.getString(cursor.getColumnIndex("UnitName"));
            String SizeName = cursor.getString(cursor.getColumnIndex("SizeName"));
            String TaxId = cursor.getString(cursor.getColumnIndex("TaxId"));
            String ReorderLevel = cursor.getString(cursor.getColumnIndex("ReorderLevel"));
            String ProductType = cursor.getString(cursor.getColumnIndex("Extra2"));

            com.selrilia.smartshop.model.Item item = new com.selrilia.smartshop.model.Item();
            item.setId(id);
            item.setRemoteId(RemoteId);
            item.setProductCode(ProductCode);
            item.setBarcode(Barcode);
            item.setProductName(ProductName);
            item.setNarration(Narration);
            item.setPurchaseRate(PurchaseRate);
            item.setSalesRate(SalesRate);
            item.setUnitId(UnitId);
            item.setSizeId(SizeId);
            item.setUnitName(UnitName);
            item.setSizeName(SizeName);
            item.setTaxId(TaxId);
            item.setReorderLevel(ReorderLevel);
            item.setProductType(ProductType);

            allItems.add(item);
        }
        cursor.close();
        return allItems;
    }


    // function inapata item kulingana na id

    public com.selrilia.smartshop.model.Item getItemById(String itemId){
        // Returns null when no row has this Id or the row is soft-deleted. itemId is bound as
        // text, and the INTEGER affinity of Id lets "5" match row 5.
        com.selrilia.smartshop.model.Item item = null;
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * FROM Item WHERE Id = ? AND  (Extra1='0' OR Extra1 IS NULL)";
        // Only Extra1 values '0' or NULL count as present; deleteItem writes other values there.
        Cursor cursor = database.rawQuery(query, new String[]{itemId});

        if (cursor.getCount() > 0 ){
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String RemoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String ProductCode = cursor.getString(cursor.getColumnIndex("ProductCode"));
            String Barcode = cursor.getString(cursor.getColumnIndex("Barcode"));
            String ProductName = cursor.getString(cursor.getColumnIndex("ProductName"));
            String Narration = cursor.getString(cursor.getColumnIndex("Narration"));
            String PurchaseRate = cursor.getString(cursor.getColumnIndex("PurchaseRate"));
            String SalesRate = cursor.getString(cursor.getColumnIndex("SalesRate"));
            String UnitId = cursor.getString(cursor.getColumnIndex("UnitId"));
            String SizeId = cursor.getString(cursor.getColumnIndex("SizeId"));
            String UnitName = cursor.getString(cursor.getColumnIndex("UnitName"));
            String SizeName = cursor.getString(cursor.getColumnIndex("SizeName"));
            String TaxId = cursor.getString(cursor.getColumnIndex("TaxId"));
            String ReorderLevel = cursor.getString(cursor.getColumnIndex("ReorderLevel"));
            String ProductType = cursor.getString(cursor.getColumnIndex("Extra2"));

            item = new com.selrilia.smartshop.model.Item();
            item.setId(id);
            item.setRemoteId(RemoteId);
            item.setProductCode(ProductCode);
            item.setBarcode(Barcode);
            item.setProductName(ProductName);
            item.setNarration(Narration);
            item.setPurchaseRate(PurchaseRate);
            item.setSalesRate(SalesRate);
            item.setUnitId(UnitId);
            item.setSizeId(SizeId);
            item.setUnitName(UnitName);
            item.setSizeName(SizeName);
            item.setTaxId(TaxId);
            item.setReorderLevel(ReorderLevel);
            item.setProductType(ProductType);
        }
        cursor.close();
        return item;
    }




    // function inapata item kulingana na Id kutoka Server

    public com.selrilia.smartshop.model.Item getItemByRemoteId(String remoteId){
        // Returns null when the RemoteId is absent or its row is soft-deleted. RemoteId has no
        // unique constraint, so when several rows share it only the first row the cursor returns
        // is mapped; after resetRemoteId every row holds '0'.
        com.selrilia.smartshop.model.Item item = null;
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * FROM Item WHERE RemoteId = ? AND  (Extra1='0' OR Extra1 IS NULL)";
        Cursor cursor = database.rawQuery(query, new String[]{remoteId});

        if (cursor.getCount() > 0 ){
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String RemoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String ProductCode = cursor.getString(cursor.getColumnIndex("ProductCode"));
            String Barcode = cursor.getString(cursor.getColumnIndex("Barcode"));
            String ProductName = cursor.getString(cursor.getColumnIndex("ProductName"));
            String Narration = cursor.getString(cursor.getColumnIndex("Narration"));
            String PurchaseRate = cursor.getString(cursor.getColumnIndex("PurchaseRate"));
            String SalesRate = cursor.getString(cursor.getColumnIndex("SalesRate"));
            String UnitId = cursor.getString(cursor.getColumnIndex("UnitId"));
            String SizeId = cursor.getString(cursor.getColumnIndex("SizeId"));
            String UnitName = cursor.getString(cursor.getColumnIndex("UnitName"));
            String SizeName = cursor.getString(cursor.getColumnIndex("SizeName"));
            String TaxId = cursor.getString(cursor.getColumnIndex("TaxId"));
            String ReorderLevel = cursor.getString(cursor.getColumnIndex("ReorderLevel"));
            String ProductType = cursor.getString(cursor.getColumnIndex("Extra2"));

            item = new com.selrilia.smartshop.model.Item();
            item.setId(id);
            item.setRemoteId(RemoteId);
            item.setProductCode(ProductCode);
            item.setBarcode(Barcode);
            item.setProductName(ProductName);
            item.setNarration(Narration);
            item.setPurchaseRate(PurchaseRate);
            item.setSalesRate(SalesRate);
            item.setUnitId(UnitId);
            item.setSizeId(SizeId);
            item.setUnitName(UnitName);
            item.setSizeName(SizeName);
            item.setTaxId(TaxId);
            item.setReorderLevel(ReorderLevel);
            item.setProductType(ProductType);
        }
        cursor.close();
        return item;
    }



    //Kupokea item kutumia bidhaa


    public com.selrilia.smartshop.model.Item getItemByName(String name){
        // Returns null when no visible row has this name.
        com.selrilia.smartshop.model.Item item = null;
        SQLiteDatabase database = getReadableDatabase();
        // Both sides are lowered, so the match ignores case but must cover the whole name. name
        // must not be null, because toLowerCase is called on it.
        String query = "SELECT * FROM Item WHERE LOWER(ProductName) = ? AND (Extra1='0' OR Extra1 IS NULL)";
        Cursor cursor = database.rawQuery(query, new String[]{name.toLowerCase()});

        if (cursor.getCount() > 0 ){
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String RemoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String ProductCode = cursor.getString(cursor.getColumnIndex("ProductCode"));
            String Barcode = cursor.getString(cursor.getColumnIndex("Barcode"));
            String ProductName = cursor.getString(cursor.getColumnIndex("ProductName"));
            String Narration = cursor.getString(cursor.getColumnIndex("Narration"));
            String PurchaseRate = cursor.getString(cursor.getColumnIndex("PurchaseRate"));
            String SalesRate = cursor.getString(cursor.getColumnIndex("SalesRate"));
            String UnitId = cursor.getString(cursor.getColumnIndex("UnitId"));
            String SizeId = cursor.getString(cursor.getColumnIndex("SizeId"));
            String UnitName = cursor.getString(cursor.getColumnIndex("UnitName"));
            String SizeName = cursor.getString(cursor.getColumnIndex("SizeName"));
            String TaxId = cursor.getString(cursor.getColumnIndex("TaxId"));
            String ReorderLevel = cursor.getString(cursor.getColumnIndex("ReorderLevel"));
            String ProductType = cursor.getString(cursor.getColumnIndex("Extra2"));

            item = new com.selrilia.smartshop.model.Item();
            item.setId(id);
            item.setRemoteId(RemoteId);
            item.setProductCode(ProductCode);
            item.setBarcode(Barcode);
            item.setProductName(ProductName);
            item.setNarration(Narration);
            item.setPurchaseRate(PurchaseRate);
            item.setSalesRate(SalesRate);
            item.setUnitId(UnitId);
            item.setSizeId(SizeId);
            item.setUnitName(UnitName);
            item.setSizeName(SizeName);
            item.setTaxId(TaxId);
            item.setReorderLevel(ReorderLevel);
            item.setProductType(ProductType);
        }
        cursor.close();
        return item;
    }







    //Hii function inachukua all bidhaa au items wakati wa kuupdate kutoka mobile kuenda server vile vile inapoteza items/Bidhaa ambazo zipo tayari server

    public List<com.selrilia.smartshop.model.Item> getUnsync() {
        // Collects every row changed after the last upload, for sending to the server.
        // Soft-deleted rows are included because there is no Extra1 filter, so deletions travel
        // with the batch.
        List<com.selrilia.smartshop.model.Item> itemsyncs = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        SalesPointDAO dao = new SalesPointDAO(context);
        // ModifiedDate is TEXT and the bound value is a string, so this is a text comparison. It
        // follows time order only when both sides use the same fixed-width, zero-padded,
        // year-first format, as the date field's "yyyy-MM-dd HH:mm:ss" pattern does.
        String query = "SELECT * FROM Item WHERE ModifiedDate > ?";
        Cursor cursor = database.rawQuery(query, new String[]{dao.getLastSyncDateToServer()});

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String RemoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String ProductCode = cursor.getString(cursor.getColumnIndex("ProductCode"));
            String Barcode = cursor.getString(cursor.getColumnIndex("Barcode"));
            String ProductName = cursor.getString(cursor.getColumnIndex("ProductName"));
            String Narration = cursor.getString(cursor.getColumnIndex("Narration"));
            String PurchaseRate = cursor.getString(cursor.getColumnIndex("PurchaseRate"));
            String SalesRate = cursor.getString(cursor.getColumnIndex("SalesRate"));
            String UnitId = cursor.getString(cursor.getColumnIndex("UnitId"));
            String SizeId = cursor.getString(cursor.getColumnIndex("SizeId"));
            String UnitName = cursor.getString(cursor.getColumnIndex("UnitName"));
            String SizeName = cursor.getString(cursor.getColumnIndex("SizeName"));
            String TaxId = cursor.getString(cursor.getColumnIndex("TaxId"));
            String ReorderLevel = cursor.getString(cursor.getColumnIndex("ReorderLevel"));
            String ProductType = cursor.getString(cursor.getColumnIndex("Extra2"));
            // Unlike the lookup methods, this one also reads the batcheable flag and the status
            // and date so the server gets the full change.
            String Batcheable = cursor.getString(cursor.getColumnIndex("Extra3"));

            String ModifiedStatus = cursor.getString(cursor.getColumnIndex("ModifiedStatus"));
            String ModifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));

            com.selrilia.smartshop.model.Item item = new com.selrilia.smartshop.model.Item();
            item.setId(id);
            item.setRemoteId(RemoteId);
            item.setProductCode(ProductCode);
            item.setBarcode(Barcode);
            item.setProductName(ProductName);
            item.setNarration(Narration);
            item.setPurchaseRate(PurchaseRate);
            item.setSalesRate(SalesRate);
            item.setUnitId(UnitId);
            item.setSizeId(SizeId);
            item.setUnitName(UnitName);
            item.setSizeName(SizeName);
            item.setTaxId(TaxId);
            item.setReorderLevel(ReorderLevel);
            item.setProductType(ProductType);
            item.setBatcheable(Batcheable);
            item.setModifiedStatus(ModifiedStatus);
            item.setModifiedDate(ModifiedDate);
            itemsyncs.add(item);
        }

        cursor.close();
        // Closes the shared connection after the cursor; later calls reopen it.
        database.close();

        return itemsyncs;
    }

    //Hii function ina-return RemoteId ya bidhaa kulingana Remote Id yenyewe ili kuachana ku-insert records zilizopo tayari
    public String getRemoteId(String remoteId) {
        // Returns "" when absent; otherwise the stored value, which equals the argument because
        // the match is exact. Callers can use it as an existence check. Soft-deleted rows count
        // too, since Extra1 is not checked.
        String RemoteId = "";
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT RemoteId FROM Item WHERE RemoteId = ?";
        Cursor cursor = database.rawQuery(query, new String[]{remoteId});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            RemoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
        }
        cursor.close();
        return RemoteId;
    }

    public int getIdByRemoteId(String remoteId) {
        // 0 means not found or soft-deleted. SQLite assigns rowids from 1 and inserts here never
        // set Id, so 0 never clashes with a real row.
        int Id = 0;
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT Id FROM Item WHERE RemoteId = ? AND (Extra1='0' OR Extra1 IS NULL)";
        Cursor cursor = database.rawQuery(query, new String[]{remoteId});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Id = cursor.getInt(cursor.getColumnIndex("Id"));
        }
        cursor.close();
        return Id;
    }

    public String getRemoteIdById(String id) {
        // "" when the row is missing or soft-deleted; a present row whose RemoteId column is NULL
        // yields null instead.
        String RemoteId = "";
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT RemoteId FROM Item WHERE Id = ? AND (Extra1='0' OR Extra1 IS NULL)";
        Cursor cursor = database.rawQuery(query, new String[]{id});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            RemoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
        }
        cursor.close();
        return RemoteId;
    }

    //Kuupdate bidhaa
    public int updateProduct(com.selrilia.smartshop.model.Item pitem) {
        // Changes only name, sales rate, reorder level, type and tax; barcode, code, purchase
        // rate, unit and size stay as they are. It always returns 1, even when no row has this Id.
        SQLiteDatabase database = getReadableDatabase();
        String query = "UPDATE Item SET ProductName = ?, SalesRate = ?, ReorderLevel = ?, ";
        query += "Extra2 = ?, ";
        query += "TaxId = ?, ";
        query += "ModifiedStatus = ?, ";
        query += "ModifiedDate = ? ";
        query += "WHERE Id = ?";
        // Status "2" and the current time mark the row as edited so getUnsync reports it. The Id
        // is passed as text and matched against the integer column.
        database.execSQL(query, new String[]{pitem.getProductName(), pitem.getSalesRate(), pitem.getReorderLevel(), pitem.getProductType(), pitem.getTaxId(), "2", ManipulateDate.now(), String.valueOf(pitem.getId())});
        database.close();

        return 1;
    }

    //Kuupdate bidhaa kwa kutumia RemoteId

    public int updateProductByRemoteId(com.selrilia.smartshop.model.Item pitem) {
        // Same fields and stamps as updateProduct, but every row with this RemoteId is changed,
        // soft-deleted rows included.
        SQLiteDatabase database = getReadableDatabase();
        String query = "UPDATE Item SET ProductName = ?, SalesRate = ?, ReorderLevel = ?, ";
        query += "Extra2 = ?, ";
        query += "TaxId = ?, ";
        query += "ModifiedStatus = ?, ";
        query += "ModifiedDate = ? ";
        query += "WHERE RemoteId = ?";
        database.execSQL(query, new String[]{pitem.getProductName(), pitem.getSalesRate(), pitem.getReorderLevel(), pitem.getProductType(), pitem.getTaxId(), "2", ManipulateDate.now(), pitem.getRemoteId()});
        database.close();

        return 1;
    }






    //Function mahususi kwa ajili ya service
    public int updateService(String jinabidhaa, String bei, String TypeID, String taxid, String id) {
        // Sets name, rate, type and tax by Id without changing ModifiedStatus or ModifiedDate, so
        // this change alone does not make the row newer for getUnsync. It always returns 1.
        SQLiteDatabase database = getReadableDatabase();
        String query = "UPDATE Item SET ProductName = ?, SalesRate = ?, Extra2 = ?, ";
        query += "TaxId = ? ";
        query += "WHERE Id = ?";
        database.execSQL(query, new String[]{jinabidhaa, bei, TypeID, taxid, id});
        database.close();

        return 1;
    }

    /**
     * Replaces the RemoteId of one row by Id without touching the modified stamps. It always
     * returns 1.
     */
    public int updateRemoteId(String remoteId, String id) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "UPDATE Item SET RemoteId = ? WHERE Id = ?";
        database.execSQL(query, new String[]{remoteId, id});
        database.close();

        return 1;
    }

    /**
     * Writes '0' into RemoteId on every row, soft-deleted ones included, with no WHERE clause.
     * Afterwards RemoteId lookups for "0" match every row and return the first.
     */
    public int resetRemoteId() {
        SQLiteDatabase database = getReadableDatabase();
        String query = "UPDATE Item SET RemoteId = '0'";
        database.execSQL(query);
        database.close();

        return 1;
    }

    /**
     * Soft delete: the row stays in the table with Extra1 set to value. It is hidden from the
     * lookups that require Extra1 '0' or NULL, but getUnsync still reports it. Passing "0" leaves
     * the row visible.
     */
    public int deleteItem(String value, String id) {
        SQLiteDatabase database = getReadableDatabase();
        // Status "3" and the current time make the deletion newer than the last sync so getUnsync
        // reports it.
        String query = "UPDATE Item SET Extra1 = ?, ModifiedStatus = '3', ModifiedDate = ?  WHERE Id = ?";
        database.execSQL(query, new String[]{value, ManipulateDate.now(), id});
        database.close();

        return 1;
    }

    /**
     * Same soft delete as deleteItem, applied to every row carrying this RemoteId. It always
     * returns 1, whether or not a row matched.
     */
    public int deleteItemByRemoteId(String value, String rid) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "UPDATE Item SET Extra1 = ?, ModifiedStatus = '3', ModifiedDate = ?  WHERE RemoteId = ?";
        database.execSQL(query, new String[]{value, ManipulateDate.now(), rid});
        database.close();

        return 1;
    }
}
