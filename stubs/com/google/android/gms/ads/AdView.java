// Stand-in for Google Mobile Ads' banner view (no ads SDK is served): a plain empty view that
// loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	/** resume */
	public void a() {
	}

	/** pause */
	public void b() {
	}

	/** destroy */
	public void c() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
