// Stand-in for the maker's promotion helper: init does nothing.
package com.voice.core;

import android.app.Activity;

public class VoiceHelper {
	public static void init(Activity activity) {
	}
}
