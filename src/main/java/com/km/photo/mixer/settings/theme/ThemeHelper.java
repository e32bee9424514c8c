/*
 * Every getter reads the same key and every setter writes it, so a colour saved under any name is
 * read back by all the others. Writes use apply, so the new value is in memory at once and reaches
 * disk in the background.
 */
package com.km.photo.mixer.settings.theme;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * The saved freehand brush colour, one int in the default preferences under "color_1" (white until
 * a colour is picked). The getters and setters are the names the screens use for it.
 */
public class ThemeHelper {

	private static final String KEY = "color_1";

	public static int getColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, Color.WHITE);
	}

	public static void setColor(Context context, int color) {
		// The whole ARGB int is stored, alpha included.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY, color).apply();
	}

	public static int getBrushColor(Context context) {
		return getColor(context);
	}

	public static int getThemeColor(Context context) {
		return getColor(context);
	}

	public static int getDrawColor(Context context) {
		return getColor(context);
	}

	public static void saveColor(Context context, int color) {
		setColor(context, color);
	}

	public static void setBrushColor(Context context, int color) {
		setColor(context, color);
	}

	public static void setThemeColor(Context context, int color) {
		setColor(context, color);
	}

	public static void saveBrushColor(Context context, int color) {
		setColor(context, color);
	}

	public static void saveDrawColor(Context context, int color) {
		setColor(context, color);
	}
}
