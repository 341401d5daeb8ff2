// Stand-in for the Lenovo analytics (reaper) SDK's AnalyticsTracker (the SDK is not available here): it logs events.
package com.lenovo.lps.reaper.sdk;

import android.content.Context;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class AnalyticsTracker {
	private static final String TAG = "AnalyticsTracker";
	private static AnalyticsTracker instance;
	private boolean showLog;
	private Context context;
	private String appToken;

	public static synchronized AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	public void showLog(boolean show) {
		showLog = show;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setAppToken(String token) {
		appToken = token;
	}

	public void trackEvent(String category, String action, String label, int value, ParamMap params) {
		Log.println(showLog ? Log.INFO : Log.VERBOSE, TAG, "trackEvent token=" + appToken + " app="
				+ (context == null ? null : context.getPackageName()) + " " + category + "/" + action + "/" + label + "/" + value + " " + params);
	}
}
