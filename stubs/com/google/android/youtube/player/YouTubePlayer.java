// Stand-in for the YouTube player library's player.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	/**
	 * Only CHROMELESS here; the library's PlayerStyle also has DEFAULT and MINIMAL.
	 */
	enum PlayerStyle { CHROMELESS }

	/**
	 * Empty here; the library's Provider declares initialize(developerKey, listener).
	 */
	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	void loadVideo(String videoId);

	void setPlayerStyle(PlayerStyle style);
}
