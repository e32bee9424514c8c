/*
 * Every entry point ends in com.km.photo.mixer.filmstrips.BitmapLoader.loadScaledBitmap. The
 * six-argument form adds a second, exact shrink after that decode, because the decode only comes
 * to about the requested size.
 */
package com.km.photo.mixer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file down-sampled to about the requested size, turned upright by its EXIF
 * orientation; null when it cannot be read. Every name below is the same decode.
 */
public class BitmapLoader {

	/**
	 * The only call to the decoder; every other path-first name forwards here, so a change to this
	 * method reaches all of them.
	 */
	public static Bitmap loadBitmap(Context context, String path, int reqWidth, int reqHeight) {
		return com.km.photo.mixer.filmstrips.BitmapLoader.loadScaledBitmap(context, path, reqWidth, reqHeight);
	}

	public static Bitmap decodeSampled(Context context, String path, int reqWidth, int reqHeight) {
		return loadBitmap(context, path, reqWidth, reqHeight);
	}

	public static Bitmap loadScaled(Context context, String path, int reqWidth, int reqHeight) {
		return loadBitmap(context, path, reqWidth, reqHeight);
	}

	public static Bitmap decodeBitmap(Context context, String path, int reqWidth, int reqHeight) {
		return loadBitmap(context, path, reqWidth, reqHeight);
	}

	public static Bitmap loadSticker(Context context, String path, int reqWidth, int reqHeight) {
		return loadBitmap(context, path, reqWidth, reqHeight);
	}

	/**
	 * The same decode with the size first, then shrunk to fit inside that size, so that a picture
	 * loaded for a canvas stays whole on it; every caller passes true and options null.
	 */
	public static Bitmap loadBitmap(Context context, int reqWidth, int reqHeight, boolean fit,
			BitmapFactory.Options options, String path) {
		// A failed decode, fit false, or a non-positive size returns the decode unchanged; the
		// size check also keeps the ratios below from being zero or negative.
		Bitmap bitmap = loadBitmap(context, path, reqWidth, reqHeight);
		if (!fit || bitmap == null || reqWidth <= 0 || reqHeight <= 0)
			return bitmap;
		// The smaller ratio makes both sides fit: a 2000x1000 decode into 800x800 gives min(0.4,
		// 0.8) = 0.4, which comes out as 800x400.
		float scale = Math.min(reqWidth / (float) bitmap.getWidth(), reqHeight / (float) bitmap.getHeight());
		// Fit only ever shrinks; a picture already inside the box comes back at its decoded size
		// and is not enlarged.
		if (scale >= 1)
			return bitmap;
		// Math.max keeps each side at least 1 px for very thin pictures, because
		// createScaledBitmap rejects a size of zero.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	public static Bitmap loadScaledWithOptions(Context context, int reqWidth, int reqHeight, boolean fit,
			BitmapFactory.Options options, String path) {
		return loadBitmap(context, reqWidth, reqHeight, fit, options, path);
	}

	public static Bitmap loadScaledBitmap(Context context, int reqWidth, int reqHeight, boolean fit,
			BitmapFactory.Options options, String path) {
		return loadBitmap(context, reqWidth, reqHeight, fit, options, path);
	}

	public static Bitmap createBitmap(Context context, int reqWidth, int reqHeight, boolean fit,
			BitmapFactory.Options options, String path) {
		return loadBitmap(context, reqWidth, reqHeight, fit, options, path);
	}
}
