/*
 * Derives one uniform scale from the target and the source, resizes with filtering, and in CROP
 * mode then cuts out the centred part of the target size.
 */
package com.km.photo.mixer.util;

import android.graphics.Bitmap;

/** Scales a bitmap to a target size keeping its aspect ratio. */
public class BitmapScaler {

	public enum ScaleMode {
		/** Fits inside the target size. */
		FIT,
		/** Fills the target size; the overflow is cut off evenly on both sides. */
		CROP
	}

	public static Bitmap scale(Bitmap src, int width, int height, ScaleMode mode) {
		float scaleX = (float) width / src.getWidth();
		float scaleY = (float) height / src.getHeight();
		// For a 400x200 source scaled to 100x100, FIT takes 0.25 and gives 100x50; CROP takes 0.5,
		// gives 200x100, then cuts 50 px from each side.
		float scale = mode == ScaleMode.FIT ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
		int w = Math.max(1, Math.round(src.getWidth() * scale));
		int h = Math.max(1, Math.round(src.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
		if (mode == ScaleMode.FIT || (w == width && h == height)) {
			return scaled;
		}
		// Rounding can leave a side a pixel short of the target, so the crop is capped by the
		// scaled size.
		int cropW = Math.min(width, w);
		int cropH = Math.min(height, h);
		return Bitmap.createBitmap(scaled, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
	}
}
