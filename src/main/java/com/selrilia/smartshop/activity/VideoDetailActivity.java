/*
 * Plays one YouTube video whose id arrives as the "VideoId" intent extra, using a
 * YouTubePlayerView inside YouTubeBaseActivity; a cancel button closes the screen.
 */
package com.selrilia.smartshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.selrilia.smartshop.R;

public class VideoDetailActivity extends YouTubeBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        String videoId = extra.getString("VideoId");
        setVideo(videoId);
        final Button cancel_btn = findViewById(R.id.btn_cancel);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

     /**
      * Player setup finishes asynchronously, so videoId is final for the listener to read later;
      * cueVideo loads the video without starting it, and the user starts playback. The failure
      * callback has an empty body, so on failure the view shows no video and no message.
      */
     private void setVideo(final String videoId){
        YouTubePlayerView youTubePlayerView = findViewById(R.id.player);
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
             public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                youTubePlayer.cueVideo(videoId);
            }

             @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });
    }
}
