// Stand-in for the YouTube Android Player API, which no package registry serves: the reason passed
// to OnInitializedListener.onInitializationFailure. The stand-in player never fails, so it is empty.
package com.google.android.youtube.player;

public class YouTubeInitializationResult {
}
