// Stand-in for the maker's interstitial-ad helper: no ad is ever ready, so nothing shows.
package com.ads.manager;

import android.app.Application;

public class AdManager {
	public static boolean isReady(Application application) {
		return false;
	}

	public static boolean isAdLoaded(Application application) {
		return false;
	}

	public static boolean isAdReady(Application application) {
		return false;
	}

	public static void show() {
	}

	public static void showAd() {
	}
}
