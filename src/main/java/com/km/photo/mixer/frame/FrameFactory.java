/*
 * Builds a FrameItem for a plain photo. The photo's URL and size become the frame's, and one
 * square cell is centred in it.
 */
package com.km.photo.mixer.frame;

import android.content.Context;

import com.km.photo.mixer.freecollage.bean.FrameCell;
import com.km.photo.mixer.freecollage.bean.FrameItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a frame out of any photo (one found on the web, say): the photo is the frame picture, with
 * one cell in its middle.
 */
public class FrameFactory {
	/** One cell centred in the photo, its side half the photo's shorter side. */
	public static FrameItem createFrame(Context context, int width, int height, String imageUrl, boolean fitToScreen) {
		// An 800 x 600 photo gets a 300 x 300 cell centred at (400, 300).
		float side = Math.min(width, height) / 2f;
		List<FrameCell> cells = new ArrayList<>();
		cells.add(new FrameCell(width / 2f, height / 2f, side, side));
		return new FrameItem(imageUrl, width, height, cells);
	}
}
