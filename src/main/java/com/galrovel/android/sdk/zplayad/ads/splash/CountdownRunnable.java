/*
 * Drives the splash countdown on a background thread. Each second it posts a label update to the
 * UI handler, then finally posts a CountdownFinisher that closes the ad.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import com.galrovel.android.sdk.zplayad.common.AdLogger;

class CountdownRunnable implements Runnable {
	final SplashAD.SplashWebViewClient webViewClient;

	CountdownRunnable(SplashAD.SplashWebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}

	@Override
	public void run() {
		int time = 5;
		if (webViewClient.splashAd.countdown > 0) {
			time = webViewClient.splashAd.countdown;
		}
		// While paused, time++ cancels the loop's time--. For example, once the label shows 2,
		// each paused pass turns time 2 back into 3 and re-posts it, so "2" repeats until resume.
		for (; time > 0; time--) {
			if (!webViewClient.splashAd.paused) {
				AdLogger.debug("SplashAD", "开屏倒计时" + (time - 1));
			} else {
				time++;
			}

			webViewClient.splashAd.handler.post(new CountdownTextUpdater(this, time));

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		webViewClient.splashAd.handler.post(new CountdownFinisher(this));
	}
}
