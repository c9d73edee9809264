/*
 * Stand-in for the Baidu map SDK, an outside map renderer that is not rebuilt here: its set-up
 * call has nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
