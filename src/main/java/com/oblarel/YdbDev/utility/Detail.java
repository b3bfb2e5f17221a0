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

	/** key 为 null 时返回全部缓存，否则只返回含有 key 的项 */
	public static List<Map<String, String>> getCache(String key) {
		if (key == null) {
			return cache;
		}
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		for (int i = 0; i < cache.size(); i++) {
			if (cache.get(i).containsKey(key)) {
				maps.add(cache.get(i));
			}
		}
		return maps;
	}
}
