/*
 * Adds a ratio-based entry point to the parent interstitial. Only an exact 1.0 selects full
 * screen, so 0.99 shows windowed, before the parent's showFloatView runs.
 */
package com.melvelix.ad.sdk;

import android.app.Activity;

import com.chance.ads.InterstitialAd;
import com.chance.exception.PBException;

/**
 * 推荐墙：chance 插屏，比例为 1.0 时全屏展示，否则以窗口展示。
 */
public class RecommendAd extends InterstitialAd {

	public RecommendAd(Activity activity) {
		super(activity);
	}

	public void showFloatView(Activity activity, double ratio, String tag) throws PBException {
		setFullScreen(ratio == 1.0);
		showFloatView(activity);
	}
}
