// Stand-in for the maker's interstitial-ad helper: no ad is ever loaded, so nothing shows.
package com.promo.ads;

import android.app.Application;

public class InterstitialHelper {
	public static boolean isAdLoaded(Application application) {
		return false;
	}

	public static void showAd() {
	}
}
