package com.daldaza.cache;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * Holds an ImageCache and the pause and early-exit flags that a screen sets while it is hidden.
 */
public abstract class ImageWorker {

	protected Context mContext;
	private ImageCache mImageCache;
	protected boolean mExitTasksEarly = false;
	protected boolean mPauseWork = false;

	protected ImageWorker(Context context) {
		mContext = context;
	}

	/**
	 * Opens the cache described by params. The fragment manager belongs to the screen that owns
	 * this worker.
	 */
	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
		mImageCache = new ImageCache(params);
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	public void setPauseWork(boolean pauseWork) {
		mPauseWork = pauseWork;
	}

	/**
	 * Empties the memory cache between the listener's start and end.
	 */
	public void clearCacheMemory(OnCacheCleanedListener listener) {
		if (listener != null) {
			listener.onCacheCleanStart();
		}
		if (mImageCache != null) {
			mImageCache.clearMemoryCache();
		}
		if (listener != null) {
			listener.onCacheCleanEnd();
		}
	}

	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.close();
			mImageCache = null;
		}
	}

	public interface OnCacheCleanedListener {
		void onCacheCleanStart();

		void onCacheCleanEnd();
	}
}
