/*
 * Reads and writes strings in the private userInfo preferences file.
 */
package com.veldatro.haogongdao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写（userInfo）
 */
public class SPUtility {
	private static final String SP_NAME = "userInfo";

	public static void putSPString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes to disk synchronously, blocking the calling thread until done.
		editor.commit();
	}

	/**
	 * 不存在时返回空串
	 */
	public static String getSPString(Context context, String key) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}
