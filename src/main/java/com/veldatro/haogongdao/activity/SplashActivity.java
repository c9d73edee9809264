/*
 * Routes the app at launch. It reads the private "userInfo" preferences, passes the stored
 * lastChange to DataUtils.loadData, and opens the login page when Token is missing or empty, or
 * the main page otherwise.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.veldatro.haogongdao.utils.DataUtils;

/**
 * 启动页：同步字典数据，已登录（有Token）进入主页，否则进入登录页。
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pre = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// 同步字典数据，退出登录时lastChange被清空，强制全量同步
		DataUtils.loadData(this, pre.getString("lastChange", ""));
		Intent intent = new Intent(this, TextUtils.isEmpty(pre.getString("Token", "")) ? LoginActivity.class : MainActivity.class);
		startActivity(intent);
		// Finishing removes the splash screen from the back stack, so Back from the next page does
		// not return here.
		finish();
	}
}
