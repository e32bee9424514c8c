// Stand-in for the maker's interstitial-ad helper (named a loader): no ad is ever loaded, so
// nothing shows.
package com.helper.loader;

import android.app.Application;

public class BitmapLoader {
	public static boolean isLoaded(Application application) {
		return false;
	}

	public static void show() {
	}
}
