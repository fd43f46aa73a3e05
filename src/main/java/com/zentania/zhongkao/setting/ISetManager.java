/*
 * Gives access to the SharedPreferences file behind a settings store.
 */
package com.zentania.zhongkao.setting;

import android.content.SharedPreferences;

public interface ISetManager {
	SharedPreferences getSharedPreferences();
}
