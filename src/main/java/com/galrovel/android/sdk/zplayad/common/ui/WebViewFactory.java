/*
 * Creates a WebView for ad HTML with JavaScript enabled, so scripts in the ad run, and with a
 * transparent background so the container shows through.
 */
package com.galrovel.android.sdk.zplayad.common.ui;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebView;

public class WebViewFactory {
	/** 开启JavaScript、背景透明的WebView */
	public static WebView createWebView(Activity activity) {
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		return webView;
	}
}
