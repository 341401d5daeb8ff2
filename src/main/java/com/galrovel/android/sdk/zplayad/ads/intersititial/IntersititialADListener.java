/*
 * Callbacks an interstitial reports through, from request and prepare to show, click, failure and
 * dismiss; the shown code passes an empty msg for show and prepare.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

public interface IntersititialADListener {

	void onIntersititialShowFailed(String msg);

	void onIntersititialShow(String msg);

	void onIntersititialRequestFailed(String msg);

	void onIntersititialRequest(String msg);

	void onIntersititialPrepare(String msg);

	void onIntersititialDismiss();

	void onIntersititialClick();
}
