/*
 * Wraps a RecommendAd. The constructor registers this object as the ad's listener, and
 * showRecommend passes the ad to AdvertUtiles under the "recommend" key. Each callback from the ad
 * is logged and forwarded through HelpListener to the caller's RecommendListener, which may be
 * null.
 */
package com.melvelix.ad.sdk;

import android.app.Activity;
import android.util.Log;

import com.chance.exception.PBException;
import com.chance.listener.AdListener;
import com.melvelix.ad.sdk.listener.RecommendListener;
import com.melvelix.ad.sdk.utiles.AdvertUtiles;

public class Recommend implements AdListener {
	private AdvertUtiles advertUtiles;

	private String ID = "recommend";
	private static final String TAG = "LeAD";

	private Activity activity;
	private RecommendAd ad;
	private RecommendListener listener;
	private HelpListener helpListener;

	public Recommend(Activity activity, RecommendAd ad,
			RecommendListener listener) {
		this.listener = listener;
		this.activity = activity;
		this.ad = ad;
		setlistener();
		helpListener = new HelpListener();
	}

	public void showRecommend() {
		// If MelvelixAD.init has not run yet, the calling activity is finished instead of showing
		// anything.
		if (!MelvelixAD.sInit) {
			activity.finish();
			return;
		}
		// Created lazily and reused on later calls.
		if (advertUtiles == null) {
			advertUtiles = new AdvertUtiles();
		}
		advertUtiles.startHandler(activity, ID, ad);
	}

	private void setlistener() {
		// Must happen before any load, so that the ad's events reach the callbacks below.
		ad.setAdListener(this);
	}

	@Override
	public void onDismissScreen() {
		helpListener.onRecommendDismiss();
		Log.i(TAG, "chance Recommend 展示");
	}

	@Override
	public void onFailedToReceiveAd(PBException exception) {
		// exception must be non-null, since its text becomes the failure message.
		helpListener.onRecommendRequestFailed(exception.toString());
		Log.i(TAG, "chance Recommend 接收广告失败");
	}

	@Override
	public void onPresentScreen() {
		helpListener.onRecommendShowSuccess();
		Log.i(TAG, "chance Recommend 展示成功");
	}

	@Override
	public void onReceiveAd() {
		helpListener.onRecommendRequestSuccess();
		Log.i(TAG, "chance Recommend 接收广告成功");
	}

	/**
	 * Forwards each event only when a caller listener was given, so a null RecommendListener is
	 * allowed.
	 */
	private class HelpListener implements RecommendListener {

		@Override
		public void onRecommendRequestSuccess() {
			if (listener != null) {
				listener.onRecommendRequestSuccess();
			}
		}

		@Override
		public void onRecommendRequestFailed(String ex) {
			if (listener != null) {
				listener.onRecommendRequestFailed(ex);
			}
		}

		@Override
		public void onRecommendShowSuccess() {
			if (listener != null) {
				listener.onRecommendShowSuccess();
			}
		}

		@Override
		public void onRecommendDismiss() {
			if (listener != null) {
				listener.onRecommendDismiss();
			}
		}

	}
}
