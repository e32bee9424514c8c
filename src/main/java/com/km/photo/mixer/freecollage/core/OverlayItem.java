/*
 * Adds no behaviour to BitmapItem; only its type sets overlays apart from other items.
 */
package com.km.photo.mixer.freecollage.core;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** An item that the free collage canvas draws above every photo and sticker. */
public class OverlayItem extends BitmapItem
{
	public OverlayItem(Bitmap bitmap, Resources res)
	{
		super(bitmap, res);
	}
}
