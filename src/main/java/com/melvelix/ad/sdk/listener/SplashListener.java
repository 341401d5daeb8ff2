package com.melvelix.ad.sdk.listener;

/**
 * Splash callbacks for a failed show with its message, a successful show, and close.
 */
public interface SplashListener {
	void OnSplashShowFailed(String msg);

	void OnSplashShowSuccess();

	void OnSplashClose();
}
