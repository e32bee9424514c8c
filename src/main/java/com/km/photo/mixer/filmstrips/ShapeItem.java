/*
 * Holds a bitmap's placement as a centre, a scale per axis and an angle in radians. It draws by
 * moving the canvas to the centre, rotating, scaling and then drawing the bitmap centred on the
 * origin. Placement always goes through placeFromConfig with an ItemBounds, the same type
 * TouchTracker fills during a gesture. ItemBounds folds the uniform and per-axis scales together
 * and replaces zero scales with 1.
 */
package com.km.photo.mixer.filmstrips;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A bitmap placed on a view (the strip, the mirror) by its centre, scale and angle (radians), moved
 * by TouchTracker.
 */
public class ShapeItem {
	protected Bitmap bitmap;
	protected float posX;
	protected float posY;
	protected float scaleX = 1f;
	protected float scaleY = 1f;
	/**
	 * Radians; draw converts this to degrees for Canvas.rotate.
	 */
	protected float angle;
	/**
	 * Read through isFixed; no shown code sets it.
	 */
	protected boolean fixed;

	public ShapeItem(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
	}

	/** Places the item with its top-left corner at (x, y), drawn at the given scale. */
	public void load(Resources res, float x, float y, float scale) {
		// The centre is the corner plus half the scaled size: a 200 x 100 bitmap at (10, 20) with
		// scale 2 gets its centre at (210, 120). The angle is reset to 0.
		placeFromConfig(new ItemBounds(x + bitmap.getWidth() * scale / 2, y + bitmap.getHeight() * scale / 2, scale, 0f));
	}

	/**
	 * Copies every part of the bounds without checks and always reports success. getScaleX and
	 * getScaleY already resolve to the single scale when per-axis scale is off.
	 */
	public boolean placeFromConfig(ItemBounds bounds) {
		posX = bounds.getX();
		posY = bounds.getY();
		scaleX = bounds.getScaleX();
		scaleY = bounds.getScaleY();
		angle = bounds.getAngle();
		return true;
	}

	/** Tests the unrotated box around the centre. */
	public boolean contains(float x, float y) {
		float halfWidth = bitmap.getWidth() * scaleX / 2;
		float halfHeight = bitmap.getHeight() * scaleY / 2;
		// Edges are inclusive, so a point on the border counts as inside.
		return x >= posX - halfWidth && x <= posX + halfWidth && y >= posY - halfHeight && y <= posY + halfHeight;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(posX, posY);
		// Radians to degrees: an angle of π/2 rotates by 90.
		canvas.rotate(angle * 180 / (float) Math.PI);
		canvas.scale(scaleX, scaleY);
		// Drawing at minus half the size puts the bitmap's centre on the translated origin, so
		// rotation and scaling happen about the centre.
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
		canvas.restore();
	}

	public boolean isFixed() {
		return fixed;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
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

	/**
	 * Position, scale and angle of an item. The flags say which parts a gesture may change; with
	 * separate X and Y scales off, both follow the one scale.
	 */
	public static class ItemBounds {
		private float x;
		private float y;
		private float scale = 1f;
		private float scaleX = 1f;
		private float scaleY = 1f;
		private float angle;
		private boolean updateScale;
		private boolean updateScaleXY;
		private boolean updateAngle;

		public ItemBounds() {
		}

		/**
		 * Marks scale and angle as changeable by gestures and leaves per-axis scale off.
		 */
		public ItemBounds(float x, float y, float scale, float angle) {
			set(x, y, true, scale, false, scale, scale, true, angle);
		}

		/**
		 * The scale fields get 1 in place of 0, so dividing by getScale, as TouchTracker.move
		 * does, never divides by zero. The angle is kept as given.
		 */
		public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY, float scaleX, float scaleY,
				boolean updateAngle, float angle) {
			this.x = x;
			this.y = y;
			this.updateScale = updateScale;
			this.scale = scale == 0f ? 1f : scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX == 0f ? 1f : scaleX;
			this.scaleY = scaleY == 0f ? 1f : scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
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
			// With updateScaleXY false, scaleX is ignored: bounds set with scale 2 and scaleX 3
			// report 2.
			return updateScaleXY ? scaleX : scale;
		}

		public float getScaleY() {
			return updateScaleXY ? scaleY : scale;
		}

		public float getAngle() {
			return angle;
		}

		public boolean isUpdateScale() {
			return updateScale;
		}

		public boolean isUpdateScaleXY() {
			return updateScaleXY;
		}

		public boolean isUpdateAngle() {
			return updateAngle;
		}
	}
}
