/*
 * Holds one bitmap and the view-space rectangle it is stretched into. moveBy and scaleBy change
 * only that rectangle, contains tests hits against it, and draw paints the bitmap with an optional
 * white outline.
 */
package com.km.photo.mixer.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A picture on the frame editor's canvas, drawn into a rectangle that can be moved and scaled.
 */
public class ImageSticker {
	private final Bitmap bitmap;
	/**
	 * getRect returns this live object, so changing it moves the sticker. setRect copies values in
	 * and does not keep the caller's rectangle.
	 */
	private final RectF rect = new RectF();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageSticker(Bitmap bitmap, Resources resources) {
		this.bitmap = bitmap;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(2 * resources.getDisplayMetrics().density);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public RectF getRect() {
		return rect;
	}

	/** Puts the picture into the rectangle (view pixels). */
	public void setRect(RectF rect) {
		this.rect.set(rect);
	}

	public boolean isMovable() {
		return true;
	}

	public boolean contains(float x, float y) {
		return rect.contains(x, y);
	}

	public void moveBy(float dx, float dy) {
		rect.offset(dx, dy);
	}

	/** Scales the rectangle about its centre. */
	public void scaleBy(float factor) {
		float cx = rect.centerX();
		float cy = rect.centerY();
		float w = rect.width() * factor / 2;
		// Example: rect (0, 0, 100, 50) scaled by 2 keeps centre (50, 25) and becomes (-50, -25,
		// 150, 75).
		float h = rect.height() * factor / 2;
		rect.set(cx - w, cy - h, cx + w, cy + h);
	}

	public void draw(Canvas canvas, boolean border) {
		// Drawing a recycled bitmap throws, so a null or recycled bitmap simply draws nothing.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// The null source takes the whole bitmap and stretches it to rect, so the shown
		// proportions are those of rect.
		canvas.drawBitmap(bitmap, null, rect, paint);
		if (border) {
			canvas.drawRect(rect, borderPaint);
		}
	}
}
