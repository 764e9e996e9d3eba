/*
 * Lists every user whose admin flag is not "1" and opens the permission editor for the one tapped.
 * onCreate fills the drawer header, then calls loadUser to build userList from UserDAO and bind
 * it, and then listens for taps. userList is the shared state: it backs the adapter, so a tap's
 * position indexes it directly to find the user id. That id is sent with the full name to
 * UserPermissionEntryActivity.
 */
package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserPermissionActivity extends BaseActivity {
    // Nav Drawer
    private DrawerLayout mDrawerLayout;
    ListView lv;
    /**
     * Each entry maps "id", "fName", "lName" and "username" to text. The same list object is
     * handed to the adapter, so row positions match indexes here.
     */
    ArrayList<HashMap<String, String>> userList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_permission);
        // Hide the soft keyboard
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        final String storeId = prefs.getString("storeId", "");
        final String userId = prefs.getString("userId", "");
        String companyName = prefs.getString("companyName", "");
        String username = prefs.getString("userName", "");
        String deviceId = prefs.getString("deviceId", "");

        // Nav Drawer
        // Initializing
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // get navigation view
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // drawer header data
        UserDAO u = new UserDAO(this);
        User user = u.getUserById(userId);

        View hView =  navigationView.getHeaderView(0);
        TextView cTextView = (TextView)hView.findViewById(R.id.nav_company_name);
        TextView nsTextView = (TextView)hView.findViewById(R.id.nav_sub_user_name);
        TextView ncTextView = (TextView)hView.findViewById(R.id.nav_company_sub);

        cTextView.setText(companyName);
        nsTextView.setText("User: " + user.getFirstName() + " " + user.getLastName());
        // Parsing as a float and rounding shows stored text such as "7.0" as "Store Id: 7".
        float f = Float.parseFloat(storeId);
        int i = Math.round(f);
        ncTextView.setText("Store Id: " + i);

        // load listview list
        loadUser();

        ListView lv = (ListView) findViewById(R.id.users_listing_view);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                UserDAO u = new UserDAO(UserPermissionActivity.this);
                // The row position picks the map at the same index, and its "id" text is used to
                // fetch the full user.
                User user = u.getUserById(userList.get(position).get("id"));

                // This id check is separate from the admin-flag filter in loadUser: a user with id
                // 1 is refused here whatever its flag.
                if (user.getId() == 1){
                    String msg = "You Cannot Set Permission For Admin";
                    Toast.makeText(UserPermissionActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent i = new Intent(UserPermissionActivity.this, UserPermissionEntryActivity.class);
                    // The editor receives the id as text under "UserId" and the display name under
                    // "Name".
                    i.putExtra("UserId", String.valueOf(user.getId()));
                    i.putExtra("Name", user.getFirstName() + " " + user.getLastName());
                    startActivity(i);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("User Permissions");
    }

    // load non-admin users
    protected void loadUser(){
        // Clearing first keeps repeated calls from listing the same users twice.
        userList.clear();
        UserDAO u = new UserDAO(UserPermissionActivity.this);
        List<User> user0 = u.getAllUsers();
        for (User s : user0) {
            if (!s.getAdmin().equals("1")){
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", String.valueOf(s.getId()));
                map.put("fName", s.getFirstName());
                map.put("lName", s.getLastName());
                map.put("username", s.getUsername());

                userList.add(map);
            }
        }

        setUserListView(userList);


        ListView lv = (ListView) findViewById(R.id.users_listing_view);
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Height is fixed at 70 dp per listed user, converted to pixels by the screen density and
        // truncated by the cast. For example, 3 users at density 2.0 give 420 px, and no users
        // give a height of 0.
        params.height = (int) (userList.size() * 70 * getResources().getDisplayMetrics().density);
        lv.setLayoutParams(params);
        lv.requestLayout();
    }

    // set user list view
    private void setUserListView(ArrayList<HashMap<String, String>> pList) {
        TextView header = (TextView)findViewById(R.id.list_title);

        lv = (ListView) findViewById(R.id.users_listing_view);

        // The adapter binds fName, lName and username from each map to the matching views in the
        // users_view row layout; "id" is kept for lookups but not shown.
        SimpleAdapter adapter = new SimpleAdapter(this,
                pList, R.layout.users_view, new String[]{"fName",
                "lName", "username"}, new int[]{R.id.first_name,
                R.id.last_name, R.id.user_name});

        // The header count is the size of the filtered list, so admin-flagged users are not
        // counted.
        header.setText("User List (" + pList.size() +")");

        lv.setAdapter(adapter);
    }
}
