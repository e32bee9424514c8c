/*
 * A picture sticker kept inside a rectangular cell. The cell rect decides both hit testing and the
 * clip used when drawing, while position, scale and angle come from ShapeItem. The cell must be
 * filled in, by a subclass such as StickerImage, before load places the picture in it.
 */
package com.km.photo.mixer.filmstrips;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A picture shown inside its cell (the frame rect): moved, scaled and rotated by TouchTracker,
 * cut to the cell when drawn.
 */
public class ImageSticker extends ShapeItem {
	/**
	 * Starts empty. getFrameRect hands out this same object, so changes made through it move the
	 * cell.
	 */
	protected RectF frameRect = new RectF();

	public ImageSticker(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}

	/** Centres the picture in its cell at the given scale; the sizes are the cell's. */
	@Override
	public void load(Resources res, float frameWidth, float frameHeight, float scale) {
		// The angle is reset to 0, and the centre is the cell's left and top plus half the given
		// sizes.
		placeFromConfig(new ItemBounds(frameRect.left + frameWidth / 2, frameRect.top + frameHeight / 2, scale, 0f));
	}

	/** A touch anywhere in the cell takes the picture. */
	@Override
	public boolean contains(float x, float y) {
		return frameRect.contains(x, y);
	}

	@Override
	public void draw(Canvas canvas) {
		// Saving and restoring keeps the clip from reaching items drawn after this one.
		canvas.save();
		canvas.clipRect(frameRect);
		super.draw(canvas);
		canvas.restore();
	}

	public RectF getFrameRect() {
		return frameRect;
	}

	public void unload() {
		if (bitmap != null) {
			bitmap.recycle();
			// Clearing the field makes a second call do nothing.
			bitmap = null;
		}
	}
}
