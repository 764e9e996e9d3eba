/*
 * Opens the setup screen and straight away starts a sync from the server for the store named in
 * the StoreId extra, running RunSyncFromServer in recovery mode.
 */
package com.selrilia.smartshop.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Syncing.RunSyncFromServer;
import com.selrilia.smartshop.model.SalesPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetupActivity extends AppCompatActivity {
    ListView lv;
    ArrayList<HashMap<String, String>> SalesPointList = new ArrayList<HashMap<String, String>>();
    List<SalesPoint> salesPointCache = new ArrayList<SalesPoint>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.activity_setup));
        runSynFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void runSynFromServer() {
        Bundle getActivityData = getIntent().getExtras();
        // The launching intent must carry a StoreId extra. It is passed to startSync as a string,
        // unparsed.
        String storeId = getActivityData.getString("StoreId");
        RunSyncFromServer runSyncFromServer = new RunSyncFromServer(this);
        runSyncFromServer.startSync(storeId, "recovery");
    }
}
