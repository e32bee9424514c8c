/*
 * Copies the picture and clips the copy to the half that will be replaced. It then draws the
 * original flipped about the centre line into that half, so the kept half stays and the other
 * becomes its reflection.
 */
package com.km.photo.mixer.photomirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** Two-way mirror: one half of the picture reflected onto the other half. */
public class TwoMirrorEffect {
	/** The half that is kept: LEFT_MIRROR keeps the left half and reflects it onto the right. */
	public enum Type {
		LEFT_MIRROR, RIGHT_MIRROR, BOTTOM_MIRROR, TOP_MIRROR
	}

	public static Bitmap apply(Bitmap source, Type type) {
		int w = source.getWidth();
		int h = source.getHeight();
		Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		switch (type) {
		case LEFT_MIRROR:
			// For odd sizes the clip also covers the middle column (w 5: from 2 here, up to 3 for
			// RIGHT), and the flip maps that column onto itself.
			canvas.clipRect(w / 2, 0, w, h);
			break;
		case RIGHT_MIRROR:
			canvas.clipRect(0, 0, (w + 1) / 2, h);
			break;
		case TOP_MIRROR:
			canvas.clipRect(0, h / 2, w, h);
			break;
		case BOTTOM_MIRROR:
			canvas.clipRect(0, 0, w, (h + 1) / 2);
			break;
		}
		// A scale of -1 about x = w/2 sends x to w - x; the vertical case sends y to h - y.
		if (type == Type.LEFT_MIRROR || type == Type.RIGHT_MIRROR)
			canvas.scale(-1f, 1f, w / 2f, 0f);
		else
			canvas.scale(1f, -1f, 0f, h / 2f);
		canvas.drawBitmap(source, 0, 0, null);
		return result;
	}
}
