/*
 * Shows a loading overlay on an activity, either as a spinning image or as a text tip with an icon
 * above it, using a view inflated from the loading layout. The constructors build the view hidden
 * and, by default, add it over the activity content at full size. showProgress and hideProgress
 * switch the spinner and the isShowing flag, while setTipInfo and hideTipInfo switch to the text
 * tip. The views are created only when the context is a BaseActivity, so the other methods need
 * such a context.
 */
package com.daldaza.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaza.BaseActivity;
import com.daldaza.R;

public class StatusTip {

	private BaseActivity mActivity;
	private ImageView mLoadingImgView;
	private TextView mTipTextView;
	private View mStatusTipView;

	/**
	 * Tracks only the spinner: showProgress sets it and hideProgress clears it, while the tip
	 * methods leave it as it is.
	 */
	private Boolean isShowing = false;

	public StatusTip(Context context) {
		this(context, true);
	}

	/**
	 * With isAddToActivity false the view is built but not attached, and the caller places it by
	 * getting it from getStatusTipView.
	 */
	public StatusTip(Context context, boolean isAddToActivity) {
		if (context instanceof BaseActivity) {
			mActivity = (BaseActivity) context;
			mStatusTipView = LayoutInflater.from(mActivity).inflate(R.layout.layout_loading, null);
			mStatusTipView.setVisibility(View.GONE);
			mLoadingImgView = (ImageView) mStatusTipView.findViewById(R.id.image);
			mTipTextView = (TextView) mStatusTipView.findViewById(R.id.text);

			if (isAddToActivity) {
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mActivity.addContentView(mStatusTipView, params);
			}
		}
	}

	public Boolean isShowing() {
		return isShowing;
	}

	public void setTipInfo(int tipTxtId, int tipImgId) {
		mStatusTipView.setVisibility(View.VISIBLE);
		mLoadingImgView.setVisibility(View.GONE);
		mTipTextView.setVisibility(View.VISIBLE);
		mTipTextView.setText(tipTxtId);
		// The icon resource goes above the text, and 0 gives no top icon.
		mTipTextView.setCompoundDrawablesWithIntrinsicBounds(0, tipImgId, 0, 0);
	}

	public void hideTipInfo() {
		mStatusTipView.setVisibility(View.GONE);
		mTipTextView.setVisibility(View.GONE);
	}

	public void showProgress() {
		isShowing = true;
		mStatusTipView.setVisibility(View.VISIBLE);
		mLoadingImgView.setVisibility(View.VISIBLE);
		mTipTextView.setVisibility(View.GONE);
		// The animation is loaded fresh on each call and keeps running until hideProgress clears
		// it.
		Animation loadingAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_loading_anim);
		mLoadingImgView.startAnimation(loadingAnimation);
	}

	public void hideProgress() {
		isShowing = false;
		mStatusTipView.setVisibility(View.GONE);
		mLoadingImgView.setVisibility(View.GONE);
		mLoadingImgView.clearAnimation();
	}

	public View getStatusTipView() {
		return mStatusTipView;
	}

}
