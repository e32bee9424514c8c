// Stand-in for the maker's drawing library (com.km.drawonphotolib): the chalk brush: a broken, jagged line.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.ComposePathEffect;
import android.graphics.DashPathEffect;
import android.graphics.DiscretePathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushE extends Brush {
	public BrushE() {
		super(BrushStyles.BRUSH_E);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		strokePaint.setAlpha(strokePaint.getAlpha() * 9 / 10);
		strokePaint.setPathEffect(new ComposePathEffect(new DashPathEffect(new float[] { size(), size() / 4f }, 0),
				new DiscretePathEffect(Math.max(2f, size() / 4f), Math.max(1f, size() / 3f))));
		canvas.drawPath(stroke, strokePaint);
	}
}
