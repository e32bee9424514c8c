package com.km.photo.mixer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file down-sampled to about the requested size, turned upright by its EXIF
 * orientation; null when it cannot be read. Every name below is the same decode.
 */
public class BitmapLoader {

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

	/** The same decode with the size first; every caller passes rotate true and options null. */
	public static Bitmap loadBitmap(Context context, int reqWidth, int reqHeight, boolean rotate,
			BitmapFactory.Options options, String path) {
		return loadBitmap(context, path, reqWidth, reqHeight);
	}

	public static Bitmap loadScaledWithOptions(Context context, int reqWidth, int reqHeight, boolean rotate,
			BitmapFactory.Options options, String path) {
		return loadBitmap(context, path, reqWidth, reqHeight);
	}

	public static Bitmap loadScaledBitmap(Context context, int reqWidth, int reqHeight, boolean rotate,
			BitmapFactory.Options options, String path) {
		return loadBitmap(context, path, reqWidth, reqHeight);
	}

	public static Bitmap createBitmap(Context context, int reqWidth, int reqHeight, boolean rotate,
			BitmapFactory.Options options, String path) {
		return loadBitmap(context, path, reqWidth, reqHeight);
	}
}
