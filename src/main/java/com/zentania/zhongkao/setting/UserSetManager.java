/*
 * Per-user settings facade over three preference files keyed by uid: the server copy, local
 * overrides, and a task file that maps a setting key to its pending request name. Reads prefer a
 * local override, then the server copy, and default to true. A user change that differs from the
 * server copy is kept as a local override, recorded as a task, and sent through SettingService.
 * markTaskFinish later folds it into the server copy. reset() must run before use with another
 * uid, because all three singletons keep their first uid.
 */
package com.zentania.zhongkao.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.zentania.zhongkao.IConstant_Parameters;
import com.zentania.zhongkao.util.AppSettings;

import java.util.Iterator;
import java.util.Map;

public class UserSetManager implements IConstant_Parameters{
	/**
	 * 消息通知的key
	 */
	public static final String KEY_THREAD_REPLY = "thread_reply";
	public static final String KEY_SYSTEM_NOTIFICATION = "message_notification";
	public static final String PREFIX_TASK = "task_";
	
	private static UserSetManager sUserSetManager;
	
	/**
	 * Every callback is empty; completion is handled in AsyncSettingOperation through
	 * markTaskFinish instead.
	 */
	private RequestManager.RequestListener listener = new RequestManager.RequestListener() {
		@Override
		public void onRequestFinished(Request request, Bundle resultData) {
		}

		@Override
		public void onRequestDataError(Request request) {
		}

		@Override
		public void onRequestCustomError(Request request, Bundle resultData) {
		}

		@Override
		public void onRequestConnectionError(Request request, int statusCode) {
		}
	};
	private UserLocalSetManager mLocalSetManager;
	private UserServerSetManager mServerSetManager;
	private SharedPreferences mTaskPreferences;
	private Context mContext;
	private UserSetManager(Context context){
		// Requires a signed-in user in AppSettings. The uid names all three files, but the
		// sub-managers reuse any instance they already hold.
		String uid = AppSettings.getInstance(context).getUser().uid;
		mLocalSetManager = UserLocalSetManager.getInstance(context, uid);
		mServerSetManager = UserServerSetManager.getInstance(context, uid);
		mTaskPreferences = context.getSharedPreferences(PREFIX_TASK+uid, Context.MODE_PRIVATE);
		mContext = context.getApplicationContext();
	}
	
	public static UserSetManager getInstance(Context context){
		if( sUserSetManager==null ){
			sUserSetManager = new UserSetManager(context);
		}
		return sUserSetManager;
	}
	
	public static void reset() {
		sUserSetManager = null;
		UserLocalSetManager.reset();
		UserServerSetManager.reset();
	}
	
	/**
	 * Example: server true, user sets false, so a local false, a task "ASYNC" and a request
	 * follow. If the user sets true again, it matches the server, so the override and task are
	 * removed and no request starts. With syncServer true, or no server value yet, the value goes
	 * straight into the server copy.
	 */
	private void doSetKey(String key,String requestTask,boolean enable,boolean syncServer) {
		
		SharedPreferences serverPreferences = mServerSetManager.getSharedPreferences();
		if( serverPreferences.contains(key) && !syncServer ){
			boolean serverEnable = serverPreferences.getBoolean(key, true);
			if( serverEnable==enable ){
				mLocalSetManager.getSharedPreferences().edit().remove(key).commit();
				mTaskPreferences.edit().remove(key).commit();
			}else{
				mLocalSetManager.getSharedPreferences().edit().putBoolean(key, enable).commit();
				mTaskPreferences.edit().putString(key, requestTask).commit();
				new RequestManager(mContext, SettingService.class).execute(AsyncSettingOperation.getRequest(), listener);
			}
		}else{
			serverPreferences.edit().putBoolean(key, enable).commit();
		}
	}

	/**
	 * Picks the local file when it has an override for the key, otherwise the server file.
	 */
	private SharedPreferences getSharedPreferences(String key){
		SharedPreferences preferences = mServerSetManager.getSharedPreferences();
		if( mLocalSetManager.containsKey(key) ){
			preferences = mLocalSetManager.getSharedPreferences();
		}
		return preferences;
	}
	
	
	/**
	 * Task values are always strings written by doSetKey, so the cast holds. asyncKey must run
	 * before the local entry is removed, because it copies that local value into the server copy.
	 */
	public void markTaskFinish(String requestTask){
		Map<String, ?> maps = mTaskPreferences.getAll();
		if( !(maps==null||maps.isEmpty()) ){
			Iterator<?> iterator = maps.entrySet().iterator();
			while( iterator.hasNext() ){
				java.util.Map.Entry<String,?> entry = ((java.util.Map.Entry<String,?>) iterator.next());
				String task = (String) entry.getValue();
				String key = entry.getKey();
				if( task.equals(requestTask) ){
					mTaskPreferences.edit().remove(key).commit();
					asyncKey(key);
					mLocalSetManager.getSharedPreferences().edit().remove(key).commit();
					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * Only the two notification keys are copied; a missing local value copies as true.
	 */
	private void asyncKey(String key){
		if( KEY_SYSTEM_NOTIFICATION.equals(key) || KEY_THREAD_REPLY.equals(key) ){
			mServerSetManager.getSharedPreferences().edit()
			.putBoolean(key, mLocalSetManager.getSharedPreferences().getBoolean(key, true)).commit();
		}
	}
	
	public boolean isReceiveMessageNotification(){
		String key = KEY_SYSTEM_NOTIFICATION;
		SharedPreferences preferences = getSharedPreferences(key);
		boolean enable = preferences.getBoolean(key, true);
		return enable;
	}
	
	/**
	 * Checks the server copy only, so a local override alone does not count as existing.
	 */
	public boolean isExistsReceiveMessageNotification(){
		String key = KEY_SYSTEM_NOTIFICATION;
		SharedPreferences preferences = mServerSetManager.getSharedPreferences();
		return preferences.contains(key);
	}
	
	public void setReceiveMessageNotification(boolean enable,boolean syncServer){
		String key = KEY_SYSTEM_NOTIFICATION;
		String requestTask = SettingService.REQUEST_TYPE.ASYNC.name();
		doSetKey(key, requestTask, enable, syncServer);
	}
	
	public void setReceiveThreadReply(boolean enable,boolean syncServer){
		String key = KEY_THREAD_REPLY;
		String requestTask = SettingService.REQUEST_TYPE.ASYNC.name();
		doSetKey(key, requestTask, enable, syncServer);
	}
	public boolean isReceiveThreadReply(){
		String key = KEY_THREAD_REPLY;
		SharedPreferences preferences = getSharedPreferences(key);
		boolean enable = preferences.getBoolean(key, true);
		return enable;
	}
	
	/**
	 * Like isExistsReceiveMessageNotification, this looks only at the server copy.
	 */
	public boolean isExistsReceiveThreadReply(){
		String key = KEY_THREAD_REPLY;
		SharedPreferences preferences = mServerSetManager.getSharedPreferences();
		return preferences.contains(key);
	}
}
