/*
 * Runs the ASYNC settings request inside SettingService. It hands the device settings to
 * LoginUtil.saveDeviceSettingToServer. Only when that reports a true success does it call
 * UserSetManager.markTaskFinish, which folds pending local values into the server copy.
 */
package com.zentania.zhongkao.setting;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.zentania.zhongkao.IConstant_Parameters;
import com.zentania.zhongkao.Interfaces;
import com.zentania.zhongkao.util.LoginUtil;

public class AsyncSettingOperation implements RequestService.Operation,IConstant_Parameters{

	@Override
	public Bundle execute(final Context context, Request request)
			throws ConnectionException, DataException,
			CustomRequestException {
		LoginUtil.saveDeviceSettingToServer(context, new Interfaces.OnCommonListener() {
			
			@Override
			public void onSuccessEvent(boolean result) {
				// A false result, a failure or a finish event leaves the pending task entries in
				// place.
				if( result ){
					UserSetManager userSetManager = UserSetManager.getInstance(context);
					userSetManager.markTaskFinish(SettingService.REQUEST_TYPE.ASYNC.name());
				}
			}
			
			@Override
			public void onFinishEvent() {
				
			}
			
			@Override
			public void onFailEvent(Throwable error, String content) {
				
			}
		});
		// The result bundle is always null and is returned without waiting for the save callback.
		return null;
	}
	
	public static Request getRequest() {
        // The request code is the enum ordinal, which SettingService maps back through
        // REQUEST_TYPE.values().
        Request request = new Request(SettingService.REQUEST_TYPE.ASYNC.ordinal());
        return request;
    }
}
