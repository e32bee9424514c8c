package com.km.photo.mixer.freecollage.bean;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.km.photo.mixer.callback.OnBitmapLoadedListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads a picture by its image-loader URI ("file://..." and the like) off the UI thread and hands
 * it to the listener, null when it cannot be loaded.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private final Activity activity;
	private final String uri;
	private final OnBitmapLoadedListener listener;
	private final boolean showProgress;
	private ProgressDialog dialog;

	public ImageLoadTask(Activity activity, String uri, OnBitmapLoadedListener listener, boolean showProgress) {
		this.activity = activity;
		this.uri = uri;
		this.listener = listener;
		this.showProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			dialog = ProgressDialog.show(activity, null, null);
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			return ImageLoader.getInstance().loadImageSync(uri);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (dialog != null) {
			dialog.dismiss();
		}
		listener.onBitmapLoaded(bitmap);
	}
}
