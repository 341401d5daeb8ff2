/*
 * At the end of a banner transition animation, removes the previous WebView from the content
 * layout, destroys it and clears the field; nothing happens if the banner stopped or no previous
 * view exists.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import android.view.animation.Animation;

/** 旧banner移出动画结束：移除并销毁旧的WebView */
class ShowInAnimListener implements Animation.AnimationListener {
	final BannerAD banner;

	ShowInAnimListener(BannerAD banner) {
		this.banner = banner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!banner.running || banner.previousWebView == null) return;
		banner.contentLayout.removeView(banner.previousWebView);
		banner.previousWebView.destroy();
		banner.previousWebView = null;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
