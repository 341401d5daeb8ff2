/*
 * Receives the analytics tracker's completion callback for one event, logs the event's type, name
 * and outcome, and rebroadcasts that text under the tracker action so that receivers can show it.
 */
package com.galrovel.android.sdk.zplayad.appstore;

import android.content.Context;
import android.content.Intent;

import com.lenovo.gamecenterAnalyticsTracker.RequestListener;
import com.galrovel.android.sdk.zplayad.common.AdLogger;

final class LenovoTrackerListener implements RequestListener {
	final String type;
	final String name;
	final Context context;

	LenovoTrackerListener(String type, String name, Context mContext) {
		this.type = type;
		this.name = name;
		this.context = mContext;
	}

	@Override
	public void onFinish(boolean suc) {

		String statusStr = "[LenovoTracker]" + type + ":" + name + ","
				+ (suc ? "成功" : "失败");
		AdLogger.debug("LenovoTrackerUtil", statusStr);

		// Uses the stored context, so that context must outlive the request.
		Intent i = new Intent("com.android.bro.tracker");
		i.putExtra("tracker", statusStr);
		context.sendBroadcast(i);

	}

}
