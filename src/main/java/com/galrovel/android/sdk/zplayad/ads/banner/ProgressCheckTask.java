/*
 * Re-runs the banner client's page-finished handler for the same page, so the client reads the
 * load progress again; the call is skipped when the view or the URL is null.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import android.webkit.WebView;

import com.galrovel.android.sdk.zplayad.common.AdLogger;

/** 1秒后对同一页面再次执行onPageFinished，重新检测加载进度 */
class ProgressCheckTask implements Runnable {
	final BannerAD.BannerWebClient client;
	final WebView webView;
	final String url;

	ProgressCheckTask(BannerAD.BannerWebClient client, WebView webView, String url) {
		this.client = client;
		this.webView = webView;
		this.url = url;
	}

	@Override
	public void run() {
		AdLogger.debug("BannerAD", "过1秒后再次检测进度");
		if (webView != null && url != null) {
			client.onPageFinished(webView, url);
		}
	}
}
