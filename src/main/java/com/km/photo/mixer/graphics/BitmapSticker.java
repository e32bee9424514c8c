/*
 * Adds nothing to ImageSticker; it gives a free sticker its own type and passes the bitmap and
 * resources straight through.
 */
package com.km.photo.mixer.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A free sticker (a sticker picture or a text-art picture) that the user moves and scales.
 */
public class BitmapSticker extends ImageSticker {
	public BitmapSticker(Bitmap bitmap, Resources resources) {
		super(bitmap, resources);
	}
}
