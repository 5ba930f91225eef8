// Stand-in for the ad network: no ads are served here; each request is logged.
package services;

import android.util.Log;

public class Ads {

	public static void showInterstitial(int level) {
		Log.i("Ads", "interstitial for level " + level);
	}

	public static void showBanner(boolean isPortrait) {
		Log.i("Ads", "banner shown, portrait " + isPortrait);
	}

	public static void hideBanner(boolean isPortrait) {
		Log.i("Ads", "banner hidden, portrait " + isPortrait);
	}

	public static void showVideoAd() {
		Log.i("Ads", "video ad");
	}
}
