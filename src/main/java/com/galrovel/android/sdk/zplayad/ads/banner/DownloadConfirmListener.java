/*
 * Acts on the answer to the prompt shown before downloading off Wi-Fi for a banner click. Yes
 * starts downloading the ad's package and no opens the ad's URL instead; both use the activity of
 * the banner that owns the client.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.common.ui.AdActionHandler;
import com.galrovel.android.sdk.zplayad.download.DownloadHandler;
import com.galrovel.android.sdk.zplayad.entity.AdData;

/** 非wifi下载确认：确定则下载，取消则打开广告 */
class DownloadConfirmListener implements AdActionHandler.DownloadConfirmCallback {
	final BannerAD.BannerWebClient client;
	final AdData adData;

	DownloadConfirmListener(BannerAD.BannerWebClient client, AdData adData) {
		this.client = client;
		this.adData = adData;
	}

	@Override
	public void onConfirm(boolean is_start) {
		if (is_start) {
			AdLogger.debug("BannerAD", "点击下载");
			DownloadHandler.startDownload(client.banner.activity, adData);
		} else {
			AdActionHandler.openWebPage(client.banner.activity, adData, null);
		}
	}
}
