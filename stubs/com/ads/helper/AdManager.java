// Stand-in for the maker's interstitial-ad helper: no ad is ever ready, so nothing shows.
package com.ads.helper;

import android.app.Application;

public class AdManager {
	public static boolean isReady(Application application) {
		return false;
	}

	public static void show() {
	}
}
