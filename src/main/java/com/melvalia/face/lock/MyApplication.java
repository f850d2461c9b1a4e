/*
 * Configures the process-wide ImageLoader singleton once when the application starts. Later image
 * loads then default to caching in memory and on disk, scaling exactly to the target size, and
 * fading in over 300 ms.
 */
package com.melvalia.face.lock;

import android.app.Application;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();

		// The weakly referenced memory cache lets bitmaps be reclaimed under memory pressure. The
		// disk cache is capped at 100 × 1024 × 1024 = 104,857,600 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder( getApplicationContext())
				.defaultDisplayImageOptions(options)
				.memoryCache(new WeakMemoryCache())
				.diskCacheSize(100 * 1024 * 1024)
				.build();

		// Hands the built config to ImageLoader.getInstance().
		ImageLoader.getInstance().init(config);

	}
}
