/*
 * Turns touch events into placements and taps for the free collage canvas. On the first finger the
 * host picks and selects an item, and an anchor records the touch points and the item's transform.
 * Every move computes a new transform from the anchor and hands it to host.setPosition. A lift
 * either reports a tap or just ends the gesture, then deselects. Adding or lifting a second finger
 * only flags a new anchor, which is taken on the next move.
 */
package com.km.photo.mixer.freecollage.core;

import android.view.MotionEvent;

import com.km.photo.mixer.freecollage.items.CollageItem;

/**
 * Multitouch controller of the free collage canvas: one finger drags the item under it, two
 * fingers also scale and rotate it, and a short touch that does not move is reported as a tap.
 */
public class TouchController
{
	/** The canvas that holds the items. */
	public interface Host
	{
		Object getObjectAt(PointInfo pt);

		void selectObject(Object obj, PointInfo pt);

		/**
		 * Fills the given transform with the item's present placement.
		 */
		void getPosition(Object obj, CollageItem.Transform position);

		boolean setPosition(Object obj, CollageItem.Transform position, PointInfo pt);

		void onObjectTapped(Object obj, PointInfo pt);
	}

	/** The touch points of one event. */
	public static class PointInfo
	{
		/**
		 * Touch points past the twentieth are dropped.
		 */
		private static final int MAX_POINTS = 20;
		private int count;
		private float[] xs = new float[MAX_POINTS];
		private float[] ys = new float[MAX_POINTS];
		private float[] radii = new float[MAX_POINTS];
		private boolean down;

		void set(MotionEvent event)
		{
			int action = event.getActionMasked();
			count = Math.min(event.getPointerCount(), MAX_POINTS);
			for (int i = 0; i < count; i++)
			{
				xs[i] = event.getX(i);
				ys[i] = event.getY(i);
				radii[i] = event.getSize(i);
			}
			// Only up and cancel count as released, so when one of two fingers lifts the touch
			// still reads as down.
			down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}

		public void set(PointInfo other)
		{
			count = other.count;
			// Copies every slot, so the anchor matches the source beyond count too.
			System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
			System.arraycopy(other.radii, 0, radii, 0, MAX_POINTS);
			down = other.down;
		}

		public boolean isDown()
		{
			return down;
		}

		public int getPointCount()
		{
			return count;
		}

		public float[] getXs()
		{
			return xs;
		}

		public float[] getYs()
		{
			return ys;
		}

		public float[] getRadii()
		{
			return radii;
		}

		/** The point of a single touch, the midpoint of two. */
		public float getX()
		{
			return count > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		public float getY()
		{
			return count > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		float getSpanX()
		{
			// Spans are absolute values, so the per-axis scale factors never go negative when the
			// fingers cross.
			return count > 1 ? Math.abs(xs[1] - xs[0]) : 0;
		}

		float getSpanY()
		{
			return count > 1 ? Math.abs(ys[1] - ys[0]) : 0;
		}

		float getSpan()
		{
			return (float) Math.hypot(getSpanX(), getSpanY());
		}

		float getAngle()
		{
			// Radians from the first point to the second.
			return count > 1 ? (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]) : 0;
		}
	}

	/**
	 * How far, in pixels, the touch centre may drift from the down point before the gesture stops
	 * counting as a tap.
	 */
	private static final float TAP_SLOP = 10;
	/**
	 * Milliseconds within which the finger must lift for the touch to count as a tap.
	 */
	private static final long TAP_TIME = 500;
	/**
	 * The smallest anchor span, in pixels, used as a divisor, so fingers almost on one line or one
	 * spot do not cause huge jumps in scale.
	 */
	private static final float MIN_SPAN = 30;

	private final Host host;
	private final PointInfo current = new PointInfo();
	private final PointInfo anchor = new PointInfo();
	private final CollageItem.Transform start = new CollageItem.Transform();
	private final CollageItem.Transform position = new CollageItem.Transform();
	private Object selected;
	private boolean moved;
	private boolean reanchor;
	private float downX, downY;
	private long downTime;

	public TouchController(Host host)
	{
		this.host = host;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		current.set(event);
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			selected = host.getObjectAt(current);
			// selectObject is called even when nothing was hit, with null.
			host.selectObject(selected, current);
			moved = false;
			downX = current.getX();
			downY = current.getY();
			downTime = event.getEventTime();
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A second finger rules out a tap. The new anchor waits for the next move, because the
			// pointer event alone does not move the item.
			moved = true;
			reanchor = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Also takes a new anchor whenever the point count differs from the anchor's, whatever
			// event came before.
			if (reanchor || current.getPointCount() != anchor.getPointCount())
			{
				anchor();
			}
			// Once the centre has been more than 10 px from the down point, the gesture is not a
			// tap, even if the finger comes back.
			if (Math.hypot(current.getX() - downX, current.getY() - downY) > TAP_SLOP)
			{
				moved = true;
			}
			if (selected != null)
			{
				// With nothing under the first finger, moves still update the tap state but place
				// nothing.
				move();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A 200 ms touch that never left 10 px is reported as a tap with whatever was
			// selected, null included.
			if (!moved && event.getEventTime() - downTime < TAP_TIME)
			{
				host.onObjectTapped(selected, current);
			}
			selected = null;
			host.selectObject(null, current);
			break;
		case MotionEvent.ACTION_CANCEL:
			selected = null;
			host.selectObject(null, current);
			break;
		}
		return true;
	}

	private void anchor()
	{
		reanchor = false;
		anchor.set(current);
		if (selected != null)
		{
			host.getPosition(selected, start);
		}
	}

	private void move()
	{
		float scale = start.getScale();
		float scaleX = start.getScaleX();
		float scaleY = start.getScaleY();
		float angle = start.getAngle();
		if (current.getPointCount() > 1)
		{
			// Fingers 100 px apart at the anchor and 150 px apart now give 1.5 times the starting
			// scale; the spans along each axis scale each axis the same way.
			if (anchor.getSpan() > MIN_SPAN)
			{
				scale *= current.getSpan() / anchor.getSpan();
			}
			if (anchor.getSpanX() > MIN_SPAN)
			{
				scaleX *= current.getSpanX() / anchor.getSpanX();
			}
			if (anchor.getSpanY() > MIN_SPAN)
			{
				scaleY *= current.getSpanY() / anchor.getSpanY();
			}
			// The angle is updated whatever the flags say; the flags travel with the transform to
			// the host.
			angle += current.getAngle() - anchor.getAngle();
		}
		// The centre moves with the touch centre, and the flags are copied unchanged from the
		// start transform.
		position.set(start.getX() + current.getX() - anchor.getX(), start.getY() + current.getY() - anchor.getY(),
				start.isScaleUpdated(), scale, start.isScaleXYUpdated(), scaleX, scaleY, start.isAngleUpdated(), angle);
		host.setPosition(selected, position, current);
	}
}
