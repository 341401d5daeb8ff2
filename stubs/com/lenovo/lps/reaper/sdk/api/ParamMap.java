// Stand-in for the Lenovo analytics (reaper) SDK's ParamMap (the SDK is not available here).
package com.lenovo.lps.reaper.sdk.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamMap {
	private final Map<String, String> extras = new LinkedHashMap<String, String>();

	public void putExtra(String key, String value) {
		extras.put(key, value);
	}

	@Override
	public String toString() {
		return extras.toString();
	}
}
