/*
 * Builds an image the size of source in which source stays visible only where a shadow shape
 * leaves alpha. The shape bitmap is drawn in rings around (cx, cy): it starts at radius +
 * innerRadius and shrinks inward, each ring more transparent than the last. A SRC_IN pass then
 * masks source with the alpha that remains.
 */
package com.km.photo.mixer.photocollagebuilder.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ShadowRenderer {
	public static float scale;
	
	/**
	 * Returns an image the size of source, which stays visible only where a radial falloff cut
	 * from opaque black leaves alpha.
	 */
	public static Bitmap createShadow(Context context, int cx, int cy, Bitmap source, int shapeResId, float width, float height, float radius, float innerRadius) {
		// The ratio of source width to width is kept in a static field that every call overwrites.
		scale = source.getWidth() / width;
		
		Bitmap shadow = BitmapFactory.decodeResource(context.getResources(), shapeResId);
		Rect shadowRect = new Rect(0, 0, shadow.getWidth(), shadow.getHeight());

		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Opaque black gives every pixel full alpha, so pixels the rings never touch keep all of
		// source after the SRC_IN pass.
		canvas.drawColor(0xff000000);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.DITHER_FLAG);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		Paint paint2 = new Paint();
		paint2.setStyle(Paint.Style.FILL);
		paint2.setAntiAlias(true);
		paint2.setFlags(Paint.DITHER_FLAG);
		paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		// The step in alpha per pixel of radius: with radius 10, space is 25.6.
		float space = 256.0F / radius;
		// Each coordinate is truncated to int before the float rect is built.
		RectF rShadow = new RectF((int)(cx - (radius + innerRadius)), (int)(cy - (radius + innerRadius)), (int)(cx + (radius + innerRadius)), (int)(cy + (radius + innerRadius)));

		// shrink the ring one pixel per step, fading the alpha towards the inner radius
		int alpha = 0;
		// With radius 10 and innerRadius 5, size runs from 15 down to 6, which is ten rings. Their
		// alpha goes 255, 229 and so on down to 24. Each ring first clears its area with DST_OUT,
		// then redraws the shape at the faded alpha.
		for (int size = (int)(radius + innerRadius); size > innerRadius; size--) {
			paint.setAlpha((int)(0xff - alpha * space));
			canvas.drawBitmap(shadow, shadowRect, rShadow, paint2);
			canvas.drawBitmap(shadow, shadowRect, rShadow, paint);
			rShadow.left++;
			rShadow.right--;
			rShadow.top++;
			rShadow.bottom--;
			alpha++;
		}
		// The inner circle is cleared and redrawn at alpha 0, leaving a transparent hole that
		// hides source there.
		rShadow = new RectF((int)(cx - innerRadius), (int)(cy - innerRadius), (int)(cx + innerRadius), (int)(cy + innerRadius));
		paint.setAlpha(0x00);
		canvas.drawBitmap(shadow, shadowRect, rShadow, paint2);
		canvas.drawBitmap(shadow, shadowRect, rShadow, paint);

		Paint paint1 = new Paint();
		paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// SRC_IN keeps source's pixels in proportion to the alpha left in output.
		canvas.drawBitmap(source, 0, 0, paint1);
		return output;
	}
}
