package com.km.photo.mixer;

import android.app.Application;

import com.c.a.a.a.b.b;
import com.c.a.b.a.d;
import com.c.a.c.e;
import com.today.tour.photo.R;

import java.io.File;

/**
 * Keeps a static reference to itself and sets up two configurations on the object returned by
 * com.c.a.b.d_2.a().
 */
public class ApplicationController extends Application {

	public static final String TAG = "ApplicationController";
	private static ApplicationController instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		e.a(getApplicationContext(), "UniversalImageLoader/Cache");

		com.c.a.b.c_2 options = new com.c.a.b.c_2.a().a(R.drawable.loader).a().b().a(d.EXACTLY).c();
		com.c.a.b.d_2.a().a(new com.c.a.b.e_2.a(getApplicationContext()).a(5).b(4).a()
				.a(new com.c.a.a.b.a.d()).a(new com.c.a.a.b.a.b(10485760)).a(new b()).a(options).b());

		// Second configuration with a dedicated disk cache for stickers
		File stickerCacheDir = e.a(getApplicationContext(), "/examplestudio/stickers/cache");
		// Same chain as the first configuration, with .b(4) and .a(5) in the other order and an
		// extra value built from stickerCacheDir; 10485760 is 10 × 1024 × 1024.
		com.c.a.b.e_2 stickerConfig = new com.c.a.b.e_2.a(getApplicationContext()).b(4).a(5).a()
				.a(new com.c.a.a.b.a.d()).a(new com.c.a.a.b.a.b(10485760))
				.a(new com.c.a.a.a.a.b(stickerCacheDir)).a(new b()).a(options).b();
		com.c.a.b.d_2.a().a(stickerConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
