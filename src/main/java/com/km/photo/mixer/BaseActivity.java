package com.km.photo.mixer;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {
   
	/**
	 * Every subclass gets the object returned by ImageLoader.getInstance(), fetched when the activity is
	 * constructed.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
