/*
 * Keeps account-related values in the private "account" preferences file, behind a lazily created
 * shared instance. The signed-in user is stored as Gson JSON together with its uid and a save
 * timestamp, and saving also hands the user's API key to RestfulClient. Other entries hold a push
 * client id, notice flags and the day of year an upgrade prompt was last shown. Writes use commit,
 * so each one completes synchronously.
 */
package com.zentania.zhongkao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zentania.zhongkao.IConstant_Parameters;
import com.zentania.zhongkao.domain.UserItem;
import com.daldaza.BaseApplication;
import com.daldaza.RestfulClient;
import com.daldaza.util.Logger;
import com.weiauto.develop.date.DateTool;

public class AppSettings implements SharedPreferences.OnSharedPreferenceChangeListener,
		IConstant_Parameters {
	private static AppSettings mAppSettings;
	private Context mContext;
	private SharedPreferences mAccount;

	public AppSettings(Context mContext) {
		super();
		this.mContext = mContext;
		this.mAccount = mContext.getSharedPreferences("account",
				Context.MODE_PRIVATE);
		mAccount.registerOnSharedPreferenceChangeListener(this);
		// The application context must be a BaseApplication, since its Gson instance serializes
		// the user.
		this.gson = ((BaseApplication) mContext.getApplicationContext())
				.getGson();
	}

	/**
	 * The first context passed creates the instance; later calls ignore their argument and reuse
	 * it.
	 */
	public static AppSettings getInstance(Context context) {
		if (mAppSettings == null) {
			mAppSettings = new AppSettings(context);
		}
		return mAppSettings;
	}

	public AppSettings getAppSettings() {
		return mAppSettings;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

	public boolean isInstallGuide() {
		return mAccount.getBoolean("install_guide", true);
	}

	public void setConfirmReceiveSystemMsg(boolean isConfirm) {
		mAccount.edit().putBoolean("confirm_receive_system_message", isConfirm)
				.commit();
	}

	public boolean isConfirmReceiveSystemMsg() {
		return mAccount.getBoolean("confirm_receive_system_message", true);
	}

	private Gson gson;
	private static final String USER_JSON_KEY = "json_user";
	private static final String USER_JSON_UPDATE_TIME = "json_user_time";

	public void saveUser(UserItem user) {

		SharedPreferences.Editor editor = mAccount.edit();

		// A null user clears the JSON and uid to empty strings; the update time is written in both
		// cases.
		if (user != null) {
			String userJson = gson.toJson(user);
			editor.putString(USER_JSON_KEY, userJson);
			Logger.i("save user=" + userJson);
			editor.putString("uid", user.uid);
			// Only a non-empty API key replaces the RestfulClient key, so clearing the user leaves
			// that key as it was.
			if (!TextUtils.isEmpty(user.api_key)) {
				RestfulClient.setOAuthKey(user.api_key);
			}

		} else {
			editor.putString(USER_JSON_KEY, "");
			editor.putString("uid", "");
		}
		editor.putLong(USER_JSON_UPDATE_TIME, System.currentTimeMillis());
		editor.commit();
	}

	public UserItem getUser() {
		// Returns a fresh UserItem rather than null when the stored JSON is empty, as it is after
		// clearUserProfile.
		UserItem user = new UserItem();
		String userJson = mAccount.getString(USER_JSON_KEY, "");
		if (!TextUtils.isEmpty(userJson)) {
			user = gson.fromJson(userJson, UserItem.class);
		}
		return user;
	}

	public String getGeTuiClientId() {
		return mAccount.getString("getui_clientid", "");
	}

	public void setGeTuiClinetId(String clinetId) {
		mAccount.edit().putString("getui_clientid", clinetId).commit();
	}

	public void clearUserProfile() {
		saveUser(null);
	}
	
	public int getLastUpgradeConfirmDay() {
		// Returns 0 until a prompt is marked; AppUpgrade compares this against the current day of
		// year.
		return mAccount.getInt(UPGRADE_SHOW_DAY_IN_YEAR, 0);
	}
	
	public void markUpgradeToday() {
		mAccount.edit().putInt(UPGRADE_SHOW_DAY_IN_YEAR, DateTool.getCurrentDayInYear()).commit();
	}
}
