/*
 * An ImageView whose fit and tap handling come from a PhotoViewAttacher made in its constructor;
 * reset and the tap listener are passed straight to that attacher.
 */
package com.daldaza.widget.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and reports taps through PhotoViewAttacher.
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
		// The attacher makes itself this view's touch listener.
		mAttacher = new PhotoViewAttacher(this);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void reset() {
		mAttacher.reset();
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.setOnPhotoTapListener(listener);
	}
}
