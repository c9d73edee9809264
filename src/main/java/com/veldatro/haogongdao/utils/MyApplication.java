/*
 * Keeps a static reference to itself and a list of registered activities so exit can finish every
 * one of them.
 */
package com.veldatro.haogongdao.utils;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：记录打开的界面，退出时全部关闭
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private final List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 添加界面到列表中
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有界面
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing drops the references so finished activities are not held.
		activityList.clear();
	}
}
