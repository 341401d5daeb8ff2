package com.melvelix.ad.sdk.listener;

/**
 * Interstitial callbacks for a successful show, a failed request and dismissal.
 */
public interface InterstitialListener {
	void onInterstitialShowSuccess(String msg);

	void onInterstitialRequestFailed(String msg);

	void onInterstitialDismiss();
}
