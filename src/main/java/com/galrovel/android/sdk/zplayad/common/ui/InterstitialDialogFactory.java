/*
 * Builds a dialog with the platform's translucent, no-title, fullscreen theme for showing
 * interstitials over the activity.
 */
package com.galrovel.android.sdk.zplayad.common.ui;

import android.app.Activity;
import android.app.Dialog;

public class InterstitialDialogFactory {
	/** 全屏、无标题、透明的Dialog */
	public static Dialog createDialog(Activity activity) {
		return new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}
}
