// Stand-in for the maker's interstitial-ad popup: no ad is ever ready, so nothing shows.
package com.helper.popup;

import android.app.Application;

public class PopupHelper {
	public static boolean isReady(Application application) {
		return false;
	}

	public static void show() {
	}
}
