/*
 * Plays the YouTube video named by the static VIDEO_ID with the YouTube Android Player API, so
 * VIDEO_ID must be set before the activity starts. It reports to Unity whether the player came up,
 * by sending "true" or "false" to the Receiver method on the ExternalInterfaceHandler object.
 */
package com.talrono.monstertrucks;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.unity3d.player.UnityPlayer;

public class YouTubeVideo extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

	public static String VIDEO_ID;
	public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";	
	private YouTubePlayerView youtube;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.youtube_video_screen);
		
        youtube  = findViewById(R.id.youtube);
        // The result arrives through the two initialization callbacks below.
        youtube.initialize(API_KEY, this);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(this, "Check your connection", Toast.LENGTH_SHORT).show();
		// Tells Unity that playback did not start, after showing a short connection hint.
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver", "false");
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver", "true");
		
		player.loadVideo(VIDEO_ID);
		// The chromeless style shows the video without player controls.
		player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
	}

}
