package com.km.photo.mixer.freecollage.items;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** A photo of the free collage, with the file it came from. */
public class CollageItem extends com.km.photo.mixer.freecollage.core.CollageItem
{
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
