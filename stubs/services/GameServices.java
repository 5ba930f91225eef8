// Stand-in for the game services (sign-in, leaderboards, achievements): nothing is posted; each call
// is logged.
package services;

import android.util.Log;

public class GameServices {

	public static void submitScore(String leaderboardId, int score) {
		Log.i("GameServices", "score " + score + " to " + leaderboardId);
	}

	public static void unlockAchievement(String achievementId) {
		Log.i("GameServices", "unlocked " + achievementId);
	}

	public static void showLeaderboards() {
		Log.i("GameServices", "leaderboards shown");
	}

	public static void showAchievements() {
		Log.i("GameServices", "achievements shown");
	}
}
