/*
 * Each effect is a 4x5 ColorMatrix. apply draws the source through that matrix onto a fresh
 * ARGB_8888 bitmap of the same size. Sepia passes its matrix as it is, while black-and-white and
 * the three tints build theirs with ColorMatrix helpers.
 */
package com.km.photo.mixer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** The colour effects of EffectsActivity; each returns a new bitmap and leaves its input as it is. */
public class BitmapFilters {

	public static Bitmap applySepia(Bitmap src) {
		// Each row gives one output channel (red, green, blue, alpha) as weights of the input
		// channels plus an offset; the last row copies alpha unchanged.
		return apply(src, new float[] {
				0.393f, 0.769f, 0.189f, 0, 0,
				0.349f, 0.686f, 0.168f, 0, 0,
				0.272f, 0.534f, 0.131f, 0, 0,
				0, 0, 0, 1, 0 });
	}

	public static Bitmap applyBlackAndWhite(Bitmap src) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		return apply(src, matrix.getArray());
	}

	public static Bitmap applyBlue(Bitmap src) {
		return tint(src, 0.5f, 0.5f, 1.2f);
	}

	public static Bitmap applyGreen(Bitmap src) {
		return tint(src, 0.5f, 1.2f, 0.5f);
	}

	public static Bitmap applyRed(Bitmap src) {
		return tint(src, 1.2f, 0.5f, 0.5f);
	}

	private static Bitmap tint(Bitmap src, float red, float green, float blue) {
		ColorMatrix matrix = new ColorMatrix();
		// Each channel is multiplied by its factor, so applyBlue turns red 200 into 100 and blue
		// 100 into 120; results past 255 clamp and alpha keeps factor 1.
		matrix.setScale(red, green, blue, 1);
		return apply(src, matrix.getArray());
	}

	private static Bitmap apply(Bitmap src, float[] matrix) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(src, 0, 0, paint);
		return result;
	}
}
