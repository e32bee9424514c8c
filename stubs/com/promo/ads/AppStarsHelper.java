// Stand-in for the maker's rate-the-app strip: puts nothing into the container.
package com.promo.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AppStarsHelper {
	public static void show(Activity activity, FrameLayout container) {
	}
}
