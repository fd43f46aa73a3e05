/*
 * Fragment base that borrows the application, Gson, analytics tracker and StatusTip from its host
 * BaseActivity once that activity is created, and hides the shared StatusTip when its view goes
 * away.
 */
package com.daldaza;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.daldaza.util.StatusTip;
import com.daldaza.widget.AppTitle;

public class BaseFragment extends Fragment {
	public BaseApplication mApp;
	public Gson gson;
	protected Tracker mTracker;
	
	private StatusTip mStatusTip;
	public AppTitle mAppTitle;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a BaseActivity and onCreateView must have returned a view; otherwise
		// the casts or getView().findViewById throw.
		mApp = (BaseApplication) getActivity().getApplication();
		
		mAppTitle = (AppTitle) getView().findViewById(R.id.appTitle);
		
		gson = mApp.getGson();
		mTracker = ((BaseActivity) getActivity()).mTracker;
	}
	
	public void sendView(String screenName) {
		// mTracker is null until onActivityCreated, so analytics calls made before then are
		// dropped.
		if (mTracker != null) {
			mTracker.set("&cd", screenName);
			mTracker.send(MapBuilder.createAppView().build());
		}
	}
	
	public void sendEvent(String category, String action, String label, long value) {
		if (mTracker != null) {
			mTracker.send(MapBuilder.createEvent(category, action, label, value).build());
		}
	}
	
	public void sendEvent(String category, String action, String label) {
		sendEvent(category, action, label, 1);
	}

	public void sendTiming(String category, String name, String label, long intervalInMilliseconds) {
		if (mTracker != null) {
			mTracker.send(MapBuilder.createTiming(category, intervalInMilliseconds, name, label).build());
		}
	}
	
	public StatusTip getStatusTip() {
		if (mStatusTip == null) {
			mStatusTip = ((BaseActivity) getActivity()).getStatusTip();
		}
		return mStatusTip;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The tip belongs to the activity, so hiding it here also hides progress or tips that the
		// activity or another fragment showed.
		if (mStatusTip != null) {
			mStatusTip.hideProgress();
			mStatusTip.hideTipInfo();
		}
	}
}
