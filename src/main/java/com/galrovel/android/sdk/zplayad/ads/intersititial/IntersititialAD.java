/*
 * Controls one interstitial ad. Construction checks its arguments and starts a request, running
 * SDK init first when no uuid is stored. requestAd builds the request from stored init values and
 * device details, and DeviceInfoTask finishes and sends it. The state field follows the ad HTML
 * toward LOADED, and pendingShow lets an early show call be served once the page finishes. Show
 * and click events go through ListenerProxy, which forwards them and reports them, while WebClient
 * watches page loading and turns marked link clicks into the ad's action.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.galrovel.android.sdk.zplayad.GalrovelAD;
import com.galrovel.android.sdk.zplayad.config.server.AppConfig;
import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.common.ui.AdActionHandler;
import com.galrovel.android.sdk.zplayad.common.ui.ScreenModeUtil;
import com.galrovel.android.sdk.zplayad.common.device.DeviceInfo;
import com.galrovel.android.sdk.zplayad.appstore.AppLaunchUtil;
import com.galrovel.android.sdk.zplayad.appstore.LenovoTrackerUtil;
import com.galrovel.android.sdk.zplayad.download.DownloadHandler;
import com.galrovel.android.sdk.zplayad.entity.ADSize;
import com.galrovel.android.sdk.zplayad.entity.AdData;
import com.galrovel.android.sdk.zplayad.entity.AdEventData;
import com.galrovel.android.sdk.zplayad.interf.InitCallBack;
import com.galrovel.android.sdk.zplayad.storage.PreferenceHelper;
import com.galrovel.android.sdk.zplayad.webrequest.EventReportUtil;
import com.galrovel.android.sdk.zplayad.webrequest.WebRequestTask;

public class IntersititialAD {
	/**
	 * Package-private so the helper tasks in this package, such as DeviceInfoTask, can read the
	 * activity.
	 */
	Activity activity;
	private IntersititialADListener listener;
	/**
	 * Internal code calls this proxy instead of the caller's listener, so show and click also
	 * trigger event reporting.
	 */
	IntersititialADListener listenerProxy;
	boolean destroyed;
	// 1: 收到广告即加载html，0: 展示时才加载
	int showMode;
	// 1: 可关闭，0: 隐藏关闭按钮
	int displayType;
	FrameLayout rootLayout;
	FrameLayout contentLayout;
	ADSize adSize;
	WebView webView;
	Dialog dialog;
	/**
	 * Starts at NOACTION. loadCachedHtml sets LOADING, and onPageFinished sets LOADED at 100
	 * percent progress; showIntersititial treats PREPARED as HTML that is ready to load on demand.
	 */
	AdState state;
	/**
	 * Set when a show is asked for before loading finishes; onPageFinished then calls showDialog,
	 * which clears it.
	 */
	boolean pendingShow;
	/**
	 * Created on the constructing thread, so the delayed progress checks and timeouts run on that
	 * thread's looper.
	 */
	Handler handler;

	enum AdState {
		NOACTION, PREPARED, LOADING, LOADED
	}

	public IntersititialAD(Activity activity, String appKey, IntersititialADListener listener) {
		// Throws before any field is set, so a bad argument leaves no half-built ad and sends no
		// request.
		checkArguments(activity, appKey, listener);
		this.activity = activity;
		this.listener = listener;
		destroyed = false;
		state = AdState.NOACTION;
		listenerProxy = new ListenerProxy();
		handler = new Handler();

		// A stored uuid means init has already succeeded; otherwise init runs first, and only a
		// successful init leads to requestAd.
		String uuid = PreferenceHelper.getString(activity, "uuid");
		if (uuid == null || "".equals(uuid)) {
			GalrovelAD.initAD(activity, appKey, new InitCallBack() {
				@Override
				public void onCallBack(boolean is_ok) {
					if (is_ok) {
						requestAd();
					} else {
						// Failures only reach the caller's listener; the proxy reports no event
						// for them.
						listenerProxy.onIntersititialRequestFailed("插屏初始化失败");
						AdLogger.debug("IntersititialAD", "AD init unsuccess. please check appKey or network");
					}
				}
			});
		} else {
			requestAd();
		}
	}

	private void checkArguments(Activity activity, String appKey, IntersititialADListener listener) {
		if (activity == null) throw new RuntimeException("The param \"activity\" should not be null!!");
		if (appKey == null) throw new RuntimeException("The param \"appKey\" should not be null!!");
		if (listener == null) throw new RuntimeException("The param \"listener\" should not be null!!");
	}

	/**
	 * Builds the request from values stored by initAD, with adWidth and adHeight sent as 0 and
	 * adType as 3; package name and location are added later, off the main thread, by
	 * DeviceInfoTask.
	 */
	final void requestAd() {
		WebRequestTask request = new WebRequestTask(AppConfig.getAdRequestUrl(), activity);
		request.putParam("appKey", PreferenceHelper.getString(activity, "appKey"));
		request.putParam("uuid", PreferenceHelper.getString(activity, "uuid"));
		request.putParam("adWidth", 0);
		request.putParam("adHeight", 0);
		request.putParam("adType", 3);
		request.putParam("screenMode", ScreenModeUtil.getScreenMode(activity));
		request.putParam("initBackData", PreferenceHelper.getString(activity, "initBackData"));
		request.putParam("iswifi", WebRequestTask.isWifiConnected(activity) ? 1 : 0);// 1 表示 wifi
		request.putParam("plmn", DeviceInfo.getPlmn(activity));
		request.putParam("sdkVersion", "android1.2.1");
		request.putParam("osVersion", DeviceInfo.getOsVersion());
		request.putParam("netEnv", DeviceInfo.getNetEnv(activity));
		// 异步获取设备信息
		new DeviceInfoTask(this, request).execute();
	}

	/**
	 * Expects webView to hold the received AdData as its tag; the page-finished handling of this
	 * load is what later sets LOADED.
	 */
	final void loadCachedHtml() {
		state = AdState.LOADING;
		AdData adData = (AdData) webView.getTag();
		webView.loadDataWithBaseURL(null, adData.getHtml(), "text/html", "UTF-8", null);
	}

	/** 展示插屏：已加载完成则立即展示，否则加载完成后展示 */
	public void showIntersititial() {
		// LOADED shows at once, and PREPARED starts loading the cached HTML and shows when it
		// finishes. In LOADING or NOACTION the request is only recorded, and onPageFinished
		// honours it later.
		if (state == AdState.LOADED) {
			showDialog();
		} else {
			pendingShow = true;
			if (state == AdState.PREPARED) {
				loadCachedHtml();
			}
		}
	}

	/**
	 * Clears pendingShow before showing, so a later page-finished call does not show the dialog
	 * again; the proxy's show callback also reports a show event.
	 */
	private void showDialog() {
		pendingShow = false;
		dialog.show();
		listenerProxy.onIntersititialShow("");
	}

	/** 销毁插屏，之后不再处理请求结果，关闭后也不再请求下一个 */
	public void destory() {
		destroyed = true;
	}

	/**
	 * Each callback forwards to the caller's listener when it is non-null; show and click also
	 * report an event, so they need webView and its AdData tag.
	 */
	class ListenerProxy implements IntersititialADListener {

		@Override
		public void onIntersititialShowFailed(String msg) {
			if (listener != null) {
				listener.onIntersititialShowFailed(msg);
			}
		}

		@Override
		public void onIntersititialShow(String msg) {
			if (listener != null) {
				listener.onIntersititialShow(msg);
			}
			report(0, "show");
		}

		@Override
		public void onIntersititialRequestFailed(String msg) {
			if (listener != null) {
				listener.onIntersititialRequestFailed(msg);
			}
		}

		@Override
		public void onIntersititialRequest(String msg) {
			if (listener != null) {
				listener.onIntersititialRequest(msg);
			}
		}

		@Override
		public void onIntersititialPrepare(String msg) {
			if (listener != null) {
				listener.onIntersititialPrepare(msg);
			}
		}

		@Override
		public void onIntersititialDismiss() {
			if (listener != null) {
				listener.onIntersititialDismiss();
			}
		}

		@Override
		public void onIntersititialClick() {
			if (listener != null) {
				listener.onIntersititialClick();
			}
			report(1, "click");
		}

		/**
		 * Reports one event three ways: to the event server, to the tracker helper and to
		 * AnalyticsTracker. The server report uses the ad's ids and resUrl, and for eventType 1
		 * (click) it sends the click tracker URL, for any other type the display tracker URL; the
		 * proxy passes 0 for show.
		 */
		private void report(int eventType, String action) {
			AdData adData = (AdData) webView.getTag();
			AdEventData info = new AdEventData(PreferenceHelper.getString(activity, "appKey"),
					PreferenceHelper.getString(activity, "uuid"), adData.getRequestId(), adData.getAdId(), eventType, 1, 9999,
					1, PreferenceHelper.getString(activity, "initBackData"), adData.getRequestBackData(), adData.getResUrl(),
					eventType == 1 ? adData.getClickTrackerUrl() : adData.getDisplayTrackerUrl());
			EventReportUtil.reportEvent(activity, info);
			LenovoTrackerUtil.trackEvent(activity, action, "interstitial");
			ParamMap paramMap = new ParamMap();
			paramMap.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
			paramMap.putExtra("SPECIAL_V_NAME", AppLaunchUtil.getPackageName(activity));
			paramMap.putExtra("SPECIAL_V_CODE", String.valueOf(AppLaunchUtil.getAppVersionCode(activity)));
			paramMap.putExtra("SPECIAL_CHANNEL", "galrovel");
			paramMap.putExtra("version", "1.2.1");
			AnalyticsTracker.getInstance().trackEvent("galrovel", action, "interstitial", 0, paramMap);
		}
	}

	/**
	 * Follows one page load at a time. onPageStarted resets both flags and schedules a
	 * WebViewRunnable after 3000 ms, and onPageFinished checks progress again every second until
	 * it reaches 100. Link navigation from the ad page is intercepted in shouldOverrideUrlLoading.
	 */
	class WebClient extends WebViewClient {
		// 供外部的回调访问所属的IntersititialAD
		final IntersititialAD ad = IntersititialAD.this;
		/**
		 * pageLoaded stops onLoadTimeout from acting after a successful load, and timedOut stops
		 * onPageFinished from acting after a timeout; both are reset on each page start.
		 */
		private boolean pageLoaded;
		private boolean timedOut;

		/**
		 * Does nothing once the page has loaded; otherwise it stops loading, reports a show
		 * failure and makes later onPageFinished calls return early.
		 */
		public void onLoadTimeout(WebView view) {
			if (!pageLoaded) {
				timedOut = true;
				view.stopLoading();
				listenerProxy.onIntersititialShowFailed("插屏加载超时");
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (timedOut) {
				return;
			}

			// The finish is accepted only at 100 percent; any lower progress posts a check that
			// runs again after 1000 ms.
			int progress = view.getProgress();
			AdLogger.debug("IntersititialAD", "插屏进度=" + progress + "%");

			if (progress >= 100) {
				pageLoaded = true;
				state = AdState.LOADED;
				// 不预加载时已在收到广告时报告过准备就绪
				if (showMode == 1) {
					listenerProxy.onIntersititialPrepare("");
				}
				if (pendingShow) {
					showDialog();
				}
			} else {
				// this check progress per 1s
				handler.postDelayed(new PageCheckRunnable(this, view, url), 1000);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageLoaded = false;
			timedOut = false;
			// The flags are reset before this is scheduled, so each load starts as neither loaded
			// nor timed out.
			handler.postDelayed(new WebViewRunnable(this, view), 3 * 1000L);

			super.onPageStarted(view, url, favicon);
		}

		/**
		 * The page never loads any navigation URL itself, since every path through this method
		 * returns true.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AdData adData = (AdData) view.getTag();
			// When serverSupport is 0, any navigation counts as a click and its URL becomes
			// resUrl, which later click reports send. Otherwise only URLs carrying the expected
			// clickFlag parameter count, and all other URLs are silently swallowed.
			if (adData.getServerSupport() == 0) {
				AdLogger.debug("IntersititialAD", "服务器无法处理，跳转地址为：" + url);
				adData.setResUrl(url);
			} else {
				if (!url.contains("clickFlag=galrovel")) {
					return true;
				}
				AdLogger.debug("IntersititialAD", "检测到跳转 url=" + url);
			}

			// The click is reported before its action runs.
			listenerProxy.onIntersititialClick();
			// clickType 1 downloads, asking first when off Wi-Fi; 2 opens the ad URL through
			// AdActionHandler; 3 sends it to a browser; any other value only dismisses the dialog.
			switch (adData.getClickType()) {
				case 1: // 下载
					// 判断是否wifi 提示流量消耗
					if (WebRequestTask.isWifiConnected(activity)) {
						AdLogger.debug("IntersititialAD", "点击下载");
						DownloadHandler.startDownload(activity, adData);
					} else {
						AdActionHandler.showDownloadConfirm(activity, new DownloadCallback(this, adData));
					}
					break;
				case 2:// 网页
					// Both web cases act only when openInAppStore returns true.
					if (AppLaunchUtil.openInAppStore(adData.getUrl(), activity)) {
						AdLogger.debug("IntersititialAD", "点击打开网页");
						AdActionHandler.openWebPage(activity, adData, null);
					}
					break;
				case 3: // 系统浏览器
					if (AppLaunchUtil.openInAppStore(adData.getUrl(), activity)) {
						AdLogger.debug("IntersititialAD", "点击打开系统浏览器");
						Uri uri = Uri.parse(adData.getUrl());
						// When a specific browser package is installed, its activity is targeted
						// directly; otherwise the system picks a viewer for ACTION_VIEW.
						if (AppLaunchUtil.isPackageInstalled(activity, "com.lenovo.browser")) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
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
			// 插屏点击后消失
			dialog.dismiss();
			return true;
		}
	}
}
