package com.daldaza.cache;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.daldaza.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * A memory cache sized as a share of the app's memory, and a disk cache in its own directory
 * capped at diskCacheSize.
 */
public class ImageCache {

	private LruMemoryCache mMemoryCache;
	private LruDiskCache mDiskCache;

	public ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruMemoryCache(params.memCacheSize);
		try {
			params.diskCacheDir.mkdirs();
			mDiskCache = new LruDiskCache(params.diskCacheDir, new Md5FileNameGenerator(), params.diskCacheSize);
		} catch (IOException e) {
			// Without a disk cache the memory cache still works.
			Logger.e("Disk cache not opened", e);
		}
	}

	public void clearMemoryCache() {
		mMemoryCache.clear();
	}

	public void close() {
		mMemoryCache.clear();
		if (mDiskCache != null) {
			mDiskCache.close();
			mDiskCache = null;
		}
	}

	public static class ImageCacheParams {
		/** Bytes of the memory cache. */
		public int memCacheSize = 5 * 1024 * 1024;
		/** Bytes the disk cache may hold. */
		public int diskCacheSize = 10 * 1024 * 1024;
		public File diskCacheDir;

		/**
		 * The disk cache goes to dir inside the app's cache directory.
		 */
		public ImageCacheParams(Context context, String dir) {
			diskCacheDir = new File(context.getCacheDir(), dir);
		}

		/**
		 * Sizes the memory cache as a share of the memory the app may use, e.g. 0.25 for a quarter.
		 */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}
}
