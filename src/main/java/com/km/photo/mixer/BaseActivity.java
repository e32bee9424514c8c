package com.km.photo.mixer;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
   
	/**
	 * Every subclass gets the object returned by ImageLoader.getInstance(), fetched when the activity is
	 * constructed.
	 */
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
}
