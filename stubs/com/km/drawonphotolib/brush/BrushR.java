// Stand-in for the maker's drawing library (com.km.drawonphotolib): the shadow brush: a line casting a dark shadow down and right.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushR extends Brush {
	public BrushR() {
		super(BrushStyles.BRUSH_R);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		strokePaint.setShadowLayer(Math.max(1f, size() / 2f), size() / 3f, size() / 3f, 0x80000000);
		canvas.drawPath(stroke, strokePaint);
	}
}
