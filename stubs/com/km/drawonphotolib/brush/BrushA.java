// Stand-in for the maker's drawing library (com.km.drawonphotolib): the pen brush: a thin round line, half the size.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushA extends Brush {
	public BrushA() {
		super(BrushStyles.BRUSH_A);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		strokePaint.setStrokeWidth(Math.max(1f, size() / 2f));
		canvas.drawPath(stroke, strokePaint);
	}
}
