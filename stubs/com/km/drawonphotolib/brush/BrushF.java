// Stand-in for the maker's drawing library (com.km.drawonphotolib): the airbrush (the default brush): a line with soft edges.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.BlurMaskFilter;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushF extends Brush {
	public BrushF() {
		super(BrushStyles.BRUSH_F);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		strokePaint.setMaskFilter(new BlurMaskFilter(Math.max(1f, size() / 4f), BlurMaskFilter.Blur.NORMAL));
		canvas.drawPath(stroke, strokePaint);
	}
}
