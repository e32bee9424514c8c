/*
 * Holds the three values given to the constructor; only the thumbnail and the path have getters,
 * and the title is stored without one.
 */
package com.km.photo.mixer;

import android.graphics.Bitmap;

/**
 * One saved template in the template grid: its thumbnail, its title (the save time) and the path
 * of its PNG.
 */
public class TemplateItem {
	private Bitmap bitmap;
	private String title;
	private String path;

	public TemplateItem(Bitmap bitmap, String title, String path) {
		this.bitmap = bitmap;
		this.title = title;
		this.path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getPath() {
		return path;
	}
}
