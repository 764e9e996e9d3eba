/*
 * Shows an intro video before the app. On create it fetches a video list from the remote service
 * and cues the first entry in the embedded YouTube player. An empty list, an unsuccessful response
 * or a failed call shows a toast telling the user to skip. The skip button starts MainActivity
 * without finishing this screen.
 */
package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.model.Videos;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.remote.VideosWrapper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EntryVideoActivity extends YouTubeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_video);

        loadVideo();

        Button skipBtn = findViewById(R.id.btn_skip);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(EntryVideoActivity.this, MainActivity.class);
                startActivity(i);
            }
        });
    }


    /**
     * Adds nothing beyond the base activity's resume handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * A null or empty list is treated the same as an unsuccessful response or a failed call.
     */
    private void loadVideo(){
        //api call
        RetroClient.ApiService service = RetroClient.getApiService();
        Call<VideosWrapper> call = service.getVideos();

        call.enqueue(new Callback<VideosWrapper>() {
            @Override
            public void onResponse(Call<VideosWrapper> call, Response<VideosWrapper> response) {
                if(response.isSuccessful()){
                    ArrayList<Videos> videos = response.body().getData();
                    //Check If videos
                    if(videos != null && !videos.isEmpty()){
                        // Only the first video is used. The rest of the list is ignored.
                        setVideo(videos.get(0).getVideoId());
                    }else{
                        Toast.makeText(EntryVideoActivity.this, "Video Cannot Load Skip To App", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(EntryVideoActivity.this, "Video Cannot Load Skip To App", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<VideosWrapper> call, Throwable t) {
                Toast.makeText(EntryVideoActivity.this, "Video Cannot Load Skip To App", Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Initializes the player view asynchronously. cueVideo loads the video without starting
     * playback, so nothing plays until the user presses play.
     */
    private void setVideo(final String videoId){
        YouTubePlayerView youTubePlayerView = findViewById(R.id.player);
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY",
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                        youTubePlayer.cueVideo(videoId);
                    }

                    // An initialization failure is ignored: the player stays empty and no message
                    // is shown.
                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                    }
                });
    }
}
