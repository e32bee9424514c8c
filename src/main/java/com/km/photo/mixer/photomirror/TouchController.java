/*
 * Wraps a GestureDetector that must be fed every touch event. A single tap is reported only after
 * the double-tap timeout passes with no second tap. A long press is reported as soon as the finger
 * has been held long enough. Both carry the event's coordinates.
 */
package com.km.photo.mixer.photomirror;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Tells MirrorView of taps and long presses, with the point touched. */
public class TouchController {
	public enum TapType {
		TAP, LONG_PRESS
	}

	public interface Listener {
		void onTap(float x, float y, TapType type);
	}

	private final GestureDetector detector;

	public TouchController(Context context, final Listener listener) {
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				listener.onTap(e.getX(), e.getY(), TapType.TAP);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				listener.onTap(e.getX(), e.getY(), TapType.LONG_PRESS);
			}
		});
	}

	public boolean onTouchEvent(MotionEvent ev) {
		return detector.onTouchEvent(ev);
	}
}
