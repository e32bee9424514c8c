/*
 * The placement lives in fields that place writes and that draw, contains and the getters read.
 * load fits the item to a rectangle and keeps that rectangle as clip. setTransform accepts a
 * gesture's values only inside size and position limits, and both draw and contains honour the
 * clip, so a part that is cut off is neither shown nor touchable.
 */
package com.km.photo.mixer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * A bitmap placed on a canvas view with a centre, x/y scale and angle (radians), moved by
 * TouchHandler. StickerItem, ShapeItem and TextArtItem are its kinds; the views tell them apart by
 * type. Loaded into a rectangle, the bitmap fills it and is cut to it.
 */
public class CanvasItem {
	/**
	 * Compared with bitmap size times scale, so it limits the shown size, not the bitmap's own
	 * pixel size.
	 */
	private static final float MIN_SIZE = 20.0f;

	protected Bitmap bitmap;
	protected final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private float centerX, centerY, scaleX = 1.0f, scaleY = 1.0f, angle;
	protected RectF clip;
	/**
	 * Screen size read once at construction; it bounds the centre of an item that has no clip.
	 */
	protected final int displayWidth, displayHeight;
	private boolean selected;

	public CanvasItem(Bitmap bitmap, Resources resources) {
		this.bitmap = bitmap;
		DisplayMetrics metrics = resources.getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
	}

	/**
	 * Scales the bitmap to cover the rectangle (view coordinates), centred in it, and cuts it to it.
	 */
	public void load(Resources resources, RectF rect) {
		if (bitmap == null)
			return;
		// The larger ratio makes the bitmap cover both sides: a 100x50 bitmap in a 200x200
		// rectangle gets max(2, 4) = 4 and is shown 400x200, with the overflow cut off by the
		// clip.
		float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
		clip = new RectF(rect);
		place(rect.centerX(), rect.centerY(), scale, scale, 0.0f);
	}

	protected void place(float x, float y, float sx, float sy, float angle) {
		centerX = x;
		centerY = y;
		scaleX = sx;
		scaleY = sy;
		this.angle = angle;
	}

	/**
	 * Applies the transform; refused (false) when the item would get smaller than 20 pixels or its
	 * centre would leave its rectangle (or the screen).
	 */
	public boolean setTransform(StickerItem.TransformListener transform) {
		if (bitmap == null)
			return false;
		// When the x/y flag is off, the single scale goes to both axes; the single-scale flag
		// itself is not consulted here.
		float sx = transform.isScaleXYUpdated() ? transform.getScaleX() : transform.getScale();
		float sy = transform.isScaleXYUpdated() ? transform.getScaleY() : transform.getScale();
		float newAngle = transform.isAngleUpdated() ? transform.getAngle() : angle;
		float x = transform.getX();
		float y = transform.getY();
		if (bitmap.getWidth() * sx < MIN_SIZE || bitmap.getHeight() * sy < MIN_SIZE)
			return false;
		// Only the new centre is tested, so an item may reach past its rectangle or the screen as
		// long as its centre stays inside.
		if (clip != null ? !clip.contains(x, y) : (x < 0 || y < 0 || x > displayWidth || y > displayHeight))
			return false;
		place(x, y, sx, sy, newAngle);
		return true;
	}

	public boolean contains(float x, float y) {
		if (bitmap == null || (clip != null && !clip.contains(x, y)))
			return false;
		// Turn the point back by the item's angle and test it against the unrotated bounds.
		double dx = x - centerX, dy = y - centerY;
		double cos = Math.cos(-angle), sin = Math.sin(-angle);
		double rx = dx * cos - dy * sin, ry = dx * sin + dy * cos;
		return Math.abs(rx) <= bitmap.getWidth() * scaleX / 2.0f && Math.abs(ry) <= bitmap.getHeight() * scaleY / 2.0f;
	}

	public void draw(Canvas canvas) {
		if (bitmap == null)
			return;
		canvas.save();
		if (clip != null)
			canvas.clipRect(clip);
		canvas.translate(centerX, centerY);
		// angle is kept in radians, but Canvas.rotate takes degrees.
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		// Drawing at minus half the size puts the bitmap's centre on the translated origin, so
		// rotation and scaling act around the centre.
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2.0f, -bitmap.getHeight() / 2.0f, paint);
		canvas.restore();
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
