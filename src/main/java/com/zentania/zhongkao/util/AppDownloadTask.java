/*
 * Downloads an APK in the background into the app's files directory, shows its progress in one
 * ongoing notification, and then offers to install it. The constructor prepares the notification
 * builder. doInBackground streams the file and publishes percentages, and onProgressUpdate
 * refreshes the notification at multiples of 20%. onPostExecute then either offers installation
 * through a dialog and a tap-to-install notification, or reports failure. All notifications share
 * one id, so each update replaces the previous one. The context is cast to Activity when
 * installing, so the task must be created with an Activity.
 */
package com.zentania.zhongkao.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.app.BangActivity;
import com.daldaza.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AppDownloadTask extends AsyncTask<String, Integer, File> {

	private Context mContext;
	/**
	 * A resource id reused as a fixed notification id. Progress, success, failure and cancel all
	 * address this same notification.
	 */
	private static int NOTIFICATION_ID = R.string.app_name;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	private int fileLength;
	/**
	 * Set true when work starts and reset in finally, so AppUpgrade can check it before starting a
	 * second download.
	 */
	private boolean isDowning;
	
	public AppDownloadTask(Context context) {
		this.mContext = context;
		initNotification();
	}

	public boolean isDown() {
		return isDowning;
	}

	@Override
	protected File doInBackground(String... params) {
		isDowning = true;
		InputStream input = null;
		OutputStream output = null;
		try {
			URL url = new URL(params[0]);
			
			// This first connection only reads Content-Length for the percentage math; the bytes
			// come from a second stream opened by openStream.
			URLConnection conection = url.openConnection();
			conection.connect();
			fileLength = conection.getContentLength();
			Logger.d("apk length=" + fileLength);
			
			input = new BufferedInputStream(url.openStream());
			// In the app's own files no other app can replace the APK; the installer may only read it.
			File file = new File(mContext.getFilesDir(), "jzb.apk");
			output = new FileOutputStream(file);

			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				// Percentage of bytes read so far: with a 10240-byte file, after two 1024-byte
				// reads total is 2048 and 20 is published.
				publishProgress((int) (total * 100 / fileLength)); // publishing the progress.
				output.write(data, 0, count);// writing data to file
			}

			output.flush();// flushing output
			output.close();// closing streams
			input.close();
			file.setReadable(true, false);

			return file;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Cleared whether the download succeeded or threw. The streams are closed again here
			// for the error path, where the closes above were skipped.
			isDowning = false;
			try {
				if (output != null) output.close();
				if (input != null) input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached only after a caught exception; null tells onPostExecute that the download
		// failed.
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		int progress = values[0];
		// Only multiples of 20 reach the notification, so with 1024-byte reads of a 10240-byte
		// file, 10% is skipped and 20% is shown.
		if (progress >= 0 && progress % 20 == 0) {
			mBuilder.setContentIntent(createEmptyPendingIntent())
					.setProgress(100, progress, false)
					.setTicker(String.format("已完成应用%s%%下载...", progress))
					.setContentText(String.format("家长帮应用下载中，已完成%s%%...", progress));
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		// Success leads to both an install dialog and a notification that can be tapped later;
		// failure shows a toast and a failure notification.
		if (result != null) {
			confirmInstallApp(result.getAbsolutePath());
			setInstallNotification(result.getAbsolutePath());
		} else {
			Toast.makeText(mContext.getApplicationContext(), R.string.download_apk_file_fail, Toast.LENGTH_SHORT)
					.show();
			setDownloadFailNotification();
		}
	}

	public void confirmInstallApp(final String path) {
		// No dialog is shown on a finishing Activity. Declining only removes the notification and
		// leaves the APK on disk.
		if (!((Activity) mContext).isFinishing()) {
			DialogFactory.basicYoN(mContext, mContext.getString(R.string.install_app_now),
					new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							installApp(path);
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
							mNotificationManager.cancel(NOTIFICATION_ID);
						}
					});
		}
	}

	/**
	 * Hands the file to the installer by its APK MIME type, then finishes the current Activity and
	 * removes the notification.
	 */
	public void installApp(String path) {
		File apk = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
		((Activity) mContext).finish();
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

	private void setInstallNotification(String path) {
		mBuilder.setContentIntent(createSuccessPendingIntent(path))
				.setProgress(0, 0, false)
				.setContentText("应用下载完成，点击安装新版本应用")
				.setTicker("应用下载完成！")
				.setAutoCancel(true);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private void setDownloadFailNotification() {
		mBuilder.setContentIntent(createEmptyPendingIntent())
				.setProgress(0, 0, false)
				.setContentText("应用下载失败，请检测网络是否正常")
				.setTicker("应用下载失败")
				.setAutoCancel(true)
				.setOngoing(false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private PendingIntent createEmptyPendingIntent() {
		// A blank intent with no target gives the progress and failure notifications a content
		// intent; CANCEL_CURRENT replaces any earlier one with request code 0.
		return PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private PendingIntent createSuccessPendingIntent(String path) {
		// Tapping the finished notification opens BangActivity with the APK path and an
		// is_install_app flag; UPDATE_CURRENT refreshes those extras in an existing matching
		// pending intent.
		Intent threadIntent = new Intent(mContext, BangActivity.class);
		threadIntent.putExtra("path", path);
		threadIntent.putExtra("is_install_app", true);
		return PendingIntent.getActivity(mContext, 0, threadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void initNotification() {
		long when = System.currentTimeMillis();
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		int textId = R.string.download_new_version;
		// Ongoing and not auto-cancelled so it stays during the download; the success and failure
		// updates turn auto-cancel on.
		mBuilder = new NotificationCompat.Builder(mContext).setWhen(when)
				.setContentTitle(mContext.getText(R.string.app_name))
				.setContentText(mContext.getText(textId))
				.setTicker(mContext.getText(textId))
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
				.setAutoCancel(false)
				.setOngoing(true);
	}

}
