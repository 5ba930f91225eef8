// Stand-in for the YouTube player library's reason for a failed start.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	/**
	 * The library has many more reasons.
	 */
	NETWORK_ERROR
}
