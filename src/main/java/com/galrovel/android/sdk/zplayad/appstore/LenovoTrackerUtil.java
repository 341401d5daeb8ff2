/*
 * Wraps the analytics tracker singleton. trackEvent sends one named event with a version and type
 * parameter and gets its result through LenovoTrackerListener. destroyTracker tears the singleton
 * down and announces it with the same broadcast action the listener uses.
 */
package com.galrovel.android.sdk.zplayad.appstore;

import android.content.Context;
import android.content.Intent;

import com.lenovo.gamecenterAnalyticsTracker.gmAnalyticsTracker;
import com.lenovo.gamecenterAnalyticsTracker.gmParamMap;
import com.galrovel.android.sdk.zplayad.common.AdLogger;

public class LenovoTrackerUtil {
	public static void destroyTracker(Context context) {

		gmAnalyticsTracker tracker = gmAnalyticsTracker.getInstance(context);
		tracker.destroy();

		AdLogger.debug("LenovoTrackerUtil", "[LenovoTracker] destory");

		// Same action and extra key as LenovoTrackerListener, so one receiver sees both event
		// results and teardown.
		Intent i = new Intent("com.android.bro.tracker");
		i.putExtra("tracker", "[LenovoTracker] destory");
		context.sendBroadcast(i);
	}

	public static void trackEvent(Context context, String name, String type) {
		AdLogger.debug("LenovoTrackerUtil", "[联想打点]开始");
		gmAnalyticsTracker tracker = gmAnalyticsTracker.getInstance(context);
		gmParamMap customParam = new gmParamMap();
		// Entries are index, name and value; VersionName is fixed and only Type varies per call.
		customParam.put(1, "VersionName", "1.2.1");
		customParam.put(2, "Type", type);
		tracker.trackEventCallback("melvelix",
				name, null, 0, customParam, new LenovoTrackerListener(type,
						name, context));
	}
}
