/*
 * Wraps one private preferences file of string values. Each getspf call makes a new wrapper over
 * the same file, so writes through one are seen by the others.
 */
package com.brarolix.yihutohz.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** 用SharedPreferences保存用户数据（登录名、密码、资料等） */
public class SPfSaveData {
	private SharedPreferences sp;

	private SPfSaveData(Context context) {
		sp = context.getSharedPreferences("yhthz_data", Context.MODE_PRIVATE);
	}

	public static SPfSaveData getspf(Context context) {
		return new SPfSaveData(context);
	}

	/** 读取数据，没有该键时返回"" */
	public String ReadData(String key) {
		return sp.getString(key, "");
	}

	/** 写入数据 */
	public void WriteData(String key, String value) {
		// commit writes to disk synchronously before it returns, so calls on the main thread wait
		// for the write.
		sp.edit().putString(key, value).commit();
	}
}
