/*
 * Receives the result of the SDK init that SplashAD's constructor starts when no uuid is stored.
 * Success continues with loadAd; failure reports an init error to the caller's listener, and
 * nothing is loaded.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.interf.InitCallBack;

class SplashInitCallback implements InitCallBack {
	final SplashAD splashAd;

	SplashInitCallback(SplashAD splashAd) {
		super();
		this.splashAd = splashAd;
	}

	@Override
	public void onCallBack(boolean is_ok) {
		if (is_ok) {
			splashAd.loadAd();
		} else {
			splashAd.internalListener.onSplashFailed("开屏初始化失败");
			AdLogger.debug("SplashAD", "AD init unsuccess. please check appKey or network");
		}
	}
}
