/*
 * Keeps one process-wide list of the activities passed to addActivity, so that exit can finish
 * them all at once and then empty the list.
 */
package com.oblarel.YdbDev.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 记下程序打开的 Activity，退出时全部关闭 */
public class SysApplication {
	private static SysApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * synchronized, so two threads cannot each create their own instance.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (int i = 0; i < activities.size(); i++) {
			activities.get(i).finish();
		}
		activities.clear();
	}
}
