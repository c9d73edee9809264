/*
 * Stand-in for xUtils 2's LogUtils, which no registry serves: writes to the Android debug log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void d(String message) {
		Log.d("LogUtils", String.valueOf(message));
	}
}
