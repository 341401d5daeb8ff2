/*
 * Finishes and sends one banner ad request. On an AsyncTask background thread it adds the package
 * name and last-known location to the prepared request, then sends it from the main thread if the
 * banner still runs. The reply is parsed into an AdData, which is set as the tag of the banner's
 * next WebView. That WebView is then sized through the banner's scaleSize and given the ad HTML to
 * load. Network errors, empty data and parse errors each end in onBannerRequestFailed.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.galrovel.android.sdk.zplayad.appstore.AppLaunchUtil;
import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.common.device.DeviceInfo;
import com.galrovel.android.sdk.zplayad.entity.ADSize;
import com.galrovel.android.sdk.zplayad.entity.AdData;
import com.galrovel.android.sdk.zplayad.webrequest.ResponseCallback;
import com.galrovel.android.sdk.zplayad.webrequest.WebRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/** 后台补充请求参数（包名、位置）后发出banner请求，并读取返回的广告 */
class BannerRequestTask extends AsyncTask<Void, Void, Void> implements ResponseCallback {
	final BannerAD banner;
	final WebRequestTask requestParams;
	// banner销毁时会清空activity，后台线程用自己的引用
	private final Activity activity;

	BannerRequestTask(BannerAD banner, WebRequestTask requestParams) {
		this.banner = banner;
		this.requestParams = requestParams;
		this.activity = banner.activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		requestParams.putParam("packageName", AppLaunchUtil.getPackageName(activity));
		/* 获取地理位置 */
		DeviceInfo.Location location = DeviceInfo.getLocation(activity);
		// Location falls back to "0.0" strings when none is known, so lat and lng are sent either
		// way.
		requestParams.putParam("lat", location.lat);
		requestParams.putParam("lng", location.lng);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// A banner stopped during the background step sends nothing.
		if (banner.running) {
			requestParams.start(this);
		}
	}

	@Override
	public void onResponse(String response, String message) {
		// Replies that arrive after the banner stops are dropped without any callback.
		if (!banner.running) return;
		if (response == null) { // 网络错误
			banner.internalListener.onBannerRequestFailed("网络错误");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			// data is read as text first, so an empty value or the literal null can be caught
			// before it is parsed as an object; a missing key throws into the catch.
			String data = jsonObject.getString("data");
			if (data == null || "".equals(data) || "null".equals(data)) {
				// 解析得到的data为空 说明没有广告
				banner.internalListener.onBannerRequestFailed("无广告");
				AdLogger.warn("BannerAD", "Banner 无广告");
				return;
			}
			JSONObject data_obj = jsonObject.getJSONObject("data");
			AdData adData = new AdData();
			// Every key below is required: any missing one throws and the whole ad is rejected as
			// a request failure.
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
			adData.setDownloadPackageName(data_obj.getString("downloadPackageName"));
			adData.setDownloadFileName(data_obj.getString("downloadFileName"));
			adData.setDownloadVersion(data_obj.getInt("downloadVersion"));
			adData.setServerSupport(data_obj.getInt("isServerSupport"));

			ADSize size = banner.scaleSize(adData.getAdWidth(), adData.getAdHeight());
			// The AdData rides on the view's tag, so code that is handed only the WebView can
			// still get its ad.
			banner.nextWebView.setTag(adData);
			banner.nextWebView.setLayoutParams(new FrameLayout.LayoutParams(size.getWidth(),
					size.getHeight(), Gravity.CENTER));
			// The HTML goes to the next WebView, not the one on screen, and a null base URL loads
			// it as plain data.
			banner.nextWebView.loadDataWithBaseURL(null, adData.getHtml(), "text/html", "UTF-8", null);
		} catch (JSONException e) {
			banner.internalListener.onBannerRequestFailed("Banner请求失败");
			AdLogger.error("BannerAD", "Banner请求失败", e);
		}
	}
}
