/*
 * Resumes a banner after SDK init: success starts its ad request, and failure is reported as a
 * request failure and logged.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.interf.InitCallBack;

class BannerLoadCallback implements InitCallBack {
	final BannerAD banner;

	BannerLoadCallback(BannerAD banner) {
		this.banner = banner;
	}

	@Override
	public void onCallBack(boolean is_ok) {
		// A banner stopped while init was in flight ignores the result.
		if (!banner.running) return;
		if (is_ok) {
			banner.requestAd();
		} else {
			banner.internalListener.onBannerRequestFailed("Banner初始化失败");
			AdLogger.debug("BannerAD", "AD init unsuccess. please check appKey or network");
		}
	}
}
