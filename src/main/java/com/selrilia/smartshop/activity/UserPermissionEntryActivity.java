/*
 * Shows the screen permissions of one user, whose id and display name arrive as the intent extras
 * "UserId" and "Name". onCreate sets a back-arrow toolbar that finishes the activity, then
 * loadUserPermission reads that user's rows through UserPermissionDAO and turns each into a map
 * keyed screenCode, screenName and screenSwitch. setUserPermissionListView hands that list and the
 * user id to UserPermissionListAdapter, then sizes the ListView so every row fits.
 */
package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.adapter.UserPermissionListAdapter;
import com.selrilia.smartshop.dao.UserPermissionDAO;
import com.selrilia.smartshop.model.UserPermission;
import com.selrilia.smartshop.utilities.ListViewCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserPermissionEntryActivity extends AppCompatActivity {

    ListView lv;
    /**
     * Backing list given to the adapter, one map per permission row; it belongs to the activity
     * and is refilled on each load.
     */
    ArrayList<HashMap<String, String>> UserPermissionList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_permision_entry);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }});

        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        // getExtras returns null when the launching intent carried no extras, so callers must
        // always supply "UserId" and "Name".
        String userId = extra.getString("UserId");

        loadUserPermission(userId);

    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("User Permission");
    }

    private void loadUserPermission(String userId) {
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        String name = extra.getString("Name");

        TextView nameText = findViewById(R.id.name_of_user);
        nameText.setText(name);

        // Cleared first so a repeated load replaces the rows instead of appending duplicates.
        UserPermissionList.clear();

        UserPermissionDAO userPermissionDAO = new UserPermissionDAO(this);
        List<UserPermission> userPermissionList = userPermissionDAO.getUserPermissionByUserId(userId);

        for(UserPermission userPermission:userPermissionList) {
            HashMap<String, String> userPermissions = new HashMap<String, String>();
            userPermissions.put("screenCode", userPermission.getScreenCode());
            userPermissions.put("screenName",userPermission.getScreenName());
            userPermissions.put("screenSwitch",userPermission.getScreenSwitch());
            UserPermissionList.add(userPermissions);
        }
        setUserPermissionListView(UserPermissionList, userId);

    }

    private void setUserPermissionListView(ArrayList<HashMap<String, String>> UserPermissionList, String userId) {

        lv = (ListView) findViewById(R.id.user_permission_list_view);

        UserPermissionListAdapter adapter = new UserPermissionListAdapter(this,
                R.layout.user_permission_list_item,  UserPermissionList, userId);



        lv.setAdapter(adapter);

        ListViewCustom.setListViewHeightBasedOnItems(lv, 500);

        ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
        // Keeps the larger of the height set by ListViewCustom and 85 pixels per row, e.g. 10
        // permissions give at least 850; a MATCH_PARENT or WRAP_CONTENT value is negative, so the
        // row product wins.
        layoutParams.height = Math.max(layoutParams.height, UserPermissionList.size()*85);
        lv.setLayoutParams(layoutParams);
        lv.requestLayout();


    }

}
