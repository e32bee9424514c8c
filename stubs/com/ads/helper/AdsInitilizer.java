// Stand-in for the maker's interstitial-ad helper: the ad SDK is never ready, so nothing shows.
package com.ads.helper;

import android.app.Application;

public class AdsInitilizer {
	public static boolean isSdkInitilized(Application application) {
		return false;
	}

	public static void showInterstitialAd() {
	}
}
