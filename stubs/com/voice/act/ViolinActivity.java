// Stand-in for the maker's cross-promotion screen: launchActivity opens nothing.
package com.voice.act;

import android.app.Activity;

public class ViolinActivity extends Activity {
	public static void launchActivity(Activity activity, Class<?> activityClass) {
	}
}
