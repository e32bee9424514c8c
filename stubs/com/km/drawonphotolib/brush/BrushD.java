// Stand-in for the maker's drawing library (com.km.drawonphotolib): the crayon brush: a rough, jagged line.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.DiscretePathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushD extends Brush {
	public BrushD() {
		super(BrushStyles.BRUSH_D);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		strokePaint.setPathEffect(new DiscretePathEffect(Math.max(2f, size() / 3f), Math.max(1f, size() / 4f)));
		canvas.drawPath(stroke, strokePaint);
	}
}
