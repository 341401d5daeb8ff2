/*
 * Returns the activity's current orientation value, which the interstitial request sends as its
 * screen mode.
 */
package com.galrovel.android.sdk.zplayad.common.ui;

import android.app.Activity;

public class ScreenModeUtil {
	/** 屏幕方向（Configuration.ORIENTATION_*） */
	public static int getScreenMode(Activity activity) {
		return activity.getResources().getConfiguration().orientation;
	}
}
