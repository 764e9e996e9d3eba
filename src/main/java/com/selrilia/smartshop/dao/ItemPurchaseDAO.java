/*
 * Stores item purchase records in a local SQLite database named after its one table, and reads,
 * soft-deletes and tracks them for syncing. Local inserts get a row Id from SQLite and then a
 * remote id built from the sales point code, while the other insert keeps the remote id it is
 * given. The readers skip any row whose Extra3 is neither '0' nor NULL, and the delete methods
 * write the caller's flag into Extra3 rather than removing rows. Inserts and deletes stamp
 * ModifiedStatus and ModifiedDate, and getUnsync returns rows modified after the last server sync
 * date held by SalesPointDAO.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ItemPurchaseDAO extends SQLiteOpenHelper{

    /**
     * The table name is also the database file name passed to the super constructor, and onCreate
     * creates only this table.
     */
    private static final String ITEM_PURCHASE_TABLE_NAME = "ItemPurchase";
    /**
     * Extra1 holds the entry type, Extra2 the weighted average and Extra3 the delete flag; Extra4
     * and Extra5 are neither read nor written here. Prices and dates are TEXT, so comparisons on
     * them in SQL are string comparisons.
     */
    private static final String ITEM_PURCHASE_TABLE_CREATE =
            "CREATE TABLE " + ITEM_PURCHASE_TABLE_NAME + " (" +
                    "Id INTEGER PRIMARY KEY, " +
                    "RemoteItemPurchaseId TEXT, " +
                    "ItemId TEXT, " +
                    "PurchasePrice TEXT, " +
                    "SalesPrice TEXT, " +
                    "DateOfEntry TEXT, " +
                    "ModifiedStatus TEXT, " +
                    "ModifiedDate TEXT, " +
                    "Extra1 TEXT, " +
                    "Extra2 TEXT, " +
                    "Extra3 TEXT, " +
                    "Extra4 TEXT, " +
                    "Extra5 TEXT)";
    /**
     * Kept so setRemoteId and getUnsync can open a SalesPointDAO on the same context.
     */
    Context context;

    /**
     * The pattern gives zero-padded, fixed-width fields in year-to-second order, so two values
     * made by it sort as strings in time order.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * The timestamp is taken once, when this DAO is constructed, and stamps ModifiedDate only in
     * insertItemPurchaseDown. Local inserts and deletes use ManipulateDate.now(), the time of the
     * write.
     */
    String date = simpleDateFormat.format(new Date());

    public ItemPurchaseDAO(Context context)
    {
        // Database version 1 with no cursor factory; onCreate builds the table the first time the
        // database is opened, and onUpgrade has no steps, so raising the version changes no
        // schema.
        super(context, ITEM_PURCHASE_TABLE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ITEM_PURCHASE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Deletes every row, drops the table and creates it again from ITEM_PURCHASE_TABLE_CREATE,
     * leaving an empty table whose Id assignment starts over. Returns true whenever it finishes; a
     * failing statement throws from execSQL instead.
     */
    public boolean deleteAllItemPurchase() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ ITEM_PURCHASE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ITEM_PURCHASE_TABLE_NAME);
        db.execSQL(ITEM_PURCHASE_TABLE_CREATE);
        return true;
    }

    /**
     * Inserts a locally created purchase, then overwrites its remote id through setRemoteId, so
     * the RemoteItemPurchaseId taken from the model lasts only between the two writes. Returns the
     * new row Id, or -1 from SQLiteDatabase.insert on failure, in which case setRemoteId's update
     * matches no row.
     */
    public long insertItemPurchase(ItemPurchase itemPurchase){

        long itemPurchaseId;
        ContentValues insertValues = new ContentValues();

        insertValues.put("RemoteItemPurchaseId", itemPurchase.getRemoteItemPurchaseId());
        insertValues.put("ItemId", itemPurchase.getItemId());
        insertValues.put("PurchasePrice", itemPurchase.getPurchasePrice());
        insertValues.put("SalesPrice", itemPurchase.getSalesPrice());
        insertValues.put("DateOfEntry", itemPurchase.getEntryDate());
        // Extra1 and Extra2 carry the entry type and weighted average; every reader maps them back
        // to the same setters.
        insertValues.put("Extra1", itemPurchase.getEntryType());
        insertValues.put("Extra2", itemPurchase.getWeightedAvg());
        //modification details
        insertValues.put("ModifiedStatus", "1");
        insertValues.put("ModifiedDate", ManipulateDate.now());


        SQLiteDatabase db = this.getWritableDatabase();
        itemPurchaseId = db.insert(ITEM_PURCHASE_TABLE_NAME, null, insertValues);
        setRemoteId(itemPurchaseId);
        return itemPurchaseId;
    }

    // Remote id is the sales point code joined with the local row id
    public void setRemoteId(long itemPurchaseId) {
        // A new SalesPointDAO is created on each call to fetch the code. Example: code SP1 and row
        // Id 42 give SP1-42, while an Id of -1 gives SP1--1 and the update changes nothing.
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);
        String salesPointCode = salesPointDAO.getSalesPointCode();
        String remoteId = salesPointCode + "-" + itemPurchaseId;

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE  " + ITEM_PURCHASE_TABLE_NAME + " SET RemoteItemPurchaseId = ? " +
                "WHERE Id = ?", new String[]{remoteId, String.valueOf(itemPurchaseId)});
        // Closing the helper's connection is followed by a reopen on the next getReadableDatabase
        // or getWritableDatabase call.
        db.close();
    }

    /**
     * Inserts a purchase that keeps the RemoteItemPurchaseId it was given, with no call to
     * setRemoteId. Every row inserted through one DAO instance gets the same ModifiedDate, so
     * whether getUnsync returns them depends on how that one stamp compares with the last sync
     * date.
     */
    public long insertItemPurchaseDown(ItemPurchase itemPurchase){

        long itemPurchaseId;
        ContentValues insertValues = new ContentValues();

       insertValues.put("RemoteItemPurchaseId", itemPurchase.getRemoteItemPurchaseId());
       insertValues.put("ItemId", itemPurchase.getItemId());
       insertValues.put("PurchasePrice", itemPurchase.getPurchasePrice());
       insertValues.put("SalesPrice", itemPurchase.getSalesPrice());
       insertValues.put("DateOfEntry", itemPurchase.getEntryDate());
       insertValues.put("Extra1", itemPurchase.getEntryType());
       insertValues.put("Extra2", itemPurchase.getWeightedAvg());
        //modification details
       insertValues.put("ModifiedStatus", "1");
       insertValues.put("ModifiedDate", date);


        SQLiteDatabase db = this.getWritableDatabase();
        itemPurchaseId = db.insert(ITEM_PURCHASE_TABLE_NAME, null, insertValues);


        return itemPurchaseId;
    }

    //region Method: getItemPurchaseById()
    public ItemPurchase getItemPurchaseById(String itemPurchaseId) {

        int id;
        String remoteId, itemId, purchasePrice, salesPrice, date, extra1, extra2;
        ItemPurchase itemPurchase = null;

        SQLiteDatabase db = this.getReadableDatabase();

        // Id is bound as text; because the Id column has integer affinity, SQLite converts the
        // argument, so "7" matches row 7. Returns null when no visible row has that Id.
        Cursor cursor = db.rawQuery("SELECT * FROM " + ITEM_PURCHASE_TABLE_NAME + " WHERE Id = ? AND (Extra3='0' OR Extra3 IS NULL)",
                new String[]{itemPurchaseId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            id = cursor.getInt(cursor.getColumnIndex("Id"));
            remoteId = cursor.getString(cursor.getColumnIndex("RemoteItemPurchaseId"));
            itemId = cursor.getString(cursor.getColumnIndex("ItemId"));
            purchasePrice = cursor.getString(cursor.getColumnIndex("PurchasePrice"));
            salesPrice = cursor.getString(cursor.getColumnIndex("SalesPrice"));
            date = cursor.getString(cursor.getColumnIndex("DateOfEntry"));
            extra1 = cursor.getString(cursor.getColumnIndex("Extra1"));
            extra2 = cursor.getString(cursor.getColumnIndex("Extra2"));

            itemPurchase = new ItemPurchase();
            itemPurchase.setId(String.valueOf(id));
            itemPurchase.setRemoteItemPurchaseId(remoteId);
            itemPurchase.setItemId(itemId);
            itemPurchase.setPurchasePrice(purchasePrice);
            itemPurchase.setSalesPrice(salesPrice);
            itemPurchase.setEntryDate(date);
            itemPurchase.setEntryType(extra1);
            itemPurchase.setWeightedAvg(extra2);

        }
        cursor.close();
        return itemPurchase;
    }
    //endregion

    //region Method: getItemPurchaseByItem()
    public List<ItemPurchase> getItemPurchaseByItem(String itemId){
        List<ItemPurchase> itemPurchaseList = new ArrayList<>();

        int id;
        String remoteId, itemIdStr, purchasePrice, salesPrice, date, extra1, extra2;
        ItemPurchase itemPurchase;

        SQLiteDatabase db = this.getReadableDatabase();

        // Returns every visible purchase of the item in the order SQLite yields, since there is no
        // ORDER BY; an empty list when none match.
        Cursor cursor = db.rawQuery("SELECT * FROM " + ITEM_PURCHASE_TABLE_NAME + " WHERE ItemId = ? AND (Extra3='0' OR Extra3 IS NULL)",
                new String[]{itemId});
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("Id"));
            remoteId = cursor.getString(cursor.getColumnIndex("RemoteItemPurchaseId"));
            itemIdStr = cursor.getString(cursor.getColumnIndex("ItemId"));
            purchasePrice = cursor.getString(cursor.getColumnIndex("PurchasePrice"));
            salesPrice = cursor.getString(cursor.getColumnIndex("SalesPrice"));
            date = cursor.getString(cursor.getColumnIndex("DateOfEntry"));
            extra1 = cursor.getString(cursor.getColumnIndex("Extra1"));
            extra2 = cursor.getString(cursor.getColumnIndex("Extra2"));

            itemPurchase = new ItemPurchase();
            itemPurchase.setId(String.valueOf(id));
            itemPurchase.setRemoteItemPurchaseId(remoteId);
            itemPurchase.setItemId(itemIdStr);
            itemPurchase.setPurchasePrice(purchasePrice);
            itemPurchase.setSalesPrice(salesPrice);
            itemPurchase.setEntryDate(date);
            itemPurchase.setEntryType(extra1);
            itemPurchase.setWeightedAvg(extra2);
            itemPurchaseList.add(itemPurchase);
        }
        cursor.close();

        return itemPurchaseList;

    }
    //endregion

    //region Method: getLastItemPurchase()
    public ItemPurchase getLastItemPurchase(String itemId) {

        int id;
        String remoteId, itemIdStr, purchasePrice, salesPrice, date, extra1, extra2;
        ItemPurchase itemPurchase = null;

        SQLiteDatabase db = this.getReadableDatabase();

        // Newest means highest Id, not latest DateOfEntry; all matching rows are fetched but only
        // the first is read. Returns null when the item has no visible purchases.
        Cursor cursor = db.rawQuery("SELECT * FROM " + ITEM_PURCHASE_TABLE_NAME + " " +
                        " WHERE ItemId = ? " +
                        " AND (Extra3='0' OR Extra3 IS NULL)" +
                        " ORDER BY Id DESC"
                        ,
                new String[]{itemId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            id = cursor.getInt(cursor.getColumnIndex("Id"));
            remoteId = cursor.getString(cursor.getColumnIndex("RemoteItemPurchaseId"));
            itemIdStr = cursor.getString(cursor.getColumnIndex("ItemId"));
            purchasePrice = cursor.getString(cursor.getColumnIndex("PurchasePrice"));
            salesPrice = cursor.getString(cursor.getColumnIndex("SalesPrice"));
            date = cursor.getString(cursor.getColumnIndex("DateOfEntry"));
            extra1 = cursor.getString(cursor.getColumnIndex("Extra1"));
            extra2 = cursor.getString(cursor.getColumnIndex("Extra2"));

            itemPurchase = new ItemPurchase();
            itemPurchase.setId(String.valueOf(id));
            itemPurchase.setRemoteItemPurchaseId(remoteId);
            itemPurchase.setItemId(itemIdStr);
            itemPurchase.setPurchasePrice(purchasePrice);
            itemPurchase.setSalesPrice(salesPrice);
            itemPurchase.setEntryDate(date);
            itemPurchase.setEntryType(extra1);
            itemPurchase.setWeightedAvg(extra2);

        }
        cursor.close();
        return itemPurchase;
    }
    //endregion

    //region Method: getUnsync()
    public List<ItemPurchase> getUnsync() {
        // Unlike the other readers this applies no Extra3 filter, so soft-deleted rows are
        // returned too, and it alone fills ModifiedStatus and ModifiedDate on the model.
        SalesPointDAO salesPointDAO = new SalesPointDAO(context);
        List<ItemPurchase> purchaseList = new ArrayList<>();
        int id;
        String remoteId, itemIdStr, purchasePrice, salesPrice, date, extra1, extra2, isSync, syncDates;
        ItemPurchase itemPurchase;

        SQLiteDatabase db = this.getReadableDatabase();
        String syncDate = salesPointDAO.getLastSyncDateToServer();
        // ModifiedDate and the sync date compare as TEXT, so the filter follows time order only
        // when both use one fixed-width format; rows with a NULL ModifiedDate never match.
        Cursor cursor = db.rawQuery("SELECT * FROM " + ITEM_PURCHASE_TABLE_NAME +
                        " WHERE ModifiedDate > ?",
                new String[]{syncDate});
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("Id"));
            remoteId = cursor.getString(cursor.getColumnIndex("RemoteItemPurchaseId"));
            itemIdStr = cursor.getString(cursor.getColumnIndex("ItemId"));
            purchasePrice = cursor.getString(cursor.getColumnIndex("PurchasePrice"));
            salesPrice = cursor.getString(cursor.getColumnIndex("SalesPrice"));
            date = cursor.getString(cursor.getColumnIndex("DateOfEntry"));
            extra1 = cursor.getString(cursor.getColumnIndex("Extra1"));
            extra2 = cursor.getString(cursor.getColumnIndex("Extra2"));
            isSync = cursor.getString(cursor.getColumnIndex("ModifiedStatus"));
            syncDates = cursor.getString(cursor.getColumnIndex("ModifiedDate"));

            itemPurchase = new ItemPurchase();
            itemPurchase.setId(String.valueOf(id));
            itemPurchase.setRemoteItemPurchaseId(remoteId);
            itemPurchase.setItemId(itemIdStr);
            itemPurchase.setPurchasePrice(purchasePrice);
            itemPurchase.setSalesPrice(salesPrice);
            itemPurchase.setEntryDate(date);
            itemPurchase.setEntryType(extra1);
            itemPurchase.setWeightedAvg(extra2);
            itemPurchase.setModifiedStatus(isSync);
            itemPurchase.setModifiedDate(syncDates);

            purchaseList.add(itemPurchase);
        }
        cursor.close();
        db.close();

        return purchaseList;

    }
    //endregion

    //region Method: getRemoteId()
    public String getRemoteId(String remoteItemPurchaseId) {

        // Works as an existence check: returns the argument itself when any row, deleted or not,
        // has that remote id, and an empty string otherwise.
        String remoteId = "";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT RemoteItemPurchaseId FROM " + ITEM_PURCHASE_TABLE_NAME + " " +
                "WHERE RemoteItemPurchaseId = ?",
                new String[]{remoteItemPurchaseId});
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            remoteId = cursor.getString(cursor.getColumnIndex("RemoteItemPurchaseId"));

        }
        cursor.close();
        return remoteId;
    }
    //endregion

    //region Method: getIdByRemoteId()
    public int getIdByRemoteId(String remoteItemPurchaseId) {

        // Returns 0 when no visible row has the remote id; with several matches the first row the
        // cursor yields wins.
        int itemPurchaseId = 0;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT Id FROM " + ITEM_PURCHASE_TABLE_NAME + " " +
                        " WHERE RemoteItemPurchaseId = ?" +
                        " AND (Extra3='0' OR Extra3 IS NULL)",
                new String[]{remoteItemPurchaseId});
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            itemPurchaseId = cursor.getInt(cursor.getColumnIndex("Id"));

        }
        cursor.close();
        return itemPurchaseId;
    }
    //endregion

    //region Method: getRemoteIdById()
    public String getRemoteIdById(String itemPurchaseId){
        // Empty string when the row is missing or soft-deleted; a visible row whose
        // RemoteItemPurchaseId is NULL yields null instead.
        String remoteId = "";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT RemoteItemPurchaseId FROM " + ITEM_PURCHASE_TABLE_NAME + " " +
                "WHERE Id = ? " +
                "AND (Extra3='0' OR Extra3 IS NULL)",
                new String[]{itemPurchaseId});
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            remoteId = cursor.getString(cursor.getColumnIndex("RemoteItemPurchaseId"));
        }

        cursor.close();
        return remoteId;
    }
    //endregion

    //region Method: getWeightedAvgById()
    public float getWeightedAvgById(String itemPurchaseId){
        float weightedAvg = 0;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT Extra2 FROM " + ITEM_PURCHASE_TABLE_NAME + " " +
                "WHERE Id = ? " +
                "AND (Extra3='0' OR Extra3 IS NULL)",
                new String[]{itemPurchaseId});
        // Extra2 is TEXT, and getFloat lets SQLite convert it, so "12.5" gives 12.5f and text
        // without a leading number gives 0. A missing or soft-deleted row also gives 0, so the
        // result cannot tell an absent row from a zero average.
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            weightedAvg = cursor.getFloat(0);
        }

        cursor.close();
        return weightedAvg;
    }
    //endregion

    //region Method:getWeightedAvgByRemoteIdAndItemId()
    public float getWeightedAvgByRemoteIdAndItemId(String remoteItemPurchaseId, String itemId){
        float weightedAvg = 0;

        SQLiteDatabase db = this.getReadableDatabase();

        // Requiring both remote id and item ties the lookup to one item's row; the 0 default and
        // conversion work as in getWeightedAvgById.
        Cursor cursor = db.rawQuery("SELECT Extra2 FROM " + ITEM_PURCHASE_TABLE_NAME + " " +
                        "WHERE RemoteItemPurchaseId = ? AND ItemId = ? " +
                        "AND (Extra3='0' OR Extra3 IS NULL)",
                new String[]{remoteItemPurchaseId, itemId});

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            weightedAvg = cursor.getFloat(0);
        }

        cursor.close();
        return weightedAvg;
    }
    //endregion

    //region Method: getLastWeightedAvg()
    public float getLastWeightedAvg(String itemId){
        float weightedAvg = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        // ORDER BY Id DESC with LIMIT 1 picks the most recently inserted visible row for the item,
        // not the one with the latest DateOfEntry; 0 when there is none.
        Cursor cursor = db.rawQuery("SELECT Extra2 FROM " + ITEM_PURCHASE_TABLE_NAME + " " +
                        "WHERE ItemId = ? " +
                        "AND (Extra3='0' OR Extra3 IS NULL) " +
                "ORDER BY Id DESC LIMIT 1",
                new String[]{itemId});

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            weightedAvg = cursor.getFloat(0);
        }

        cursor.close();
        return weightedAvg;
    }
    //endregion

    //region Method: getLastWeightedAvgToDate()
    public float getLastWeightedAvgToDate(String itemId, String dateOfEntry){
        float weightedAvg = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        // Among rows dated at or before dateOfEntry, takes the highest Id. Example: Ids 3 and 5
        // dated before the cutoff and Id 6 after it give row 5's Extra2. As a TEXT comparison it
        // works as a date test only when both values share one fixed-width format.
        Cursor cursor = db.rawQuery("SELECT Extra2 FROM " + ITEM_PURCHASE_TABLE_NAME + " " +
                        "WHERE ItemId = ? " +
                        "AND DateOfEntry <= ? " +
                        "AND (Extra3='0' OR Extra3 IS NULL) " +
                        "ORDER BY Id DESC LIMIT 1",
                new String[]{itemId, dateOfEntry});

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            weightedAvg = cursor.getFloat(0);
        }

        cursor.close();
        return weightedAvg;
    }
    //endregion

    //region Method: deletePurchase()
    public int deletePurchase(String isDelete, String itemPurchaseId){
        // Soft delete: isDelete goes into Extra3, so passing "0" keeps the row visible to the
        // readers and any other non-null value hides it. ModifiedStatus becomes '3' and
        // ModifiedDate the current time, moving the row forward for getUnsync. Returns 1 whether
        // or not a row matched.
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE " + ITEM_PURCHASE_TABLE_NAME + " " +
                        "SET Extra3 = ?, ModifiedStatus = '3', ModifiedDate = ?" +
                        " WHERE Id = ?",
                new String[]{isDelete, ManipulateDate.now(), itemPurchaseId});
        db.close();
        return 1;
    }
    //endregion

    //region Method: deletePurchaseByRemoteId()
    public int deletePurchaseByRemoteId(String isDelete, String remoteId){
        // Same soft delete keyed on RemoteItemPurchaseId, so every row sharing that remote id is
        // marked.
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE " + ITEM_PURCHASE_TABLE_NAME + " SET Extra3 = ?, ModifiedStatus = '3', " +
                "ModifiedDate = ? WHERE RemoteItemPurchaseId = ?", new String[]{isDelete, ManipulateDate.now(), remoteId});
        db.close();
        return 1;
    }
    //endregion

    //region Method: deleteItemPurchase()
    public int deleteItemPurchase(String isDelete, String productId) {
        // Marks every purchase whose ItemId equals productId in one statement, with the same flag
        // and stamps as deletePurchase.
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE " + ITEM_PURCHASE_TABLE_NAME +
                        " SET Extra3 = ?" +
                        ", ModifiedStatus = '3'" +
                        ", ModifiedDate = ?" +
                        " WHERE ItemId = ?",
                new String[]{isDelete, ManipulateDate.now(), productId});
        db.close();

        return 1;

    }
    //endregion

    //region Method: updateRemoteId()
    public int updateRemoteId(String remoteItemPurchaseId, String itemPurchaseId){
        // Overwrites one row's remote id by local Id without touching ModifiedStatus or
        // ModifiedDate, so this change alone does not make getUnsync return the row.
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE " + ITEM_PURCHASE_TABLE_NAME + " " +
                        "SET RemoteItemPurchaseId = ? " +
                        "WHERE Id = ?",
                new String[]{remoteItemPurchaseId, itemPurchaseId});
        db.close();
        return 1;
    }
    //endregion

    //region Method: resetRemoteId()
    public int resetRemoteId(){
        SQLiteDatabase db = this.getReadableDatabase();
        // With no WHERE clause, every row, soft-deleted ones included, gets RemoteItemPurchaseId
        // '0' while its modification fields stay unchanged. Afterwards a lookup by remote id "0"
        // matches every row.
        db.execSQL("UPDATE " + ITEM_PURCHASE_TABLE_NAME + " " +
                "SET RemoteItemPurchaseId = '0'");
        db.close();
        return 1;
    }
    //endregion


}
