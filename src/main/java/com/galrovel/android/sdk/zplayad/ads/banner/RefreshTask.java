/*
 * Runs when a banner's refresh delay ends: a stopped banner does nothing, a paused one waits
 * another interval, and otherwise a new ad is requested.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

/** 下一轮banner：暂停时顺延一个间隔 */
class RefreshTask implements Runnable {
	final BannerAD banner;
	final int interval;

	RefreshTask(BannerAD banner, int interval) {
		this.banner = banner;
		this.interval = interval;
	}

	@Override
	public void run() {
		if (!banner.running) return;
		if (banner.paused) {
			banner.scheduleRefresh(interval);
		} else {
			banner.requestAd();
		}
	}
}
