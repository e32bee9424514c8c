/*
 * Each event is first copied into state. ACTION_DOWN picks the target through the listener and
 * takes an anchor. Moving past the slop starts a drag, and every later move rebuilds the transform
 * from the anchor and hands it to the listener. Because current is always computed from start plus
 * the finger change since the anchor, gestures never accumulate per-event rounding.
 */
package com.km.photo.mixer;

import android.view.MotionEvent;

/**
 * Multi-touch controller for the canvas views: one finger drags the item under it, two fingers
 * drag, pinch-scale and rotate it. A touch that ends without moving is a tap. The view supplies
 * the items and applies the new positions through TouchListener.
 */
public class TouchHandler {
	/**
	 * Distance in pixels the first finger may move from its down point before a one-finger touch
	 * counts as a drag rather than a tap.
	 */
	private static final float TAP_SLOP = 20.0f;

	private final TouchListener listener;
	private final TouchState state = new TouchState();
	private final StickerItem.TransformListener start = new StickerItem.TransformListener();
	private final StickerItem.TransformListener current = new StickerItem.TransformListener();
	/**
	 * The item under the first finger at ACTION_DOWN, or null for the background; it is opaque
	 * here and only passed back to the listener.
	 */
	private Object item;
	private boolean moved;
	private float downX, downY;
	private float anchorX, anchorY, anchorDist, anchorAngle;
	/**
	 * Number of fingers when the anchor was taken, capped at 2; scaling and rotation apply only
	 * when it was 2.
	 */
	private int anchorCount;

	public TouchHandler(TouchListener listener) {
		this.listener = listener;
	}

	public boolean handleTouch(MotionEvent event) {
		return onTouchEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		state.read(event, action);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = state.getX();
				downY = state.getY();
				moved = false;
				item = listener.findHitObject(state);
				// Called even for a null item, so the view can clear its front item; a null item
				// then also gets the background callback.
				listener.bringToFront(item, state);
				if (item == null)
					listener.onDragEnd(state);
				// Anchoring after the item is chosen lets pushTransform copy that item's transform
				// into start.
				anchor();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// A finger added or lifted re-anchors, so the item does not jump: midpoint, spread
				// and angle are measured afresh from the new finger set.
				anchor();
				break;
			case MotionEvent.ACTION_MOVE:
				// A second finger counts as movement at once, so a two-finger touch is never a
				// tap. One finger must move more than 20 pixels: 15 right and 15 down gives 21.2
				// and starts the drag.
				if (!moved && (state.getPointCount() > 1
						|| Math.hypot(state.getX() - downX, state.getY() - downY) > TAP_SLOP)) {
					moved = true;
					// A copy is passed because state is overwritten by the next event.
					listener.onDragStart(item, new TouchState(state));
				}
				// During a background drag item is null, so nothing is transformed; the listener's
				// return value goes unused.
				if (moved && item != null) {
					transform();
					listener.transformItem(item, current, state);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture never reports a tap; in both cases the item is dropped and
				// the listener is told there is no front item.
				if (action == MotionEvent.ACTION_UP && !moved)
					listener.notifyTap(item, new TouchState(state));
				item = null;
				listener.bringToFront(null, state);
				break;
			default:
				break;
		}
		return true;
	}

	// The gesture restarts from the item's present transform whenever the number of fingers changes.
	private void anchor() {
		anchorCount = Math.min(state.getPointCount(), 2);
		anchorX = state.midX();
		anchorY = state.midY();
		anchorDist = state.spread();
		anchorAngle = state.turn();
		if (item != null)
			listener.pushTransform(item, start);
	}

	private void transform() {
		float factor = 1.0f;
		float rotation = 0.0f;
		if (anchorCount == 2 && state.getPointCount() >= 2 && anchorDist > 0) {
			// Both values are relative to the anchor: fingers 100 apart that spread to 150 give
			// factor 1.5, and their line turning from 0 to 0.3 radians adds 0.3.
			factor = state.spread() / anchorDist;
			rotation = state.turn() - anchorAngle;
		}
		// The centre follows the finger midpoint: an item anchored at x 400 with the midpoint at
		// 200, now at 260, gets x 460. The flags are copied from start, so the item keeps its own
		// scale mode.
		current.set(start.getX() + state.midX() - anchorX, start.getY() + state.midY() - anchorY,
				start.isScaleUpdated(), start.getScale() * factor,
				start.isScaleXYUpdated(), start.getScaleX() * factor, start.getScaleY() * factor,
				start.isAngleUpdated(), start.getAngle() + (start.isAngleUpdated() ? rotation : 0.0f));
	}

	/**
	 * The pointers of one touch event: positions, pressures and whether a finger is down.
	 */
	public static class TouchState {
		private static final int MAX_POINTS = 10;
		private float[] xs = new float[MAX_POINTS];
		private float[] ys = new float[MAX_POINTS];
		private float[] pressures = new float[MAX_POINTS];
		private int count;
		private boolean down;
		private float x, y;

		public TouchState() {
		}

		public TouchState(TouchState other) {
			set(other);
		}

		void read(MotionEvent event, int action) {
			boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
			// On ACTION_POINTER_UP the lifting finger is still in the event, so it is skipped and
			// the count and positions describe only the fingers that remain.
			int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			int n = 0;
			for (int i = 0; i < event.getPointerCount() && n < MAX_POINTS; i++) {
				if (i == skip)
					continue;
				xs[n] = event.getX(i);
				ys[n] = event.getY(i);
				pressures[n] = event.getPressure(i);
				n++;
			}
			count = n;
			down = !up;
			// x and y are the first listed pointer, which decides taps and one-finger drags.
			x = xs[0];
			y = ys[0];
		}

		public void set(TouchState other) {
			System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
			System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTS);
			count = other.count;
			down = other.down;
			x = other.x;
			y = other.y;
		}

		public void copyFrom(TouchState other) {
			set(other);
		}

		float midX() {
			// With fewer than two fingers the midpoint is the single pointer, so a one-finger drag
			// follows that finger.
			return count >= 2 ? (xs[0] + xs[1]) / 2.0f : x;
		}

		float midY() {
			return count >= 2 ? (ys[0] + ys[1]) / 2.0f : y;
		}

		float spread() {
			return count >= 2 ? (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]) : 0.0f;
		}

		/**
		 * Angle in radians of the line from finger 0 to finger 1, between -pi and pi.
		 */
		float turn() {
			return count >= 2 ? (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]) : 0.0f;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public void setX(float x) {
			this.x = x;
		}

		public void setY(float y) {
			this.y = y;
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

		public float[] getRadii() {
			return pressures;
		}

		public int getPointCount() {
			return count;
		}

		public int getPointerCount() {
			return count;
		}

		public boolean isDown() {
			return down;
		}

		public boolean isMultiTouch() {
			return down && count > 1;
		}
	}

	/**
	 * What a view gives the controller. The canvas views name these callbacks in three ways; each
	 * view overrides one set, and the unused names pass the call on to the next set.
	 */
	public interface TouchListener {
		default Object findHitObject(TouchState state) {
			return findTargetAt(state);
		}

		default void bringToFront(Object item, TouchState state) {
			selectObject(item, state);
		}

		default void pushTransform(Object item, StickerItem.TransformListener transform) {
			notifyGeometry(item, transform);
		}

		default boolean transformItem(Object item, StickerItem.TransformListener transform, TouchState state) {
			return updateItem(item, transform, state);
		}

		default void onDragStart(Object item, TouchState state) {
			notifyItemMoved(item, state);
		}

		default void onDragEnd(TouchState state) {
			notifyTouchDown(state);
		}

		default void notifyTap(Object item, TouchState state) {
			notifyItemSelected(item, state);
		}

		default Object findTargetAt(TouchState state) {
			return findItemAt(state);
		}

		default void selectObject(Object item, TouchState state) {
			moveItemToTop(item, state);
		}

		default void notifyGeometry(Object item, StickerItem.TransformListener transform) {
			reportItemBounds(item, transform);
		}

		default boolean updateItem(Object item, StickerItem.TransformListener transform, TouchState state) {
			return applyTransform(item, transform, state);
		}

		default void notifyItemMoved(Object item, TouchState state) {
			onItemMoved(item, state);
		}

		default void notifyTouchDown(TouchState state) {
			onBackgroundTouch(state);
		}

		default void notifyItemSelected(Object item, TouchState state) {
			onItemSelected(item, state);
		}

		/**
		 * This is the end of the findHitObject chain: with no override anywhere the result is
		 * null, and every touch is handled as a background touch.
		 */
		default Object findItemAt(TouchState state) {
			return null;
		}

		default void moveItemToTop(Object item, TouchState state) {
		}

		default void reportItemBounds(Object item, StickerItem.TransformListener transform) {
		}

		default boolean applyTransform(Object item, StickerItem.TransformListener transform, TouchState state) {
			return false;
		}

		default void onItemMoved(Object item, TouchState state) {
		}

		default void onBackgroundTouch(TouchState state) {
		}

		default void onItemSelected(Object item, TouchState state) {
		}
	}
}
