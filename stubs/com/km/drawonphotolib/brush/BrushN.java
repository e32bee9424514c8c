// Stand-in for the maker's drawing library (com.km.drawonphotolib): the dashed brush: dashes as long as twice the size.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.DashPathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushN extends Brush {
	public BrushN() {
		super(BrushStyles.BRUSH_N);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		strokePaint.setPathEffect(new DashPathEffect(new float[] { size() * 2f, size() * 1.5f }, 0));
		canvas.drawPath(stroke, strokePaint);
	}
}
