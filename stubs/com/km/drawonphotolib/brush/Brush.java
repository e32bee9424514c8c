// Stand-in for the maker's drawing library (com.km.drawonphotolib): the freehand brush. A brush
// records one stroke from the touch events it is given and draws it on a Canvas with its colour,
// size, alpha, softness and cap; each subclass (BrushA..BrushS) draws the stroke in its own style.
package com.km.drawonphotolib.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class Brush {
	protected final Path path = new Path();
	protected final List<PointF> points = new ArrayList<PointF>();
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private int color = Color.RED;
	private float size = 15f;
	private int alpha = 255;
	private float softness = 15f;
	private int style;
	private Paint.Cap cap = Paint.Cap.ROUND;

	protected Brush(int style) {
		this.style = style;
	}

	/** Draws the stroke recorded so far; a brush that has been given no touch draws nothing. */
	public void draw(Canvas canvas) {
		if (points.isEmpty()) {
			return;
		}
		paint.reset();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(cap);
		paint.setStrokeWidth(Math.max(1f, size));
		paint.setColor(color);
		paint.setAlpha(alpha);
		if (points.size() == 1) {
			// A tap leaves a dot of the brush's size.
			PointF p = points.get(0);
			Path dot = new Path();
			dot.moveTo(p.x, p.y);
			dot.lineTo(p.x + 0.5f, p.y);
			drawStroke(canvas, dot, paint);
		} else {
			drawStroke(canvas, path, paint);
		}
	}

	/** Draws the stroke path with the prepared paint; subclasses change paint or path first. */
	protected void drawStroke(Canvas canvas, Path stroke, Paint strokePaint) {
		canvas.drawPath(stroke, strokePaint);
	}

	/** Adds the event's points to the stroke: DOWN starts it, MOVE (with its history) and UP extend it. */
	public void onTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			points.clear();
			path.moveTo(event.getX(), event.getY());
			addPoint(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (points.isEmpty()) {
				path.moveTo(event.getX(), event.getY());
				addPoint(event.getX(), event.getY());
			}
			for (int h = 0; h < event.getHistorySize(); h++) {
				lineTo(event.getHistoricalX(h), event.getHistoricalY(h));
			}
			lineTo(event.getX(), event.getY());
			break;
		default:
			break;
		}
	}

	private void lineTo(float x, float y) {
		PointF last = points.get(points.size() - 1);
		if (last.x == x && last.y == y) {
			return;
		}
		path.lineTo(x, y);
		addPoint(x, y);
	}

	/** Called for every new stroke point; brushes that scatter marks along the stroke add them here. */
	protected void addPoint(float x, float y) {
		points.add(new PointF(x, y));
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public int getSize() {
		return (int) size;
	}

	public void setAlpha(int alpha) {
		this.alpha = Math.max(0, Math.min(255, alpha));
	}

	public int getAlpha() {
		return alpha;
	}

	public void setSoftness(float softness) {
		this.softness = softness;
	}

	public int getSoftness() {
		return (int) softness;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getStyle() {
		return style;
	}

	public void setStrokeCap(Paint.Cap cap) {
		this.cap = cap;
	}

	protected float size() {
		return Math.max(1f, size);
	}

	protected float softness() {
		return Math.max(0f, softness);
	}
}
