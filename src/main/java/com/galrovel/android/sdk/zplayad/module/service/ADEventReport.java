/*
 * Started once per event. onStartCommand reads the AdEventData stored under "entity", copies every
 * field into a WebRequestTask aimed at AppConfig's event URL, and stops itself when the response
 * callback arrives.
 */
package com.galrovel.android.sdk.zplayad.module.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.config.server.AppConfig;
import com.galrovel.android.sdk.zplayad.entity.AdEventData;
import com.galrovel.android.sdk.zplayad.webrequest.ResponseCallback;
import com.galrovel.android.sdk.zplayad.webrequest.WebRequestTask;

/** 打点服务：将intent中的"entity"上报到服务器 */
public class ADEventReport extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; clients can't bind to it.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		AdEventData data = (AdEventData) intent.getSerializableExtra("entity");
		WebRequestTask task = new WebRequestTask(AppConfig.getEventUrl(), this);
		task.putParam("appKey", data.getAppKey());
		task.putParam("uuid", data.getUuid());
		task.putParam("requestId", data.getRequestId());
		task.putParam("adId", data.getAdId());
		task.putParam("eventType", data.getEventType());
		task.putParam("arg1", data.getArg1());
		task.putParam("arg2", data.getArg2());
		task.putParam("arg3", data.getArg3());
		task.putParam("initBackData", data.getInitBackData());
		task.putParam("requestBackData", data.getRequestBackData());
		task.putParam("displayTrackerUrl", data.getDisplayTrackerUrl());
		task.putParam("clickTrackerUrl", data.getClickTrackerUrl());
		task.start(new ResponseCallback() {
			@Override
			public void onResponse(String response, String message) {
				AdLogger.debug("ADEventReport", "打点结果:" + message);
				// stopSelf(startId) only stops the service when this is the most recent start, so
				// a report still in flight for a later intent is not cut short.
				stopSelf(startId);
			}
		});
		// START_NOT_STICKY keeps the system from recreating the service with a null intent after a
		// kill, which would leave no entity to read.
		return START_NOT_STICKY;
	}
}
