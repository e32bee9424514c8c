// Stand-in for the maker's drawing library (com.km.drawonphotolib): the solid brush: one even line.
package com.km.drawonphotolib.brush;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class BrushQ extends Brush {
	public BrushQ() {
		super(BrushStyles.BRUSH_Q);
	}
}
