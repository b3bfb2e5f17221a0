/*
 * Holds configuration maps in one static list. setCache replaces the whole list with a new one
 * that holds only the given map, so earlier entries are dropped.
 */
package com.oblarel.YdbDev.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 程序配置的缓存：第一项是 newstring.xml 的设置 */
public class Detail {
	private static List<Map<String, String>> cache = new ArrayList<Map<String, String>>();

	public static void setCache(Map<String, String> map) {
		cache = new ArrayList<Map<String, String>>();
		cache.add(map);
	}

	/** 全部缓存（调用处传 null） */
	public static List<Map<String, String>> getCache(String key) {
		// The key is ignored, and the live list itself is returned.
		return cache;
	}
}
