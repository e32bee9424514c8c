// Stand-in for the maker's drawing library (com.km.drawonphotolib): the sketch brush: three thin lines drawn slightly apart.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushM extends Brush {
	public BrushM() {
		super(BrushStyles.BRUSH_M);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		strokePaint.setStrokeWidth(Math.max(1f, size() / 4f));
		float offset = size() / 4f;
		for (int i = -1; i <= 1; i++) {
			canvas.save();
			canvas.translate(i * offset, -i * offset);
			canvas.drawPath(stroke, strokePaint);
			canvas.restore();
		}
	}
}
