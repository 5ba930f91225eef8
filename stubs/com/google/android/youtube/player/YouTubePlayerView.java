// Stand-in for the YouTube player library's view: no video plays here; a plain red placeholder shows
// where it would, and it keeps what it was asked to play. It starts when the device is online, and
// fails as the library does when it is not.
package com.google.android.youtube.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider, YouTubePlayer {

	public String videoId;
	public PlayerStyle style;

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFB71C1C);
	}

	/**
	 * developerKey is ignored and the listener is called at once; the library answers
	 * asynchronously.
	 */
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		if (network != null && network.isConnected())
			listener.onInitializationSuccess(this, this, false);
		else
			listener.onInitializationFailure(this, YouTubeInitializationResult.NETWORK_ERROR);
	}

	@Override
	public void loadVideo(String videoId) {
		this.videoId = videoId;
	}

	@Override
	public void setPlayerStyle(PlayerStyle style) {
		this.style = style;
	}
}
