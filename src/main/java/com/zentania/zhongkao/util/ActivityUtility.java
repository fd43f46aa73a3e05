/*
 * Small static helpers that ask a server whether a verification code is needed and pass the answer
 * to a Handler, open a URL in an external viewer, and build a user-agent string from the installed
 * version name.
 */
package com.zentania.zhongkao.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.zentania.zhongkao.domain.Result;
import com.daldaza.BaseHttpClient;
import com.daldaza.cache.GsonHttpResponseHandler;
import com.weiauto.develop.tool.FOpenLog;

public class ActivityUtility {
	
	/**
	 * Runs asynchronously. On a 200 response the server's state, truncated to int, becomes the
	 * what of an empty message sent to the given handler. Any other outcome sends nothing.
	 */
	public static void isNeedVerificationCode(final Handler handler) {
		BaseHttpClient.get("https://mp.service.example/user/vip/ifchcode",
				new GsonHttpResponseHandler<Result>() {
					@Override
					public void onSuccess(int statusCode, Result result) {
						if (statusCode == 200) {
							FOpenLog.e("typedClass = " + result.state);
							handler.sendEmptyMessage((int) result.state);
						}
					}
				});

	}
	
	public static void startBrowser(Context context, String url) {
		// A null or empty url is ignored and nothing is started.
		if (url != null && !"".equals(url)) {
			Intent intent = new Intent();
			if (!url.startsWith("http")) {
				url = "http://" + url;
			}
			intent.setAction("android.intent.action.VIEW");
			// NEW_TASK lets a context that is not an Activity start the viewer.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			context.startActivity(intent);
		}
	}
	
	public static String getUA(Context context) {
		String appVersionName = "1.0";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo appInfo = pm.getPackageInfo(context.getApplicationInfo().packageName, 0);
			appVersionName = appInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, the version falls back to "1.0", giving "patriarch/1.0
		// (android)".
		return "patriarch/" + appVersionName + " (android)";
	}
	
}
