// Stand-in for the maker's interstitial-ad helper: no ad is ever available, so nothing shows.
package com.ads.manager;

import android.app.Application;

public class AdHelper {
	public static boolean isAdAvailable(Application application) {
		return false;
	}

	public static void showAd() {
	}
}
