package com.melvelix.ad.sdk.listener;

/**
 * Recommend-wall callbacks for request success or failure, show, and dismissal.
 */
public interface RecommendListener {
	void onRecommendRequestSuccess();

	void onRecommendRequestFailed(String ex);

	void onRecommendShowSuccess();

	void onRecommendDismiss();
}
