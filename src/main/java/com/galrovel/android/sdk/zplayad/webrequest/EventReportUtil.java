/*
 * Reports an ad event by passing the AdEventData in an intent extra to the ADEventReport service,
 * which does the work instead of the caller.
 */
package com.galrovel.android.sdk.zplayad.webrequest;

import android.content.Context;
import android.content.Intent;

import com.galrovel.android.sdk.zplayad.entity.AdEventData;
import com.galrovel.android.sdk.zplayad.module.service.ADEventReport;

public class EventReportUtil {
	/**打点工具类
	 * 
	 * */
	public static void reportEvent(Context context, AdEventData data) {
		Intent intent = new Intent(context, ADEventReport.class);
		intent.putExtra("entity", data);
		context.startService(intent);
	}
}
