/*
 * Robolectric tests that drive JarClass's entry points as Unity would and check what reaches the
 * logging stubs, started intents, dialogs and toasts. A one-time setup starts an HTTP server on
 * the loopback address and routes https URLs in the JVM to it, so the update check that initialize
 * starts reaches that server instead of the network; the static storeAnswer and storeRequests
 * fields are shared with its handler. Before each test, the launcher activity named in the
 * manifest is built and AsyncTasks are made to run inline, and assertions then read the stubs'
 * logs by tag.
 */
package com.talrono.unityandroid;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.sun.net.httpserver.HttpServer;
import com.talrono.monstertrucks.MonsterTrucksUnleashed;
import com.talrono.monstertrucks.R;
import com.talrono.monstertrucks.YouTubeVideo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import services.Billing;

/** Each job of the plug-in, called as Unity calls it, with the main activity started as the launcher. */
@RunWith(RobolectricTestRunner.class)
public class JarClassTest {

	/**
	 * Prefix the UnityPlayer stub logs for a message to ExternalInterfaceHandler's Receiver;
	 * assertions append the expected payload.
	 */
	private static final String RECEIVER = "ExternalInterfaceHandler.Receiver: ";
	/**
	 * Store page link that every share text is expected to end with.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.talrono.monstertrucks";

	/** What the store answers for this package; null answers 404. */
	private static String storeAnswer;
	/**
	 * Incremented on the server's thread and read by tests after initialize returns, which relies
	 * on the inline executor set in startLauncher.
	 */
	private static int storeRequests;

	private Activity activity;

	/** Serves the update check's https URL from a server on this machine. */
	@BeforeClass
	public static void serveStore() throws IOException {
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api/market", exchange -> {
			storeRequests++;
			// Only the exact query app=com.talrono.monstertrucks gets storeAnswer; any other
			// query, or a null storeAnswer, answers 404.
			String answer = "app=com.talrono.monstertrucks".equals(exchange.getRequestURI().getQuery()) ? storeAnswer : null;
			byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer that no body follows, so 404s send headers only and
			// writing the empty array adds nothing.
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The port goes into a system property rather than a field because the stream handler
		// below reads it on each connection.
		System.setProperty("store.port", String.valueOf(server.getAddress().getPort()));
		// setURLStreamHandlerFactory may be called only once per JVM and throws an Error after
		// that, so a later run of this setup in the same JVM keeps the first factory.
		try {
			// Each https URL is rewritten to plain http on the loopback server, keeping path and
			// query through getFile; other protocols get null and so keep their default handlers.
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
							Integer.getInteger("store.port"), url.getFile()).openConnection();
				}
			});
		} catch (Error alreadySetInThisJvm) {
			// the handler reads the port of the newest server
		}
	}

	@Before
	public void startLauncher() throws Exception {
		// The activity class comes from the manifest's launch intent, so these tests also check
		// which activity the manifest launches; setup() takes it through create, start and resume.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talrono.monstertrucks");
		activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// Background work of AsyncTasks started from here on runs on the calling thread, so the
		// store fetch is done when initialize returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Static state the server handler reads or writes, reset so that answers and counts from
		// one test don't carry into the next.
		storeAnswer = null;
		storeRequests = 0;
	}

	private static List<String> logs(String tag) {
		// Messages of one tag in logging order; tests compare whole lists, so any extra message
		// under the tag fails them.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private Intent started() {
		// Takes the next started intent off the shadow's record, so successive calls walk through
		// launches and give null once none remain.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The intent a chooser wraps, after checking its text. */
	private Intent shared(String text) {
		// The started intent is a chooser, and the send intent it offers sits in its EXTRA_INTENT.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
		return send;
	}

	private static AlertDialog dialog() {
		// Idling runs work posted to the paused main looper, such as a dialog shown after the
		// update check, before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		// Idling after the click lets whatever the click posted, such as a dismissal or finish,
		// run before the test checks the result.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainActivityStartsAsTheLauncher() {
		// Fails if the manifest's launcher is anything other than the Unity activity subclass.
		assertTrue(activity instanceof MonsterTrucksUnleashed);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void initializeSendsPreferencesAndStartsTheUpdateCheck() {
		// Expects exactly these five Unity messages in this order; with storeAnswer null the
		// server answers 404, yet the request still counts.
		JarClass.initialize(activity);

		String screenShot = Environment.getExternalStorageDirectory() + "/ScreenShot.png";
		assertEquals(asList("ExternalInterfaceHandler.SetExternalPreferences: 0",
				"ExternalInterfaceHandler.LocalCurrencyValues: $0.99_$0.99_$1.99_$1.99_$1.99_$2.99_$0.99",
				"ExternalInterfaceHandler.LocalCurrencyType: USD",
				"ExternalInterfaceHandler.ScreenShotPath: " + screenShot,
				"ExternalInterfaceHandler.SetMainActivityClassName: " + MonsterTrucksUnleashed.class.getName()),
				logs("Unity"));
		// Exactly one fetch per initialize call.
		assertEquals(1, storeRequests);
	}

	@Test
	public void newerStoreVersionShowsTheUpgradeNotice() {
		// 1.1 must count as newer than the installed version for the notice to show, while 1.0 in
		// the next test counts as not newer; the <br/> in wbody is expected back as a newline.
		storeAnswer = "{\"version\":\"1.1\",\"dialog\":{\"wbody\":\"New trucks<br/>New tracks\"}}";
		JarClass.initialize(activity);

		AlertDialog notice = dialog();
		assertEquals("Upgrade Notice", shadowOf(notice).getTitle());
		assertEquals("New trucks\nNew tracks", shadowOf(notice).getMessage());
		press(notice, AlertDialog.BUTTON_POSITIVE);
		// Yes opens the store through the market: scheme rather than the https page.
		assertEquals("market://details?id=com.talrono.monstertrucks", started().getDataString());
	}

	@Test
	public void sameStoreVersionOrFailedFetchShowsNothing() {
		storeAnswer = "{\"version\":\"1.0\",\"dialog\":{\"wbody\":\"Same\"}}";
		JarClass.initialize(activity);
		// An equal version shows no dialog at all, so the latest dialog stays null.
		assertNull(dialog());

		storeAnswer = null;
		// The 404 fails the fetch without an exception reaching the test and without a dialog; the
		// count of 2 shows that both calls fetched.
		JarClass.initialize(activity);
		assertNull(dialog());
		assertEquals(2, storeRequests);
	}

	@Test
	public void purchasesReportWhetherTheSkuWasPaid() {
		// The boolean and number pick the sku: (false, 2) gives desert and (true, 2) coins15000,
		// both unpaid since the stub answers unpaid until setPaid(true); then (true, 3) gives
		// refill and answers true.
		JarClass.purchaseItem(false, 2, activity);
		JarClass.purchaseItem(true, 2, activity);
		Billing.setPaid(true);
		JarClass.purchaseItem(true, 3, activity);
		Billing.setPaid(false);
		// Restore logs no Billing purchase yet still sends Unity true, the fourth Receiver
		// message, even after setPaid(false) has reset the stub.
		JarClass.restorePurchaseItem(activity);

		assertEquals(asList("purchase com.monstertrucks.desert, paid false",
				"purchase com.monstertrucks.coins15000, paid false", "purchase com.monstertrucks.refill, paid true"),
				logs("Billing"));
		assertEquals(asList(RECEIVER + "false", RECEIVER + "false", RECEIVER + "true", RECEIVER + "true"),
				logs("Unity"));
		assertTrue(JarClass.inappStatus(activity));
	}

	@Test
	public void adsReachTheAdNetwork() {
		JarClass.showIntrestitial(4, activity);
		JarClass.showBanner(true, activity);
		JarClass.hideBanner(false, activity);
		// The 2 does not show in the log, since the stub's showVideoAd takes no level.
		JarClass.showVideoAds(2, activity);

		assertEquals(asList("interstitial for level 4", "banner shown, portrait true", "banner hidden, portrait false",
				"video ad"), logs("Ads"));
	}

	@Test
	public void gameServicesGetTheResolvedIds() {
		JarClass.submitScore(1, 500, activity);
		JarClass.unlockAchievement(20, activity);
		JarClass.unlockAchievement(21, activity);
		JarClass.showLeaderBoards(activity);
		JarClass.showAchievements(activity);
		JarClass.gameServicesLogin(activity);
		JarClass.gameServicesLogout(activity);
		JarClass.incrementAchievement(3, 1, activity);

		// Numbers resolve to string resources: 1 to the high-score leaderboard and 20 to an
		// achievement, while 21 has no resource and is sent as the literal text No Id.
		assertEquals(asList("score 500 to " + activity.getString(R.string.leaderboard_high_score),
				"unlocked " + activity.getString(R.string.achievement_monster_maniac), "unlocked No Id",
				"leaderboards shown", "achievements shown"), logs("GameServices"));
		// Each of the eight calls, login, logout and increment included, answers Unity with
		// GoogleSignIn_true, though only five reach the GameServices stub.
		assertEquals(Collections.nCopies(8, RECEIVER + "GoogleSignIn_true"), logs("Unity"));
	}

	@Test
	public void sharingOffersAChooserOverASendIntent() {
		// The int and float overloads build the same text: 120 prints as 120 and 2.5f as 2.5, with
		// two spaces and a newline before the store link.
		JarClass.shareScore(7, 120, activity);
		assertEquals("text/plain", shared("This is my score: 120  \n " + STORE).getType());
		JarClass.shareScore(7, 2.5f, activity);
		shared("This is my score: 2.5  \n " + STORE);
		JarClass.shareGame(activity);
		shared("Hi guys I'm Playing this game  \n " + STORE);
		JarClass.shareScreen(activity);
		// Screen sharing has its own wording and attaches the screenshot as a file URI in
		// EXTRA_STREAM, the same path initialize reported to Unity.
		Intent screen = shared("Hi Friends, i am playing " + STORE);
		assertEquals("image/png", screen.getType());
		assertEquals("file://" + Environment.getExternalStorageDirectory().getPath() + "/ScreenShot.png",
				screen.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void linksOpenTheirPages() {
		JarClass.like(activity);
		assertEquals("https://www.facebook.com/examplestudio", started().getDataString());
		JarClass.follow(activity);
		assertEquals("https://twitter.com/examplestudio", started().getDataString());
		JarClass.moreGames(activity);
		Intent more = started();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market://search?q=pub:Example+Studio", more.getDataString());
	}

	@Test
	public void rateAppTellsUnityOnlyWhenTheUserOpts() {
		// false must send nothing at all, not even a false reply.
		JarClass.rateApp(false, activity);
		assertEquals(asList(), logs("Unity"));
		JarClass.rateApp(true, activity);
		assertEquals(asList(RECEIVER + "true"), logs("Unity"));
	}

	@Test
	public void exitPopUpQuitsOnlyOnYes() {
		JarClass.showExitPopUp(activity);
		// No dismisses without finishing; dialog() then returns the same latest dialog, to check
		// that it has closed.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertFalse(activity.isFinishing());

		JarClass.showExitPopUp(activity);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void analyticsGetEventsAndScreens() {
		JarClass.analyticsEvent("LevelWon", activity);
		JarClass.analyticsScreen("Garage", activity);

		assertEquals(asList("event LevelWon", "screen Garage"), logs("Analytics"));
	}

	/**
	 * Checks that the intent targets YouTubeVideo, then builds that activity from it, since
	 * Robolectric records started activities but does not launch them.
	 */
	private YouTubeVideo startYouTube(int level) {
		JarClass.startYouTube(level, activity);
		Intent intent = started();
		assertEquals(YouTubeVideo.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(YouTubeVideo.class, intent).setup().get();
	}

	@Test
	public void youTubePlaysTheLevelsVideoChromeless() {
		// Level 3 maps to this video id; the stub view records the id and style instead of playing
		// anything.
		YouTubePlayerView player = startYouTube(3).findViewById(R.id.youtube);

		assertEquals("c7uluEplG0E", player.videoId);
		assertEquals(YouTubePlayer.PlayerStyle.CHROMELESS, player.style);
		assertEquals(asList(RECEIVER + "true"), logs("Unity"));
	}

	@Test
	public void youTubeOfflineAsksToCheckTheConnection() {
		// With no active network, the stub player fails with NETWORK_ERROR, and the test expects
		// the toast and a false reply.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		startYouTube(3);

		assertEquals("Check your connection", ShadowToast.getTextOfLatestToast());
		assertEquals(asList(RECEIVER + "false"), logs("Unity"));
	}

	@Test
	public void offerWallAndLootAppAnswerUnity() {
		JarClass.showOfferwall(1, activity);
		// The string names the Unity object that receives the reply, as Loot.Receiver in the
		// expected log shows, while the offer wall answers ExternalInterfaceHandler.
		JarClass.justlootAppSignInRequest("Loot", activity);
		JarClass.claimLootPoints("Loot", 50, activity);
		JarClass.requestTotalLootPoints("Loot", activity);
		// Sign status answers the named object with an empty message, unlike the three true
		// replies before it.
		JarClass.justlootAppSignStatus("Loot", activity);

		assertEquals(asList(RECEIVER + "OfferWall_true_10", "Loot.Receiver: true", "Loot.Receiver: true",
				"Loot.Receiver: true", "Loot.Receiver: "), logs("Unity"));
	}
}
