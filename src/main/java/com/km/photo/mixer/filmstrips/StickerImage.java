/*
 * A picture in a film strip cell. Its cell comes from one group of layout points, and ImageSticker
 * clips and draws it. When the strip border style is on, a film picture from FilmStripView is then
 * stretched over the cell. The cell rect stays live inside the object, while getFrameBounds
 * returns a copy.
 */
package com.km.photo.mixer.filmstrips;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;

/** A chosen picture in its strip cell, drawn with the chosen border style. */
public class StickerImage extends ImageSticker {
	private String imagePath;

	public StickerImage(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}

	/** The cell is the box around the points, at most maxWidth by maxHeight. */
	public void setControlPoints(Resources res, List<ControlPoint> points, float maxWidth, float maxHeight) {
		// Starts as an empty rect at the first point, so the list must not be empty, and each
		// union then grows it. Points from (10, 20) to (110, 120) with maxWidth 80 give right =
		// min(110, 10 + 80) = 90.
		frameRect.set(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
		for (ControlPoint point : points) {
			frameRect.union(point.x, point.y);
		}
		frameRect.right = Math.min(frameRect.right, frameRect.left + maxWidth);
		frameRect.bottom = Math.min(frameRect.bottom, frameRect.top + maxHeight);
	}

	@Override
	public void draw(Canvas canvas) {
		// The picture is drawn first and clipped. The film is drawn after that clip is restored,
		// on top of the cell.
		super.draw(canvas);
		// 111: the film frame (sprocket holes along the strip) over the cell
		if (StorageConfig.borderStyle == 111) {
			// A FilmStripView.currentMode of 22 selects the rotated film picture and any other
			// mode the source one. Nothing is drawn while the chosen picture is null.
			Bitmap film = FilmStripView.currentMode == 22 ? FilmStripView.rotatedBitmap : FilmStripView.sourceBitmap;
			if (film != null)
				canvas.drawBitmap(film, null, frameRect, null);
		}
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public float getFrameWidth() {
		return frameRect.width();
	}

	public float getFrameHeight() {
		return frameRect.height();
	}

	public RectF getFrameBounds() {
		return new RectF(frameRect);
	}
}
