/*
 * When run, reports a load timeout for the stored WebView to the WebClient's onLoadTimeout, and
 * skips a null view.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.webkit.WebView;

class WebViewRunnable implements Runnable{
	
	final IntersititialAD.WebClient client;
	
	final WebView webView;
	
	WebViewRunnable(IntersititialAD.WebClient client, WebView webView) {
		this.client = client;
		this.webView = webView;
	}

	@Override
	public void run() {
		if(webView!=null){
			client.onLoadTimeout(webView);
		}
		
	}

}
