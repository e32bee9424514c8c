/*
 * Draws one bitmap scaled to fit inside the view with its aspect ratio kept, centered along the
 * axis that has room to spare, over the bg_main background; setBitmap swaps the image and requests
 * a redraw.
 */
package com.km.photo.mixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.today.tour.photo.R;

public class EffectsView extends View {

	private Bitmap bitmap;
	public RectF bounds = new RectF();

	public EffectsView(Context ctx) {
		this(ctx, null);
		setBackgroundResource(R.drawable.bg_main);
	}

	public EffectsView(Context ctx, AttributeSet attrs) {
		this(ctx, attrs, 0);
		setBackgroundResource(R.drawable.bg_main);
	}

	public EffectsView(Context context, AttributeSet attributeset, int defStyles) {
		super(context, attributeset, defStyles);
		setBackgroundResource(R.drawable.bg_main);

	}

	public int setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
		return 0;

	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			// Fits to the view width first and, if that result is taller than the view, fits to
			// the height instead. On a first draw in a 1000 by 800 view, a 2000 by 1000 bitmap
			// gives ratio 2, height 500 and top 150, so the rect is 0,150 to 1000,650; a 500 by
			// 1000 bitmap gives ratio 0.5, height 2000 over 800, so width 400, left 300 and rect
			// 300,0 to 700,800.
			float ratio = (bitmap.getWidth() * 1.0f) / (bitmap.getHeight() * 1.0f);
			float newHeight = (getWidth() * 1.0f) / ratio;
			float newWidth = getWidth();
			bounds.top = (getHeight() - newHeight) / 2;
			bounds.bottom = (getHeight() - newHeight) / 2;
			if (newHeight > getHeight() * 1.0f) {
				newHeight = getHeight();
				newWidth = (getHeight() * 1.0f) * ratio;
				bounds.left = (getWidth() - newWidth) / 2;
				bounds.right = (getWidth() - newWidth) / 2;
				bounds.top = 0;
				bounds.bottom = 0;
				Log.e("View", getHeight() + " height : newHeight" + newHeight);

			}
			Rect drawRect = new Rect((int)bounds.left, (int)bounds.top, (int) (newWidth + bounds.left), (int) (newHeight + bounds.top));
			canvas.drawBitmap(bitmap, null, drawRect, null);
		}
	}
}
