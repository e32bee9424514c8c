/*
 * Renders a frame's cells as shapes onto a new transparent bitmap the size of the photo. Frame
 * coordinates map to photo coordinates by separate horizontal and vertical factors. The horizontal
 * factor also stays in the static scale field until the next call.
 */
package com.km.photo.mixer.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.km.photo.mixer.freecollage.bean.FrameCell;

import java.util.List;

/**
 * Draws the cell shapes of a frame: a picture the size of the frame photo, clear everywhere but in
 * the cells, where the shape (circle, heart, rectangle, star) is drawn opaque. Photos put in the
 * cells show through it only.
 */
public class FrameRenderer {
	/** Frame pixels to photo pixels, as set by the last render. */
	public static float scale = 1f;

	/** The shape picture, photoWidth x photoHeight. */
	public static Bitmap createFrameBitmap(Context context, List<FrameCell> cells, int photoWidth, int photoHeight,
			int shapeResId, int frameWidth, int frameHeight) {
		// A 1000 px wide photo on a 500 px frame gives 2, so a cell centred at x 100 and 50 wide
		// spans 150 to 250 in the photo.
		scale = (float) photoWidth / frameWidth;
		float scaleY = (float) photoHeight / frameHeight;
		// A new ARGB_8888 bitmap starts fully transparent, so only the shapes end up opaque.
		Bitmap bitmap = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Drawable shape = context.getResources().getDrawable(shapeResId);
		for (FrameCell cell : cells) {
			RectF rect = new RectF((cell.getX() - cell.getWidth() / 2) * scale, (cell.getY() - cell.getHeight() / 2) * scaleY,
					(cell.getX() + cell.getWidth() / 2) * scale, (cell.getY() + cell.getHeight() / 2) * scaleY);
			// One drawable is reused for every cell; setBounds before each draw moves it to the
			// next cell.
			shape.setBounds(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
			shape.draw(canvas);
		}
		return bitmap;
	}
}
