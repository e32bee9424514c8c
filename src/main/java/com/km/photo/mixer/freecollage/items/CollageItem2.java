/*
 * Loads a shape image from a file and scales it so its longer side is the requested size. The
 * inherited paint then tints every visible pixel one colour. Its place travels as an ItemLayout:
 * getLayout copies the current centre, scales and angle into a new one, and setLayout hands one
 * back to setTransform.
 */
package com.km.photo.mixer.freecollage.items;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.km.photo.mixer.ShapeItem;
import com.km.photo.mixer.freecollage.items.layout.ItemLayout;

/**
 * A shape image from a category, drawn in one colour at a given size (pixels of its longer side).
 */
public class CollageItem2 extends ShapeItem {
	private final String category;
	private final String path;
	private final int size;
	private final int color;
	private boolean editable;
	private boolean movable;

	public CollageItem2(String category, String path, int size, int color, String colorHex, Resources resources, Context context) {
		super(decode(path, size), resources);
		this.category = category;
		this.path = path;
		this.size = size;
		this.color = color;
		// SRC_IN keeps the image's alpha but replaces its colour, so only the silhouette is drawn,
		// in the given colour.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
	}

	private static Bitmap decode(String path, int size) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null || size <= 0)
			return bitmap;
		// Example: a 400x200 image with size 100 gives scale 0.25 and a 100x50 result. A failed
		// decode (null), or a size of zero or less, returns the decoded bitmap unscaled.
		float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		// The floor of 1 stops a very thin side from rounding to zero, which createScaledBitmap
		// rejects: 1000x2 at size 100 gives 100x1.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	public ItemLayout getLayout() {
		ItemLayout layout = new ItemLayout();
		layout.set(getCenterX(), getCenterY(), false, getScaleX(), true, getScaleX(), getScaleY(), true, getAngle());
		return layout;
	}

	public void setLayout(ItemLayout layout) {
		setTransform(layout);
	}

	public String getCategory() {
		return category;
	}

	public String getPath() {
		return path;
	}

	public int getSize() {
		return size;
	}

	public int getColor() {
		return color;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setMovable(boolean movable) {
		this.movable = movable;
	}
}
