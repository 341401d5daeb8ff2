/*
 * Callbacks a banner reports through; the request-failed hook also carries SDK init failures.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

public interface BannerADListener {

	void onBannerShowFailed(String msg);

	void onBannerShow(String msg);

	void onBannerRequestFailed(String msg);

	void onBannerRequest(String msg);

	void onBannerClick();
}
