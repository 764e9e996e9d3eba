/*
 * Holds this device's sales point record in a SalePoint SQLite database and shows prompts when the
 * device is not the master. saveSalesPoint inserts the record, the getters read the first row
 * returned, and the update methods rewrite every row, so the code works as if there is a single
 * row. The last-sync timestamps are written from the date field, and PaymentTypeDAO reads
 * LastSyncDateToServer to choose the rows to upload. isMaster checks Status for MASTER, and the
 * two notMaster methods offer to open MasterSalesPointActivity through either a dialog or an
 * inline panel.
 */
package com.selrilia.smartshop.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.activity.MasterSalesPointActivity;
import com.selrilia.smartshop.model.SalesPoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SalesPointDAO extends SQLiteOpenHelper {
    /**
     * Formatted once when the DAO is built. Both updateLastSync methods write this value, so an
     * instance kept around records its creation time, not the time of the call.
     */
    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    public SalesPointDAO(Context context) {
        // The database and table are named SalePoint, version 1, and onUpgrade is empty.
        super(context,"SalePoint",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Extra1 to Extra5 are not used in this class.
        String CREATE_INS_TABLE = "CREATE TABLE SalePoint (Id INTEGER PRIMARY KEY, StoreId TEXT, SalesPointCode TEXT, Name TEXT, DeviceId TEXT, Status TEXT, LastSyncDateToServer TEXT, LastSyncDateFromServer TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
        sqLiteDatabase.execSQL(CREATE_INS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Returns the new row id, or -1 on failure. A second row can be inserted, but every getter
     * reads only the first row returned.
     */
    public long saveSalesPoint(SalesPoint salesPoint){
        ContentValues values = new ContentValues();
        values.put("StoreId", salesPoint.getStoreId());
        values.put("SalesPointCode", salesPoint.getSalesPointCode());
        values.put("Name", salesPoint.getName());
        values.put("DeviceId", salesPoint.getDeviceId());
        values.put("Status", salesPoint.getStatus());
        values.put("LastSyncDateToServer", salesPoint.getLastSyncDateToServer());
        values.put("LastSyncDateFromServer", salesPoint.getLastSyncDateFromServer());
        SQLiteDatabase db = this.getWritableDatabase();
        long id = db.insert("SalePoint", null, values);
        return id;
    }

    /**
     * Returns null when no sales point has been saved yet.
     */
    public SalesPoint getSalesPoint(){
        SQLiteDatabase db = this.getReadableDatabase();
        SalesPoint salesPoint = null;
        String selectToBranding = "SELECT * FROM SalePoint";
        Cursor cursor = db.rawQuery(selectToBranding, null);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex("Id"));
            String storeId = cursor.getString(cursor.getColumnIndex("StoreId"));
            String salesPointCode = cursor.getString(cursor.getColumnIndex("SalesPointCode"));
            String name = cursor.getString(cursor.getColumnIndex("Name"));
            String deviceId = cursor.getString(cursor.getColumnIndex("DeviceId"));
            String status = cursor.getString(cursor.getColumnIndex("Status"));
            String lastSyncDateFromServer = cursor.getString(cursor.getColumnIndex("LastSyncDateFromServer"));
            String lastSyncDateToServer = cursor.getString(cursor.getColumnIndex("LastSyncDateToServer"));
            salesPoint = new SalesPoint();
            salesPoint.setId(String.valueOf(id));
            salesPoint.setStoreId(storeId);
            salesPoint.setSalesPointCode(salesPointCode);
            salesPoint.setName(name);
            salesPoint.setDeviceId(deviceId);
            salesPoint.setStatus(status);
            salesPoint.setLastSyncDateFromServer(lastSyncDateFromServer);
            salesPoint.setLastSyncDateToServer(lastSyncDateToServer);
        }
        cursor.close();
        return salesPoint;
    }

    /**
     * Each of these three reruns the full select, and each throws NullPointerException when no row
     * exists, because getSalesPoint then returns null.
     */
    public String getSalesPointCode(){
        return getSalesPoint().getSalesPointCode();
    }
    public String getLastSyncDateToServer(){
        return getSalesPoint().getLastSyncDateToServer();
    }
    public String getLastSyncDateFromServer(){
        return getSalesPoint().getLastSyncDateFromServer();
    }

    /**
     * There is no WHERE clause, so every row gets the same time; returns 1 whatever happens.
     */
    public int updateLastSyncDateToServer(){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "UPDATE SalePoint SET LastSyncDateToServer = ?";
        db.execSQL(query, new String[]{date});
        db.close();
        return 1;
    }

    /**
     * Pull-side twin of updateLastSyncDateToServer, with the same all-rows update and the same
     * constant return.
     */
    public int updateLastSyncDateFromServer(){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "UPDATE SalePoint SET LastSyncDateFromServer = ?";
        db.execSQL(query, new String[]{date});
        db.close();
        return 1;
    }

    /**
     * Writes Status to every row; isMaster treats only the exact, case-sensitive value MASTER as
     * master.
     */
    public int updateStatus(String status){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "UPDATE SalePoint SET Status = ?";
        db.execSQL(query, new String[]{status});
        db.close();
        return 1;
    }

    /**
     * False when the table is empty or Status differs from MASTER; a row whose Status is NULL
     * makes equals throw NullPointerException.
     */
    public boolean isMaster(){
        SQLiteDatabase db = this.getReadableDatabase();
        boolean isMaster = false;
        String selectQuery = "SELECT Status FROM SalePoint";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            String status = cursor.getString(cursor.getColumnIndex("Status"));
            if (status.equals("MASTER")){
                isMaster = true;
            }
        }
        cursor.close();
        return isMaster;
    }

    /**
     * Builds a modal dialog from the given context, so it needs an Activity context. Yes starts
     * MasterSalesPointActivity and No only dismisses.
     */
    public void notMasterMsg(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Message");
        builder.setMessage("OOps.. This system is not the MASTER, Do you want to view which system is the MASTER sales point?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(context, MasterSalesPointActivity.class);
                context.startActivity(i);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Inline form of notMasterMsg. The context is cast to Activity and must show a layout holding
     * not_master_wrapper, not_master_msg, btn_no and btn_yes; otherwise the cast or the view calls
     * throw. Each call replaces both button listeners.
     */
    public void notMasterMsgToast(final Context context){
        Activity activity = (Activity) context;
        final LinearLayout wrapper = activity.findViewById(R.id.not_master_wrapper);
        TextView message = activity.findViewById(R.id.not_master_msg);
        Button no = activity.findViewById(R.id.btn_no);
        Button yes = activity.findViewById(R.id.btn_yes);
        wrapper.setVisibility(View.VISIBLE);
        message.setText("OOps.. This system is not the MASTER, Do you want to view which system is the MASTER sales point?");
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrapper.setVisibility(View.GONE);
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel stays visible after Yes; only No hides it.
                Intent i = new Intent(context, MasterSalesPointActivity.class);
                context.startActivity(i);
            }
        });
    }
}
