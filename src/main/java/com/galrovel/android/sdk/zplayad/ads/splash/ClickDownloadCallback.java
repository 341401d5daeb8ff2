/*
 * Acts on the user's answer to the download prompt that is shown when a download ad is clicked
 * without Wi-Fi. Confirming starts downloading the ad's package; declining opens the ad as a web
 * page instead. Both use the splash's activity.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.common.ui.AdActionHandler;
import com.galrovel.android.sdk.zplayad.download.DownloadHandler;
import com.galrovel.android.sdk.zplayad.entity.AdData;

class ClickDownloadCallback implements AdActionHandler.DownloadConfirmCallback {
	final SplashAD.SplashWebViewClient webViewClient;
	final AdData adEntity;

	ClickDownloadCallback(SplashAD.SplashWebViewClient webViewClient, AdData adEntity) {
		super();
		this.webViewClient = webViewClient;
		this.adEntity = adEntity;
	}

	@Override
	public void onConfirm(boolean is_start) {
		if (is_start) {
			AdLogger.debug("SplashAD", "点击下载");
			DownloadHandler.startDownload(webViewClient.splashAd.activity, adEntity);
		} else {
			AdActionHandler.openWebPage(webViewClient.splashAd.activity, adEntity, null);
		}
	}
}
