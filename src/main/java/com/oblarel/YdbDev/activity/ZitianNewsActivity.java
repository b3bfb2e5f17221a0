/*
 * The launcher screen. It builds the bottom menu through BaseActivity, opens the first item's page
 * and starts the version check. After an update has set either resume flag, the next onResume
 * resets both flags and rebuilds the menu and the page.
 */
package com.oblarel.YdbDev.activity;

import android.os.Bundle;

import com.oblarel.YdbDev.appbywta.R;

/** 程序入口：主界面，底部菜单和菜单项的页面，启动时检查版本 */
public class ZitianNewsActivity extends BaseActivity {
	/** 当前页面的名称 */
	public static String name;
	/** 手动检查版本时设置，已是最新版本时提示 */
	public static String titleversion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		SysApplication.getInstance().addActivity(this);
		showMenu();
		new CheckVersionActivity(this).getversion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 更新完成后重新载入菜单和页面
		if (CheckVersionActivity.isonresume || CheckVersionActivity.issvnresum) {
			CheckVersionActivity.isonresume = false;
			CheckVersionActivity.issvnresum = false;
			showMenu();
		}
	}

	void showMenu() {
		initeViews();
		getMenu();
		radio_first.setChecked(true);
		// The first item's page opens under index "0". get(0) requires the menu list to hold at
		// least one item.
		jumpToPage("0", infosorts.get(0).getName(), infosorts.get(0).getWeburl());
	}
}
