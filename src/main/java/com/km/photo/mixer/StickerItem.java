/*
 * Adds free placement through load(Resources), which drops any clip, and setBitmap, which rescales
 * so that a replacement bitmap keeps its on-screen width. The nested TransformListener is a plain
 * holder: TouchHandler fills it and CanvasItem.setTransform reads it.
 */
package com.km.photo.mixer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A photo on the canvas: in a frame slot (its rectangle in frame-bitmap pixels is kept by
 * setRect) or placed freely. It keeps the path of the file it came from.
 */
public class StickerItem extends CanvasItem {
	private String path;
	private RectF rect;
	/**
	 * These flags are only stored by their setters; nothing in this class reads them.
	 */
	private boolean preset;
	private boolean removable = true;
	private boolean fitToArea;
	private boolean sticker;
	private boolean masked;

	public StickerItem(Bitmap bitmap, Resources resources) {
		super(bitmap, resources);
	}

	/**
	 * Centres the photo on the screen, shrunk to half the screen when it is larger.
	 */
	public void load(Resources resources) {
		if (bitmap == null)
			return;
		// The scale never goes above 1. A 3000x2000 photo on a 1080x1920 screen gets min(1,
		// min(540/3000, 960/2000)) = 0.18 and is shown 540x360.
		float scale = Math.min(1.0f, Math.min(displayWidth / 2.0f / bitmap.getWidth(), displayHeight / 2.0f / bitmap.getHeight()));
		// With no clip the item is hit anywhere on it, and setTransform bounds its centre by the
		// screen instead.
		clip = null;
		place(displayWidth / 2.0f, displayHeight / 2.0f, scale, scale, 0.0f);
	}

	/**
	 * Keeps the place and the shown width when the bitmap is swapped (e.g. for a filtered copy).
	 */
	public void setBitmap(Bitmap newBitmap) {
		if (bitmap != null && newBitmap != null) {
			// The factor is the old width over the new one. Swapping a 1000-pixel-wide bitmap for
			// a 500-pixel copy doubles both scales, so the shown width stays the same; the height
			// keeps proportion only when both bitmaps share an aspect ratio.
			float factor = (float) bitmap.getWidth() / newBitmap.getWidth();
			place(getCenterX(), getCenterY(), getScaleX() * factor, getScaleY() * factor, getAngle());
		}
		// If either bitmap is null, no rescaling happens; with a null bitmap, draw, contains and
		// setTransform do nothing.
		bitmap = newBitmap;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public RectF getRect() {
		return rect;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	public void setPreset(boolean preset) {
		this.preset = preset;
	}

	public void setRemovable(boolean removable) {
		this.removable = removable;
	}

	public void setFitToArea(boolean fitToArea) {
		this.fitToArea = fitToArea;
	}

	public void setSticker(boolean sticker) {
		this.sticker = sticker;
	}

	public void setMasked(boolean masked) {
		this.masked = masked;
	}

	/**
	 * A transform as the touch controller hands it over: the centre, one scale or separate x/y
	 * scales and the angle, each with a flag saying whether it applies.
	 */
	public static class TransformListener {
		private float x, y, scale, scaleX, scaleY, angle;
		private boolean scaleUpdated, scaleXYUpdated, angleUpdated;

		/**
		 * Every field is overwritten at once, so a holder reused across events never mixes old and
		 * new values.
		 */
		public void set(float x, float y, boolean scaleUpdated, float scale, boolean scaleXYUpdated,
				float scaleX, float scaleY, boolean angleUpdated, float angle) {
			this.x = x;
			this.y = y;
			this.scaleUpdated = scaleUpdated;
			this.scale = scale;
			this.scaleXYUpdated = scaleXYUpdated;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.angleUpdated = angleUpdated;
			this.angle = angle;
		}

		public void onTransform(float x, float y, boolean scaleUpdated, float scale, boolean scaleXYUpdated,
				float scaleX, float scaleY, boolean angleUpdated, float angle) {
			set(x, y, scaleUpdated, scale, scaleXYUpdated, scaleX, scaleY, angleUpdated, angle);
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public float getScale() {
			return scale;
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

		public boolean isScaleUpdated() {
			return scaleUpdated;
		}

		public boolean isScaleXYUpdated() {
			return scaleXYUpdated;
		}

		public boolean isAngleUpdated() {
			return angleUpdated;
		}
	}
}
