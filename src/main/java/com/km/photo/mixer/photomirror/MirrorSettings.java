/*
 * Writes one string to the default preferences under "mirror_value" through apply, so the disk
 * write happens in the background.
 */
package com.km.photo.mixer.photomirror;

import android.content.Context;
import android.preference.PreferenceManager;

/** The mirror screen's stored setting. */
public class MirrorSettings {
	private static final String KEY = "mirror_value";

	public static void setValue(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, value).apply();
	}
}
