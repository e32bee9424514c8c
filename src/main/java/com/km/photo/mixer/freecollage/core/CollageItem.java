package com.km.photo.mixer.freecollage.core;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.Random;

/** A photo on the free collage canvas. */
public class CollageItem extends BitmapItem
{
	/** A position handed between the touch controller, the canvas and an item. */
	public static class Transform extends com.km.photo.mixer.StickerItem.TransformListener
	{
	}

	public CollageItem(Bitmap bitmap, Resources res)
	{
		super(bitmap, res);
	}

	/**
	 * First placement of a photo decoded to the canvas size: shown at a random size between a third
	 * and a half of that (and of the screen), at a random place where it stays whole on the canvas.
	 */
	public void load(Resources res)
	{
		Random random = new Random();
		float scale = Math.min(1f, Math.min(displayWidth / (float) width, displayHeight / (float) height))
				* (1 / 3f + random.nextFloat() / 6);
		float w = width * scale;
		float h = height * scale;
		float areaWidth = Math.min(width, displayWidth);
		float areaHeight = Math.min(height, displayHeight);
		setPosition(w / 2 + random.nextFloat() * Math.max(0, areaWidth - w),
				h / 2 + random.nextFloat() * Math.max(0, areaHeight - h), scale, scale, 0);
	}
}
