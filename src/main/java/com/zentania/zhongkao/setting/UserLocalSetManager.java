/*
 * Process-wide singleton over a private SharedPreferences file named "local_" plus the given name.
 * As used by UserSetManager, it holds locally changed settings that differ from the server copy.
 */
package com.zentania.zhongkao.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class UserLocalSetManager implements ISetManager{
	private static UserLocalSetManager sUserLocalSetManager;
	
	private Context mContext;
	private SharedPreferences mPreferences;
	private static final String PREFIX_FILENAME = "local_";
	private UserLocalSetManager(Context context,String filename){
		// Keeps the application context so the singleton does not hold on to an Activity.
		mContext = context.getApplicationContext();
		mPreferences = mContext.getSharedPreferences(PREFIX_FILENAME+filename, Context.MODE_PRIVATE);
	}
	
	/**
	 * The filename matters only on the first call; later calls return the same instance, whatever
	 * name they pass, until reset() clears it.
	 */
	public static final UserLocalSetManager getInstance(Context context,String filename){
		if( sUserLocalSetManager==null ){
			sUserLocalSetManager = new UserLocalSetManager(context,filename);
		}
		return sUserLocalSetManager;
	}
	
	public String getTask(String key){
		 Map<String, ?> maps = mPreferences.getAll();
		 Iterator<?> iterator = maps.entrySet().iterator();
		 while( iterator.hasNext() ){
			 java.util.Map.Entry<String, ?> entry = (java.util.Map.Entry<String, ?>) iterator.next();
			 
		 }
		return null;
	}
	
	/**
	 * UserSetManager uses this to decide whether a local override hides the server value.
	 */
	public boolean containsKey(String key){
		return mPreferences.contains(key);
	}
	
	@Override
	public SharedPreferences getSharedPreferences() {
		return mPreferences;
	}
	
	/**
	 * Lets the next getInstance open a file for a different name, such as another user's uid.
	 */
	public static void reset() {
		sUserLocalSetManager = null;
	}
}
