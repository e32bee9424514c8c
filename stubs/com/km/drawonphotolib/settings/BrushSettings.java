// Stand-in for the maker's drawing library (com.km.drawonphotolib): the brush values a screen hands
// to the next DrawOnPhotoManager so that its panel starts from the brush picked last.
package com.km.drawonphotolib.settings;

public class BrushSettings {
	private int alpha = 255;
	private float size = 15f;
	private int style = -1;
	private float softness = -1f;

	/** The panel takes its colour from the manager's constructor; this one is not read. */
	public void setColor(int color) {
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getSize() {
		return size;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getStyle() {
		return style;
	}

	public void setSoftness(float softness) {
		this.softness = softness;
	}

	public float getSoftness() {
		return softness;
	}
}
