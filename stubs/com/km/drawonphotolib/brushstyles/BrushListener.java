// Stand-in for the maker's drawing library (com.km.drawonphotolib): the listener that receives the
// brush picked in the DrawOnPhotoManager panel (a com.km.drawonphotolib.brush.Brush). The screens
// name its one method differently, so each name is here with an empty default body; the manager
// calls them all.
package com.km.drawonphotolib.brushstyles;

public interface BrushListener {
	default void onBrushChanged(Object brush) {
	}

	default void onBrushSelected(Object brush) {
	}

	default void onDrawingObjectChanged(Object brush) {
	}

	default void applyDrawingState(Object brush) {
	}

	default void onDrawingSelected(Object brush) {
	}
}
