/*
 * Checks a version endpoint at most once per day and prompts the user to download a newer APK.
 * getUpgrade fetches and parses the response and stores the upgrade info in mUpgrade.
 * checkAppUpgrade then compares version codes and picks a forced or an optional dialog, and
 * accepting either one starts the shared AppDownloadTask. Outcomes are posted on the default
 * EventBus as UpgradeResultEvent. The context must be a BaseActivity, since its tracker is read in
 * the constructor.
 */
package com.zentania.zhongkao.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.JsonSyntaxException;
import com.zentania.zhongkao.BangApplication;
import com.zentania.zhongkao.domain.UpgradeResult;
import com.zentania.zhongkao.event.PushEvent;
import com.daldaza.BaseActivity;
import com.daldaza.BaseHttpClient;
import com.daldaza.cache.CacheHttpResponseHandler;
import com.daldaza.util.Logger;
import com.weiauto.develop.date.DateTool;
import com.weiauto.develop.tool.FOpenLog;

import de.greenrobot.event.EventBus;

public class AppUpgrade {

	private Context mContext;
	private Tracker mTracker;
	private AppDownloadTask mAppDownloadTask;

	public AppUpgrade(Context context) {
		this.mContext = context;
		this.mTracker = ((BaseActivity) mContext).mTracker;
		this.mAppDownloadTask = new AppDownloadTask(mContext);
	}

	public void getUpgrade(boolean isNoCache) {
		// 每天只出提示一次升级信息
		int lastShowDay = AppSettings.getInstance(mContext).getLastUpgradeConfirmDay();
		// The day stored by markUpgradeToday throttles requests: if it equals today, nothing is
		// fetched unless isNoCache is true, and that flag is also passed on to the client.
		if (lastShowDay != DateTool.getCurrentDayInYear() || isNoCache) {
			BaseHttpClient.get("https://mp.service.example/user/version/android?tid=12&cache=7200", isNoCache,
					new CacheHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							// Marked before parsing, so even an unparsable response suppresses the
							// prompt for the rest of the day.
							AppSettings.getInstance(mContext).markUpgradeToday();
							FOpenLog.e(response);
							try {
								UpgradeResult upgradeResult = BangApplication.getInstance().getGson()
										.fromJson(response, UpgradeResult.class);
								// Only errorCode 0 with a result sets mUpgrade; any other response
								// ends silently with no event posted.
								if (upgradeResult != null && upgradeResult.errorCode == 0
										&& upgradeResult.result != null) {
									mUpgrade = upgradeResult.result;
									checkAppUpgrade();
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} 
						}

						@Override
						public void onFailure(Throwable e, String response) {
							super.onFailure(e, response);
						}
					}, mContext);
		}
	}

	/**
	 * Filled only by a successful response. checkAppUpgrade and the dialogs read it, so they must
	 * run after that.
	 */
	private UpgradeResult.Upgrade mUpgrade;

	protected void checkAppUpgrade() {
		int nowversionCode = getVersionCode(mContext);
		// Example: installed 30 and server 32 with minimum 31 gives a forced prompt, while minimum
		// 28 gives an optional one. A server version of 30 posts (false, false).
		if (mUpgrade.versionCode > nowversionCode) {

			if (mUpgrade.miniVersionCode > nowversionCode) {
				confirmAppUpgrade(true);
			} else {
				confirmAppUpgrade(false);
			}
			Logger.d("ready update....");
		} else {
			EventBus.getDefault().post(new PushEvent.UpgradeResultEvent(false, false));
		}
	}

	public void confirmAppUpgrade(boolean isForce) {
		// The finishing check applies only to Activity contexts; other contexts go straight to the
		// dialog.
		if (mContext instanceof Activity) {
			if (((Activity) mContext).isFinishing()) {
				return;
			}
		}
		if (isForce) {
			// The forced dialog has an empty negative label and is not cancelable, so back presses
			// cannot dismiss it.
			DialogFactory.customYoNCancelable(mContext, "新版本应用升级", "本版本升级主要包括：\n" + mUpgrade.descr, "确定", "",
					new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							// isDown keeps a still-running task from being executed again, which
							// AsyncTask rejects.
							if (!mAppDownloadTask.isDown()) {
								// A task runs once, so a finished download is followed by a new task.
								if (mAppDownloadTask.getStatus() == AsyncTask.Status.FINISHED) {
									mAppDownloadTask = new AppDownloadTask(mContext);
								}
								mAppDownloadTask.execute(mUpgrade.url);
							}
							EventBus.getDefault().post(new PushEvent.UpgradeResultEvent(true, true));
						}
						@Override
						public void onNegative(MaterialDialog dialog) {

						}
					}, false);

		} else {
			DialogFactory.customYoN(mContext, "新版本应用升级", "本版本升级主要包括：\n" + mUpgrade.descr, "确定", "取消",
					new MaterialDialog.ButtonCallback() {

				@Override
				public void onPositive(MaterialDialog dialog) {
					if (mAppDownloadTask.getStatus() == AsyncTask.Status.FINISHED) {
						mAppDownloadTask = new AppDownloadTask(mContext);
					}
					mAppDownloadTask.execute(mUpgrade.url);
					EventBus.getDefault().post(new PushEvent.UpgradeResultEvent(true, true));
				}

				@Override
				public void onNegative(MaterialDialog dialog) {
					// Declining posts (false, true), while accepting either dialog posts (true,
					// true).
					EventBus.getDefault().post(new PushEvent.UpgradeResultEvent(false, true));
				}

			});
		}
	}

	public void installApp(String path) {
		if (mAppDownloadTask != null) {
			mAppDownloadTask.installApp(path);
		}
	}

	/**
	 * Returns 0 when the package lookup fails, which makes any positive server version look newer.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo appInfo = pm.getPackageInfo(context.getApplicationInfo().packageName, 0);
			versionCode = appInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		String versionName = "1.0";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo appInfo = pm.getPackageInfo(context.getApplicationInfo().packageName, 0);
			versionName = appInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Carries an Activity as an event payload.
	 */
	public static class RequestUpgradeEvent {
		public RequestUpgradeEvent(Activity activity) {
			this.activity = activity;
		}

		public Activity activity;
	}
}
