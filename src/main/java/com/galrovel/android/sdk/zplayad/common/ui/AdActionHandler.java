/*
 * UI actions for ad clicks. One shows a two-button prompt before downloading off Wi-Fi and reports
 * the choice through a callback. The other opens the ad URL with an ACTION_VIEW intent and then
 * notifies an optional listener.
 */
package com.galrovel.android.sdk.zplayad.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galrovel.android.sdk.zplayad.entity.AdData;

public class AdActionHandler {

	public interface DownloadConfirmCallback {
		void onConfirm(boolean is_start);
	}

	public interface WebPageListener {
		void onDeeplinkFinish();
	}

	/** 非wifi下提示流量消耗，由用户决定是否下载 */
	public static void showDownloadConfirm(Activity activity, final DownloadConfirmCallback callback) {
		// The dialog stays cancelable, so closing it with back calls neither button and the
		// callback never fires.
		new AlertDialog.Builder(activity)
				.setMessage("当前不是Wi-Fi网络，是否继续下载？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirm(true);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirm(false);
					}
				})
				.show();
	}

	/** 打开广告的网页 */
	public static void openWebPage(Activity activity, AdData adData, WebPageListener listener) {
		// startActivity throws ActivityNotFoundException when nothing can handle the URL, and the
		// listener is then not called.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getUrl())));
		if (listener != null) {
			listener.onDeeplinkFinish();
		}
	}
}
