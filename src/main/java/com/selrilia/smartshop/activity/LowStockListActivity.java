/*
 * Shows items whose available quantity is at or below their reorder level, inside a navigation
 * drawer. The drawer header is filled from the store id, user id and company name saved in
 * "MyPref", with the user's name looked up locally. loadReorderLevel checks each item against its
 * reorder level, binds the matches to a SimpleAdapter and sizes the list to fit its rows.
 */
package com.selrilia.smartshop.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LowStockListActivity extends BaseActivity{

    ListView lv;
    private DrawerLayout mDrawerLayout;
    ArrayList<HashMap<String, String>> CustomerEntryList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_stock);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        SharedPreferences settings = getSharedPreferences("MyPref", MODE_PRIVATE);
        // The store id must parse as a float, since the header rounds it below.
        String sid = settings.getString("storeId","");
        String userId = settings.getString("userId","");
        String companyName = settings.getString("companyName","");
        settings.getString("userName","");
        settings.getString("deviceId","");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawerLayout.setDrawerListener(toggle);

        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO userDAO = new UserDAO(this);
        User login_user = userDAO.getUserById(userId);

        View header = navigationView.getHeaderView(0);
        TextView navCompanyName = (TextView)header.findViewById(R.id.nav_company_name);
        TextView navUserName = (TextView)header.findViewById(R.id.nav_sub_user_name);
        TextView navStoreId = (TextView)header.findViewById(R.id.nav_company_sub);


        navCompanyName.setText(companyName);
        navUserName.setText("User: "+login_user.getFirstName()+" "+login_user.getLastName());
        // The store id is shown rounded; "15.0" displays as 15.
        navStoreId.setText("Store Id: "+ Math.round(Float.parseFloat(sid)));

        loadReorderLevel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the title in onResume applies it again each time the screen returns to the
        // foreground.
        getSupportActionBar().setTitle("Low Stock");
    }

    private void loadReorderLevel(){

        List<HashMap<String, String>> reorderList = new ArrayList<HashMap<String, String>>();

        ItemDAO itemDAO = new ItemDAO(LowStockListActivity.this);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(LowStockListActivity.this);


        List<Item> itemList = itemDAO.getAllItems("", "", "");

        if(itemList.size() > 0){

            for(Item i:itemList){
                // Items with no reorder level are skipped; the level is parsed as a float and
                // rounded, so "4.6" becomes 5, and a level of 0 or less excludes the item.
                if(!TextUtils.isEmpty(i.getReorderLevel())){

                    //get item
                    int reorderLL = Math.round(Float.parseFloat(i.getReorderLevel()));
                    //only list reoderable items
                    if(reorderLL > 0){
                        int avaQty = itemQtyDAO.availableQty(i.getRemoteId());
                        //list low stock items
                        if(avaQty >= 0 && avaQty <= reorderLL){
                            HashMap<String, String> addIt = new HashMap<String, String>();
                            // These keys must match the from-array given to the SimpleAdapter
                            // below.
                            addIt.put("item", String.valueOf(i.getProductName()));
                            addIt.put("qty", String.valueOf(avaQty));
                            reorderList.add(addIt);
                        }
                    }
                }
            }
        }


        ListView listView = (ListView) findViewById(R.id.dash_reorder_level);
        ListAdapter adapter = new SimpleAdapter(this, reorderList,R.layout.dashboard_reorder_level_list_itm, new String[]{"item","qty"},
                new int[]{R.id.name,R.id.value});
        listView.setAdapter(adapter);


        //calculate and set the list to dynamic size based on the number of items
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Each row is given 40dp, converted to pixels; 3 rows at density 2.0 give 240px, and an
        // empty list gets height 0.
        params.height = Math.round(reorderList.size() * 40 * getResources().getDisplayMetrics().density);

        listView.setLayoutParams(params);
        listView.requestLayout();
    }

}
