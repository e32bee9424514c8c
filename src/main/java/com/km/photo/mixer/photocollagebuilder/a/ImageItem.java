/*
 * Holds a bitmap with the placement used to draw it on a canvas. The constructor derives bounds, a
 * centered draw offset and a matrix from the given center point. contains hit-tests against
 * bounds, and draw stretches the bitmap into it.
 */
package com.km.photo.mixer.photocollagebuilder.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageItem {
	public Bitmap bitmap;
	public float centerX;
	public float centerY;
	public float top;
	public float left;
	public float bottom;
	public float right;
	public RectF bounds;
	public Matrix matrix;
	public Matrix displayMatrix;
	public float scale;
	public float drawX;
	public float drawY;
	public Boolean selected;
	private Paint paint;
	private Rect srcRect;

	public int tileNumber;
	public int tileCount;

	public boolean hidden;

	public ImageItem(Bitmap bit, float centerX, float centerY) {
		this.bounds = new RectF();
		this.matrix = new Matrix();
		this.displayMatrix = new Matrix();
		this.scale = 1.0f;
		this.selected = false;

		this.paint = new Paint();

		this.tileNumber = 0;
		this.tileCount = 0;
		this.hidden = false;

		this.bitmap = bit;
		this.centerX = centerX;
		this.centerY = centerY;

		// Bounds reach a full width and height out from the center, so a 100x50 bitmap at
		// (200,100) gets bounds (100,50)-(300,150).
		this.left = (centerX - bit.getWidth());
		this.top = (centerY - bit.getHeight());
		this.right = (bit.getWidth() + centerX);
		this.bottom = (bit.getHeight() + centerY);
		this.bounds.set(this.left, this.top, this.right, this.bottom);
		// Unlike bounds, this offset centers the bitmap at its natural size: (150,75) for the same
		// example.
		this.drawX = (centerX - bit.getWidth() / 2.0F);
		this.drawY = (centerY - bit.getHeight() / 2.0F);
		this.srcRect = new Rect(0, 0, bit.getWidth(), bit.getHeight());
		resetMatrix();
	}

	public Boolean contains(float x, float y) {
		return Boolean.valueOf(this.bounds.contains(x, y));
	}

	public void resetMatrix() {
		this.matrix.reset();
		// Translates to the top-left corner of bounds, not to drawX and drawY.
		this.matrix.postTranslate(this.left, this.top);
	}

	/**
	 * Draws the whole bitmap stretched into bounds. The matrices, tile numbers, hidden and selected
	 * are not consulted here.
	 */
	public void draw(Canvas canvas) {
		this.paint.setAntiAlias(true);
		canvas.save();
		canvas.drawBitmap(this.bitmap, this.srcRect, this.bounds, this.paint);
		canvas.restore();
	}
}
