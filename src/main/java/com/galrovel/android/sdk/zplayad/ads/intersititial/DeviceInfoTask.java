/*
 * Adds the interstitial request parameters that need slower lookups, the package name and the
 * last-known location, on an AsyncTask background thread. It then sends the request from the main
 * thread with an AdResponseHandler built on this task. Location defaults to "0.0", so both
 * coordinates are sent either way.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.os.AsyncTask;

import com.galrovel.android.sdk.zplayad.appstore.AppLaunchUtil;
import com.galrovel.android.sdk.zplayad.common.device.DeviceInfo;
import com.galrovel.android.sdk.zplayad.webrequest.WebRequestTask;

class DeviceInfoTask extends AsyncTask<Void, Void, Void> {
	final IntersititialAD owner;
	final WebRequestTask request;

	DeviceInfoTask(IntersititialAD owner, WebRequestTask request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	protected Void doInBackground(Void... params) {
		/* 获取当前应用包名 */
		request.putParam("packageName", AppLaunchUtil.getPackageName(owner.activity));
		/* 获取地理位置 */
		DeviceInfo.Location location = DeviceInfo.getLocation(owner.activity);
		request.putParam("lat", location.lat);
		request.putParam("lng", location.lng);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		request.start(new AdResponseHandler(this));
	}
}
