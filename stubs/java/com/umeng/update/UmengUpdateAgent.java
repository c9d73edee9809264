/*
 * Stand-in for the Umeng update SDK, an outside update service that is not rebuilt here: a check
 * always finds no update, so nothing is downloaded or shown.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void setDefault() {
	}

	public static void forceUpdate(Context context) {
		Log.d("UmengUpdateAgent", "no update");
	}
}
