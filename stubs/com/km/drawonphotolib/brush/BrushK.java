// Stand-in for the maker's drawing library (com.km.drawonphotolib): the glow brush: a wide blurred halo in the colour and a white core.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushK extends Brush {
	public BrushK() {
		super(BrushStyles.BRUSH_K);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		int alpha = strokePaint.getAlpha();
		strokePaint.setStrokeWidth(size() * 2f);
		strokePaint.setMaskFilter(new BlurMaskFilter(size(), BlurMaskFilter.Blur.NORMAL));
		canvas.drawPath(stroke, strokePaint);
		strokePaint.setMaskFilter(null);
		strokePaint.setStrokeWidth(Math.max(1f, size() / 3f));
		strokePaint.setColor(Color.WHITE);
		strokePaint.setAlpha(alpha);
		canvas.drawPath(stroke, strokePaint);
	}
}
