/*
 * Replaces whatever the container held with square ImageViews, built in the order of icons; each
 * click handler captures its own icon, so the listener learns which option was tapped.
 */
package com.km.photo.mixer.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.photo.mixer.freecollage.bean.OnItemSelectedListener;

/** Fills a strip with one icon per choice; a tap passes the icon's drawable id to the listener. */
public class MirrorOptionsHelper {
	public static void addOptions(Context context, LinearLayout container, final OnItemSelectedListener listener, int[] icons) {
		// Clearing first means that a second call swaps the options instead of appending to them.
		container.removeAllViews();
		// 56 dp in pixels: at density 2, for example, each option is 112 px square with 14 px
		// padding on every side.
		int size = (int) (56 * context.getResources().getDisplayMetrics().density);
		for (final int icon : icons) {
			ImageView option = new ImageView(context);
			option.setImageResource(icon);
			option.setScaleType(ImageView.ScaleType.FIT_CENTER);
			option.setPadding(size / 8, size / 8, size / 8, size / 8);
			option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemSelected(icon);
				}
			});
			container.addView(option, new LinearLayout.LayoutParams(size, size));
		}
	}
}
