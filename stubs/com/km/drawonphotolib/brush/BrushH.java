// Stand-in for the maker's drawing library (com.km.drawonphotolib): the soft brush: a line blurred by its softness.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.BlurMaskFilter;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushH extends Brush {
	public BrushH() {
		super(BrushStyles.BRUSH_H);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		if (softness() > 0f) {
			strokePaint.setMaskFilter(new BlurMaskFilter(softness(), BlurMaskFilter.Blur.NORMAL));
		}
		canvas.drawPath(stroke, strokePaint);
	}
}
