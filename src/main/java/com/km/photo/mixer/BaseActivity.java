package com.km.photo.mixer;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
   
	/**
	 * Every subclass gets the object returned by com.c.a.b.d_2.a(), fetched when the activity is
	 * constructed.
	 */
	protected com.c.a.b.d_2 imageLoader = com.c.a.b.d_2.a();
}
