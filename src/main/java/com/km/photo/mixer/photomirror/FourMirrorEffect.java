/*
 * Builds a four-way mirror from two TwoMirrorEffect passes, left to right and then top to bottom,
 * so the top-left quarter fills all four. The caller's bitmap is never changed or recycled.
 */
package com.km.photo.mixer.photomirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Four-way mirror: the top-left quarter reflected into the other three. INVERTED first turns that
 * quarter over both ways, so the picture's centre goes to the corners.
 */
public class FourMirrorEffect {
	public enum Type {
		FOUR_MIRROR_DEFAULT, FOUR_MIRROR_INVERTED
	}

	public static Bitmap apply(Bitmap source, Type type) {
		Bitmap quarter = source;
		if (type == Type.FOUR_MIRROR_INVERTED) {
			int w = source.getWidth();
			int h = source.getHeight();
			quarter = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(quarter);
			// Flipping both ways about the quarter's centre sends (x, y) to (w/2 - x, h/2 - y),
			// turning the top-left quarter half a turn in place. The rest of the bitmap stays
			// empty until the passes overwrite it.
			canvas.scale(-1f, -1f, w / 4f, h / 4f);
			canvas.drawBitmap(source, 0, 0, null);
		}
		Bitmap half = TwoMirrorEffect.apply(quarter, TwoMirrorEffect.Type.LEFT_MIRROR);
		Bitmap result = TwoMirrorEffect.apply(half, TwoMirrorEffect.Type.TOP_MIRROR);
		// Each pass returns a new copy, so the intermediate can go once the second pass has read
		// it.
		half.recycle();
		if (quarter != source)
			quarter.recycle();
		return result;
	}
}
