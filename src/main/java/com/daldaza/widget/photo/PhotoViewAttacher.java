package com.daldaza.widget.photo;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView a fit-to-view picture and reports taps on it: onPhotoTap with the tap's place
 * as fractions of the picture, or onViewTap for a tap beside the picture.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onTap(e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * Returns the picture to its unzoomed fit inside the view.
	 */
	public void reset() {
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private void onTap(float x, float y) {
		if (mPhotoTapListener == null) {
			return;
		}
		RectF rect = getDisplayRect();
		if (rect != null && rect.contains(x, y)) {
			mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
		} else {
			mPhotoTapListener.onViewTap(mImageView);
		}
	}

	/** Where the picture is drawn, in the view's coordinates, or null without a picture. */
	private RectF getDisplayRect() {
		Drawable drawable = mImageView.getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mImageView.getImageMatrix().mapRect(rect);
		rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
		return rect;
	}

	public interface OnPhotoTapListener {
		/**
		 * A tap on the picture; x and y are fractions (0 to 1) of its width and height.
		 */
		void onPhotoTap(View view, float x, float y);

		/**
		 * A tap on the view beside the picture.
		 */
		void onViewTap(View view);
	}
}
