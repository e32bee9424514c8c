package com.km.photo.mixer;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.today.tour.photo.R;

import java.io.File;

/**
 * Keeps a static reference to itself and sets up two configurations on the object returned by
 * ImageLoader.getInstance().
 */
public class ApplicationController extends Application {

	public static final String TAG = "ApplicationController";
	private static ApplicationController instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), "UniversalImageLoader/Cache");

		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loader)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(5)
				.threadPriority(4).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.memoryCache(new LruMemoryCache(10485760)).diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(options).build());

		// Second configuration with a dedicated disk cache for stickers
		File stickerCacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/examplestudio/stickers/cache");
		// Same chain as the first configuration, with the thread priority and pool size in the
		// other order and a disk cache in stickerCacheDir; 10485760 is 10 × 1024 × 1024.
		ImageLoaderConfiguration stickerConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(4).threadPoolSize(5).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache()).memoryCache(new LruMemoryCache(10485760))
				.diskCache(new UnlimitedDiskCache(stickerCacheDir)).diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(stickerConfig);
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
