/*
 * Turns touch events into new placements for one item per gesture. On the first finger the
 * listener picks the item, and anchor records the item's bounds and the fingers' centre, distance
 * and angle. Each move builds new bounds from the anchor plus the change since then, and hands
 * them back through dispatchItemTouch. The anchor is taken again whenever the finger count
 * changes, and the gesture ends on up or cancel.
 */
package com.km.photo.mixer.filmstrips;

import android.view.MotionEvent;

/**
 * Drag, pinch and twist of the item under the first finger: one finger moves it, two fingers also
 * scale it by their distance and turn it by their angle. The listener finds the item, gives its
 * state at the start of a gesture and places it from the new state.
 */
public class TouchTracker {
	private final TouchListener listener;
	private final TouchPoint point = new TouchPoint();
	private final ShapeItem.ItemBounds start = new ShapeItem.ItemBounds();
	private final ShapeItem.ItemBounds current = new ShapeItem.ItemBounds();
	/**
	 * The item of the gesture in progress. It is null between gestures, or when the first finger
	 * hit nothing.
	 */
	private Object item;
	/**
	 * The finger count at the last anchor; a different count on a move forces a new anchor.
	 */
	private int startCount;
	private float startX, startY, startDistance, startAngle;

	public TouchTracker(TouchListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// down is false only on up and cancel, so lifting the last finger reads as not pressed.
		point.set(ev, action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		if (action == MotionEvent.ACTION_DOWN) {
			item = listener.findItemAt(point);
			listener.updateTouchPoint(item, point);
			anchor();
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (item != null) {
				// a finger added or lifted restarts the gesture from where the item is now
				if (point.getPointerCount() != startCount)
					anchor();
				move();
				listener.onItemDrag(item, point);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (item != null)
				listener.onItemRelease(item, point);
			item = null;
			listener.updateTouchPoint(null, point);
		} else if (item != null) {
			// Other actions, such as a second finger going down or one of two lifting, take a new
			// anchor at once so the item does not jump.
			anchor();
		}
		return true;
	}

	private void anchor() {
		if (item == null)
			return;
		// Reading the item's present state here makes later moves relative to it, not to where the
		// gesture began.
		listener.bindItemState(item, start);
		startCount = point.getPointerCount();
		startX = point.centreX();
		startY = point.centreY();
		startDistance = point.distance();
		startAngle = point.angle();
	}

	private void move() {
		float scale = start.getScale();
		float angle = start.getAngle();
		// One finger, or two fingers on a single spot, only moves the item.
		if (startCount > 1 && startDistance > 0) {
			if (start.isUpdateScale())
				scale = scale * point.distance() / startDistance;
			if (start.isUpdateAngle())
				angle = angle + point.angle() - startAngle;
		}
		// The per-axis scales change by the same factor: with a ratio of 1.5, scaleX 2 becomes 3.
		// getScale is never 0 because ItemBounds.set replaces 0 with 1.
		float ratio = scale / start.getScale();
		// The centre moves by the same amount as the centre of the fingers.
		current.set(start.getX() + point.centreX() - startX, start.getY() + point.centreY() - startY, start.isUpdateScale(), scale,
				start.isUpdateScaleXY(), start.getScaleX() * ratio, start.getScaleY() * ratio, start.isUpdateAngle(), angle);
		listener.dispatchItemTouch(item, current, point);
	}

	/** The fingers of one touch event: positions, pressures, and whether any is down. */
	public static class TouchPoint {
		private static final int MAX = 10;
		private float[] xs = new float[MAX];
		private float[] ys = new float[MAX];
		private float[] pressures = new float[MAX];
		private int count;
		private boolean down;

		void set(MotionEvent ev, boolean down) {
			// Fingers past the tenth are dropped.
			count = Math.min(ev.getPointerCount(), MAX);
			for (int i = 0; i < count; i++) {
				xs[i] = ev.getX(i);
				ys[i] = ev.getY(i);
				pressures[i] = ev.getPressure(i);
			}
			this.down = down;
		}

		public void set(TouchPoint other) {
			count = other.count;
			down = other.down;
			// Copies all slots, so the copy matches the source beyond count as well.
			System.arraycopy(other.xs, 0, xs, 0, MAX);
			System.arraycopy(other.ys, 0, ys, 0, MAX);
			System.arraycopy(other.pressures, 0, pressures, 0, MAX);
		}

		public boolean isDown() {
			return down;
		}

		public int getPointerCount() {
			return count;
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public float getX() {
			return xs[0];
		}

		public float getY() {
			return ys[0];
		}

		float centreX() {
			// With two or more fingers, only the first two count.
			return count > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		float centreY() {
			return count > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		float distance() {
			return count > 1 ? (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]) : 0f;
		}

		/**
		 * Radians from the first finger to the second, so turning the pair by 90 degrees changes
		 * the value by π/2.
		 */
		float angle() {
			return count > 1 ? (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]) : 0f;
		}
	}

	/** The view whose items are moved. */
	public interface TouchListener {
		Object findItemAt(TouchPoint point);

		/** A gesture starts (with the item found, or none) or ends (with null). */
		void updateTouchPoint(Object item, TouchPoint point);

		void onItemDrag(Object item, TouchPoint point);

		void onItemRelease(Object item, TouchPoint point);

		/** Writes the item's present state into bounds. */
		void bindItemState(Object item, ShapeItem.ItemBounds bounds);

		/** Places the item from bounds. */
		boolean dispatchItemTouch(Object item, ShapeItem.ItemBounds bounds, TouchPoint point);
	}
}
