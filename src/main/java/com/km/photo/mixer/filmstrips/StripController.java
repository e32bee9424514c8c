/*
 * Builds film strip layouts in two steps. The create methods compute square cells in pixels and
 * store their corners as fractions of the view size. fitLayout then scales those fractions to a
 * view's pixel size and offset, and computes the frame around all cells.
 */
package com.km.photo.mixer.filmstrips;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the cells of a strip, one square cell per picture with a 20 px margin at its start.
 * Vertical: cells a third of the view height, in a column centred across the view. Horizontal:
 * cells of 365 px (a third of the view width when all of them would not fill it), in a row centred
 * down the view. The layouts hold fractions of the view size; fitLayout turns them into pixels.
 */
public class StripController {
	private static final int MARGIN = 20;

	public PointLayout createVerticalLayout(Context context, float width, float height, int count) {
		// Integer division: a 1080 x 1500 view gives 500 px cells at left 290, with tops at 20,
		// 520 and 1020.
		int cell = (int) height / 3;
		int left = ((int) width - cell) / 2;
		PointLayout layout = new PointLayout();
		for (int i = 0; i < count; i++) {
			layout.pointGroups.add(cell(left, MARGIN + i * cell, cell, width, height));
		}
		return layout;
	}

	public PointLayout createHorizontalLayout(Context context, float width, float height, int count) {
		int cell = 365;
		// With width 1080, two cells need 730 < 1080, so each cell becomes 360; three need 1095,
		// which is not less, so they stay 365.
		if (count * cell < width)
			cell = (int) width / 3;
		int top = ((int) height - cell) / 2;
		PointLayout layout = new PointLayout();
		for (int i = 0; i < count; i++) {
			layout.pointGroups.add(cell(MARGIN + i * cell, top, cell, width, height));
		}
		return layout;
	}

	/** Maps the layout onto a width x height view moved by the offsets; the frame holds every cell. */
	public PointLayout fitLayout(PointLayout layout, float width, float height, int offsetX, int offsetY) {
		PointLayout fitted = new PointLayout();
		// The bounds start at the extreme float values so the first point always replaces them.
		float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
		for (List<ControlPoint> group : layout.pointGroups) {
			List<ControlPoint> points = new ArrayList<ControlPoint>();
			for (ControlPoint p : group) {
				ControlPoint point = new ControlPoint();
				point.index = p.index;
				// Indices are kept. A fraction of 0.5 on a 1000 px width with offsetX 40 becomes
				// 540.
				point.set(p.x * width + offsetX, p.y * height + offsetY);
				points.add(point);
				left = Math.min(left, point.x);
				top = Math.min(top, point.y);
				right = Math.max(right, point.x);
				bottom = Math.max(bottom, point.y);
			}
			fitted.pointGroups.add(points);
		}
		fitted.frameRect.set(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
		return fitted;
	}

	private static List<ControlPoint> cell(int left, int top, int size, float width, float height) {
		List<ControlPoint> points = new ArrayList<ControlPoint>();
		// Corners run clockwise from the top-left and are indexed 0 to 3.
		float[][] corners = {{left, top}, {left + size, top}, {left + size, top + size}, {left, top + size}};
		for (int i = 0; i < corners.length; i++) {
			ControlPoint point = new ControlPoint();
			point.index = i;
			// Dividing by the view size makes the layout independent of size; fitLayout multiplies
			// it back.
			point.set(corners[i][0] / width, corners[i][1] / height);
			points.add(point);
		}
		return points;
	}
}
