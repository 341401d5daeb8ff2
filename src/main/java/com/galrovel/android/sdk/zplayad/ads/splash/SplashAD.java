/*
 * Shows a full-screen HTML splash ad inside a container supplied by the caller and reports its
 * lifecycle through SplashADListener. The constructor either runs SDK init first, when no uuid is
 * stored, or goes straight to loadAd. loadAd builds the overlay views and the ad request and
 * passes them to DeviceInfoTask. The reply is loaded into the WebView, and SplashWebViewClient
 * attaches the views, fires onSplashShow and starts the countdown once the page reports full
 * progress. The destroyed and paused flags are shared with the response, countdown and timeout
 * helpers; skip, countdown end or a finished deep link closes the ad and sets destroyed.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.galrovel.android.sdk.zplayad.GalrovelAD;
import com.galrovel.android.sdk.zplayad.config.server.AppConfig;
import com.melvelix.ad.sdk.utiles.AdvertUtiles;
import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.common.ui.AdActionHandler;
import com.galrovel.android.sdk.zplayad.common.ui.DensityUtil;
import com.galrovel.android.sdk.zplayad.common.ui.ScreenModeUtil;
import com.galrovel.android.sdk.zplayad.common.ui.WebViewFactory;
import com.galrovel.android.sdk.zplayad.common.device.DeviceInfo;
import com.galrovel.android.sdk.zplayad.appstore.AppLaunchUtil;
import com.galrovel.android.sdk.zplayad.appstore.LenovoTrackerUtil;
import com.galrovel.android.sdk.zplayad.download.DownloadHandler;
import com.galrovel.android.sdk.zplayad.entity.AdData;
import com.galrovel.android.sdk.zplayad.entity.AdEventData;
import com.galrovel.android.sdk.zplayad.storage.PreferenceHelper;
import com.galrovel.android.sdk.zplayad.webrequest.EventReportUtil;
import com.galrovel.android.sdk.zplayad.webrequest.WebRequestTask;

public class SplashAD implements View.OnClickListener {
	/**
	 * Package-private like several fields below, because the helper classes in this package read
	 * it directly.
	 */
	Activity activity;
	private ViewGroup container;
	private SplashADListener listener;
	/**
	 * Created in loadAd; once a reply is parsed its tag holds the AdData, which the show and click
	 * handlers cast back.
	 */
	WebView webView;
	private FrameLayout adLayout;
	TextView countdownView;
	private TextView skipView;
	private ImageView adFlagView;
	private ImageView lenovoFlagView;
	/**
	 * Every internal event goes through this relay, so reporting stays in one place whether it
	 * comes from the response, the countdown or a click.
	 */
	SplashListenerRelay internalListener;
	/**
	 * Countdown length in seconds, set from the reply's kInterval. It is still 0 when loadAd
	 * writes it into the label, and the label only changes on the first countdown tick.
	 */
	int countdown;
	/**
	 * Set by pause() and while a web page opened from a click is showing; the countdown holds its
	 * value while this is true.
	 */
	boolean paused;
	/**
	 * Created in the constructor, so it posts to the constructing thread's looper; the timeout,
	 * progress polling, label updates and close all run through it.
	 */
	Handler handler;
	/**
	 * Set by destory() and never reset. The response callback, countdown tasks and onPageFinished
	 * check it so that no work happens after close.
	 */
	boolean destroyed;

	public SplashAD(Activity activity, ViewGroup container, String appKey, SplashADListener listener) {
		// Runs before any field is set, so a null argument throws before init or loading begins.
		checkArguments(activity, container, appKey, listener);
		this.activity = activity;
		this.listener = listener;
		this.container = container;
		destroyed = false;
		paused = false;
		internalListener = new SplashListenerRelay();
		handler = new Handler();

		String uuid = PreferenceHelper.getString(activity, "uuid");
		// A missing or empty stored uuid makes SDK init run first; SplashInitCallback calls loadAd
		// only if init succeeds.
		if (uuid == null || "".equals(uuid)) {
			GalrovelAD.initAD(activity, appKey, new SplashInitCallback(this));
		} else {
			loadAd();
		}
	}

	final void loadAd() {
		// Only adLayout is attached here. The WebView and overlays are added in onPageFinished, so
		// nothing but an empty layer shows until the ad page has loaded.
		adLayout = new FrameLayout(activity);
		ViewGroup.LayoutParams containerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(adLayout, containerLayoutParams);

		webView = WebViewFactory.createWebView(activity);
		webView.setWebViewClient(new SplashWebViewClient());
		FrameLayout.LayoutParams webviewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webviewParam);

		// *封面倒计时
		countdownView = new TextView(activity);
		countdownView.setTextSize(16);
		countdownView.setBackgroundColor(0x88888888);
		countdownView.setTextColor(Color.WHITE);
		countdownView.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams countdownParams = new FrameLayout.LayoutParams(
				DensityUtil.dip2px(activity, 60), DensityUtil.dip2px(activity, 35));
		countdownParams.gravity = Gravity.RIGHT | Gravity.TOP;
		countdownParams.rightMargin = 10;
		countdownParams.topMargin = 10;
		countdownView.setLayoutParams(countdownParams);
		countdownView.setClickable(true);
		countdownView.setText(String.valueOf(countdown));

		// *封面跳过按钮
		skipView = new TextView(activity);
		skipView.setTextSize(16);
		skipView.setBackgroundColor(0x88888888);
		skipView.setTextColor(Color.WHITE);
		skipView.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(activity, 60),
				DensityUtil.dip2px(activity, 35));
		skipParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		skipParams.rightMargin = 10;
		skipParams.bottomMargin = 10;
		skipView.setLayoutParams(skipParams);
		skipView.setClickable(true);
		skipView.setText("跳过");
		skipView.setOnClickListener(this);

		adFlagView = new ImageView(activity);
		Drawable ad_flag_drawable = AdvertUtiles.getDrawableByAssets("zplayad_ad_flag", activity);
		adFlagView.setImageDrawable(ad_flag_drawable);
		FrameLayout.LayoutParams ad_flag_params = new FrameLayout.LayoutParams(DensityUtil.dip2px(activity, 34),
				DensityUtil.dip2px(activity, 16));
		ad_flag_params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		adFlagView.setLayoutParams(ad_flag_params);

		lenovoFlagView = new ImageView(activity);
		Drawable lenovo_ad_flag_drawable = AdvertUtiles.getDrawableByAssets("zplayad_ad_flag_lenovo", activity);
		lenovoFlagView.setImageDrawable(lenovo_ad_flag_drawable);
		FrameLayout.LayoutParams lenovo_ad_flag_params = new FrameLayout.LayoutParams(DensityUtil.dip2px(activity, 12),
				DensityUtil.dip2px(activity, 12));
		lenovo_ad_flag_params.gravity = Gravity.LEFT | Gravity.TOP;
		lenovoFlagView.setLayoutParams(lenovo_ad_flag_params);

		// One WebRequestTask collects every parameter. Those set here are available on the main
		// thread; DeviceInfoTask adds the Wi-Fi, cell, package and location values and then sends
		// the request.
		WebRequestTask userTask = new WebRequestTask(AppConfig.getAdRequestUrl(), activity);
		userTask.putParam("appKey", PreferenceHelper.getString(activity, "appKey"));
		userTask.putParam("uuid", PreferenceHelper.getString(activity, "uuid"));
		userTask.putParam("adWidth", 0);
		userTask.putParam("adHeight", 0);
		userTask.putParam("adType", 6);
		userTask.putParam("screenMode", ScreenModeUtil.getScreenMode(activity));
		userTask.putParam("initBackData", PreferenceHelper.getString(activity, "initBackData"));

		userTask.putParam("iswifi", WebRequestTask.isWifiConnected(activity) ? 1 : 0);// 1 表示 wifi
		userTask.putParam("plmn", DeviceInfo.getPlmn(activity));
		userTask.putParam("sdkVersion", "android1.2.1");
		userTask.putParam("osVersion", DeviceInfo.getOsVersion());
		userTask.putParam("netEnv", DeviceInfo.getNetEnv(activity));
		// 异步获取设备信息
		new DeviceInfoTask(this, userTask).execute();
	}

	private void checkArguments(Activity activity, ViewGroup container, String appKey, SplashADListener listener) {
		// Any null argument raises RuntimeException; an empty appKey still passes.
		if (activity == null) throw new RuntimeException("The param \"activity\" should not be null!!");
		if (container == null) throw new RuntimeException("The param \"container\" should not be null!!");
		if (appKey == null) throw new RuntimeException("The param \"appKey\" should not be null!!");
		if (listener == null) throw new RuntimeException("The param \"listener\" should not be null!!");
	}

	/**
	 * Notifies the caller of close before marking destroyed; no views are removed from the
	 * container.
	 */
	final void closeAd() {
		internalListener.onSplashClose();
		destory();
	}

	/** 销毁Splash，之后不再处理请求结果和倒计时 */
	public void destory() {
		// Only sets the flag; the countdown thread and posted tasks check it and stop acting.
		destroyed = true;
	}

	@Override
	public void onClick(View v) {
		// Only the skip label registers this listener, and tapping it closes the ad the same way
		// as the end of the countdown.
		if (v == skipView) {
			closeAd();
		}
	}

	/** 程序触发onPause时 调用这个方法 SplashAd暂停 倒计时 */
	public void pause() {
		paused = true;
	}

	/** 程序触发onResume时 调用这个方法 SplashAd恢复 倒计时 */
	public void resume() {
		paused = false;
	}

	/**
	 * Forwards each event to the caller's listener. Show and click also report the event to the ad
	 * server and the analytics trackers, using the AdData on the WebView tag, so both expect a
	 * parsed reply.
	 */
	class SplashListenerRelay implements SplashADListener {
		private SplashListenerRelay() {
		}

		@Override
		public void onSplashClick() {
			if (listener != null) {
				listener.onSplashClick();
			}

			AdData adData = (AdData) webView.getTag();
			// Apart from the tracker URL, the fifth argument is the only difference from
			// onSplashShow's report: 1 here and 0 there.
			AdEventData adEventData = new AdEventData(PreferenceHelper.getString(activity,
					"appKey"),
					PreferenceHelper.getString(activity, "uuid"), adData.getRequestId(),
					adData.getAdId(), 1, 1, 9999, 1, PreferenceHelper.getString(activity,
							"initBackData"), adData.getRequestBackData(), adData.getResUrl(), adData.getClickTrackerUrl());
			EventReportUtil.reportEvent(activity, adEventData);
			LenovoTrackerUtil.trackEvent(activity, "click", "Initial");

			// Same parameter map as in onSplashShow; only the event action differs.
			ParamMap paramMap = new ParamMap();
			paramMap.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
			paramMap.putExtra("SPECIAL_V_NAME", AppLaunchUtil.getPackageName(activity));
			paramMap.putExtra("SPECIAL_V_CODE", String.valueOf(AppLaunchUtil.getAppVersionCode(activity)));
			paramMap.putExtra("SPECIAL_CHANNEL", "galrovel");
			paramMap.putExtra("version", "1.2.1");
			AnalyticsTracker.getInstance().trackEvent("galrovel", "click", "Initial", 0, paramMap);
			Log.i("avatar", "galrovel splash click");

		}

		@Override
		public void onSplashClose() {
			if (listener != null) {
				listener.onSplashClose();
			}
		}

		@Override
		public void onSplashFailed(String error) {
			if (listener != null) {
				listener.onSplashFailed(error);
			}
		}

		@Override
		public void onSplashShow() {
			if (listener != null) {
				listener.onSplashShow();
			}

			// Called from onPageFinished, which only runs after AdResponseCallback set the tag and
			// loaded the page, so the tag holds the parsed ad.
			AdData adData = (AdData) webView.getTag();
			AdEventData adEventData = new AdEventData(PreferenceHelper.getString(activity,
					"appKey"),
					PreferenceHelper.getString(activity, "uuid"), adData.getRequestId(),
					adData.getAdId(), 0, 1, 9999, 1, PreferenceHelper.getString(activity,
							"initBackData"), adData.getRequestBackData(), adData.getResUrl(), adData.getDisplayTrackerUrl());
			EventReportUtil.reportEvent(activity, adEventData);

			LenovoTrackerUtil.trackEvent(activity, "show", "Initial");

			ParamMap paramMap = new ParamMap();
			paramMap.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
			paramMap.putExtra("SPECIAL_V_NAME", AppLaunchUtil.getPackageName(activity));
			paramMap.putExtra("SPECIAL_V_CODE", String.valueOf(AppLaunchUtil.getAppVersionCode(activity)));
			paramMap.putExtra("SPECIAL_CHANNEL", "galrovel");
			paramMap.putExtra("version", "1.2.1");
			AnalyticsTracker.getInstance().trackEvent("galrovel", "show", "Initial", 0, paramMap);
			Log.i("avatar", "Galrovel Splash Show");
		}
	}

	/**
	 * Manages showing the ad page and handling its links. onPageStarted arms a 3-second load
	 * timeout, onPageFinished polls progress until the page is complete, and link clicks are
	 * routed by the ad's click type.
	 */
	class SplashWebViewClient extends WebViewClient {
		// 供外部的倒计时任务访问所属的SplashAD
		final SplashAD splashAd = SplashAD.this;
		/**
		 * pageLoaded and timedOut let the timeout and the progress poll exclude each other, so
		 * whichever happens first decides the outcome; both are reset on each page start.
		 */
		private boolean pageLoaded;
		private boolean timedOut;

		private SplashWebViewClient() {
		}

		public void onLoadTimeout(WebView view) {
			// Posted 3 s after page start. If the page has not reached full progress by then,
			// loading stops, failure is reported, and later onPageFinished calls return early.
			if (!pageLoaded) {
				timedOut = true;
				view.stopLoading();
				internalListener.onSplashFailed("开屏加载超时");
			}
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			// Returning here also ends the polling below, since no new retry is posted.
			if (timedOut || destroyed) {
				return;
			}

			int progress = view.getProgress();
			AdLogger.debug("SplashAD", "开屏进度=" + progress + "%");

			// The page must report 100% progress. An earlier callback is retried every second; for
			// example, at 80% it checks again one second later, until 100%, the timeout or
			// destroy.
			if (progress >= 100) {
				pageLoaded = true;
				// page finish
				adLayout.addView(webView);
				adLayout.addView(countdownView);
				adLayout.addView(skipView);
				adLayout.addView(adFlagView);
				adLayout.addView(lenovoFlagView);

				internalListener.onSplashShow();
				// The countdown needs its own thread because it sleeps between ticks; its label
				// updates and close go back through handler.
				new Thread(new CountdownRunnable(this)).start();
			} else {
			    // this check progress per 1s
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onPageFinished(view, url);
					}
				}, 1000);
			}
		}

		@Override
		public void onPageStarted(final WebView view, String url, Bitmap favicon) {
			pageLoaded = false;
			timedOut = false;
			// Arms the load timeout; the posted task is not cancelled later, but it does nothing
			// once pageLoaded is true.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoadTimeout(view);
				}
			}, 3 * 1000L);

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Errors are only logged here and do not report failure themselves.
			AdLogger.debug("SplashAD", "errorCode=" + errorCode);

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each path returns true, so the WebView never navigates by itself; the click is
			// handled here instead.
			AdData adData = (AdData) view.getTag();
			// When the server cannot handle the redirect, any navigation counts as a click and its
			// URL replaces resUrl for reporting. Otherwise only URLs containing clickFlag=galrovel
			// count, and the rest are blocked silently.
			if (adData.getServerSupport() == 0) {
				AdLogger.debug("SplashAD", "服务器无法处理，跳转地址为：" + url);
				adData.setResUrl(url);
			} else {
				if (!url.contains("clickFlag=galrovel")) {
					return true;
				}
				AdLogger.debug("SplashAD", "检测到跳转 url=" + url);
			}

			// The click report reads this same AdData, so it already carries the resUrl updated
			// above.
			internalListener.onSplashClick();
			switch (adData.getClickType()) {
				case 1: // 下载
					// 判断是否wifi 提示流量消耗
					if (WebRequestTask.isWifiConnected(activity)) {
						AdLogger.debug("SplashAD", "点击下载");
						DownloadHandler.startDownload(activity, adData);
					} else {
						AdActionHandler.showDownloadConfirm(activity, new ClickDownloadCallback(this, adData));
					}
					break;
				case 2:// 网页
					// Acts only when openInAppStore returns true. The countdown is held while the
					// page shows, and when the deep link finishes, the listener resumes the
					// countdown and posts closeAd to handler.
					if (AppLaunchUtil.openInAppStore(adData.getUrl(), activity)) {
						AdLogger.debug("SplashAD", "点击打开网页");

						paused = true;
						AdActionHandler.openWebPage(activity, adData, new AdActionHandler.WebPageListener() {
							@Override
							public void onDeeplinkFinish() {
								paused = false;
								handler.post(new Runnable() {
									@Override
									public void run() {
										closeAd();
									}
								});
							}
						});
					}
					break;
				case 3: // 系统浏览器
					if (AppLaunchUtil.openInAppStore(adData.getUrl(), activity)) {
						AdLogger.debug("SplashAD", "点击打开系统浏览器");
						Uri uri = Uri.parse(adData.getUrl());
						// A particular browser activity is used when its package is installed;
						// otherwise any app handling ACTION_VIEW for the URL opens it.
						if (AppLaunchUtil.isPackageInstalled(activity, "com.lenovo.browser")) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							intent.setClassName("com.lenovo.browser", "com.lenovo.browser.BrowserActivity");
							activity.startActivity(intent);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							activity.startActivity(intent);
						}
					}
					break;
				default:
					break;
			}
			return true;
		}
	}
}
