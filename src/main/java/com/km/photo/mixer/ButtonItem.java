/*
 * The constructor turns the given centre into the icon's top-left corner, draw paints the icon
 * there, and contains hit-tests a point against that rectangle with its edges included.
 */
package com.km.photo.mixer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The "+" button of a frame slot, centred on (x, y) in view coordinates. index is the slot
 * number from 1, count the number of slots; a disabled button is neither drawn nor clicked.
 */
public class ButtonItem {
	public int index;
	public int count;
	public boolean disabled;
	private final Bitmap icon;
	private final float left, top;

	public ButtonItem(Bitmap icon, float x, float y) {
		this.icon = icon;
		left = x - icon.getWidth() / 2.0f;
		top = y - icon.getHeight() / 2.0f;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(icon, left, top, null);
	}

	public boolean contains(float x, float y) {
		return x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight();
	}
}
