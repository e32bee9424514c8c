// Stand-in for the maker's interstitial-ad helper (an obfuscated name): b(Application) says
// whether an ad is ready (never), b() would show it.
package com.b.a;

import android.app.Application;

public class a {
	public static boolean b(Application application) {
		return false;
	}

	public static void b() {
	}
}
