/*
 * Fills its whole area with one color, white until setColor changes it and requests a redraw; the
 * fill is painted before the view's own drawing.
 */
package com.km.photo.mixer.photocollagebuilder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class RectColorView extends View {
	private int color = Color.WHITE;

	public RectColorView(Context context) {
		super(context);
	}

	public RectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RectColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(color);
		super.onDraw(canvas);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}
}
