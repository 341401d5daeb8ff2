/*
 * Callbacks for a splash ad: show, failure with error text, close and click.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

public interface SplashADListener {
	void onSplashShow();

	void onSplashFailed(String error);

	void onSplashClose();

	void onSplashClick();
}
