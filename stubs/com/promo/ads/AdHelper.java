// Stand-in for the maker's promotion-ad helper: no interstitial or exit ad is ever ready, so
// nothing shows and Back leaves as usual.
package com.promo.ads;

import android.app.Activity;
import android.app.Application;

public class AdHelper {
	public static void init(Application application) {
	}

	public static boolean isInterstitialReady(Application application) {
		return false;
	}

	public static void showInterstitial() {
	}

	public static boolean isExitAdReady(Application application) {
		return false;
	}

	public static void showExitAd(Activity activity) {
	}
}
