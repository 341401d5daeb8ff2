/*
 * Delayed runnable that passes a banner page-load timeout to the client's onTimeout for the given
 * WebView, and does nothing when that view is null.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import android.webkit.WebView;

/** 页面加载超时：交给client的onTimeout处理 */
class TimeoutTask implements Runnable {
	final BannerAD.BannerWebClient client;
	final WebView webView;

	TimeoutTask(BannerAD.BannerWebClient client, WebView webView) {
		this.client = client;
		this.webView = webView;
	}

	@Override
	public void run() {
		if (webView != null) {
			client.onTimeout(webView);
		}
	}
}
