/*
 * Wraps a decoded photo as a BitmapItem, gives it a random first size and place on the canvas, and
 * keeps the path it came from. getState takes a snapshot of the current centre, scales and angle.
 * setState feeds that snapshot back through setPosition, so a rebuilt item can take the old item's
 * place.
 */
package com.km.photo.mixer.freecollage.items;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.km.photo.mixer.freecollage.core.BitmapItem;

import java.util.Random;

/** A photo of the free collage, with the file it came from. */
public class CollageItem extends BitmapItem
{
	/** A position handed between the touch controller, the canvas and an item. */
	public static class Transform extends com.km.photo.mixer.StickerItem.TransformListener
	{
	}

	/** Where an item stands on the canvas, kept to put a rebuilt item back in its place. */
	public static class State
	{
		private final float centerX, centerY, scaleX, scaleY, angle;

		State(float centerX, float centerY, float scaleX, float scaleY, float angle)
		{
			this.centerX = centerX;
			this.centerY = centerY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.angle = angle;
		}
	}

	private String imagePath;
	private boolean loaded;
	private boolean borderVisible;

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
		// The fit factor is capped at 1, so a small photo is never enlarged. It is then multiplied
		// by 1/3 plus up to 1/6. Example: a 2000x1000 photo on a 1000x1000 display fits at 0.5;
		// with nextFloat 0.5 the factor is 0.4167 and the scale 0.208, about 417x208 pixels.
		float scale = Math.min(1f, Math.min(displayWidth / (float) width, displayHeight / (float) height))
				* (1 / 3f + random.nextFloat() / 6);
		float w = width * scale;
		float h = height * scale;
		float areaWidth = Math.min(width, displayWidth);
		float areaHeight = Math.min(height, displayHeight);
		// The centre runs from half the shown size up to that plus the free room, so the left and
		// top edges fall between 0 and the room. max(0, ...) keeps the room from going negative
		// when the shown picture is larger than the area.
		setPosition(w / 2 + random.nextFloat() * Math.max(0, areaWidth - w),
				h / 2 + random.nextFloat() * Math.max(0, areaHeight - h), scale, scale, 0);
	}

	public String getImagePath()
	{
		return imagePath;
	}

	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}

	public void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

	public void setBorderVisible(boolean borderVisible)
	{
		this.borderVisible = borderVisible;
	}

	public State getState()
	{
		return new State(centerX, centerY, scaleX, scaleY, angle);
	}

	public void setState(State state)
	{
		setPosition(state.centerX, state.centerY, state.scaleX, state.scaleY, state.angle);
	}
}
