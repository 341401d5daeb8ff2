package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.webkit.WebView;

/**
 * Posted as a load timeout; when run, it hands the WebView to the client's onLoadTimeout.
 */
class WebViewRunnable implements Runnable{
	
	final IntersititialAD.WebClient listener;
	
	final WebView webView;
	
	WebViewRunnable(IntersititialAD.WebClient client, WebView w) {
		this.listener = client;
		this.webView = w;
	}

	@Override
	public void run() {
		if(webView!=null){
			listener.onLoadTimeout(webView);
		}
		
	}

}
