/*
 * Animates a full-window photo out of a thumbnail ImageView and back into it. zoomPhotoFromThumb
 * stretches the thumbnail's on-screen rectangle to the window's aspect ratio and animates position
 * and scale from there to the decor view's bounds. It saves that rectangle, the scale and the
 * thumbnail (as the R.id.image tag) for zoomPhotoToThumb, which animates back and then hides this
 * view. mCurrentAnimator holds the running set so that a new zoom cancels it first. Below
 * Honeycomb both directions only swap visibility.
 */
package com.daldaza.widget.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.daldaza.R;
import com.daldaza.util.Logger;

public class AnimationPhotoView extends PhotoView {

	private Animator mCurrentAnimator;
	private int mAnimationDuration = 200;
	/**
	 * Thumbnail rectangle relative to the decor view, stretched to the window's aspect ratio;
	 * zoom-in writes it and zoom-out animates back to it.
	 */
	private Rect mStartBounds = new Rect();
	private float mStartScale;
	private float mStartScaleFinal;

	public AnimationPhotoView(Context context) {
		super(context);
	}

	public AnimationPhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	private OnPhotoToThumbAnimationEnd mOnPhotoToThumbAnimationEndListener;

	public void setOnPhotoToThumbAnimationEndListener(OnPhotoToThumbAnimationEnd listener) {
		mOnPhotoToThumbAnimationEndListener = listener;
	}

	public void zoomPhotoFromThumb(ImageView thumbView, String url) {
		setTag(R.id.image, thumbView);

		// Cancel first so two animator sets never drive the same properties at once, and before
		// the new drawable is set, since a cancelled zoom-out clears the drawable.
		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}
		setImageDrawable(thumbView.getDrawable());
		setScaleType(ScaleType.FIT_CENTER);
		reset();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final Rect finalBounds = new Rect();
			final Point globalOffset = new Point();
			thumbView.getGlobalVisibleRect(mStartBounds);

			// getContext must return an Activity here, or the cast throws.
			final View decorView = ((Activity) getContext()).getWindow().getDecorView();
			decorView.getGlobalVisibleRect(finalBounds, globalOffset);
			// Shifting both rectangles by the decor view's offset turns screen coordinates into
			// decor-relative ones.
			mStartBounds.offset(-globalOffset.x, -globalOffset.y);
			finalBounds.offset(-globalOffset.x, -globalOffset.y);

			// Widen or heighten the start bounds to the final aspect ratio.
			if ((float) finalBounds.width() / finalBounds.height() > (float) mStartBounds.width() / mStartBounds.height()) {
				mStartScale = (float) mStartBounds.height() / finalBounds.height();
				float startWidth = mStartScale * finalBounds.width();
				float deltaWidth = (startWidth - mStartBounds.width()) / 2;
				mStartBounds.left -= deltaWidth;
				mStartBounds.right += deltaWidth;
			} else {
				mStartScale = (float) mStartBounds.width() / finalBounds.width();
				float startHeight = mStartScale * finalBounds.height();
				float deltaHeight = (startHeight - mStartBounds.height()) / 2;
				mStartBounds.top -= deltaHeight;
				mStartBounds.bottom += deltaHeight;
			}
			thumbView.setVisibility(View.INVISIBLE);
			this.setVisibility(View.VISIBLE);

			AnimatorSet set = new AnimatorSet();
			// Pivots of 0 make scaling happen about the top-left corner, so animating x and y
			// moves that corner from the start rectangle to the final one.
			set.play(ObjectAnimator.ofFloat(this, "x", mStartBounds.left, finalBounds.left))
					.with(ObjectAnimator.ofFloat(this, "y", mStartBounds.top, finalBounds.top))
					.with(ObjectAnimator.ofFloat(this, "scaleX", mStartScale, 1f))
					.with(ObjectAnimator.ofFloat(this, "scaleY", mStartScale, 1f))
					.with(ObjectAnimator.ofFloat(this, "pivotX", 0))
					.with(ObjectAnimator.ofFloat(this, "pivotY", 0));
			set.setDuration(mAnimationDuration);
			set.setInterpolator(new DecelerateInterpolator());
			set.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					mCurrentAnimator = null;
					// The dimmed backdrop appears only after a zoom-in completes, not when it is
					// cancelled.
					setBackgroundColor(0xBB000000);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					mCurrentAnimator = null;
				}
			});
			set.start();
			mCurrentAnimator = set;
			mStartScaleFinal = mStartScale;

		} else {
			thumbView.setVisibility(View.INVISIBLE);
			this.setVisibility(View.VISIBLE);
			setBackgroundColor(0xBB000000);
		}
		// Any tap on the view or on the photo zooms back into this same thumbnail.
		setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onViewTap(View view) {
				zoomPhotoToThumb(thumbView);
			}

			@Override
			public void onPhotoTap(View view, float x, float y) {
				zoomPhotoToThumb(thumbView);
			}
		});
	}

	public void zoomPhotoToThumb() {
		// Null when no zoom-in has run since a zoom-out cleared the tag, which makes this call a
		// no-op.
		ImageView imgView = (ImageView) getTag(R.id.image);
		if (imgView != null)
			zoomPhotoToThumb(imgView);
	}

	public void zoomPhotoToThumb(final ImageView thumbView) {
		// The backdrop is removed at once so the shrinking photo is not drawn over a dark fill.
		setBackgroundColor(0);
		reset();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (mCurrentAnimator != null) {
				mCurrentAnimator.cancel();
			}

			if (mOnPhotoToThumbAnimationEndListener != null)
				mOnPhotoToThumbAnimationEndListener.onAnimationStart();
			AnimatorSet set = new AnimatorSet();
			// Single-value animators start from the current property values, so zoom-out also
			// begins from wherever an interrupted zoom-in stopped.
			set.play(ObjectAnimator.ofFloat(this, "x", mStartBounds.left))
					.with(ObjectAnimator.ofFloat(this, "y", mStartBounds.top))
					.with(ObjectAnimator.ofFloat(this, "scaleX", mStartScaleFinal))
					.with(ObjectAnimator.ofFloat(this, "scaleY", mStartScaleFinal));
			set.setDuration(mAnimationDuration);
			set.setInterpolator(new DecelerateInterpolator());
			set.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					thumbView.setVisibility(View.VISIBLE);
					setImageDrawable(null);
					setVisibility(View.GONE);
					mCurrentAnimator = null;
					Logger.i("onAnimationEnd=" + getVisibility());
					if (mOnPhotoToThumbAnimationEndListener != null)
						mOnPhotoToThumbAnimationEndListener.onAnimationFinish();
				}

				// A cancelled zoom-out performs the same cleanup and notification as a normal end.
				@Override
				public void onAnimationCancel(Animator animation) {
					thumbView.setVisibility(View.VISIBLE);
					setVisibility(View.GONE);
					setImageDrawable(null);
					mCurrentAnimator = null;
					Logger.i("onAnimationCancel");
					if (mOnPhotoToThumbAnimationEndListener != null)
						mOnPhotoToThumbAnimationEndListener.onAnimationFinish();
				}
			});
			mCurrentAnimator = set;
			set.start();
		} else {
			thumbView.setVisibility(View.VISIBLE);
			setImageDrawable(null);
			setVisibility(View.GONE);
			mCurrentAnimator = null;
			if (mOnPhotoToThumbAnimationEndListener != null)
				mOnPhotoToThumbAnimationEndListener.onAnimationFinish();
		}

		// The tag is cleared as soon as the animation starts, not when it ends, so a second
		// no-argument zoomPhotoToThumb call does nothing.
		setTag(R.id.image, null);
	}

	/**
	 * onAnimationStart fires only on the animated path, while onAnimationFinish fires on end, on
	 * cancel, or at once below Honeycomb.
	 */
	public static interface OnPhotoToThumbAnimationEnd {

		public void onAnimationFinish();

		public void onAnimationStart();
	}
}
