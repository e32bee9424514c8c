// Stand-in for the maker's drawing library (com.km.drawonphotolib): the brush style numbers. The
// values follow the order of the canvas views' brush ladders; the panel hands them out through
// Brush.getStyle().
package com.km.drawonphotolib.brushstyles;

public class BrushStyles {
	public static final int BRUSH_Q = 1;
	public static final int BRUSH_N = 2;
	public static final int BRUSH_S = 3;
	public static final int BRUSH_K = 4;
	public static final int BRUSH_P = 5;
	public static final int BRUSH_J = 6;
	public static final int BRUSH_H = 7;
	public static final int BRUSH_A = 8;
	public static final int BRUSH_B = 9;
	public static final int BRUSH_C = 10;
	public static final int BRUSH_D = 11;
	public static final int BRUSH_E = 12;
	public static final int BRUSH_M = 13;
	public static final int BRUSH_I = 14;
	public static final int BRUSH_L = 15;
	public static final int BRUSH_F = 16;
	public static final int BRUSH_R = 17;
	public static final int BRUSH_O = 18;
	public static final int STYLE_DEFAULT = BRUSH_F;
}
