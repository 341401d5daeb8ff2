package com.lenovo.gamecenterAnalyticsTracker;

import java.util.Map;
import java.util.TreeMap;

/**
 * Custom params of an event, one key/value per index.
 */
public class gmParamMap
{
	final Map<Integer, String[]> params = new TreeMap<Integer, String[]>();

	public void put(int index, String key, String value)
	{
		// Reusing an index replaces the earlier pair.
		params.put(index, new String[] { key, value });
	}
}
