/*
 * Base for free collage items. It keeps a bitmap with its own pixel size, a centre, a scale per
 * axis and an angle in radians. All placement goes through setPosition, which refuses a result
 * that is too small. setTransform applies a gesture's transform, and load fits the item into a
 * rectangle. contains and draw use the same centre, rotation and scale, so what is drawn matches
 * what can be touched.
 */
package com.km.photo.mixer.freecollage.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * What the collage, sticker and overlay items of the free collage canvas share: a bitmap drawn
 * around its centre, scaled and rotated (angle in radians).
 */
public abstract class BitmapItem
{
	/**
	 * The smallest drawn width or height, in pixels, that setPosition accepts.
	 */
	private static final float MIN_SIZE = 10;

	protected Bitmap bitmap;
	protected int width;
	/**
	 * The pixel size of the current bitmap; setBitmap updates it together with the scales.
	 */
	protected int height;
	protected int displayWidth;
	protected int displayHeight;
	protected float centerX;
	protected float centerY;
	protected float scaleX = 1;
	protected float scaleY = 1;
	protected float angle;
	private boolean selected;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public BitmapItem(Bitmap bitmap, Resources res)
	{
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// The screen size, read once at construction.
		displayWidth = res.getDisplayMetrics().widthPixels;
		displayHeight = res.getDisplayMetrics().heightPixels;
	}

	/** Fits the item into rect, centred and upright. */
	public void load(Resources res, RectF rect)
	{
		// The smaller ratio keeps the whole bitmap inside: a 600 x 200 bitmap in a 300 x 200 rect
		// gets min(0.5, 1) = 0.5, which draws it at 300 x 100.
		float scale = Math.min(rect.width() / width, rect.height() / height);
		setPosition(rect.centerX(), rect.centerY(), scale, scale, 0);
	}

	/** Refuses a scale that would leave the item smaller than a few pixels. */
	public boolean setPosition(float centerX, float centerY, float scaleX, float scaleY, float angle)
	{
		// A 200 px wide bitmap at scaleX 0.04 would be 8 px wide. The call then returns false, and
		// the item keeps its whole previous placement, centre included.
		if (width * scaleX < MIN_SIZE || height * scaleY < MIN_SIZE)
		{
			return false;
		}
		this.centerX = centerX;
		this.centerY = centerY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.angle = angle;
		return true;
	}

	public boolean setTransform(com.km.photo.mixer.StickerItem.TransformListener transform)
	{
		// Per-axis scale wins over uniform scale, and either one wins over the item's current
		// scale.
		float sx = transform.isScaleXYUpdated() ? transform.getScaleX() : transform.isScaleUpdated() ? transform.getScale() : scaleX;
		float sy = transform.isScaleXYUpdated() ? transform.getScaleY() : transform.isScaleUpdated() ? transform.getScale() : scaleY;
		return setPosition(transform.getX(), transform.getY(), sx, sy, transform.isAngleUpdated() ? transform.getAngle() : angle);
	}

	/** Whether the point falls on the item, rotation included. */
	public boolean contains(float x, float y)
	{
		// Rotating the point by minus the angle puts it in the item's unrotated frame, so a plain
		// box test follows the rotation. At angle π/2, a point 50 px below the centre gives rx 50
		// and ry 0, and is tested against half the width.
		double cos = Math.cos(-angle);
		double sin = Math.sin(-angle);
		double dx = x - centerX;
		double dy = y - centerY;
		double rx = dx * cos - dy * sin;
		double ry = dx * sin + dy * cos;
		return Math.abs(rx) <= width * scaleX / 2 && Math.abs(ry) <= height * scaleY / 2;
	}

	public void draw(Canvas canvas)
	{
		// A missing or recycled bitmap draws nothing, so unload needs no coordination with
		// drawing.
		if (bitmap == null || bitmap.isRecycled())
		{
			return;
		}
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -width / 2f, -height / 2f, paint);
		canvas.restore();
	}

	public void unload()
	{
		// Drops the reference without recycling it; draw skips the item from then on.
		bitmap = null;
	}

	/** Replaces the picture and keeps the size it has on the canvas. */
	public void setBitmap(Bitmap bitmap)
	{
		// A null bitmap leaves the item unchanged.
		if (bitmap == null)
		{
			return;
		}
		// The scales change by the size ratio so the drawn size stays the same: 100 px at scale 2
		// draws 200 px, and a 400 px replacement gets scale 0.5, still 200 px.
		scaleX = scaleX * width / bitmap.getWidth();
		scaleY = scaleY * height / bitmap.getHeight();
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public float getCenterX()
	{
		return centerX;
	}

	public float getCenterY()
	{
		return centerY;
	}

	public float getScaleX()
	{
		return scaleX;
	}

	public float getScaleY()
	{
		return scaleY;
	}

	public float getAngle()
	{
		return angle;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
}
