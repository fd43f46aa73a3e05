/*
 * Application base that sets up process-wide services in onCreate: a static self reference, a Gson
 * that writes null fields, an HttpCache, the distribution channel from manifest meta-data, and
 * Universal Image Loader. It also keeps a list of visible screen instances that BaseActivity fills
 * on resume and empties on stop. Reacting to foreground or background changes, page view counting
 * and the chat float window are left to subclasses.
 */
package com.daldaza;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.daldaza.cache.HttpCache;
import com.weiauto.develop.tool.FOpenLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {
	
	public static final String SHARED_PREFERENCES_NAME = "account";
	public static final String USER_DIMENSION_DATE = "create_date";
	public static final String USER_DIMENSION_ID = "uid";
	
	public static class UserDimension {
		public String id;
		public String date;
	}
	
	private String mAppChannel = "website";
	
	/**
	 * Set at the start of onCreate and null before that.
	 */
	private static BaseApplication mBaseApplication;
	
	private Gson gson;
	private UserDimension mUserDimension;
	
	private HttpCache mHttpCache;
	
	/**
	 * One entry per visible screen instance.
	 */
	private List<String> mActivities = new ArrayList<String>();
	
	public static BaseApplication getApplication() {
		return mBaseApplication;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// This must come before initImageLoader, which passes mBaseApplication to
		// AuthImageDownloader.
		mBaseApplication = this;
		gson = new GsonBuilder()
		.serializeNulls()
		.create();
		
		mHttpCache = new HttpCache(this);
		
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// If the APP_CHANNEL key is absent, Bundle.getString returns null and the "website"
			// default is replaced.
			mAppChannel = info.metaData.getString("APP_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		initImageLoader(this);
	}
	
	public String getAppChannel() {
		return mAppChannel;
	}
	
	public UserDimension getUserDimension() {
		// Read once from the "account" preferences and then cached, so later changes to uid or
		// create_date there are not picked up; defaults are "0" and "0000-00-00".
		if (mUserDimension == null) {
			SharedPreferences prefs = getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			mUserDimension = new UserDimension();
			mUserDimension.id = prefs.getString(USER_DIMENSION_ID, "0");
			mUserDimension.date = prefs.getString(USER_DIMENSION_DATE, "0000-00-00");
		}
		return mUserDimension;
	}
	
	public HttpCache getHttpCache() {
		return mHttpCache;
	}
	
	public Gson getGson() {
		return gson;
	}
	
	public boolean isNetworkAvailable() {
		boolean isNetworkConnected = false;
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			// The result becomes true as soon as any network reports CONNECTED; it stays false
			// when none does or the service is missing.
			for (NetworkInfo element : info) {
				if (element.getState() == NetworkInfo.State.CONNECTED) {
					isNetworkConnected = true;
					break;
				}
			}
			if (!isNetworkConnected) {
				FOpenLog.d("isNetworkAvailable: none network connected");
			}
		} else {
			FOpenLog.d("isNetworkAvailable: connectivity is null");
		}
		return isNetworkConnected;
	}
	
	public void updateActivityStatus(Activity activity, boolean isAlive) {
		// One entry per instance, so a screen that opens another of its own class stays counted.
		String activityName = activity.getClass().getName() + "@" + System.identityHashCode(activity);
		if (!isAlive) {
			// Removing a name that is not in the list does nothing, so a stop without a prior
			// resume leaves the count unchanged.
			mActivities.remove(activityName);
		} else {
			// Entries are never duplicated, so one removal clears the entry for that instance.
			if (!mActivities.contains(activityName)) {
				mActivities.add(activityName);
			}
		}
	}
	
	public int getAlivedActivities() {
		return mActivities.size();
	}

	public abstract void onAppActivityChanged(boolean isBackFromBackground); 
	
	public abstract void updatePageViewCount();
	
	public abstract void startChatFloatWindowCommand(boolean present);
	
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.diskCacheSize(50 * 1024 * 1024) // 50 Mb
			.imageDownloader(new AuthImageDownloader(mBaseApplication))
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
		
		ImageLoader.getInstance().init(config);
		L.writeLogs(false);
	}
}
