/*
 * Lists the store's items fetched from the server. onCreate reads the session from MyPref, fills
 * the drawer header and requests the items for the store id rounded to a whole number. The
 * response callback builds the adapter and attaches it to the list, and onResume only sets the
 * title.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.adapter.ItemExListAdapter;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.ItemEx;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.ItemExWrapper;
import com.selrilia.smartshop.remote.RetroClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemExListActivity extends BaseActivity {

    /**
     * Stays null until setItemcyclerView runs on a successful response.
     */
    RecyclerView follow_rv;
    ItemExListAdapter adapter;
    /**
     * Created with the activity as its context when the activity is constructed, before onCreate;
     * it is attached to the list together with the adapter.
     */
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_ex_list);

        // storeId must parse as a float and userId must match a stored user, or onCreate throws
        // while building the header.
        final SharedPreferences settings = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = settings.getString("storeId", "");
        String userId = settings.getString("userId", "");
        final String compName = settings.getString("companyName", "");
        settings.getString("userName", "");
        settings.getString("deviceId", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        NavigationView mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        User userObj = (new UserDAO(this)).getUserById(userId);

        View mHeaderView = mNavigationView.getHeaderView(0);
        TextView navCompName = (TextView)mHeaderView.findViewById(R.id.nav_company_name);
        TextView navCompSubName = (TextView) mHeaderView.findViewById(R.id.nav_sub_user_name);
        TextView navCompId = (TextView) mHeaderView.findViewById(R.id.nav_company_sub);

        navCompName.setText(compName);
        navCompSubName.setText("User: "+userObj.getFirstName()+" "+userObj.getLastName());
        // For example, a stored "7.0" shows Store Id: 7.
        navCompId.setText("Store Id: "+Math.round(Float.parseFloat(storeId)));

        getSupportActionBar();

        // The same rounded value, passed as a string such as "7", selects the store's items.
        loadItems(String.valueOf(Math.round(Float.parseFloat(storeId))));

    }

    @Override
    protected void onResume() {
        super.onResume();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Item List");

    }

    private void loadItems(String storeId) {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        // Asynchronous. The progress dialog cannot be dismissed by the user, so each callback path
        // dismisses it. A failure shows a message.
        RetroClient.getApiService().getItemsEx(storeId).enqueue(new Callback<ItemExWrapper>() {
            @Override
            public void onResponse(Call<ItemExWrapper> call, Response<ItemExWrapper> response) {
                if(response.isSuccessful()) {
                    // A successful response is assumed to carry a body; its data list goes
                    // straight to the adapter.
                    ArrayList<ItemEx> itemArray = response.body().getData();
                        setItemcyclerView(itemArray);
                    progress.dismiss();
                }else{
                    Toast.makeText(ItemExListActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ItemExWrapper> call, Throwable t) {
                Toast.makeText(ItemExListActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }

    /**
     * Each call builds a new adapter over the given list, so a later load replaces the shown list
     * and does not merge with it.
     */
    public void setItemcyclerView(ArrayList<ItemEx> obj) {
        follow_rv = (RecyclerView) findViewById(R.id.item_rv);
        adapter = new ItemExListAdapter(ItemExListActivity.this, obj);
        follow_rv.setAdapter(adapter);
        follow_rv.setLayoutManager(layoutManager);
    }

}
