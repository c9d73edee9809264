/*
 * A BroadcastReceiver whose onReceive takes no action on the intents it receives.
 */
package com.veldatro.haogongdao.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用户等级广播
 * 
 */

public class userLevelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
