// Stand-in for the maker's drawing library (com.km.drawonphotolib): the spray brush. Each stroke
// point scatters fine dots within the brush size around it, kept inside the view (width, height).
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyles;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BrushP extends Brush {
	private final int width;
	private final int height;
	private final Random random = new Random(7);
	private final List<PointF> dots = new ArrayList<PointF>();

	public BrushP(int width, int height) {
		super(BrushStyles.BRUSH_P);
		this.width = width;
		this.height = height;
	}

	@Override
	protected void addPoint(float x, float y) {
		if (points.isEmpty()) {
			dots.clear();
		}
		super.addPoint(x, y);
		float radius = size() * 1.5f;
		for (int i = 0; i < 12; i++) {
			double angle = random.nextDouble() * Math.PI * 2;
			double distance = Math.sqrt(random.nextDouble()) * radius;
			float dx = x + (float) (Math.cos(angle) * distance);
			float dy = y + (float) (Math.sin(angle) * distance);
			if (dx >= 0 && dy >= 0 && (width <= 0 || dx < width) && (height <= 0 || dy < height)) {
				dots.add(new PointF(dx, dy));
			}
		}
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		strokePaint.setStyle(Paint.Style.FILL);
		float dotRadius = Math.max(1f, size() / 10f);
		for (PointF dot : dots) {
			canvas.drawCircle(dot.x, dot.y, dotRadius, strokePaint);
		}
	}
}
