package com.km.photo.mixer.filmstrips;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** A sticker or text picture laid over the strip. */
public class BitmapSticker extends ShapeItem {
	public BitmapSticker(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}
}
