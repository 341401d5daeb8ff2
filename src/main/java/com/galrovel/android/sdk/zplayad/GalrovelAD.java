/*
 * Initializes the SDK. It stores the app key and the screen size in pixels in preferences, then
 * posts app and device details to the init endpoint. When the reply carries a non-empty uuid, it
 * stores uuid, initBackData, an optional bInterval and the app-store config, then reports success
 * to the callback. Ad classes read these stored values when they build requests, and the
 * interstitial ad calls initAD itself when no uuid is stored.
 */
package com.galrovel.android.sdk.zplayad;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.galrovel.android.sdk.zplayad.appstore.AppLaunchUtil;
import com.galrovel.android.sdk.zplayad.appstore.AppStoreConfig;
import com.galrovel.android.sdk.zplayad.appstore.LenovoTrackerUtil;
import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.common.device.DeviceInfo;
import com.galrovel.android.sdk.zplayad.config.server.AppConfig;
import com.galrovel.android.sdk.zplayad.interf.InitCallBack;
import com.galrovel.android.sdk.zplayad.storage.PreferenceHelper;
import com.galrovel.android.sdk.zplayad.webrequest.ResponseCallback;
import com.galrovel.android.sdk.zplayad.webrequest.WebRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GalrovelAD {

	/** 初始化：保存appKey和屏幕尺寸，向服务器取uuid */
	public static void initAD(final Activity activity, String appKey, final InitCallBack callBack) {
		// These are written before the request is sent, so they stay stored even when init fails;
		// the interstitial request reads appKey back from these preferences.
		PreferenceHelper.putString(activity, "appKey", appKey);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		PreferenceHelper.putInt(activity, "screenWidth", dm.widthPixels);
		PreferenceHelper.putInt(activity, "screenHeight", dm.heightPixels);

		// The sdkVersion string sent here matches the one the interstitial request sends.
		WebRequestTask task = new WebRequestTask(AppConfig.getInitUrl(), activity);
		task.putParam("appKey", appKey);
		task.putParam("packageName", AppLaunchUtil.getPackageName(activity));
		task.putParam("deviceId", DeviceInfo.getDeviceId(activity));
		task.putParam("plmn", DeviceInfo.getPlmn(activity));
		task.putParam("osVersion", DeviceInfo.getOsVersion());
		task.putParam("netEnv", DeviceInfo.getNetEnv(activity));
		task.putParam("sdkVersion", "android1.2.1");
		task.start(new ResponseCallback() {
			@Override
			public void onResponse(String response, String message) {
				// A missing data object or uuid key throws JSONException and lands in the catch,
				// which reports failure.
				try {
					JSONObject data = new JSONObject(response).getJSONObject("data");
					String uuid = data.getString("uuid");
					// A JSON null or empty uuid counts as failure, and nothing from this reply is
					// stored.
					if (data.isNull("uuid") || "".equals(uuid)) {
						callBack.onCallBack(false);
						return;
					}
					PreferenceHelper.putString(activity, "uuid", uuid);
					PreferenceHelper.putString(activity, "initBackData", data.optString("initBackData"));
					// bInterval is written only when the reply has it, so any value stored earlier
					// stays otherwise.
					if (data.has("bInterval")) {
						PreferenceHelper.putInt(activity, "bInterval", data.getInt("bInterval"));
					}
					// Replaces the whole app-store map; a missing appStore object leaves it empty.
					AppStoreConfig.setConfig(data.optJSONObject("appStore"));
					callBack.onCallBack(true);
				} catch (JSONException e) {
					AdLogger.error("GalrovelAD", "初始化失败:" + message, e);
					callBack.onCallBack(false);
				}
			}
		});
	}

	/**
	 * Only the tracker is torn down; the preferences written by initAD remain.
	 */
	public static void destoryAD(Activity activity) {
		LenovoTrackerUtil.destroyTracker(activity);
	}
}
