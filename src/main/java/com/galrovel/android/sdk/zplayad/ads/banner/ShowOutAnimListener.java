/*
 * At the end of a banner transition animation, reports the show to the banner's listener and
 * schedules the next refresh when the banner's interval is positive. An interval of zero or less
 * only logs that the banner will not rotate.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import android.view.animation.Animation;

import com.galrovel.android.sdk.zplayad.common.AdLogger;

/** 新banner移入动画结束：报告展示并安排下一轮 */
class ShowOutAnimListener implements Animation.AnimationListener {
	final BannerAD banner;

	ShowOutAnimListener(BannerAD banner) {
		this.banner = banner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!banner.running) return;
		banner.internalListener.onBannerShow("展示成功");
		if (banner.interval > 0) {
			banner.scheduleRefresh(banner.interval);
		} else {
			AdLogger.info("BannerAD", "不轮播");
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
