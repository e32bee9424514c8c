/*
 * Reads and writes a few editor settings under fixed keys in the app's default SharedPreferences;
 * each setter stores its value on its own with apply.
 */
package com.km.photo.mixer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The saved brush size and text settings of the frame editors.
 */
public class Prefs {
	private static SharedPreferences prefs(Context context) {
		// Looked up on each call instead of cached, so any Context of the app reaches the same
		// store.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getBrushSize(Context context) {
		// Returns 15 until setBrushSize has stored a value.
		return prefs(context).getInt("brush_size", 15);
	}

	public static void setBrushSize(Context context, int size) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// getBrushSize right after this already sees the new size.
		prefs(context).edit().putInt("brush_size", size).apply();
	}

	public static void setText(Context context, String text) {
		prefs(context).edit().putString("text", text).apply();
	}

	public static void setTextColor(Context context, int color) {
		prefs(context).edit().putInt("text_color", color).apply();
	}

	public static void setFontIndex(Context context, int index) {
		prefs(context).edit().putInt("font_index", index).apply();
	}

	public static void setFontName(Context context, String name) {
		prefs(context).edit().putString("font_name", name).apply();
	}

	public static void setShadowColor(Context context, int color) {
		prefs(context).edit().putInt("shadow_color", color).apply();
	}

	public static void setFontStyle(Context context, int style) {
		prefs(context).edit().putInt("font_style", style).apply();
	}
}
