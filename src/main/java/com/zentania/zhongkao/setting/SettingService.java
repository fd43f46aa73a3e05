/*
 * Maps DataDroid request codes to operations: the ASYNC code yields an AsyncSettingOperation.
 */
package com.zentania.zhongkao.setting;

import com.foxykeep.datadroid.service.RequestService;

public class SettingService extends RequestService{
	public enum REQUEST_TYPE{
        ASYNC
    }
	@Override
	public Operation getOperationForType(int requestCode) {
	        // A code outside the enum's ordinal range throws ArrayIndexOutOfBoundsException from
	        // values()[requestCode].
	        switch (REQUEST_TYPE.values()[requestCode]) {
	            case ASYNC:
	                return new AsyncSettingOperation();
	        }
	        return null;
	}

}
