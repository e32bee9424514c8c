/*
 * Wraps a bitmap as a BitmapItem whose first placement is at its own size, unrotated, from a
 * top-left point.
 */
package com.km.photo.mixer.freecollage.items;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.km.photo.mixer.freecollage.core.BitmapItem;

/** A sticker (or a picture of text), or a photo that a collage layout places, on the free collage canvas. */
public class StickerItem extends BitmapItem
{
	private boolean firstLoad;

	public StickerItem(Bitmap bitmap, Resources res)
	{
		super(bitmap, res);
	}

	/** Places the sticker at its own size and upright, its top left corner at position. */
	public void placeAt(Resources res, int[] position)
	{
		// setPosition takes the centre, so half the size is added: position (10, 20) with a 100x50
		// bitmap gives centre (60, 45).
		setPosition(position[0] + width / 2f, position[1] + height / 2f, 1, 1, 0);
	}

	public void setFirstLoad(boolean firstLoad)
	{
		this.firstLoad = firstLoad;
	}
}
