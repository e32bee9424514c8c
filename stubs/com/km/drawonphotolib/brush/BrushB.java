// Stand-in for the maker's drawing library (com.km.drawonphotolib): the pencil brush: a thin grainy line, a quarter of the size.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.DiscretePathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushB extends Brush {
	public BrushB() {
		super(BrushStyles.BRUSH_B);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		strokePaint.setStrokeWidth(Math.max(1f, size() / 4f));
		strokePaint.setAlpha(strokePaint.getAlpha() * 4 / 5);
		strokePaint.setPathEffect(new DiscretePathEffect(2f, 1f));
		canvas.drawPath(stroke, strokePaint);
	}
}
