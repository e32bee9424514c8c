/*
 * Fixed cell geometry stored by centre and size. FrameItem.getCellRects and FrameRenderer turn it
 * into edges by subtracting and adding half the size.
 */
package com.km.photo.mixer.freecollage.bean;

/**
 * One cell of a frame: the place where a photo goes, centred on (x, y) with its width and height,
 * all in frame pixels.
 */
public class FrameCell {
	private final float x;
	private final float y;
	private final float width;
	private final float height;

	public FrameCell(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
