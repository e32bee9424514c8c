/*
 * A single-method callback through which a loader returns one picture.
 */
package com.km.photo.mixer.callback;

import android.graphics.Bitmap;

public interface OnBitmapLoadedListener {
	/** Called on the UI thread with the loaded picture, or null when it could not be loaded. */
	void onBitmapLoaded(Bitmap bitmap);
}
