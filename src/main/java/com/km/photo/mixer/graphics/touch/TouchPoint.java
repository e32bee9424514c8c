/*
 * An immutable pair of view coordinates, handed with a double tap on a sticker to DrawView's
 * listener.
 */
package com.km.photo.mixer.graphics.touch;

/**
 * Where a touch on the frame editor's canvas happened, in view pixels.
 */
public class TouchPoint {
	private final float x;
	private final float y;

	public TouchPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
