package com.melvelix.ad.sdk.listener;

/**
 * Banner callbacks for show success, request failure with a message, and request success.
 */
public interface BannerListener {
	void onBannerShowSuccess(String msg);

	void onBannerRequestFailed(String msg);

	void onBannerRequestSuccess();
}
