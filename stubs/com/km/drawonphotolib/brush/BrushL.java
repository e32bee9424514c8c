// Stand-in for the maker's drawing library (com.km.drawonphotolib): the watercolour brush: a wide, half-transparent, blurred line.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.BlurMaskFilter;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushL extends Brush {
	public BrushL() {
		super(BrushStyles.BRUSH_L);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		strokePaint.setStrokeWidth(size() * 1.5f);
		strokePaint.setAlpha(strokePaint.getAlpha() / 2);
		strokePaint.setMaskFilter(new BlurMaskFilter(Math.max(1f, size() / 2f), BlurMaskFilter.Blur.NORMAL));
		canvas.drawPath(stroke, strokePaint);
	}
}
