package com.daldaza;

import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * A screen that closes when the user swipes right from its left edge. It touches no views, so a
 * subclass may call setContentView before or after super.onCreate.
 */
public class BaseSwipeActivity extends BaseActivity {
	/** Default width of the edge the swipe must start in. */
	private static final int DEFAULT_EDGE_DP = 24;

	private int mEdgeSize = -1;
	private boolean mTracking;
	private float mStartX;
	private float mStartY;

	/**
	 * Width in pixels of the left edge a swipe must start in. 0 turns the swipe off.
	 */
	public void setEdgeSize(int px) {
		mEdgeSize = px;
	}

	private int getEdgeSize() {
		if (mEdgeSize < 0) {
			mEdgeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_EDGE_DP,
					getResources().getDisplayMetrics());
		}
		return mEdgeSize;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mTracking = ev.getX() < getEdgeSize();
				mStartX = ev.getX();
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (mTracking) {
					mTracking = false;
					float dx = ev.getX() - mStartX;
					// A quarter of the screen to the right, and more sideways than down, closes it.
					if (dx > getResources().getDisplayMetrics().widthPixels / 4f
							&& dx > Math.abs(ev.getY() - mStartY)) {
						finish();
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mTracking = false;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
