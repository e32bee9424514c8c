// Stand-in for the maker's drawing library (com.km.drawonphotolib): the textured brush. The line is
// filled with a grain texture in the brush colour, its grain scaled to the screen density.
package com.km.drawonphotolib.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyles;

import java.util.Random;

public class BrushO extends Brush {
	private final int grain;
	private Bitmap tile;
	private int tileColor;

	public BrushO(Context context) {
		super(BrushStyles.BRUSH_O);
		this.grain = Math.max(1, Math.round(2 * context.getResources().getDisplayMetrics().density));
	}

	@Override
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		int color = getColor();
		if (tile == null || tileColor != color) {
			tile = makeTile(color);
			tileColor = color;
		}
		strokePaint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		canvas.drawPath(stroke, strokePaint);
	}

	private Bitmap makeTile(int color) {
		int cells = 8;
		Bitmap bitmap = Bitmap.createBitmap(cells * grain, cells * grain, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint cell = new Paint();
		Random random = new Random(11);
		for (int x = 0; x < cells; x++) {
			for (int y = 0; y < cells; y++) {
				float shade = 0.6f + 0.4f * random.nextFloat();
				cell.setColor(Color.rgb((int) (Color.red(color) * shade), (int) (Color.green(color) * shade),
						(int) (Color.blue(color) * shade)));
				canvas.drawRect(x * grain, y * grain, (x + 1) * grain, (y + 1) * grain, cell);
			}
		}
		return bitmap;
	}
}
