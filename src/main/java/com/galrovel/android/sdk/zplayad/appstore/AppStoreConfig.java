/*
 * Holds the app-store settings returned by init, as a map from each key of the appStore object to
 * that entry's fields stored as strings. setConfig builds a fresh map each time, which drops
 * earlier entries, and skips entries that are not objects. All access is synchronized on the
 * class, so readers never see a half-built swap.
 */
package com.galrovel.android.sdk.zplayad.appstore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 联想应用商店配置（初始化返回的appStore），按openInAppStore收到的字符串索引 */
public class AppStoreConfig {
	private static Map<String, Map<String, String>> configs = new HashMap<String, Map<String, String>>();

	public static synchronized void setConfig(JSONObject appStore) {
		// A null argument leaves the config empty, so isSupported then returns false for every
		// key.
		configs = new HashMap<String, Map<String, String>>();
		if (appStore == null) return;
		Iterator<String> keys = appStore.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			JSONObject entry = appStore.optJSONObject(key);
			if (entry == null) continue;
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> names = entry.keys();
			while (names.hasNext()) {
				String name = names.next();
				map.put(name, entry.optString(name));
			}
			configs.put(key, map);
		}
	}

	public static synchronized boolean isSupported(String key) {
		return configs.containsKey(key);
	}

	/** versioncode, initUrl, source, packages, cType */
	public static synchronized Map getConfig(String key) {
		return configs.get(key);
	}
}
