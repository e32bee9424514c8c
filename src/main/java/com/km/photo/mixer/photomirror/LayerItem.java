package com.km.photo.mixer.photomirror;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.km.photo.mixer.filmstrips.ShapeItem;

/** Another kind of item over the mirror (nothing makes one yet). */
public class LayerItem extends ShapeItem {
	public LayerItem(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}
}
