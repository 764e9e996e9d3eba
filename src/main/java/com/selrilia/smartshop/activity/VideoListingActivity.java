/*
 * Shows a drawer-based screen that lists video tutorials fetched from a remote API and opens a
 * detail screen for the tapped one. onCreate reads the store, user and company values saved in the
 * "MyPref" preferences, fills the drawer header, starts a load and wires item clicks. onResume
 * sets the title and loads again, so the first display sends two requests. loadVideo holds the
 * screen behind a progress dialog until the Retrofit callback runs, and setVideo then rebuilds
 * VideoList. The click listener reads VideoList by row position to get the video id.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
import com.selrilia.smartshop.model.Videos;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.remote.VideosWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListingActivity extends BaseActivity {
    /**
     * One map per video with "title" and "videoId" keys. The same list feeds the adapter and
     * serves as the click lookup table, so its order must match the rows on screen.
     */
    ArrayList<HashMap<String, String>> VideoList = new ArrayList<>();
    ListView lv;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_listing);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //Instantiating global shared preference to get values from settings
        SharedPreferences sharedPreferences1 = getSharedPreferences("MyPref", MODE_PRIVATE);
        String storeId = sharedPreferences1.getString("storeId", "");
        String userId = sharedPreferences1.getString("userId", "");
        String companyName = sharedPreferences1.getString("companyName", "");
        sharedPreferences1.getString("userName", "");
        sharedPreferences1.getString("deviceId", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // set up navigation drawer
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        // listen for navigation events
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        UserDAO userdao = new UserDAO(this);
        // The header text below calls getFirstName and getLastName on this result, so a user row
        // must exist for the stored userId.
        User user = userdao.getUserById(userId);

        View header = navigationView.getHeaderView(0);
        TextView navCompanyName = (TextView) header.findViewById(R.id.nav_company_name);
        TextView navSubUserName = (TextView) header.findViewById(R.id.nav_sub_user_name);
        TextView navCompanySub = (TextView) header.findViewById(R.id.nav_company_sub);

        navCompanyName.setText(companyName);
        navSubUserName.setText("User: " + user.getFirstName() + " " + user.getLastName());
        // The stored storeId is parsed as a float and rounded, so "12.0" shows as "Store Id: 12".
        // An empty or non-numeric value makes Float.valueOf throw NumberFormatException.
        navCompanySub.setText("Store Id: " + Math.round(Float.valueOf(storeId)));
        loadVideo();

        ListView ItemListView = (ListView) findViewById(R.id.video_list_view);
        //Setting up the onClickListener for list items
        ItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {


                // Position indexes VideoList directly, which is valid because setVideoListView
                // built the adapter from this same list in the same order.
                String videoId = VideoList.get(position).get("videoId");//Now get the video id of the selected item


                Intent intent = new Intent(VideoListingActivity.this, VideoDetailActivity.class);
                // The detail screen must read the id under the "VideoId" extra key.
                intent.putExtra("VideoId", videoId);
                startActivity(intent);

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // set action bar title
        getSupportActionBar().setTitle("Video Tutorial List");
        // onResume also runs right after onCreate, so a fresh launch calls loadVideo twice and
        // shows two progress dialogs in turn.
        loadVideo();
    }

    private void loadVideo() {
        // The dialog is not cancellable, so the user stays blocked until one of the callback
        // branches below dismisses it.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Getting Videos");
        progress.setMessage("Wait while loading videos ...");
        progress.setCancelable(false);
        progress.show();

        Call<VideosWrapper> call = RetroClient.getApiService().getVideos();
        call.enqueue(new Callback<VideosWrapper>() {
            // Only a successful HTTP response goes on to setVideo. HTTP errors here and network
            // failures in onFailure both dismiss the dialog and show the same toast.
            @Override
            public void onResponse(Call<VideosWrapper> call, Response<VideosWrapper> response) {

                //get video list from online
                if (response.isSuccessful()) {
                    if (!response.body().getData().equals("")) {
                        setVideo(response.body().getData());
                        progress.dismiss();
                    } else {
                        progress.dismiss();
                        Toast.makeText(VideoListingActivity.this, "Video Cannot Load Skip To App", Toast.LENGTH_LONG).show();
                    }

                } else {
                    progress.dismiss();
                    Toast.makeText(VideoListingActivity.this, "Video Cannot Load Skip To App", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<VideosWrapper> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(VideoListingActivity.this, "Video Cannot Load Skip To App", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setVideo(List<Videos> video) {
        // Clearing first makes each reload replace the rows instead of appending duplicates to the
        // earlier results.
        VideoList.clear();
        for (Videos item : video) {

            HashMap<String, String> itemResult = new HashMap<>();
            itemResult.put("title", item.getTitle());
            itemResult.put("videoId", item.getVideoId());

            //Add item Result to VideoList
            VideoList.add(itemResult);

        }
        //Now Populate the ListView with Item - lv
        setVideoListView(VideoList);
    }

    private void setVideoListView(ArrayList<HashMap<String, String>> itemsList) {
        final TextView listTitle = (TextView) findViewById(R.id.list_title);
        lv = (ListView) findViewById(R.id.video_list_view);
        // Only the "title" key is bound, to the tb_video view. "videoId" stays in each map for the
        // click lookup and is never displayed.
        SimpleAdapter adapter = new SimpleAdapter(this, itemsList,
                R.layout.video_list_view_items, new String[]{"title"}, new int[]{R.id
                .tb_video});
        // The header shows the row count, for example "Videos (3)" for three entries.
        listTitle.setText("Videos (" + itemsList.size() + ")");

        lv.setAdapter(adapter);
    }
}
