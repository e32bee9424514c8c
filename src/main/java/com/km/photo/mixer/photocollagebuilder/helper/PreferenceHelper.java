/*
 * Wraps one private preferences file in which each setter writes a single key with apply. apply
 * updates memory at once and writes the file in the background, so a getter called straight after
 * already sees the new value.
 */
package com.km.photo.mixer.photocollagebuilder.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The collage builder's stored settings: the size of a new transparent area (set when an editor
 * opens, read when an area is cut) and the text settings that the editors reset when they close.
 */
public class PreferenceHelper {
	private static final String PREFS = "collage_builder";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setAreaSize(Context context, int size) {
		prefs(context).edit().putInt("area_size", size).apply();
	}

	public static int getAreaSize(Context context) {
		// Returns 0 until some editor has stored a size.
		return prefs(context).getInt("area_size", 0);
	}

	public static void setText(Context context, String text) {
		prefs(context).edit().putString("text", text).apply();
	}

	public static void setTextColor(Context context, int color) {
		prefs(context).edit().putInt("text_color", color).apply();
	}

	public static void setFontStyle(Context context, int style) {
		prefs(context).edit().putInt("font_style", style).apply();
	}

	public static void setFontType(Context context, int type) {
		prefs(context).edit().putInt("font_type", type).apply();
	}
}
