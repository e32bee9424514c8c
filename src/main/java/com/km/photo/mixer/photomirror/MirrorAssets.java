/*
 * Process-wide static holders for the mirror screens. effectBitmap must be set before
 * MirrorEffectTask runs, since drawing a null bitmap throws.
 */
package com.km.photo.mixer.photomirror;

import android.graphics.Bitmap;

import com.today.tour.photo.R;

/** The mirror choices (their icons are also their ids) and the effect picture. */
public class MirrorAssets {
	public static Bitmap effectBitmap;
	public static int[] plainMirrorIcons = {R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4, R.drawable.m5, R.drawable.m8};
	public static int[] threeDMirrorIcons = {R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5,
			R.drawable.frame_6};
}
