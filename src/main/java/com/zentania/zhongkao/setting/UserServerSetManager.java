/*
 * Process-wide singleton over a private SharedPreferences file named "server_" plus the given
 * name. It holds the setting values last taken as the server's.
 */
package com.zentania.zhongkao.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class UserServerSetManager implements ISetManager{
	
	private static UserServerSetManager sUserServerSetManager;
	
	private Context mContext;
	private SharedPreferences mPreferences;
	private static final String PREFIX_FILENAME = "server_";
	private UserServerSetManager(Context context,String filename){
		mContext = context.getApplicationContext();
		mPreferences = context.getSharedPreferences(PREFIX_FILENAME+filename, Context.MODE_PRIVATE);
	}
	
	/**
	 * Only the first call's filename is used; later calls get the same instance until reset()
	 * clears it.
	 */
	public static UserServerSetManager getInstance(Context context,String filename){
		if( sUserServerSetManager==null ){
			sUserServerSetManager = new UserServerSetManager(context,filename);
		}
		return sUserServerSetManager;
	}

	@Override
	public SharedPreferences getSharedPreferences() {
		return mPreferences;
	}

	public static void reset() {
		sUserServerSetManager = null;
	}
}
