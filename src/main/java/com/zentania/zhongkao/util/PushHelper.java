/*
 * Turns incoming push payloads into system notifications and registers the device's push client id
 * with the app server. A payload flows from onReceivePushMessage through doPush, which checks the
 * user setting, parses it with getResult and hands it to sendNotification. A new client id goes
 * from onGetPushToken into AppSettings and then to addClientId for an asynchronous upload. Every
 * step catches its own exceptions and only prints or logs them, so callers never see a failure.
 */
package com.zentania.zhongkao.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zentania.zhongkao.BangApplication;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.domain.CommonResult;
import com.zentania.zhongkao.domain.NotificationResult;
import com.zentania.zhongkao.setting.UserSetManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldaza.BaseHttpClient;
import com.weiauto.develop.tool.FOpenLog;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

	private static String THREAD_TITLE = "家长帮";

	// 推送类型值
	public static final String KEY_TYPE = "type";

	/**
	 * The message must be a JSON object; the two push ids are merged into it before parsing, and
	 * text that is not valid JSON is printed and dropped.
	 */
	public static void onReceivePushMessage(Context context, String message, String gtContentId, String gtMessageId) {
		FOpenLog.print("PushHelper", "推送消息===>" + message);
		try {
			JSONObject messageObject = new JSONObject(message);
			messageObject.put("gt_content_id", gtContentId);
			messageObject.put("gt_message_id", gtMessageId);
			doPush(context, messageObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void doPush(Context context, String data) {
		try {
			// Nothing is shown unless the user has enabled message notifications.
			if (UserSetManager.getInstance(context).isReceiveMessageNotification()) {

				// A parse failure returns null; the null access on the next line then throws and
				// is swallowed by the catch below, so no notification appears.
				NotificationResult resultModel = getResult(data);

				// Only a numeric id above zero is shown: "42" notifies, "0" is skipped, and a
				// non-numeric id makes parseLong throw into the catch.
				if (!TextUtils.isEmpty(resultModel.id) && Long.parseLong(resultModel.id) > 0) {
					// 构建一个Notification消息
					sendNotification(context, resultModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("deprecation")
	private static void sendNotification(Context context, NotificationResult result) {
		try {
			Toast.makeText(context, "消息推送" + result.summary + " id = " + result.id, Toast.LENGTH_LONG).show();

			// A random id in 0 to 99999 gives most pushes their own slot in the notification bar;
			// if two pushes draw the same id, the later one replaces the earlier.
			Random rnd = new Random();
			// 通知栏展示ID
			int notifyId = rnd.nextInt(100000);
			// 消息通知栏
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// 定义Notification的各种属性
			PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
			Notification n = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
					.setTicker(result.summary).setWhen(System.currentTimeMillis())
					.setContentTitle(THREAD_TITLE).setContentText(result.summary).setContentIntent(pi).build();

			n.flags = Notification.FLAG_AUTO_CANCEL;// FLAG_AUTO_CANCEL表明当通知被用户点击时，通知将被清除。

			// 把Notification传递给NotificationManager
			nm.notify(notifyId, n);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null instead of throwing when Gson cannot map the message.
	 */
	private static NotificationResult getResult(String message) {
		NotificationResult result = null;
		try {
			Gson gson = new Gson();
			result = gson.fromJson(message, NotificationResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void onGetPushToken(Context context, String clientId) {
		// An empty id is neither stored nor uploaded.
		if (!TextUtils.isEmpty(clientId)) {
			AppSettings.getInstance(context).setGeTuiClinetId(clientId);
			addClientId(context, clientId);
		}
	}

	/**
	 * 同步token
	 */
	public static void addClientId(Context context, final String clientId) {
		try {
			String channel = "";
			// A failure to read the channel is only printed, and the request still goes out
			// without the package parameter.
			try {
				channel = BangApplication.getInstance().getAppChannel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String addUrl = "https://api.app-server.example/zhongkao/token/async/";
			RequestParams params = new RequestParams();
			params.put("tid", "2");
			params.put("token", clientId);
			params.put("device", Build.MODEL);
			params.put("sysver", Build.VERSION.RELEASE);
			// getPackageInfo can throw if the package is not found; the outer catch handles that,
			// and then no request is sent.
			PackageManager packageManager = BangApplication.getInstance().getPackageManager();
			params.put("appver",
					packageManager.getPackageInfo(BangApplication.getInstance().getPackageName(), 0).versionName);
			if (!TextUtils.isEmpty(channel)) {
				params.put("package", channel);
			}
			BaseHttpClient.post(addUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						// The body is parsed only for a 200 status with non-empty content; other
						// successes are ignored.
						if (statusCode == 200 && !TextUtils.isEmpty(content)) {
							FOpenLog.e("fuck ge tui==> 同步token成功" + "(" + clientId + "); Json: " + content);
							Gson gson = new Gson();
							CommonResult result = gson.fromJson(content, CommonResult.class);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					FOpenLog.e("fuck ge tui==> 同步token失败" + "(" + clientId + "); Json: " + content);
				}

				@Override
				public void onFinish() {
				}

			});

		} catch (Exception e) {
			FOpenLog.e("catch ge tui==> 同步token失败");
			e.printStackTrace();
		}
	}

}
