/*
 * Scans the system font folder on every call and returns a new map from each .ttf or .otf file's
 * base name to its absolute path.
 */
package com.km.photo.mixer.freecollage.fonts;

import java.io.File;
import java.util.HashMap;

/** Lists the font files of the device: font name (file name without extension) to file path. */
public class FontLoader {

	private static final String FONT_DIR = "/system/fonts";

	public static HashMap<String, String> getFonts() {
		HashMap<String, String> fonts = new HashMap<String, String>();
		File[] files = new File(FONT_DIR).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (name.endsWith(".ttf") || name.endsWith(".otf")) {
					// Both extensions are four characters long, so "Sans.ttf" becomes "Sans". A
					// .ttf and an .otf with the same base name share one key, and the one listed
					// last wins.
					fonts.put(name.substring(0, name.length() - 4), file.getAbsolutePath());
				}
			}
		}
		return fonts;
	}
}
