// Stand-in for the maker's drawing library (com.km.drawonphotolib): the pattern brush. The line is
// filled with diagonal stripes of the colour and a lighter shade, their width taken from the view
// size (width, height).
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushJ extends Brush {
	private final float stripe;

	public BrushJ(int width, int height) {
		super(BrushStyles.BRUSH_J);
		this.stripe = Math.max(4f, Math.min(width, height) / 60f);
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		int color = getColor();
		int light = Color.rgb((Color.red(color) + 255) / 2, (Color.green(color) + 255) / 2, (Color.blue(color) + 255) / 2);
		strokePaint.setShader(new LinearGradient(0, 0, stripe, stripe, new int[] { color, color, light, light },
				new float[] { 0f, 0.5f, 0.5f, 1f }, Shader.TileMode.REPEAT));
		canvas.drawPath(stroke, strokePaint);
	}
}
