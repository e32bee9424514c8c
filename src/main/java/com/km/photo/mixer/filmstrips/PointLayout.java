/*
 * A layout is a list of point groups, one group per cell, plus one integer frame rect around all
 * cells.
 */
package com.km.photo.mixer.filmstrips;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** The cells of a strip: one group of corner points per picture, and the rect around them all. */
public class PointLayout {
	public List<List<ControlPoint>> pointGroups = new ArrayList<List<ControlPoint>>();
	public Rect frameRect = new Rect();
}
