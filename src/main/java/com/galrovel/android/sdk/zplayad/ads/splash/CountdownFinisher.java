/*
 * Runs on the UI handler after the countdown ends and closes the splash, unless it is already
 * destroyed or has no activity.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

class CountdownFinisher implements Runnable {
	final CountdownRunnable parent;

	CountdownFinisher(CountdownRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (parent.webViewClient.splashAd.destroyed) return; // Already destroyed
		if (parent.webViewClient.splashAd.activity != null) {
			parent.webViewClient.splashAd.closeAd();
		}
	}
}
