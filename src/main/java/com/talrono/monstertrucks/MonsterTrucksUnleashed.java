/*
 * Extends Unity's activity with static entry points that each take the calling Activity and either
 * forward to the billing, ad, game-service and analytics services or show Android screens. Ads,
 * the leaderboard and achievement screens, purchases and the exit dialog are posted with
 * runOnUiThread. Score submission, achievement unlocks and analytics run on whatever thread Unity
 * called from. Purchase results go back to Unity through UnitySendMessage, initialize starts an
 * UpdateAlertTask with the activity, and startYouTube opens the YouTubeVideo screen.
 */
package com.talrono.monstertrucks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import services.Ads;
import services.Analytics;
import services.Billing;
import services.GameServices;

/**
 * The game's main activity: Unity's activity, and the purchases, ads, game services, analytics and
 * screens that JarClass hands on to. Unity calls these off the UI thread.
 */
public class MonsterTrucksUnleashed extends UnityPlayerActivity {

	// Unity's "ExternalInterfaceHandler" object receives "true" when the item is paid, "false" if not.
	public static void purchaseItem(final String sku, Activity activity) {
		// The purchase and the reply to Unity both happen inside the posted Runnable, so
		// purchaseItem returns before Unity hears anything.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver",
						String.valueOf(Billing.purchase(sku)));
			}
		});
	}

	public static void showIntrestitial(final int level, Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Ads.showInterstitial(level);
			}
		});
	}

	public static void showBanner(final boolean isPortrait, Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Ads.showBanner(isPortrait);
			}
		});
	}

	public static void hideBanner(final boolean isPortrait, Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Ads.hideBanner(isPortrait);
			}
		});
	}

	public static void showVideoAd(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Ads.showVideoAd();
			}
		});
	}

	public static void submitScore(String leaderboardId, int score, Activity activity) {
		// Called directly on the caller's thread, unlike the ad and screen calls around it.
		GameServices.submitScore(leaderboardId, score);
	}

	public static void unlockAchievement(String achievementId, Activity activity) {
		GameServices.unlockAchievement(achievementId);
	}

	public static void showLeaderBoards(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GameServices.showLeaderboards();
			}
		});
	}

	public static void showAchievements(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GameServices.showAchievements();
			}
		});
	}

	public static void analyticsEvent(String name, Activity activity) {
		Analytics.event(name);
	}

	public static void analyticsScreen(String name, Activity activity) {
		Analytics.screen(name);
	}

	public static void showExitPopUp(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Yes finishes the calling activity; No has a null listener, so that button only
				// dismisses the dialog.
				new AlertDialog.Builder(activity)
						.setTitle("Exit")
						.setMessage("Do you want to quit the game?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								activity.finish();
							}
						})
						.setNegativeButton("No", null)
						.show();
			}
		});
	}

	public static void initialize(Activity activity) {
		new UpdateAlertTask().execute(activity);
	}

	public static void startYouTube(String videoId, Activity activity) {
		// The id travels in a static field rather than an intent extra, so it is set before
		// startActivity, and each call replaces the previous id.
		YouTubeVideo.VIDEO_ID = videoId;
		activity.startActivity(new Intent(activity, YouTubeVideo.class));
	}
}
