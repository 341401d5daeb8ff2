/*
 * Parses the ad server's reply to a splash request and hands the result to the owning SplashAD. A
 * null reply or an empty data field becomes a failure callback. Otherwise the data object is
 * copied field by field into an AdData, which is stored as the WebView's tag, and its HTML is
 * loaded into that WebView. Showing the ad then continues in SplashAD's WebViewClient once the
 * page finishes. A missing or wrongly typed JSON key aborts parsing and reports failure through
 * the catch block.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.entity.AdData;
import com.galrovel.android.sdk.zplayad.webrequest.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AdResponseCallback implements ResponseCallback {
	final DeviceInfoTask task;

	AdResponseCallback(DeviceInfoTask task) {
		this.task = task;
	}

	@Override
	public void onResponse(String response, String callbackTag) {
		// Once destory() has run, the reply is dropped without any listener call, so a closed
		// splash never reports failure or loads a page.
		if (task.splashAd.destroyed) return;
		if (response == null) { // 网络错误
			task.splashAd.internalListener.onSplashFailed("网络错误");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			String data = jsonObject.getString("data");
			// getString turns a JSON null into the text "null", so that literal is checked
			// alongside the empty string; any of these means the server served no ad.
			if (data == null || "".equals(data) || "null".equals(data)) {
				// 解析得到的data为空 说明没有广告
				task.splashAd.internalListener.onSplashFailed("无广告");
				AdLogger.warn("SplashAD", "开屏 无广告");
				return;
			}
			// If data is non-empty but not an object, getJSONObject throws and the catch below
			// reports failure.
			JSONObject data_obj = jsonObject.getJSONObject("data");
			AdData adData = new AdData();
			adData.setRequestId(data_obj.getString("requestId"));
			adData.setRequestBackData(data_obj.getString("requestBackData"));
			adData.setAdId(data_obj.getString("adId"));
			adData.setAdWidth(data_obj.getInt("adWidth"));
			adData.setAdHeight(data_obj.getInt("adHeight"));
			adData.setAdType(data_obj.getInt("adType"));

			adData.setHtml(data_obj.getString("html"));
			adData.setUrl(data_obj.getString("url"));
			adData.setResUrl(data_obj.getString("resUrl"));
			adData.setDisplayTrackerUrl(data_obj.getString("displayTrackerUrl"));
			adData.setClickTrackerUrl(data_obj.getString("clickTrackerUrl"));
			adData.setClickType(data_obj.getInt("clickType"));
			adData.setSupportPreDownload(data_obj.getInt("supportPreDoload"));

			JSONObject config = data_obj.getJSONObject("config");
			// kInterval becomes the countdown length in seconds read by CountdownRunnable; zero or
			// a negative value makes it fall back to 5 there.
			task.splashAd.countdown = config.getInt("kInterval");

			adData.setDownloadPackageName(data_obj.getString("downloadPackageName"));
			adData.setDownloadFileName(data_obj.getString("downloadFileName"));
			adData.setDownloadVersion(data_obj.getInt("downloadVersion"));
			adData.setServerSupport(data_obj.getInt("isServerSupport"));
			// The tag hands the parsed ad to SplashListenerRelay and shouldOverrideUrlLoading,
			// which read it back from the WebView, so it is set before the page starts loading.
			task.splashAd.webView.setTag(adData);
			task.splashAd.webView.loadDataWithBaseURL(null, adData.getHtml(), "text/html", "UTF-8", null);
		} catch (JSONException e) {
			task.splashAd.internalListener.onSplashFailed("开屏请求失败");
			AdLogger.error("SplashAD", "开屏请求失败", e);
		}
	}

}
