/*
 * Describes one frame: its picture reference, its size in pixels and its cells. No field changes
 * after construction, and the cell list is kept exactly as passed in.
 */
package com.km.photo.mixer.freecollage.bean;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * One frame: its picture, its size in pixels and its cells in order.
 */
public class FrameItem {
	private final String imageUrl;
	private final int width;
	private final int height;
	private final List<FrameCell> cells;

	public FrameItem(String imageUrl, int width, int height, List<FrameCell> cells) {
		this.imageUrl = imageUrl;
		this.width = width;
		this.height = height;
		this.cells = cells;
	}

	/** The frame picture: a file name in the pack, or the URI of a photo used as a frame. */
	public String getImageUrl() {
		return imageUrl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public List<FrameCell> getCells() {
		return cells;
	}

	/** The cells as rectangles in frame pixels, in the order of getCells(). */
	public List<Rect> getCellRects() {
		List<Rect> rects = new ArrayList<>();
		for (FrameCell cell : cells) {
			// Math.round rounds halves up, so a cell at x 100 that is 51 wide gets left 75 (from
			// 74.5) and right 126 (from 125.5).
			rects.add(new Rect(Math.round(cell.getX() - cell.getWidth() / 2), Math.round(cell.getY() - cell.getHeight() / 2),
					Math.round(cell.getX() + cell.getWidth() / 2), Math.round(cell.getY() + cell.getHeight() / 2)));
		}
		return rects;
	}
}
