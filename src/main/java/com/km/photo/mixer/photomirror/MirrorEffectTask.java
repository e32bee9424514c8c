/*
 * Copies the view's current picture into a mutable ARGB bitmap in the background. It stretches the
 * shared effect bitmap over the whole copy at the given alpha. On the UI thread it gives the
 * result back to the view, which then rebuilds its mirror from it.
 */
package com.km.photo.mixer.photomirror;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;

/** Lays MirrorAssets.effectBitmap over the mirror's picture at the given alpha. */
public class MirrorEffectTask extends AsyncTask<String, Void, Bitmap> {
	private final MirrorView mirrorView;
	private final int alpha;

	public MirrorEffectTask(MirrorView mirrorView, Activity activity, Direction direction, int alpha, EffectMode mode) {
		this.mirrorView = mirrorView;
		this.alpha = alpha;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap image = mirrorView.getImage();
		Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		// Alpha runs from 0, where the effect is invisible, to 255, where it fully covers the
		// picture.
		paint.setAlpha(alpha);
		new Canvas(result).drawBitmap(MirrorAssets.effectBitmap, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
		return result;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		mirrorView.setImage(result);
	}
}
