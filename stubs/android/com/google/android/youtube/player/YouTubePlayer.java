// Stand-in for the YouTube Android Player API, which no package registry serves: a player that plays
// nothing and only records the video it was asked to cue, so a test can read it.
package com.google.android.youtube.player;

public class YouTubePlayer {

    private String videoId;

    public void cueVideo(String videoId) {
        this.videoId = videoId;
    }

    /** The id last given to cueVideo, or null. */
    public String getVideoId() {
        return videoId;
    }

    /** What hands out players: here a YouTubePlayerView. */
    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
