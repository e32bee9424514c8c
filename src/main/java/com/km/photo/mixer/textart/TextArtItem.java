/*
 * Wraps a text or sticker bitmap as a CanvasItem whose first placement is at its own size,
 * unrotated, from a top-left point.
 */
package com.km.photo.mixer.textart;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.km.photo.mixer.CanvasItem;

/**
 * A rendered text or a sticker image, drawn over the frame.
 */
public class TextArtItem extends CanvasItem {

	public TextArtItem(Bitmap bitmap, Resources resources) {
		super(bitmap, resources);
	}

	/**
	 * Puts the bitmap's top left corner at (topLeft[0], topLeft[1]) at its own size.
	 */
	public void load(Resources resources, int[] topLeft) {
		if (bitmap == null)
			return;
		clip = null;
		// place takes the centre: top left (0, 40) with a 200x100 bitmap gives centre (100, 90).
		place(topLeft[0] + bitmap.getWidth() / 2.0f, topLeft[1] + bitmap.getHeight() / 2.0f, 1.0f, 1.0f, 0.0f);
	}
}
