/*
 * Connects game scripts to Android by static methods that each take the current Activity. Most
 * calls either forward to MonsterTrucksUnleashed, launch a share or view Intent, or answer through
 * UnityPlayer.UnitySendMessage, usually to the Receiver method of the ExternalInterfaceHandler
 * object. No mutable state is shared: the only fields are three final tables that turn integer
 * indices into product ids and video ids. initialize reports the screenshot path to the game, and
 * shareScreen reads the same file, so the game must write its capture there first.
 */
package com.talrono.unityandroid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.talrono.monstertrucks.MonsterTrucksUnleashed;
import com.talrono.monstertrucks.R;
import com.unity3d.player.UnityPlayer;

import java.util.StringTokenizer;

public class JarClass {

	/**
	 * Picks the product id from one of two tables by the flag: false reads itemIdManaged and true
	 * reads itemIdUnManaged. For example, (true, 2) selects "com.monstertrucks.coins15000". An
	 * index outside the chosen table throws ArrayIndexOutOfBoundsException before the purchase
	 * call, and the log line is then skipped too.
	 */
	public static void purchaseItem(boolean isUnManeged, int pItemId,
			Activity activity) {

			MonsterTrucksUnleashed.purchaseItem((isUnManeged==false)?(itemIdManaged[pItemId]):(itemIdUnManaged[pItemId]), activity);
            Log.e("Callback", isUnManeged+" "+pItemId);
	}

	/**
	 * Calls nothing on the store side and answers the handler with "true" at once.
	 */
	public static void restorePurchaseItem(Activity activity) {
		Log.e("Callback", "restorePurchaseItem");
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver",
				"true");
	}

	public static void showIntrestitial(Activity activity) {
		Log.e("Callback", "Full Screen Ad Displayed");
	}

	/**
	 * The overload without a level only logs, while this one forwards the level to
	 * MonsterTrucksUnleashed.
	 */
	public static void showIntrestitial(int pLevel, Activity activity) {
		Log.e("Callback", "lable " + pLevel + "Full Screen Ad Displayed");

		MonsterTrucksUnleashed.showIntrestitial(pLevel, activity);
	}

	public static void showBanner(boolean isPortrait, Activity activity) {
		MonsterTrucksUnleashed.showBanner(isPortrait, activity);
	}

	public static void hideBanner(boolean isPortrait, Activity activity) {
		MonsterTrucksUnleashed.hideBanner(isPortrait, activity);
	}

	public static void gameServicesLogin(Activity activity) {

		Log.e("Callback", "gameServicesLogin");
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver",
				"GoogleSignIn_true");
	}

	/**
	 * Sends the same "GoogleSignIn_true" reply that gameServicesLogin sends.
	 */
	public static void gameServicesLogout(Activity activity) {

		Log.e("Callback", "gameServicesLogout");
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver",
				"GoogleSignIn_true");
	}

	/**
	 * Replies to the handler before submitting, so the game gets its answer whatever the submit
	 * does.
	 */
	public static void submitScore(int int_id, int int_score, Activity activity) {
		Log.e("Callback", int_score + " Posted to Leaderboard: int" + " score"
				+ int_id);
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver",
				"GoogleSignIn_true");

		// Only id 1 maps to a leaderboard string resource. Any other id reaches
		// MonsterTrucksUnleashed.submitScore as the literal "No Id".
		String leaderboardId = "No Id";
		switch (int_id) {
			case 1:
				leaderboardId = activity.getString(R.string.leaderboard_high_score);
				break;
	
			default:
				break;
		}

		MonsterTrucksUnleashed.submitScore(leaderboardId, int_score, activity);
	}

	/**
	 * Java picks this overload for an int second argument and the float one below for a float.
	 * Both put the second argument into the shared text, and the first argument appears only in
	 * the log.
	 */
	public static void shareScore(int int_score, int float_score, Activity activity) {
		Log.e("Callback", float_score + " score shared " + ": int score"
				+ int_score);

		// Builds an implicit plain-text ACTION_SEND intent and wraps it in a chooser, so the user
		// picks the target app. The store link is built from this app's own package name.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String shareMessage = "This is my score: " + float_score + "  \n "
				+ "https://play.google.com/store/apps/details?id="
				+ activity.getPackageName();
		intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		activity.startActivity(Intent.createChooser(intent, "Share using"));
	}

	
	public static void shareScore(int int_score, float float_score, Activity activity) {
		Log.e("Callback", float_score + " score shared " + ": float score"
				+ int_score);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String shareMessage = "This is my score: " + float_score + "  \n "
				+ "https://play.google.com/store/apps/details?id="
				+ activity.getPackageName();
		intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		activity.startActivity(Intent.createChooser(intent, "Share using"));
	}
	
	
	
	public static void shareGame(Activity activity) {

		Log.e("Callback", "shareGame");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String shareMessage = "Hi guys I'm Playing this game " + " \n "
				+ "https://play.google.com/store/apps/details?id="
				+ activity.getPackageName();
		intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		activity.startActivity(Intent.createChooser(intent, "Share using"));
	}

	/**
	 * Replies to the handler first, then turns the game's numeric id into an achievement string
	 * resource.
	 */
	public static void unlockAchievement(int int_id, Activity activity) {

		Log.e("Callback", int_id + "Achievement Unlocked: int" + "_id");
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver",
				"GoogleSignIn_true");
		String achivID = "No Id";
		
		
		// Ids 6 and 13 and anything outside 1 to 20 fall to default. For example, int_id 13 is
		// forwarded as "No Id".
		switch (int_id) {
		
			case 1:
				achivID = activity.getString(R.string.achievement_baby_steps);
				break;
			case 2:
				achivID = activity.getString(R.string.achievement_invincible);
				break;
			case 3:
				achivID = activity.getString(R.string.achievement_stunner);
				break;
			case 4:
				achivID = activity.getString(R.string.achievement_roller_coaster);
				break;
			case 5:
				achivID = activity.getString(R.string.achievement_supernova);
				break;
			case 7:
				achivID = activity.getString(R.string.achievement_star_hunter);
				break;
			case 8:
				achivID = activity.getString(R.string.achievement_star_lord);
				break;
			case 9:
				achivID = activity.getString(R.string.achievement_trickster);
				break;
			case 10:
				achivID = activity.getString(R.string.achievement_master_blaster);
				break;
			case 11:
				achivID = activity.getString(R.string.achievement_time_traveller);
				break;
			case 12:
				achivID = activity.getString(R.string.achievement_cruiser);
				break;
			case 14:
				achivID = activity.getString(R.string.achievement_perfectionist);
				break;
			case 15:
				achivID = activity.getString(R.string.achievement_cheater);
				break;
			case 16:
				achivID = activity.getString(R.string.achievement_stunt_master);
				break;
			case 17:
				achivID = activity.getString(R.string.achievement_mission_impossible);
				break;
			case 18:
				achivID = activity.getString(R.string.achievement_interstellar);
				break;
			case 19:
				achivID = activity.getString(R.string.achievement_show_stopper);
				break;
			case 20:
				achivID = activity.getString(R.string.achievement_monster_maniac);
				break;
			default:
				break;
		}
		
		MonsterTrucksUnleashed.unlockAchievement(achivID, activity);

		// Logs after the forward, so the pair of id and resolved string shows which mapping was
		// used.
		Log.e("Callback", int_id + " " + achivID);
	}

	/**
	 * Sends the reply and logs the value, but forwards nothing, so int_id is ignored here.
	 */
	public static void incrementAchievement(int int_id, int int_value, Activity activity) {
		Log.e("Callback", "Achivement Incremented by: int" + "_id" + int_value);
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver",
				"GoogleSignIn_true");
	}

	
	/**
	 * showLeaderBoards and showAchievements both send the reply before opening their screen.
	 */
	public static void showLeaderBoards(Activity activity) {
		Log.e("Callback", "LeaderBoards Displayed");
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver",
				"GoogleSignIn_true");

		MonsterTrucksUnleashed.showLeaderBoards(activity);
	}

	public static void showAchievements(Activity activity) {
		Log.e("Callback", "Achievements Displayed");
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver",
				"GoogleSignIn_true");

		MonsterTrucksUnleashed.showAchievements(activity);
	}

	
	public static void showExitPopUp(Activity activity) {
		Log.e("Callback", "Exit PopUp Displayed");
		MonsterTrucksUnleashed.showExitPopUp(activity);
	}
	
	public static void submitFlurryEvent(String pItemName, Activity activity) {
		Log.e("Callback","FlurryEvent : " + pItemName);
	}

	/**
	 * like, follow and moreGames each open a fixed URI with ACTION_VIEW. moreGames uses a market:
	 * scheme, so it needs an app that handles that scheme.
	 */
	public static void like(Activity activity) {
		Log.e("Callback", "facebook");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.facebook.com/examplestudio"));
		activity.startActivity(browserIntent);

	}

	public static void follow(Activity activity) {
		Log.e("Callback", "twitter");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://twitter.com/examplestudio"));
		activity.startActivity(browserIntent);

	}

	public static void moreGames(Activity activity) {
		Log.e("Callback", "More Games");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=pub:Example+Studio"));
		activity.startActivity(browserIntent);

	}

	// Notifies Unity only when userOpts is set
	public static void rateApp(boolean userOpts, Activity activity) {
		Log.e("Callback", "Rate Application");

		if (userOpts)
			UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver",
					"true");

	}

	public static void showGiftiz(Activity activity) {
		Log.e("Callback", "showGiftiz");
	}

	public static void giftizMissionDone(Activity activity) {

		Log.e("Callback", "giftizMissionDone");
	}

	/**
	 * int_id is only logged, and every id shows the same video ad.
	 */
	public static void showVideoAds(int int_id, Activity activity) {
		Log.e("Callback", "showVideoAdsid: " + int_id);
		MonsterTrucksUnleashed.showVideoAd(activity);
	}

	/**
	 * Grants nothing itself and replies at once with the fixed string "OfferWall_true_10".
	 */
	public static void showOfferwall(int int_id, Activity activity) {
		Log.e("Callback", "showOfferwallid: " + int_id);

		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver",
				"OfferWall_true_10");

	}

	public static void shareScreen(Activity activity) {

		Log.e("Callback", "shareScreen");
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/png");
		shareIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://"
						+ Environment.getExternalStorageDirectory().getPath()
						+ "/ScreenShot.png"));
		shareIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Hi Friends, i am playing https://play.google.com/store/apps/details?id="
								+ activity.getPackageName());
		activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));

	}

	/**
	 * This overload takes the path from its caller but only logs it and starts no share.
	 */
	public static void shareScreen(String pPath, Activity activity) {
		Log.e("Callback", "shareScreen Path:" + pPath);
	}

	/**
	 * Expects at least six '_'-separated parts in pNotifyInTime, since nextToken is called six
	 * times. Fewer parts make it throw NoSuchElementException. For example, "a_b_c_d_e_f" logs "a
	 * b c d e f", and any parts after the sixth are dropped.
	 */
	public static void localNotification(String pNotifyInTime,
			String pNotificationText, int Id, Activity activity) {

		StringTokenizer st = new StringTokenizer(pNotifyInTime, "_");

		Log.e(
				"Callback ",
				Id + " notify after " + st.nextToken() + " " + st.nextToken()
						+ " " + st.nextToken() + " " + st.nextToken() + " "
						+ st.nextToken() + " " + st.nextToken() + "   "
						+ pNotificationText);
	}

	/**
	 * Despite its name, Id is a boolean here and is only logged.
	 */
	public static void cancellocalNotification(boolean Id, Activity activity) {
		Log.e("Callback", "cancellocalNotification  " + Id);
	}

	public static void analyticsEvent(String pItemName, Activity activity) {
		Log.e("Callback", "Event " + pItemName);
		MonsterTrucksUnleashed.analyticsEvent(pItemName, activity);
	}

	public static void analyticsScreen(String pItemName, Activity activity) {
		Log.e("Callback", "Screen " + pItemName);
		MonsterTrucksUnleashed.analyticsScreen(pItemName, activity);
	}

	// function to send preferences to unity
	public static void initialize(Activity activity) {
		Log.e("Callback", "initialize");
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler",
				"SetExternalPreferences", "0");

		// Prices go as one '_'-separated string of seven entries, in the order the game expects to
		// split it.
		UnityPlayer
				.UnitySendMessage(
						"ExternalInterfaceHandler",
						"LocalCurrencyValues",
						"$0.99_$0.99_$1.99_$1.99_$1.99_$2.99_$0.99");
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler",
				"LocalCurrencyType", "USD");
		Log.e("Callback",
				Environment.getExternalStorageDirectory() + "/ScreenShot.png");
		UnityPlayer.UnitySendMessage(
				"ExternalInterfaceHandler",
				"ScreenShotPath",
				Environment.getExternalStorageDirectory() + "/ScreenShot.png");

		// Finds the class name of the launcher activity and passes it to the game.
		String packageName = activity.getPackageName();
		PackageManager pm = activity.getPackageManager();
		// LAUNCHER
		Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
		String className = launchIntent.getComponent().getClassName();

		Log.e("Callback", "initialize Class Name   " + className);

		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler",
				"SetMainActivityClassName", className);

		// The game-side messages above are sent before MonsterTrucksUnleashed.initialize runs.
		MonsterTrucksUnleashed.initialize(activity);
	}

	public static void gamePlayStart(boolean gameType, Activity activity) {
		Log.e("Callback", "gamePlayStart");
	}

	public static void gamePlayEnd(boolean gameType, Activity activity) {
		Log.e("Callback", "gamePlayEnd");
	}

	/**
	 * Returns true on every call, without looking at the activity.
	 */
	public static boolean inappStatus(Activity activity) {

		return true;
	}

	/**
	 * Indexes youtube directly with level. The first two entries are the same, so levels 0 and 1
	 * play the same video, and a level outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public static void startYouTube(int level, Activity activity) {
		Log.e("Callback", "started YouTube with level " + level);
		MonsterTrucksUnleashed.startYouTube(youtube[level],activity);
	}

	public static void micStatus(boolean status, Activity activity) {
		Log.e("Callback", "micStatus" + status);
	}

	public static void startMultiPlayer(boolean isWifi, Activity activity) {
		Log.e("Callback", "isWifi: " + isWifi);
	}

	public static void sendCurrentPlayerName(boolean isWifi, String pName, Activity activity) {
		Log.e("Callback", "isWifi: " + isWifi + "name: " + pName);
	}

	public static void sendShotScore(boolean isWifi, int pScore, Activity activity) {
		Log.e("Callback", "isWifi: " + isWifi + "score: " + pScore);
	}

	public static void quitGameSession(boolean isWifi, String pHeading, String pMessage, Activity activity) {
		Log.e("Callback", "isWifi: " + isWifi + "heading: " + pHeading + "message: " + pMessage);
	}

	/**
	 * Video ids indexed by level for startYouTube, with entry 0 repeating entry 1.
	 */
	public static final String[] youtube = new String[] { "hjvvsevi9sc",
		"hjvvsevi9sc", "LLuLGNl9aW4", "c7uluEplG0E", "HsKIgWt8QPE",
		"B9ELbOjPZdY", "PNHdelvJe7k", "8w3PRtHt3fE", "rYoEHAE6w9o",
		"dyqj6XKMJqY", "fnyCgUAOpqI", "e-s3ta2IFvQ", "c-UB9JtzWas",
		"3z8_yllyMfc", "7sEcFZxGfu4", "sY8-0tx0snU", "Io2lFog6hAg",
		"Rmx-k3pvKG8", "dkrNsfpBXfo", "iE9ywV3n9No", "VKg7g2N9P4g",
		"Gu2OEabLqog", "wsmFJYXpxfQ", "8d4QUW-7VVo", "IukLzyC2JiQ",
		"POfJoRmpbsg", "RGUz38ow_2c", "MUnIe2EKW1w", "Lz4VerEJyfo",
		"yw5d9ix02Hw", "3paqs0hSeEE", "cr2RqHjOFGI", "m70QYyWqGs4",
		"LBTntwfLo_I", "n-PGXnotGKs", "GBUEKCB3Iy4", "M7CSRyiRsnM",
		"3e3xYeMN4oo", "JdsLLrW5KAY", "egcct1dd3uM", "WGRQNO8iv08",
		"ONfkTqRKWSI", "_OPO7FKT4MM", "x1aBlzo4LyA", "-KS2L_EDe8k",
		"bgj6U5a8qN0", "OZLBJLHoa9o", "9kzhIP2xbQs", "cJocWLAykqk",
		"BuknuwwmeXg", "t15DkqLJIv0", "rCTDJgHQ-6A", "pkT35RtG84Q",
		"84mdnZQnBxs", "WhBKBL71_Qw", "od6MBHl0-u0", "eWtNxnTEZD8",
		"S4VGobMQ8tE", "3Ss20Wwu7LM", "3eCFosVHMcA", "MtsM9JnRiJY",
		"rI-Dicymemw" };
	
	/**
	 * Eleven managed product ids, indices 0 to 10, where 0 and 1 hold the same id. purchaseItem
	 * reads this table when its flag is false.
	 */
	public static final String[] itemIdManaged = new String[] { "com.monstertrucks.removeads",
		"com.monstertrucks.removeads", "com.monstertrucks.desert", "com.monstertrucks.wonderland", "com.monstertrucks.forest_l", "com.monstertrucks.desert_l",
		"com.monstertrucks.wonderland_l", "com.monstertrucks.car2", "com.monstertrucks.car3", "com.monstertrucks.car4", "com.monstertrucks.car5" };

	/**
	 * Four unmanaged product ids, indices 0 to 3, where 0 and 1 hold the same id. purchaseItem
	 * reads this table when its flag is true.
	 */
	public static final String[] itemIdUnManaged = new String[] { "com.monstertrucks.coins5000",
		"com.monstertrucks.coins5000", "com.monstertrucks.coins15000", "com.monstertrucks.refill" };
	
	public static void showPerkAchievements(Activity activity)
	{
		Log.e("Callback", "Perk Achievements Displayed");
	}
	
	public static void unlockPerkAchievement(int pId, Activity activity)
	{
		Log.e("Callback", pId+"Perk Achievement Unlocked int");
	}

	/**
	 * Unlike most methods, the loot methods reply to the game object the caller names in
	 * pListener, not to ExternalInterfaceHandler. Each sends "true" right away.
	 */
	public static void justlootAppSignInRequest(String pListener, Activity activity) {
		UnityPlayer.UnitySendMessage(pListener, "Receiver",
				"true");
		Log.e("Callback", "lootAppSignInRequest: pListener: "+pListener);
	}
	/**
	 * pUnclaimedPoints only goes into the log, and the reply is "true" whatever its value.
	 */
	public static void claimLootPoints(String pListener, int pUnclaimedPoints, Activity activity) {
		UnityPlayer.UnitySendMessage(pListener, "Receiver",
				"true");
		Log.e("Callback", "claimLootPoints: pListener: "+pListener+"pUnclaimedPoints: "+pUnclaimedPoints);
	}
	public static void requestTotalLootPoints(String pListener, Activity activity) {
		UnityPlayer.UnitySendMessage(pListener, "Receiver",
				"true");
		Log.e("Callback", "requestTotalLootPoints: pListener: "+pListener);
	}
	public static void lootAppDeepLink(int pType, Activity activity) {
		Log.e("Callback", "lootAppDeepLink: pType: "+pType);
	}
	/**
	 * Replies with an empty string, not "true", so the listener gets no sign-in flag from this
	 * call.
	 */
	public static void justlootAppSignStatus(String pListener, Activity activity) {
		UnityPlayer.UnitySendMessage(pListener, "Receiver",
				"");
		Log.e("Callback", "justlootAppSignStatus: pListener: "+pListener);
	}
}
