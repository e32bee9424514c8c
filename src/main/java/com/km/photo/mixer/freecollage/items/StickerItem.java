package com.km.photo.mixer.freecollage.items;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** A sticker, or a photo that a collage layout places, on the free collage canvas. */
public class StickerItem extends com.km.photo.mixer.freecollage.core.StickerItem
{
	private boolean firstLoad;

	public StickerItem(Bitmap bitmap, Resources res)
	{
		super(bitmap, res);
	}

	public void setFirstLoad(boolean firstLoad)
	{
		this.firstLoad = firstLoad;
	}
}
