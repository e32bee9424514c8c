/*
 * Wraps one synchronous Universal Image Loader call in an AsyncTask. The load runs on the
 * background thread, and the result reaches the listener on the UI thread.
 */
package com.km.photo.mixer.freecollage.bean;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.km.photo.mixer.callback.OnBitmapLoadedListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads a picture by its image-loader URI ("file://..." and the like) off the UI thread and hands
 * it to the listener, null when it cannot be loaded. The activity and the last argument (every
 * caller gives false) are not used.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private final String uri;
	private final OnBitmapLoadedListener listener;

	public ImageLoadTask(Activity activity, String uri, OnBitmapLoadedListener listener, boolean unused) {
		this.uri = uri;
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// loadImageSync blocks this worker thread until the picture is decoded. It uses the
		// loader's global instance, which must already be initialised.
		return ImageLoader.getInstance().loadImageSync(uri);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The listener gets null as well as a bitmap, so it must check what it receives.
		listener.onBitmapLoaded(bitmap);
	}
}
