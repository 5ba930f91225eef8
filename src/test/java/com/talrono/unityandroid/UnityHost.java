/*
 * Reads a calls file and turns each line into one static JarClass call: the name and word count
 * pick candidate methods, the Activity is appended as the last argument, and words are parsed to
 * the parameter types. After each call, report prints only what is new since the previous line;
 * logsShown, dialogShown and toastShown carry that position across lines. A line that fails prints
 * its error and the run goes on, so one bad line doesn't stop the rest.
 */
package com.talrono.unityandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Example host, no test: does Android's part (Robolectric) and Unity's. It starts the launcher, then
 * calls JarClass once for each line of the file that -Dcalls names ("method arg arg ..."), as Unity's
 * CallStatic does, and prints what came back. Run: mvn -q test -Dtest=UnityHost -Dcalls=calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	/**
	 * Log tags that reports print; log items under any other tag are skipped.
	 */
	private static final List<String> SHOWN_TAGS = Arrays.asList("Unity", "Ads", "Billing", "GameServices", "Analytics");

	/**
	 * Number of log items already reported, so each report starts where the previous one stopped.
	 */
	private int logsShown;
	/**
	 * The last dialog and toast already reported, compared by identity so that the same one is not
	 * reported twice.
	 */
	private AlertDialog dialogShown;
	private Toast toastShown;

	@Test
	public void run() throws Exception {
		// Set before the launcher starts, so any AsyncTask, including one started during launch,
		// runs its work on this thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity activity = start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		// The path comes from -Dcalls; without it, Paths.get gets null and throws
		// NullPointerException.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.isBlank())
				continue;
			System.out.println("> " + line);
			// Trimming first keeps leading spaces from producing an empty first word: "submitScore
			// 1 500" gives the name submitScore and the args [1, 500].
			String[] words = line.trim().split("\\s+");
			try {
				call(words[0], Arrays.copyOfRange(words, 1, words.length), activity);
			} catch (Exception e) {
				// Exceptions thrown inside the called method arrive wrapped by invoke, so the
				// cause is printed when there is one.
				System.out.println("  failed: " + (e.getCause() != null ? e.getCause() : e));
			}
			// Also runs after a failure, so side effects of a call that threw still show.
			report(activity);
		}
	}

	private static Activity start(Intent intent) throws Exception {
		// The intent's component names the class; an intent without a component throws
		// NullPointerException here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Calls the overload that takes as many arguments, and the fewest strings and floats among them. */
	private static void call(String name, String[] args, Activity activity) throws Exception {
		Method best = null;
		Object[] bestValues = null;
		int bestCost = Integer.MAX_VALUE;
		for (Method method : JarClass.class.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			// Arity must be args + 1 because the Activity is always passed last.
			if (!method.getName().equals(name) || types.length != args.length + 1)
				continue;
			Object[] values = new Object[types.length];
			values[args.length] = activity;
			int cost = 0;
			try {
				for (int i = 0; i < args.length; i++) {
					// A word that doesn't fit makes parse throw; NumberFormatException is an
					// IllegalArgumentException, so it is caught below too and this overload is
					// skipped.
					values[i] = parse(args[i], types[i]);
					// For the word 120, an int parameter costs 0, a float 1 and a String 2, so the
					// int overload wins; 2.5 fails int parsing, which leaves the float one.
					cost += types[i] == String.class ? 2 : types[i] == float.class ? 1 : 0;
				}
			} catch (IllegalArgumentException e) {
				continue;
			}
			// Strict < keeps the first method found on a tie, and the order of getMethods is not
			// specified.
			if (cost < bestCost) {
				best = method;
				bestValues = values;
				bestCost = cost;
			}
		}
		// No method with this name and arity accepted every word.
		if (best == null)
			throw new NoSuchMethodException(name + " taking " + Arrays.toString(args));
		// A null target works only for static methods; an instance method would throw
		// NullPointerException, and the line would be reported as failed.
		Object result = best.invoke(null, bestValues);
		if (best.getReturnType() != void.class)
			System.out.println("  returned " + result);
	}

	private static Object parse(String arg, Class<?> type) {
		if (type == int.class)
			return Integer.parseInt(arg);
		if (type == float.class)
			return Float.parseFloat(arg);
		// Only the exact words true and false count, since Boolean.parseBoolean would turn any
		// other word into false.
		if (type == boolean.class && (arg.equals("true") || arg.equals("false")))
			return Boolean.parseBoolean(arg);
		if (type == String.class)
			return arg;
		// Any other parameter type, or an unparseable word, rejects the overload.
		throw new IllegalArgumentException(arg);
	}

	/** Prints the messages, started activities, dialog and toast that the last call brought. */
	private void report(Activity activity) throws Exception {
		// Runs work posted to the main looper first, so its intents, logs and dialogs are there to
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			// A chooser wraps the intent it offers in EXTRA_INTENT; the inner one is printed and
			// marked as in a chooser.
			Intent shown = intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
			System.out.println("  started " + shown.getAction() + " " + shown.getDataString() + " " + shown.getType()
					+ " " + (shown.getExtras() == null ? "" : shown.getExtras().toString())
					+ (shown == intent ? "" : " (in a chooser)"));
			// This app's own activities are also built here, since Robolectric only records them;
			// this happens before the logs are read, so messages from the opened activity, such as
			// the video screen's reply, join this report.
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(activity.getPackageName()))
				System.out.println("  opened " + start(intent).getLocalClassName());
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// Only the items logged since the last report, from index logsShown on.
		for (ShadowLog.LogItem item : logs.subList(logsShown, logs.size()))
			if (SHOWN_TAGS.contains(item.tag))
				System.out.println("  " + item.tag + ": " + item.msg);
		logsShown = logs.size();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog keeps returning the last dialog shown, so identity with dialogShown
		// tells whether this call showed a new one.
		if (dialog != dialogShown && dialog != null)
			System.out.println("  dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
		dialogShown = dialog;
		Toast toast = ShadowToast.getLatestToast();
		if (toast != toastShown && toast != null)
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		toastShown = toast;
	}
}
