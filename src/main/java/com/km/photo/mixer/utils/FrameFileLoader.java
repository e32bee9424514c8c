/*
 * Sizes a buffer from the file's reported length, reads exactly that many bytes, and decodes them
 * as UTF-8.
 */
package com.km.photo.mixer.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file of a frame pack (its "json") into a String.
 */
public class FrameFileLoader {
	/** The whole file as UTF-8 text; null when it cannot be read. */
	public static String load(Context context, String path) {
		try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
			// If the file turns out shorter than its reported length, readFully throws, and that
			// ends in null as well.
			byte[] bytes = new byte[(int) new File(path).length()];
			in.readFully(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
