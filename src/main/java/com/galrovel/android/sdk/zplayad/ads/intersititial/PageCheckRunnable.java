/*
 * Re-runs the WebClient's onPageFinished for a stored WebView and URL, so that page progress can
 * be checked again; nothing happens if either one is null.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.webkit.WebView;

import com.galrovel.android.sdk.zplayad.common.AdLogger;

class PageCheckRunnable implements Runnable {
	
	final IntersititialAD.WebClient client;
	
	final WebView webView;
	
	final String url;
	
	PageCheckRunnable(IntersititialAD.WebClient client, WebView webView, String url) {
		this.client = client;
		this.webView = webView;
		this.url = url;
		
	}

	@Override
	public void run() {
		AdLogger.debug("IntersititialAD","过1秒后再次检测进度");
		if(webView!=null&&url!=null){
			client.onPageFinished(webView, url);
		}
		
	}

}
