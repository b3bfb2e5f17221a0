/*
 * Plain holder for one menu row's attributes: name, imgurl, RefreshMenu, type and weburl. Each is
 * set and read through its own getter and setter, with no checks.
 */
package com.oblarel.YdbDev.utility;

/** 一个菜单项：底部菜单 (myxml.xml) 或顶部菜单 (topmenu.xml) 的一行 */
public class InfoSort {
	private String name;
	private String imgurl;
	/**
	 * The setter assigns this field without this, because the parameter name differs only in case.
	 */
	private String RefreshMenu;
	private String type;
	private String weburl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getRefreshMenu() {
		return RefreshMenu;
	}

	public void setRefreshMenu(String refreshMenu) {
		RefreshMenu = refreshMenu;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
}
