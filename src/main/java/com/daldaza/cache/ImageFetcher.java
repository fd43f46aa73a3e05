package com.daldaza.cache;

import android.content.Context;

/**
 * An ImageWorker for images shown at one size.
 */
public class ImageFetcher extends ImageWorker {

	protected int mImageWidth;
	protected int mImageHeight;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context);
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}
}
