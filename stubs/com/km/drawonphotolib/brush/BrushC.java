// Stand-in for the maker's drawing library (com.km.drawonphotolib): the marker brush: a broad square-tipped line, slightly see-through.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushC extends Brush {
	public BrushC() {
		super(BrushStyles.BRUSH_C);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		strokePaint.setStrokeCap(Paint.Cap.SQUARE);
		strokePaint.setStrokeWidth(size() * 1.2f);
		strokePaint.setAlpha(strokePaint.getAlpha() * 3 / 4);
		canvas.drawPath(stroke, strokePaint);
	}
}
