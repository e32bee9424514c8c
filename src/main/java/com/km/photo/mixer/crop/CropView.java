/*
 * Keeps two rectangles in view coordinates: imageRect, the fitted picture, and box, the crop area.
 * layoutImage recomputes imageRect on each draw and creates box only when box is empty, so
 * setImage and a size change reset the crop by emptying it. getCroppedBitmap maps box back into
 * picture pixels.
 */
package com.km.photo.mixer.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted in the view with a crop box over it. Dragging inside the box moves it,
 * dragging near a corner sizes it from the opposite corner, keeping its shape (square for a
 * square crop, else the picture's). The box stays on the picture.
 */
public class CropView extends View {
	/**
	 * Serves both as the smallest box side in pixels and as the distance from a corner within
	 * which a touch grabs that corner.
	 */
	private static final float MIN_SIZE = 48f;
	private Bitmap bitmap;
	private boolean square;
	private final RectF imageRect = new RectF();
	private final RectF box = new RectF();
	private final Paint shade = new Paint();
	private final Paint edge = new Paint();
	private int corner = -1;
	private boolean moving;
	private float lastX, lastY;

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shade.setColor(0x99000000);
		edge.setColor(Color.WHITE);
		edge.setStyle(Paint.Style.STROKE);
		edge.setStrokeWidth(3f);
	}

	public void setImage(Bitmap bitmap, boolean square) {
		this.bitmap = bitmap;
		this.square = square;
		box.setEmpty();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		box.setEmpty();
	}

	private void layoutImage() {
		// Fit scale: a 2000x1000 picture in a 1000x1000 view gets min(0.5, 1) = 0.5, drawn
		// 1000x500 with a 250-pixel margin above and below.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		if (box.isEmpty()) {
			// The first box is the whole fitted picture or its largest centred square; its
			// height-to-width ratio then stays fixed through resizes.
			float side = Math.min(w, h);
			if (square)
				box.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2, imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
			else
				box.set(imageRect);
		}
	}

	/** The part of the picture inside the box, at the picture's own resolution. */
	public Bitmap getCroppedBitmap() {
		if (bitmap == null)
			return null;
		layoutImage();
		// Inverse of the fit scale: in the example above it is 2000 / 1000 = 2, so a box edge 100
		// pixels right of imageRect's left becomes column 200.
		float scale = bitmap.getWidth() / imageRect.width();
		Rect r = new Rect(Math.round((box.left - imageRect.left) * scale), Math.round((box.top - imageRect.top) * scale),
				Math.round((box.right - imageRect.left) * scale), Math.round((box.bottom - imageRect.top) * scale));
		// Clamps any rounding overshoot to the picture, and max(1, ...) keeps createBitmap from
		// getting a zero size.
		r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null)
			return;
		layoutImage();
		canvas.drawBitmap(bitmap, null, imageRect, null);
		// Four strips darken the picture outside the box: full-width bands above and below, then
		// side pieces at the box's height.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, box.top, shade);
		canvas.drawRect(imageRect.left, box.bottom, imageRect.right, imageRect.bottom, shade);
		canvas.drawRect(imageRect.left, box.top, box.left, box.bottom, shade);
		canvas.drawRect(box.right, box.top, imageRect.right, box.bottom, shade);
		canvas.drawRect(box, edge);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (bitmap == null)
			return false;
		float x = ev.getX(), y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			corner = cornerAt(x, y);
			// A corner grab takes priority over moving; a touch outside the box and its corners
			// does neither.
			moving = corner < 0 && box.contains(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (corner >= 0)
				resize(x, y);
			else if (moving)
				move(x - lastX, y - lastY);
			invalidate();
			break;
		default:
			corner = -1;
			moving = false;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	/** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none. */
	private int cornerAt(float x, float y) {
		float[][] corners = {{box.left, box.top}, {box.right, box.top}, {box.right, box.bottom}, {box.left, box.bottom}};
		for (int i = 0; i < 4; i++) {
			if (Math.abs(x - corners[i][0]) < MIN_SIZE && Math.abs(y - corners[i][1]) < MIN_SIZE)
				return i;
		}
		return -1;
	}

	private void move(float dx, float dy) {
		// The offset is clamped so that no edge crosses imageRect: a box 10 pixels from the left
		// edge can move at most 10 to the left.
		dx = Math.max(imageRect.left - box.left, Math.min(imageRect.right - box.right, dx));
		dy = Math.max(imageRect.top - box.top, Math.min(imageRect.bottom - box.bottom, dy));
		box.offset(dx, dy);
	}

	private void resize(float x, float y) {
		float fixedX = corner == 0 || corner == 3 ? box.right : box.left;
		float fixedY = corner == 0 || corner == 1 ? box.bottom : box.top;
		// Reusing the current ratio keeps a square crop square and any other box in its
		// proportions.
		float ratio = box.height() / box.width();
		float maxW = corner == 0 || corner == 3 ? fixedX - imageRect.left : imageRect.right - fixedX;
		float maxH = corner == 0 || corner == 1 ? fixedY - imageRect.top : imageRect.bottom - fixedY;
		// The width follows whichever of the finger's x or y distance from the fixed corner
		// implies the larger box: with ratio 0.5, dx 100 and dy 80 give max(100, 160) = 160.
		float w = Math.max(Math.abs(x - fixedX), Math.abs(y - fixedY) / ratio);
		// The width is capped by the picture's room on both axes and floored at MIN_SIZE; where
		// the room is under 48, the floor wins.
		w = Math.max(MIN_SIZE, Math.min(w, Math.min(maxW, maxH / ratio)));
		float h = w * ratio;
		float left = corner == 0 || corner == 3 ? fixedX - w : fixedX;
		float top = corner == 0 || corner == 1 ? fixedY - h : fixedY;
		box.set(left, top, left + w, top + h);
	}
}
