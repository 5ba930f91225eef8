// Stand-in for the analytics service: nothing is sent; each hit is logged.
package services;

import android.util.Log;

public class Analytics {

	public static void event(String name) {
		Log.i("Analytics", "event " + name);
	}

	public static void screen(String name) {
		Log.i("Analytics", "screen " + name);
	}
}
