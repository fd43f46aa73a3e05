/*
 * Base screen that connects each subclass to the shared BaseApplication, its analytics tracker and
 * Gson, and to two image loaders: a lazily built ImageFetcher with memory and disk caches, and
 * Universal Image Loader option builders for plain, round-corner and bordered-avatar images.
 * Resume and stop report this instance to the application, which counts visible screens to tell
 * when the app enters or leaves the background, and schedule or cancel the chat float window
 * command. It also offers per-activity preference storage, one reused Toast, a lazily created
 * StatusTip, and IBuilder, a base for subclasses that build their own launch Intent.
 */
package com.daldaza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.daldaza.cache.ImageCache;
import com.daldaza.cache.ImageFetcher;
import com.daldaza.util.StatusTip;
import com.daldaza.widget.AppTitle;
import com.weiauto.develop.image.BitmapTool;
import com.weiauto.develop.image.RoundedBorderedBitmapDisplayer;
import com.weiauto.develop.image.avatar.AvatarBorder;
import com.weiauto.develop.image.avatar.AvatarBorderedBitmapDisplayer;
import com.weiauto.develop.image.avatar.BorderedRoundedAvatarDrawable;
import com.weiauto.develop.tool.FOpenLog;

public class BaseActivity extends FragmentActivity {
	/** 图片最大能占用运行内存的比例 */
	public static final float IMAGE_CACHE_MEMERY_PERCENTS = 0.25f;
	/** 本地缓存文件夹名称 */
	public static final String IMAGE_CACHE_DIR = "images";
	
	public BaseApplication mApp;
	public Gson gson;
	public Tracker mTracker;
	
	public AppTitle mApptitle;
	private StatusTip mStatusTip;
	
	private Toast mToast;
	private ImageFetcher mImgFetcher;
	private final Handler mFloatWindowHandler = new Handler();
	
	private DisplayImageOptions.Builder mDefaultImageBuilder;
	private DisplayImageOptions.Builder mAvatarImageBuilder;
	private DisplayImageOptions.Builder mRoundCornerImageBuilder;
	/**
	 * 自定义头像圆形边框宽度
	 */
	private int customBorderW = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// If the layout holding R.id.appTitle is not set yet, the lookup finds nothing and
			// mApptitle stays null; setAppTitle repeats the lookup.
			mApptitle = (AppTitle) findViewById(R.id.appTitle);
		} catch (Exception e) {
			FOpenLog.e(e.getMessage());
		}
		
		mApp = (BaseApplication) getApplication();
		gson = mApp.getGson();
		mTracker = EasyTracker.getInstance(this);
		// Every onCreate counts a page view, including a screen recreated after a configuration
		// change.
		mApp.updatePageViewCount();
	}
	
	public void sendView(String screenName) {
		// "&cd" is the screen-name field; it is set on the tracker, so it stays on later hits from
		// this tracker until it is changed.
		mTracker.set("&cd", screenName);
		mTracker.send(MapBuilder.createAppView().build());
	}
	
	public void sendEvent(String category, String action, String label, long value) {
		mTracker.send(MapBuilder.createEvent(category, action, label, value).build());
	}
	
	public void sendEvent(String category, String action, String label) {
		// The short form reports a value of 1.
		sendEvent(category, action, label, 1);
	}

	public void sendTiming(String category, String name, String label, long intervalInMilliseconds) {
		mTracker.send(MapBuilder.createTiming(category, intervalInMilliseconds, name, label).build());
	}
	
	public void setUserDimension() {
		BaseApplication.UserDimension dimension = mApp.getUserDimension();
		// Custom dimension 2 carries "id/date" from the cached user dimension; with nothing saved
		// it is "0/0000-00-00".
		mTracker.set(Fields.customDimension(2), dimension.id + "/" + dimension.date);
	}
	
	public void setChannelDimension() {
		mTracker.set(Fields.customDimension(1), mApp.getAppChannel());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// mImgFetcher exists only after getImgFetcher was first called; while paused, its pause
		// flag is cleared and its exit-early flag is set, and onResume clears that flag again.
		if (mImgFetcher != null) {
			mImgFetcher.setPauseWork(false);
			mImgFetcher.setExitTasksEarly(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mImgFetcher != null) {
			mImgFetcher.setExitTasksEarly(false);
		}
		// A newly opened screen resumes before the previous one stops, so moving between screens
		// never brings the count to 0: A visible (1), open B, B resumes (2), A stops (1). Only 0
		// to 1 signals a return to the foreground.
		mApp.updateActivityStatus(this, true);
		if (mApp.getAlivedActivities() == 1) {
			mApp.onAppActivityChanged(true);
		}
		
		// The float window command runs 500 ms later on the main thread's looper, unless the screen
		// stops first.
		mFloatWindowHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startChatFloatWindowCommand();
			}
		}, 500);
	}

	/**
	 * Subclasses may override this and stopChatFloatWindowCommand to change the float window for
	 * their screen; both pass true or false to the application.
	 */
	protected void startChatFloatWindowCommand() {
		mApp.startChatFloatWindowCommand(true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mApp.updateActivityStatus(this, false);
		if (mApp.getAlivedActivities() == 0) {
			mApp.onAppActivityChanged(false);
		}
		
		// A null token removes every pending post on this handler, not only the float window
		// command.
		mFloatWindowHandler.removeCallbacksAndMessages(null);
		stopChatFloatWindowCommand();
	}
	
	protected void stopChatFloatWindowCommand() {
		mApp.startChatFloatWindowCommand(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImgFetcher != null) {
			// Each activity owns its own fetcher, so each closes its own cache.
			mImgFetcher.closeCache();
		}
	}

	public void setAppTitle() {
		if (mApptitle == null) {
			mApptitle = (AppTitle) findViewById(R.id.appTitle);
		}
		if (mApptitle != null) {
			mApptitle.setOnTitleClickListener(new AppTitle.OnTitleClickListener() {
				@Override
				public void onTitleClick(View v) {
					// Closing through finish also cancels this screen's HTTP requests.
					finish();
				}
			});
		}
	}
	
	public ImageFetcher getImgFetcher(int size) {
		return getImgFetcher(size, size);
	}
	
	public ImageFetcher getImgFetcher(int w, int h) {
		// Built only on the first call, so w and h from later calls are ignored and all callers in
		// this activity share one fetcher. The disk cache is 50 × 1024 × 1024 = 52,428,800 bytes.
		if (mImgFetcher == null) {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(IMAGE_CACHE_MEMERY_PERCENTS);
			// 增加磁盘缓存大小
			cacheParams.diskCacheSize = 50 * 1024 * 1024;
			mImgFetcher = new ImageFetcher(this, w, h);
			mImgFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		}
		return mImgFetcher;
	}

	
	//***************************************************
	// 该部分使用UIL来做的图片下载

	public DisplayImageOptions.Builder getDefalutImageBuilder(int imgLoading, int imgEmpty, int imgFailed) {
		
		// A new builder on every call, replacing the stored one.
		mDefaultImageBuilder = new DisplayImageOptions.Builder()
		.showImageOnLoading(imgLoading)
		.showImageForEmptyUri(imgEmpty)
		.showImageOnFail(imgFailed)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true);
		
		return mDefaultImageBuilder;
	}
	
	public DisplayImageOptions.Builder getRoundCornerImageBuilder(int imgLoading, int imgFailed, int width, int height) {
		// Built once and kept, so later calls return the same builder and their resource ids and
		// sizes have no effect. The failure image also stands for an empty URI.
		if (mRoundCornerImageBuilder == null) {
			int cornerRadius = getResources().getDimensionPixelSize(R.dimen.round_corner);
			
			Bitmap bitmap = null;
			RoundedBitmapDisplayer.RoundedDrawable loadingImg = null;
			RoundedBitmapDisplayer.RoundedDrawable failedImg = null;
			
			bitmap = BitmapTool.getScaledFitBitmap(this, imgLoading, width, height);
			loadingImg = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, cornerRadius, 0);
			bitmap = BitmapTool.getScaledFitBitmap(this, imgFailed, width, height);
			failedImg= new RoundedBitmapDisplayer.RoundedDrawable(bitmap, cornerRadius, 0);
			mRoundCornerImageBuilder = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.showImageOnLoading(loadingImg)
			.showImageOnFail(failedImg)
			.showImageForEmptyUri(failedImg)
			.displayer(new RoundedBorderedBitmapDisplayer(getResources()));
		}
		return mRoundCornerImageBuilder;
	}
	
	public DisplayImageOptions.Builder getAvatarImageBuilder(int loadingImg, int failedImg, int width, int height) {
		
		// customBorderW wins when above 0: setCustomBorderW(4) gives 4 px, setCustomBorderW(0)
		// restores the avatar_border dimension.
		int avatarBorderWidth = getResources().getDimensionPixelSize(R.dimen.avatar_border);
		if(customBorderW > 0){
			avatarBorderWidth = customBorderW;
		}
		int avatarBorderColor = getResources().getColor(R.color.avatar_border);
		
		AvatarBorder border = new AvatarBorder(avatarBorderWidth, avatarBorderColor);
		Bitmap failBitmap = BitmapTool.getScaledFitBitmap(this, failedImg, width, height);
		BorderedRoundedAvatarDrawable failImg = new BorderedRoundedAvatarDrawable(border, failBitmap);
		Bitmap loadBitmap = BitmapTool.getScaledFitBitmap(this, loadingImg, width, height);
		BorderedRoundedAvatarDrawable loadImg = new BorderedRoundedAvatarDrawable(border, loadBitmap); 
	
		// Rebuilt on every call, unlike the round-corner builder, so a changed border width takes
		// effect on the next call; placeholders and displayer share one width and color.
		mAvatarImageBuilder = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.showImageOnLoading(loadImg)
		.showImageForEmptyUri(failImg)
		.showImageOnFail(failImg)
		.displayer(new AvatarBorderedBitmapDisplayer(avatarBorderWidth, avatarBorderColor));
		
		return mAvatarImageBuilder;
	}

	//***************************************************

	public StatusTip getStatusTip() {
		// Kept for the activity's life; BaseFragment reuses this same instance.
		if (mStatusTip == null) {
			mStatusTip = new StatusTip(this);
		}
		return mStatusTip;
	}
	
	@Override
	public void finish() {
		BaseHttpClient.cancelRequest(this);
		super.finish();
	}
	
	public boolean clearStore() {
		// getPreferences keeps one private file per activity class, so these stores are seen only
		// by screens of the same class; commit writes synchronously and returns whether it
		// succeeded.
		return getPreferences(MODE_PRIVATE).edit().clear().commit();
	}
	
	public boolean removeStore(String k) {
		return getPreferences(MODE_PRIVATE).edit().remove(k).commit();
	}
	
	public boolean saveStore(String k, int v) {
		return getPreferences(MODE_PRIVATE).edit().putInt(k, v).commit();
	}
	
	public boolean saveStore(String k, long v) {
		return getPreferences(MODE_PRIVATE).edit().putLong(k, v).commit();
	}
	
	public boolean saveStore(String k, String v) {
		return getPreferences(MODE_PRIVATE).edit().putString(k, v).commit();
	}
	
	public String getString(String k) {
		// A missing key gives null here, and 0 from getInt and getLong.
		return getPreferences(MODE_PRIVATE).getString(k, null);
	}
	
	public String getTrimString(String k) {
		String result = getString(k);
		if (result != null) {
			result = result.trim();
		}
		return result;
	}
	
	public int getInt(String k) {
		return getPreferences(MODE_PRIVATE).getInt(k, 0);
	}
	
	public long getLong(String k) {
		return getPreferences(MODE_PRIVATE).getLong(k, 0);
	}
	
	public void toastMsg(final String msg, final int duration) {
		// The single Toast is reused, so a new message replaces the shown text instead of
		// queueing; duration counts only when the Toast is first created.
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), msg, duration);
		} else {
			// 更新消息
			mToast.setText(msg);
		}
		mToast.show();
	}
	
	public <E extends View> E getViewById(int id) {
		try {
			return (E) findViewById(id);
		} catch (ClassCastException ex) {
			throw ex;
		}
	}
	
	public void setCustomBorderW(int w){
		customBorderW = w;
	}

	/**
	 * Subclasses supply makeIntent; a null Intent makes both start methods do nothing.
	 */
	public abstract static class IBuilder {
		protected Context context;
		
		public IBuilder(Context context) {
			this.context = context; 
		}
		
		public abstract Intent makeIntent();
		
		/** 启动该Activity */
		public void startActivity() {
			Intent intent = makeIntent();
			if (intent != null) {
				context.startActivity(intent);
			}
		}
		
		/**
		 * context must be a BaseActivity here; any other Context throws ClassCastException.
		 */
		public void startActivityForResult(int requestCode) {
			Intent intent = makeIntent();
			if (intent != null) {
				((BaseActivity) context).startActivityForResult(intent, requestCode);
			}
		}
		
	}
	
}
