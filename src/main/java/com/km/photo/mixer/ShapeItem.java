/*
 * Inherits all placement, drawing and hit-testing from CanvasItem unchanged; only its type
 * differs.
 */
package com.km.photo.mixer;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A bitmap drawn over the frame (StickerView draws StickerItems under it).
 */
public class ShapeItem extends CanvasItem {

	public ShapeItem(Bitmap bitmap, Resources resources) {
		super(bitmap, resources);
	}
}
