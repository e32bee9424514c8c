/*
 * Stores a layer's list index and a thumbnail bitmap as given, with no checks.
 */
package com.km.photo.mixer.model;

import android.graphics.Bitmap;

/** An entry of a view's layer list: its place and a small picture of it. */
public class Layer {
	private int index;
	private Bitmap thumbnail;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
}
