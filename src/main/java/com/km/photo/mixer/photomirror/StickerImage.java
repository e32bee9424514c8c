package com.km.photo.mixer.photomirror;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.km.photo.mixer.filmstrips.ShapeItem;

/** A sticker or text picture over the mirror, moved, scaled and turned by touch. */
public class StickerImage extends ShapeItem {
	public StickerImage(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}
}
