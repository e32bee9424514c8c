// Stand-in for the maker's drawing library (com.km.drawonphotolib): the highlighter brush: a broad flat see-through band.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushI extends Brush {
	public BrushI() {
		super(BrushStyles.BRUSH_I);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setStrokeWidth(size() * 2f);
		strokePaint.setAlpha(Math.min(strokePaint.getAlpha(), 110));
		canvas.drawPath(stroke, strokePaint);
	}
}
