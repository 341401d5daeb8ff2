/*
 * Runs on the UI handler to show seconds minus one in the countdown label, so a post of 5 displays
 * 4; does nothing after destroy.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

class CountdownTextUpdater implements Runnable {
	final CountdownRunnable parent;
	final int seconds;

	CountdownTextUpdater(CountdownRunnable parent, int time) {
		this.parent = parent;
		this.seconds = time;
	}

	@Override
	public void run() {
		if (!parent.webViewClient.splashAd.destroyed)
			parent.webViewClient.splashAd.countdownView.setText(String.valueOf(seconds -1));
	}
}
