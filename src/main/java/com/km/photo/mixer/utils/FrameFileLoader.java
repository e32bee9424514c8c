package com.km.photo.mixer.utils;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a text file of a frame pack (its "json") into a String.
 */
public class FrameFileLoader {
	/** The whole file as UTF-8 text; null when it cannot be read. */
	public static String load(Context context, String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
