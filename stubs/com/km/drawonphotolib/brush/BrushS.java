// Stand-in for the maker's drawing library (com.km.drawonphotolib): the dotted brush: round dots spaced by twice the size.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.DashPathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushS extends Brush {
	public BrushS() {
		super(BrushStyles.BRUSH_S);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setPathEffect(new DashPathEffect(new float[] { 0.1f, size() * 2f }, 0));
		canvas.drawPath(stroke, strokePaint);
	}
}
