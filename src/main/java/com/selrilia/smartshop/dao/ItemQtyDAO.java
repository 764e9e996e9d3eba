/*
 * Keeps item stock movements in a local SQLite table, ItemQty, with one row per entry holding the
 * item, entry type, reference id, quantity and entry date, and derives stock levels and reports
 * from those rows. Rows are never deleted one by one: the delete methods write a marker into
 * Extra1 and set ModifiedStatus to '3'. Every read except getUnsync and getRemoteId keeps only
 * rows whose Extra1 is '0' or NULL. Each local insert or delete stamps ModifiedDate, which
 * getUnsync compares with the last sync time from SalesPointDAO to collect rows to send. Local
 * inserts get a RemoteId built from the sales point code and the new row Id, while
 * insertItemQtyDown stores the RemoteId it is given.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ItemQtyDAO extends SQLiteOpenHelper {
    /**
     * Kept so that setRemoteId and getUnsync can build a SalesPointDAO, which supplies the sales
     * point code and the last sync time.
     */
    Context context;
    /**
     * Stamped once when the instance is built and written as ModifiedDate only by
     * insertItemQtyDown. Local inserts and deletes use ManipulateDate.now(), the time of the write.
     */
    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

    /**
     * Opens or creates the database named "itemQty" at schema version 1. onCreate runs only when
     * that database does not yet exist on the device.
     */
    public ItemQtyDAO(Context context) {
        super(context, "itemQty", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except Id is TEXT, so quantities and dates are stored as strings. The SUM
        // queries below convert numeric text, and the date filters compare strings. Extra1 holds
        // the deletion marker, and Extra2 to Extra5 are neither read nor written in this class.
        db.execSQL("CREATE TABLE ItemQty (Id INTEGER PRIMARY KEY, RemoteId TEXT, ItemId TEXT, EntryType TEXT, " +
                "RefId TEXT, Quantity TEXT, DateOfEntry TEXT, " +
                "ModifiedStatus TEXT, ModifiedDate TEXT, " +
                "Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)");
    }


    /**
     * Empties the table by dropping it and creating it again, so the next insert gets Id 1. This
     * CREATE statement has to match the one in onCreate, or the schema would change after a wipe.
     * The method returns true whenever no exception is thrown.
     */
    public boolean deleteAllItemQty() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from ItemQty");
        db.execSQL("DROP TABLE IF EXISTS ItemQty");
        db.execSQL("CREATE TABLE ItemQty (Id INTEGER PRIMARY KEY, RemoteId TEXT, ItemId TEXT, EntryType TEXT, " +
                "RefId TEXT, Quantity TEXT, DateOfEntry TEXT, " +
                "ModifiedStatus TEXT, ModifiedDate TEXT, " +
                "Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)");
        return true;
    }

    /**
     * Stores a locally created entry with ModifiedStatus '1' and the current time as ModifiedDate,
     * then replaces the caller's RemoteId with one derived from the new Id. The method returns the
     * row Id, or -1 if the insert fails; in that case setRemoteId matches no row.
     */
    public long insertItemQty(ItemQty itemQty) {
        long id;
        ContentValues values = new ContentValues();
        values.put("RemoteId", itemQty.getRemoteId());
        values.put("ItemId", itemQty.getItemId());
        values.put("EntryType", itemQty.getEntryType());
        values.put("RefId", itemQty.getRefId());
        values.put("Quantity", itemQty.getQty());
        values.put("DateOfEntry", itemQty.getDate());
        values.put("ModifiedStatus", "1");
        values.put("ModifiedDate", ManipulateDate.now());
        SQLiteDatabase db = getWritableDatabase();
        id = db.insert("ItemQty", null, values);
        setRemoteId(id);
        return id;
    }

    /**
     * Builds RemoteId as the sales point code, a hyphen and the row Id, so code "A" and Id 42 give
     * "A-42", and writes it to that row. ModifiedDate is left as insertItemQty set it.
     */
    public void setRemoteId(long id) {
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);
        String salesPointCode = salesPointDAO.getSalesPointCode();
        String remoteId = salesPointCode + "-" + id;
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE ItemQty SET RemoteId = ? WHERE Id = ?", new String[]{remoteId, String.valueOf(id)});
        db.close();
    }

    /**
     * Writes the same columns as insertItemQty, but stores the caller's RemoteId unchanged and
     * uses the date field fixed at construction as ModifiedDate. Because getUnsync selects rows
     * whose ModifiedDate is after the last sync, such a row is returned there only if this
     * instance was created after that sync.
     */
    public long insertItemQtyDown(ItemQty itemQty) {
        long id;
        ContentValues values = new ContentValues();
        values.put("RemoteId", itemQty.getRemoteId());
        values.put("ItemId", itemQty.getItemId());
        values.put("EntryType", itemQty.getEntryType());
        values.put("RefId", itemQty.getRefId());
        values.put("Quantity", itemQty.getQty());
        values.put("DateOfEntry", itemQty.getDate());
        values.put("ModifiedStatus", "1");
        values.put("ModifiedDate", date);
        SQLiteDatabase db = getWritableDatabase();
        id = db.insert("ItemQty", null, values);
        return id;
    }

    /**
     * Returns one live row by its Id, without ModifiedStatus or ModifiedDate. It returns null when
     * the row does not exist or carries a deletion marker in Extra1.
     */
    public ItemQty getItemQtyById(String Id) {
        ItemQty itemQty = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ItemQty WHERE Id = ? AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{Id});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Holds the value of the Id column itself, not a column position.
            int idIndex = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String itemId = cursor.getString(cursor.getColumnIndex("ItemId"));
            String entryType = cursor.getString(cursor.getColumnIndex("EntryType"));
            String refId = cursor.getString(cursor.getColumnIndex("RefId"));
            String qty = cursor.getString(cursor.getColumnIndex("Quantity"));
            String date = cursor.getString(cursor.getColumnIndex("DateOfEntry"));
            itemQty = new ItemQty();
            itemQty.setId(String.valueOf(idIndex));
            itemQty.setRemoteId(remoteId);
            itemQty.setItemId(itemId);
            itemQty.setEntryType(entryType);
            itemQty.setRefId(refId);
            itemQty.setQty(qty);
            itemQty.setDate(date);

        }
        cursor.close();
        return itemQty;
    }

    /**
     * Returns every live SALES entry whose DateOfEntry lies between the bounds, with both ends
     * included. The comparison is on text, so the bounds must use the same format as the stored
     * dates for the range to follow time order. No match gives an empty list.
     */
    public List<ItemQty> getAllSalesQtyInDateRange(String fromDate, String toDate) {
        List<ItemQty> itemQtyList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ItemQty WHERE EntryType = 'SALES'" +
                " AND (DateOfEntry BETWEEN ? AND ?)" +
                " AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{String.valueOf(fromDate), String.valueOf(toDate)});
        // The cursor starts before the first row, so this loop visits each row once and does
        // nothing on an empty result.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String itemId = cursor.getString(cursor.getColumnIndex("ItemId"));
            String entryType = cursor.getString(cursor.getColumnIndex("EntryType"));
            String refId = cursor.getString(cursor.getColumnIndex("RefId"));
            String qty = cursor.getString(cursor.getColumnIndex("Quantity"));
            String date = cursor.getString(cursor.getColumnIndex("DateOfEntry"));
            ItemQty itemQty = new ItemQty();
            itemQty.setId(String.valueOf(id));
            itemQty.setRemoteId(remoteId);
            itemQty.setItemId(itemId);
            itemQty.setEntryType(entryType);
            itemQty.setRefId(refId);
            itemQty.setQty(qty);
            itemQty.setDate(date);
            itemQtyList.add(itemQty);
        }
        cursor.close();
        return itemQtyList;
    }

    /**
     * Works like getAllSalesQtyInDateRange, but filters by item instead of entry type, so it
     * returns entries of every type for that item.
     */
    public List<ItemQty> getQtyInDateRangeByItemId(String itemId, String fromDate, String toDate) {
        List<ItemQty> itemQtyList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ItemQty WHERE ItemId = ?" +
                " AND (DateOfEntry BETWEEN ? AND ?)" +
                " AND " +
                " (Extra1='0' OR Extra1 IS NULL)",
                new String[]{String.valueOf(itemId), String.valueOf(fromDate), String.valueOf(toDate)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            // Named apart from the itemId parameter because Java does not allow a local variable
            // to reuse a parameter name in the same method.
            String itemId1 = cursor.getString(cursor.getColumnIndex("ItemId"));
            String entryType = cursor.getString(cursor.getColumnIndex("EntryType"));
            String refId = cursor.getString(cursor.getColumnIndex("RefId"));
            String qty = cursor.getString(cursor.getColumnIndex("Quantity"));
            String date = cursor.getString(cursor.getColumnIndex("DateOfEntry"));
            ItemQty itemQty = new ItemQty();
            itemQty.setId(String.valueOf(id));
            itemQty.setRemoteId(remoteId);
            itemQty.setItemId(itemId1);
            itemQty.setEntryType(entryType);
            itemQty.setRefId(refId);
            itemQty.setQty(qty);
            itemQty.setDate(date);
            itemQtyList.add(itemQty);
        }
        cursor.close();
        return itemQtyList;
    }


    /**
     * Returns live ADJUSTMENTADD entries in the inclusive text range, with the same date-format
     * rule as the sales report.
     */
    public List<ItemQty> getAllStockAddQtyInDateRange(String fromDate, String toDate) {
        List<ItemQty> itemQtyList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ItemQty WHERE EntryType = 'ADJUSTMENTADD'" +
                " AND (DateOfEntry BETWEEN ? AND ?)" +
                " AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{String.valueOf(fromDate), String.valueOf(toDate)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String itemId = cursor.getString(cursor.getColumnIndex("ItemId"));
            String entryType = cursor.getString(cursor.getColumnIndex("EntryType"));
            String refId = cursor.getString(cursor.getColumnIndex("RefId"));
            String qty = cursor.getString(cursor.getColumnIndex("Quantity"));
            String date = cursor.getString(cursor.getColumnIndex("DateOfEntry"));
            ItemQty itemQty = new ItemQty();
            itemQty.setId(String.valueOf(id));
            itemQty.setRemoteId(remoteId);
            itemQty.setItemId(itemId);
            itemQty.setEntryType(entryType);
            itemQty.setRefId(refId);
            itemQty.setQty(qty);
            itemQty.setDate(date);
            itemQtyList.add(itemQty);
        }
        cursor.close();
        return itemQtyList;
    }

    /**
     * The ADJUSTMENTREMOVE counterpart of getAllStockAddQtyInDateRange, with the same inclusive
     * text range.
     */
    public List<ItemQty> getAllStockRemoveQtyInDateRange(String fromDate, String toDate) {
        List<ItemQty> itemQtyList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ItemQty WHERE EntryType = " +
                "'ADJUSTMENTREMOVE' " +
                " AND (DateOfEntry BETWEEN ? AND ?)" +
                " AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{String.valueOf(fromDate), String.valueOf(toDate)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String itemId = cursor.getString(cursor.getColumnIndex("ItemId"));
            String entryType = cursor.getString(cursor.getColumnIndex("EntryType"));
            String refId = cursor.getString(cursor.getColumnIndex("RefId"));
            String qty = cursor.getString(cursor.getColumnIndex("Quantity"));
            String date = cursor.getString(cursor.getColumnIndex("DateOfEntry"));
            ItemQty itemQty = new ItemQty();
            itemQty.setId(String.valueOf(id));
            itemQty.setRemoteId(remoteId);
            itemQty.setItemId(itemId);
            itemQty.setEntryType(entryType);
            itemQty.setRefId(refId);
            itemQty.setQty(qty);
            itemQty.setDate(date);
            itemQtyList.add(itemQty);
        }
        cursor.close();
        return itemQtyList;
    }


    /**
     * Finds the nearest earlier live entry for the same item that is not a sale and returns its
     * RefId, or "" if none exists. Rows are ordered by Id, not by date, and Id compares
     * numerically because it is an integer column. Example: if one item has rows Id 5 PURCHASE, Id
     * 7 SALES and Id 9 ADJUSTMENTADD, currentId 10 returns the RefId of row 9, and currentId 9
     * skips the sale and returns the RefId of row 5.
     */
    public String getEarlierPurchaseId(String currentId, String itemId) {
        String prevId = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT RefId FROM ItemQty WHERE Id  < ?" +
                " AND ItemId = ?" +
                " AND EntryType <> 'SALES' AND " +
                " (Extra1='0' OR Extra1 IS NULL) ORDER BY " +
                "Id DESC LIMIT " + 1, new String[]{String.valueOf(currentId), String.valueOf(itemId)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            prevId = cursor.getString(cursor.getColumnIndex("RefId"));
        }

        cursor.close();
        return prevId;
    }

    /**
     * Returns the RefId of the row with this Id if that row is live, and "" otherwise.
     */
    public String getOnTimePurchaseId(String currentId) {
        String nowPurchaseID = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT RefId FROM ItemQty WHERE Id = ?" +
                " AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{String.valueOf(currentId)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            nowPurchaseID = cursor.getString(cursor.getColumnIndex("RefId"));
        }
        cursor.close();
        return nowPurchaseID;
    }

    //get earlier purchase qty
    public ItemQty getEarlierPurchaseQty(String purchaseRefId) {
        // Returns the first live PURCHASE, ADJUSTMENTADD or ADJUSTMENTREMOVE row with this RefId,
        // or null if there is none. The query has no ORDER BY, so when several rows match, which
        // one comes first is not fixed.
        ItemQty itemQty = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ItemQty WHERE RefId = ?" +
                " AND (EntryType = 'PURCHASE' OR EntryType = 'ADJUSTMENTADD' OR EntryType = 'ADJUSTMENTREMOVE') AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{String.valueOf(purchaseRefId)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String itemId = cursor.getString(cursor.getColumnIndex("ItemId"));
            String entryType = cursor.getString(cursor.getColumnIndex("EntryType"));
            String refId = cursor.getString(cursor.getColumnIndex("RefId"));
            String qty = cursor.getString(cursor.getColumnIndex("Quantity"));
            String date = cursor.getString(cursor.getColumnIndex("DateOfEntry"));
            itemQty = new ItemQty();
            itemQty.setId(String.valueOf(id));
            itemQty.setRemoteId(remoteId);
            itemQty.setItemId(itemId);
            itemQty.setEntryType(entryType);
            itemQty.setRefId(refId);
            itemQty.setQty(qty);
            itemQty.setDate(date);
        }
        cursor.close();
        return itemQty;
    }

    /**
     * Sums Quantity over live rows with this RefId and entry type. An aggregate always returns
     * exactly one row, and SUM gives NULL when nothing matches; getInt reads that NULL as 0.
     * Example: quantities "3" and "2" give 5.
     */
    public int getItemQtyByRefIdAndEntryType(String refId, String entryType) {
        SQLiteDatabase db = getReadableDatabase();
        int qty = 0;
        Cursor cursor = db.rawQuery("SELECT SUM(Quantity) FROM ItemQty " +
                " WHERE RefId = ? AND EntryType = ? AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{refId, entryType});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            qty = cursor.getInt(0);
        }
        cursor.close();
        return qty;
    }


    /**
     * Collects every row whose ModifiedDate sorts after the last sync time held by SalesPointDAO.
     * There is no Extra1 filter, so rows marked deleted are included, and ModifiedStatus ('1' for
     * insert, '3' for delete) tells them apart. The comparison is on text, so both timestamps must
     * share one format. Unlike the other readers, this fills ModifiedStatus and ModifiedDate and
     * closes the database when it is done.
     */
    public List<ItemQty> getUnsync() {
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);
        List<ItemQty> itemQtyList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ItemQty WHERE" +
                " ModifiedDate > ?", new String[]{salesPointDAO.getLastSyncDateToServer()});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
            String itemId = cursor.getString(cursor.getColumnIndex("ItemId"));
            String entryType = cursor.getString(cursor.getColumnIndex("EntryType"));
            String refId = cursor.getString(cursor.getColumnIndex("RefId"));
            String qty = cursor.getString(cursor.getColumnIndex("Quantity"));
            String date = cursor.getString(cursor.getColumnIndex("DateOfEntry"));
            String modifiedStatus = cursor.getString(cursor.getColumnIndex("ModifiedStatus"));
            String modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
            ItemQty itemQty = new ItemQty();
            itemQty.setId(String.valueOf(id));
            itemQty.setRemoteId(remoteId);
            itemQty.setItemId(itemId);
            itemQty.setEntryType(entryType);
            itemQty.setRefId(refId);
            itemQty.setQty(qty);
            itemQty.setDate(date);
            itemQty.setModifiedStatus(modifiedStatus);
            itemQty.setModifiedDate(modifiedDate);
            itemQtyList.add(itemQty);
        }
        cursor.close();
        db.close();
        return itemQtyList;
    }

    //get remote id
    public String getRemoteId(String remoteId) {
        // Returns remoteId unchanged if any row has it, live or deleted, and "" otherwise, so
        // callers can use it as an existence check.
        String rid = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT RemoteId FROM ItemQty WHERE RemoteId = ?",
                new String[]{remoteId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            rid = cursor.getString(cursor.getColumnIndex("RemoteId"));
        }
        cursor.close();
        return rid;
    }

    //get id by remote id
    public int getIdByRemoteId(String remoteId) {
        // Returns the Id of a live row with this RemoteId, or 0 if there is none. If several rows
        // share the RemoteId, it returns whichever the query yields first.
        int id = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT Id FROM ItemQty WHERE RemoteId = ? AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{remoteId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex("Id"));
        }
        cursor.close();
        return id;
    }
    //get Item Open Qty
    public int getItemOpenQty(String itemId) {
        // Adds up only live entries of type ITEM for the item, which is also the only type
        // availableQty counts besides PURCHASE and ADJUSTMENTADD on the added side. The result is
        // 0 when there are none.
        int qty = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT SUM(Quantity) FROM ItemQty WHERE ItemId = ?" +
                " AND EntryType = 'ITEM' AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{itemId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            qty = cursor.getInt(0);
        }
        cursor.close();
        return qty;
    }

    //get item purchase qty
    public int getItemPurcahseQty(String itemId, String refId) {
        // Reads the Quantity of the first live PURCHASE row for this item and RefId rather than
        // summing, so further matching rows are ignored. getInt parses the stored text, and no
        // match returns 0.
        int qty = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT Quantity FROM ItemQty WHERE ItemId = ?" +
                " AND " +
                "RefId = ? AND EntryType = 'PURCHASE' AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{itemId, refId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            qty = cursor.getInt(0);
        }
        cursor.close();
        return qty;
    }

    //get available qty: added entries minus sold and removed entries for the given item
    public int availableQty(String itemId) {
        // Example: PURCHASE 10, ITEM 5 and ADJUSTMENTADD 2 give an added total of 17, and SALES 4
        // and ADJUSTMENTREMOVE 1 give a removed total of 5, so the result is 12. Entry types
        // outside these five count on neither side, deleted rows are skipped, an empty sum reads
        // as 0, and the result goes negative when removals exceed additions.
        int addQty = 0;
        int removeQty = 0;
        int avaiableQty = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT SUM(Quantity) FROM ItemQty " +
                " WHERE ItemId = ? AND (EntryType = 'PURCHASE' OR " +
                "EntryType = 'ITEM' OR EntryType = 'ADJUSTMENTADD') AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{itemId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            addQty = cursor.getInt(0);
        }
        cursor.close();

        Cursor cursor2 = db.rawQuery("SELECT SUM(Quantity) FROM ItemQty " +
                " WHERE ItemId = ? AND (EntryType = 'SALES' OR " +
                "EntryType = 'ADJUSTMENTREMOVE') AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{itemId});
        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            removeQty = cursor2.getInt(0);
        }
        cursor2.close();
        avaiableQty = addQty - removeQty;
        return avaiableQty;
    }

    //get available qty for the given item from entries dated before the given date
    public int availableQtyToDate(String itemId, String date) {
        // Uses the same two sums as availableQty, but keeps only rows whose DateOfEntry sorts
        // strictly before date as text. An entry stamped exactly at date is therefore left out.
        int addQty = 0;
        int removeQty = 0;
        int avaiableQty = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT SUM(Quantity) FROM ItemQty " +
                " WHERE ItemId = ? AND DateOfEntry < ? AND (EntryType = 'PURCHASE' OR " +
                "EntryType = 'ITEM' OR EntryType = 'ADJUSTMENTADD') AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{itemId, date});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            addQty = cursor.getInt(0);
        }
        cursor.close();

        Cursor cursor2 = db.rawQuery("SELECT SUM(Quantity) FROM ItemQty " +
                " WHERE ItemId = ? AND DateOfEntry < ? AND (EntryType = 'SALES' OR " +
                "EntryType = 'ADJUSTMENTREMOVE') AND " +
                " (Extra1='0' OR Extra1 IS NULL)", new String[]{itemId, date});
        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            removeQty = cursor2.getInt(0);
        }
        cursor2.close();
        avaiableQty = addQty - removeQty;
        return avaiableQty;
    }


    //delete By Item Id
    public int deleteQtyByItemId(String value, String id) {
        // Marks every row of the item by writing value into Extra1. Any value other than '0' hides
        // those rows from the filtered reads, while '0' leaves them visible. ModifiedDate moves to
        // now, so getUnsync reports the rows. The method returns 1 whether or not any row matched.
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE ItemQty SET Extra1 = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE ItemId = ?",
                new String[]{value, ManipulateDate.now(), id});
        db.close();
        return 1;
    }

    //delete
    public int deleteQty(String value, String id, String entryType) {
        // Applies the same marking only to rows that share both this RefId and this entry type.
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE ItemQty SET Extra1 = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE RefId = ? AND EntryType=?",
                new String[]{value, ManipulateDate.now(), id, entryType});
        db.close();
        return 1;
    }


    /**
     * Applies the same marking to the single row with this Id.
     */
    public int deleteQtyById(String value, String id) {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE ItemQty SET Extra1 = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE Id = ?",
                new String[]{value, ManipulateDate.now(), id});
        db.close();
        return 1;
    }

    /**
     * Applies the same marking to every row carrying this RemoteId.
     */
    public int deleteQtyByRemoteId(String value, String remoteId) {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE ItemQty SET Extra1 = ?, ModifiedStatus = '3', ModifiedDate = ? WHERE RemoteId = ?",
                new String[]{value, ManipulateDate.now(), remoteId});
        db.close();
        return 1;
    }


    /**
     * Overwrites the RemoteId of one row without touching ModifiedDate, so this change on its own
     * does not make the row appear in getUnsync. The method returns 1 regardless of matches.
     */
    public int updateRemoteId(String remoteId, String id) {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE ItemQty SET RemoteId = ? WHERE Id = ?", new String[]{remoteId, id});
        db.close();
        return 1;
    }

    /**
     * Sets RemoteId to '0' in every row, including deleted ones, and leaves ModifiedDate
     * unchanged. After this call, getRemoteId and getIdByRemoteId can only match "0".
     */
    public int resetRemoteId() {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("UPDATE ItemQty SET RemoteId = '0'");
        db.close();
        return 1;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
