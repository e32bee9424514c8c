package com.km.photo.mixer.freecollage.core;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** A sticker (or a picture of text) on the free collage canvas. */
public class StickerItem extends BitmapItem
{
	public StickerItem(Bitmap bitmap, Resources res)
	{
		super(bitmap, res);
	}

	/** Places the sticker at its own size and upright, its top left corner at position. */
	public void setColors(Resources res, int[] position)
	{
		setPosition(position[0] + width / 2f, position[1] + height / 2f, 1, 1, 0);
	}
}
