/*
 * Builds a rotating banner ad inside the caller's container and drives it from request to display.
 * The constructor sizes and lays out the view tree, then either runs first-time initialisation
 * through GalrovelAD.initAD or calls requestAd at once, depending on whether a uuid is stored.
 * requestAd makes a fresh WebView with a BannerWebClient and starts a BannerRequestTask. The
 * client watches that page load and calls showBanner once progress reaches 100; showBanner swaps
 * the new view in. InternalListener forwards events to the caller's listener, reports shows and
 * clicks, and reschedules refreshes after failures. The running flag, cleared by destory, stops
 * later loads and shows.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.galrovel.android.sdk.zplayad.GalrovelAD;
import com.galrovel.android.sdk.zplayad.config.server.AppConfig;
import com.galrovel.android.sdk.zplayad.entity.ADSize;
import com.galrovel.android.sdk.zplayad.entity.AdData;
import com.galrovel.android.sdk.zplayad.entity.AdEventData;
import com.melvelix.ad.sdk.utiles.AdvertUtiles;
import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.appstore.AppLaunchUtil;
import com.galrovel.android.sdk.zplayad.appstore.LenovoTrackerUtil;
import com.galrovel.android.sdk.zplayad.common.device.DeviceInfo;
import com.galrovel.android.sdk.zplayad.download.DownloadHandler;
import com.galrovel.android.sdk.zplayad.webrequest.EventReportUtil;
import com.galrovel.android.sdk.zplayad.webrequest.WebRequestTask;
import com.galrovel.android.sdk.zplayad.storage.PreferenceHelper;
import com.galrovel.android.sdk.zplayad.common.ui.AdActionHandler;
import com.galrovel.android.sdk.zplayad.common.ui.DensityUtil;
import com.galrovel.android.sdk.zplayad.common.ui.ScreenModeUtil;
import com.galrovel.android.sdk.zplayad.common.ui.WebViewFactory;

public class BannerAD {

	private Handler handler;
	/**
	 * Target banner size in pixels, taken from ADSize and converted from dp when its type is 1;
	 * scaleSize fits content into this box.
	 */
	int adWidth;
	int adHeight;
	private String appKey;
	private BannerADListener userListener;
	InternalListener internalListener;
	ShowStep showStep;

	Activity activity;
	ViewGroup container;
	private FrameLayout rootLayout;

	FrameLayout contentLayout;
	ImageView adFlagImage;
	ImageView adFlagLenovoImage;
	/**
	 * Copies of adWidth/adHeight sent as adWidth/adHeight request parameters.
	 */
	int sizeWidth;
	int sizeHeight;
	/**
	 * Seconds between rotations; 0 or less turns rotation off in showBanner and in the failure
	 * callbacks.
	 */
	int interval;
	/**
	 * nextWebView is loading the coming ad, currentWebView is on screen, and previousWebView is
	 * the one sliding out; showBanner shifts each one step along.
	 */
	WebView nextWebView;
	private WebView currentWebView;
	WebView previousWebView;
	boolean paused;
	/**
	 * Cleared only by destory; callbacks check it so nothing is shown or timed out after teardown.
	 */
	boolean running;

	public BannerAD(Activity activity,ViewGroup container, String appKey,ADSize size, BannerADListener listener) {
		// Throws RuntimeException on any null argument before any field is set.
		this.checkArguments(activity,container, appKey, size,listener);
		this.activity=activity;
		this.container = container;
		this.appKey = appKey;
		this.internalListener=new InternalListener();
		this.userListener = listener;
		this.paused=false;
		this.running=true;
		
		this.handler=new Handler();
		// Clears the container so the root layout added below is its only child.
		container.removeAllViews();
		
		// type 1: size given in dp
		if(size.getType()==1){
			adWidth = DensityUtil.dip2px(activity, size.getWidth());
			adHeight = DensityUtil.dip2px(activity, size.getHeight());
		} else{
			adWidth = size.getWidth();
			adHeight = size.getHeight();
		}
		
		this.sizeWidth=adWidth;
		this.sizeHeight=adHeight;
		
		this.rootLayout=new FrameLayout(activity);
		ViewGroup.LayoutParams rootParam=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(rootLayout,rootParam);

		
		contentLayout = new FrameLayout(activity);
		rootLayout.addView(contentLayout);

		adFlagImage = new ImageView(activity);
		Drawable adFlagDrawable = AdvertUtiles.getDrawableByAssets("zplayad_ad_flag",
				activity);
		adFlagImage.setImageDrawable(adFlagDrawable);

		// Ad marker is 34x16 dp at bottom-left; the second marker is 12x12 dp at top-left. Neither
		// is added to contentLayout until showBanner.
		FrameLayout.LayoutParams adFlagParams = new FrameLayout.LayoutParams(
				DensityUtil.dip2px(activity, 34),
				DensityUtil.dip2px(activity, 16));
		adFlagParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		adFlagImage.setLayoutParams(adFlagParams);

		adFlagLenovoImage = new ImageView(activity);
		Drawable adFlagLenovoDrawable = AdvertUtiles.getDrawableByAssets(
				"zplayad_ad_flag_lenovo", activity);
		adFlagLenovoImage.setImageDrawable(adFlagLenovoDrawable);

		FrameLayout.LayoutParams adFlagLenovoParams = new FrameLayout.LayoutParams(
				DensityUtil.dip2px(activity, 12),
				DensityUtil.dip2px(activity, 12));
		adFlagLenovoParams.gravity = Gravity.TOP | Gravity.LEFT;

		adFlagLenovoImage.setLayoutParams(adFlagLenovoParams);

		String uuid=PreferenceHelper.getString(activity, "uuid");
		this.showStep=ShowStep.FIRST;
		// A null or empty uuid means initialisation has not run, so the request is left to the
		// BannerLoadCallback; otherwise the ad is requested at once.
		if (uuid == null || "".equals(uuid)) {
			GalrovelAD.initAD(activity, appKey, new BannerLoadCallback(this));
		} else {
			requestAd();
		}
	}
	
	// Fits the source size into the banner area, keeping its aspect ratio
	final ADSize scaleSize(float srcWidth, float srcHeight) {
		AdLogger.debug("BannerAD", "处理前的banner尺寸为:"+srcWidth+":"+srcHeight);
		float maxWidth = adWidth;
		float maxHeight = adHeight;
		float outWidth = 0;
		float outHeight = 0;
		if (srcWidth > maxWidth) {
			outWidth = maxWidth;
			outHeight = (outWidth / srcWidth) * srcHeight;
		}

		if (srcHeight > maxHeight && (outHeight == 0 || outHeight > maxHeight)) {
			outHeight = maxHeight;
			outWidth = (outHeight / srcHeight) * srcWidth;
		}

		if (outWidth == 0 && outHeight == 0) {
			float scaleFactor = srcWidth / srcHeight;
			float maxFactor = maxWidth / maxHeight;
			if (maxFactor > scaleFactor) {
				outHeight = (int) maxHeight;
				outWidth = (int) (scaleFactor * maxHeight);
			} else {
				outWidth = (int) maxWidth;
				outHeight = (int) (maxWidth / scaleFactor);
			}
		}

		AdLogger.debug("BannerAD", "处理后的banner尺寸为:"+outWidth+":"+outHeight);
		return new ADSize((int) outWidth, (int) outHeight);
	}
	
	final void requestAd() {
		// A stored value of -1 is replaced by 10 seconds; any other value, including 0, is used as
		// is.
		this.interval=PreferenceHelper.getInt(activity, "bInterval");
		if(this.interval==-1){
			this.interval=10;
		}
		// Every request gets a new WebView with its own BannerWebClient, so the load flags start
		// fresh; it stays in nextWebView until showBanner promotes it.
		this.nextWebView=WebViewFactory.createWebView(activity);
		this.nextWebView.setWebViewClient(new BannerWebClient());
		WebRequestTask request = new WebRequestTask(AppConfig.getAdRequestUrl(), activity);
		request.putParam("appKey", appKey);
		request.putParam("uuid", PreferenceHelper.getString(activity, "uuid"));
		request.putParam("adWidth", this.sizeWidth);
		request.putParam("adHeight", this.sizeHeight);
		// adType 2 is sent for every banner request.
		request.putParam("adType", 2);
		request.putParam("screenMode", ScreenModeUtil.getScreenMode(activity));
		request.putParam("initBackData",
				PreferenceHelper.getString(activity, "initBackData"));
		request.putParam("iswifi", WebRequestTask.isWifiConnected(activity) ? 1 : 0);
		request.putParam("plmn", DeviceInfo.getPlmn(activity));
		request.putParam("sdkVersion", "android1.2.1");
		request.putParam("osVersion", DeviceInfo.getOsVersion());
		request.putParam("netEnv", DeviceInfo.getNetEnv(activity));
		BannerRequestTask task = new BannerRequestTask(this, request);
		task.execute();
	}

	final void scheduleRefresh(int interval) {
		AdLogger.info("BannerAD", "距下一轮广告：" + interval + "秒");
		// Converts seconds to milliseconds for the delay, so an interval of 10 posts the
		// RefreshTask 10000 ms later on this handler; destory clears it.
		this.handler.postDelayed(new RefreshTask(this,interval), interval * 1000);
	}
	
	private void checkArguments(Activity activity,ViewGroup container, String appKey,
			ADSize size, BannerADListener listener) {
		if (activity == null) {
			throw new RuntimeException(
					"The param \"activity\" should not be null!!");
		}
		if (container == null) {
			throw new RuntimeException(
					"The param \"container\" should not be null!!");
		}
		if (appKey == null) {
			throw new RuntimeException(
					"The param \"appKey\" should not be null!!");
		}
		if (size == null) {
			throw new RuntimeException("The param \"size\" should not be null!!");
		}
		if (listener == null) {
			throw new RuntimeException(
					"The param \"listener\" should not be null!!");
		}
	}

	class BannerWebClient extends WebViewClient {
			/**
			 * Tracks one page load: loaded is set once the banner has been shown, and timedOut is
			 * set when the 50-second timeout fires first. Either flag makes the other path do
			 * nothing.
			 */
			final BannerAD banner = BannerAD.this;
			private boolean loaded;
			private boolean timedOut;

			private BannerWebClient() {
			}

			public void onTimeout(WebView webView) {
				// Only fails a load that has not finished. Setting timedOut makes any later
				// onPageFinished ignore the page; the show-failed callback then schedules the next
				// refresh.
				if ((!this.loaded) && (running)) {
					this.timedOut = true;
					if (webView != null) {
						webView.stopLoading();
					}
					internalListener.onBannerShowFailed("页面加载超时");
				}
			}
			
			@Override
			public void onPageFinished(WebView webView, String url) {
				if ((!timedOut) && (running) && (!loaded)) {
					// onPageFinished can fire before rendering is complete. Below 100 a
					// ProgressCheckTask re-checks after one second; at 100 the banner is shown and
					// loaded is set so a repeat call does nothing.
					int progress=webView.getProgress();
					AdLogger.info("BannerAD", "Banner进度="+progress+"%");
					if (progress >= 100) {
						internalListener.onBannerRequest("");
						AdLogger.info("BannerAD", "banner加载成功");
						showBanner();
						this.loaded = true;
					} else {
						handler.postDelayed(new ProgressCheckTask(this,webView,url), 1000);
					}
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Resets both flags for each load and arms a timeout 50000 ms ahead, unless the
				// banner has been destroyed.
				this.loaded=false;
				this.timedOut=false;
				if(running){
					handler.postDelayed(new TimeoutTask(this,view), 50000);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Expects the WebView's tag to hold the AdData for this ad.
				final AdData adInfo = (AdData) view.getTag();
				// When serverSupport is 0, any navigation counts as a click, and its URL is stored
				// as the resource URL for reporting. Otherwise only URLs containing
				// clickFlag=galrovel count. All other URLs are swallowed by returning true, so the
				// banner never navigates away.
				if (adInfo.getServerSupport() == 0) {
					AdLogger.info("BannerAD", "服务器无法处理，跳转地址为：" + url);
					adInfo.setResUrl(url);
				} else if (url.contains("clickFlag=galrovel")) {
					AdLogger.info("BannerAD", "检测到跳转 url=" + url);
				} else {
					return true;
				}
				
				try{
					// Exceptions from click reporting are dropped so the click action below still
					// runs.
					internalListener.onBannerClick();
				}catch(Exception e){
				}
				final int openMode = adInfo.getClickType();
				// clickType 1 downloads, 2 opens a web page, and 3 opens an external browser; any
				// other value does nothing but still consumes the URL. Each branch shows a toast
				// and stops when no network is available.
				switch (openMode) {
				case 1: {
					boolean wifiConnected = WebRequestTask
							.isWifiConnected(activity);
					if (!WebRequestTask
							.isNetworkAvailable(activity)) {
						Toast.makeText(activity, "当前网络异常",
								Toast.LENGTH_SHORT).show();
					} else if (wifiConnected) {
						AdLogger.info("BannerAD", "点击下载");
						DownloadHandler.startDownload(activity, adInfo);
					} else {
						AdActionHandler.showDownloadConfirm(activity,
								new DownloadConfirmListener(this, adInfo));
					}
					break;
				}
				case 2: {
					AdLogger.info("BannerAD", "点击打开网页");
					if (!WebRequestTask.isNetworkAvailable(activity)) {
						Toast.makeText(activity, "当前网络异常",
								Toast.LENGTH_SHORT).show();
					} else if (AppLaunchUtil
							.openInAppStore(adInfo.getUrl(), activity)) {
						AdActionHandler.openWebPage(activity, adInfo, null);
					}
					break;
				}
				case 3: {
					if (!WebRequestTask
							.isNetworkAvailable(activity)) {
						Toast.makeText(activity, "当前网络异常",
								Toast.LENGTH_SHORT).show();
					} else if (AppLaunchUtil
							.openInAppStore(adInfo.getUrl(), activity)) {
						AdLogger.info("BannerAD", "点击打开系统浏览器");
						final Uri uri = Uri.parse(adInfo.getUrl());
						// Prefers one particular browser activity when its package is installed,
						// and otherwise sends a plain ACTION_VIEW intent for the system to
						// resolve.
						if (AppLaunchUtil.isPackageInstalled(
								activity, "com.lenovo.browser")) {
							final Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							intent.setClassName("com.lenovo.browser",
									"com.lenovo.browser.BrowserActivity");
							activity.startActivity(intent);
						} else {
							final Intent intent = new Intent(
									Intent.ACTION_VIEW, uri);
							activity.startActivity(intent);
						}
					}
					break;
				}
				}
				return true;
			}
			
			}
	
	/**
	 * FIRST until the first banner is on screen; set to NEXT once rotation has been scheduled.
	 */
	enum ShowStep{
		FIRST,NEXT;
	}
	
	private void showBanner() {
		if(!this.running){
			return;
		}
		AdLogger.info("BannerAD","展示Banner");
		// Rotates the three WebView references.
		this.previousWebView =this.currentWebView;
		this.currentWebView=this.nextWebView;
		if (previousWebView != null) {
			// The markers are removed and re-added after the new WebView because FrameLayout draws
			// later children on top; otherwise the new ad would cover them.
			contentLayout.removeView(adFlagImage);
			contentLayout.removeView(adFlagLenovoImage);
			contentLayout.addView(currentWebView);
			contentLayout.addView(adFlagImage);
			contentLayout.addView(adFlagLenovoImage);

			// The old banner slides left by its own width while the new one slides in from the
			// right, both over 800 ms. The old view stays in the layout.
			TranslateAnimation previousOutAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, -1.0F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F);
			previousOutAnim.setDuration(800);
			previousOutAnim
					.setAnimationListener(new ShowInAnimListener(this));

			TranslateAnimation currentInAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F);
			currentInAnim.setDuration(800);
			currentInAnim
					.setAnimationListener(new ShowOutAnimListener(this));

			currentWebView.setVisibility(View.VISIBLE);
			previousWebView.startAnimation(previousOutAnim);
			currentWebView.startAnimation(currentInAnim);
		} else {
			contentLayout.addView(currentWebView);
			contentLayout.addView(adFlagImage);
			contentLayout.addView(adFlagLenovoImage);
			
			internalListener.onBannerShow("展示成功");
			if (this.interval > 0) {
				this.showStep = ShowStep.NEXT;
				scheduleRefresh(this.interval);
			} else {
				AdLogger.info("BannerAD", "不轮播");
			}
		}
	
	}
	
	public void destory(){
		// running is cleared first so WebView callbacks still in flight stop acting. Views are
		// detached before the WebViews are destroyed. Pending handler tasks are then removed so no
		// refresh or timeout runs after teardown.
		this.running=false;
		
		if(contentLayout!=null){
			contentLayout.removeAllViews();
			contentLayout=null;
		}

		if(rootLayout!=null){
			rootLayout.removeAllViews();
			rootLayout=null;
		}
		
		if(container!=null){
			container.removeAllViews();
			container=null;
		}
		
		if(previousWebView!=null){
			previousWebView.destroy();
			previousWebView=null;
		}
		
		if(currentWebView!=null){
			currentWebView.destroy();
			currentWebView=null;
		}
		
		if(nextWebView!=null){
			nextWebView.destroy();
			nextWebView=null;
		}
		
		
		
		this.activity=null;
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		this.handler=null;
		this.internalListener=null;
		this.userListener=null;
		
		
	}
	
	public void pause(){
		// pause and resume only flip the paused flag.
		this.paused=true;
	}
	
	public void resume(){
		this.paused=false;
	}

	class InternalListener implements BannerADListener {

		private InternalListener() {
		}

		@Override
		public void onBannerShow(String msg) {
			if (userListener != null) {
				userListener.onBannerShow(msg);
			}
			
			// Reports the ad now in currentWebView. The fifth AdEventData argument is 0 here and 1
			// in onBannerClick, and the last argument is the display tracker rather than the click
			// tracker.
			AdData adInfo = (AdData) currentWebView.getTag();
			AdEventData info = new AdEventData(appKey, PreferenceHelper
					.getString(activity, "uuid"), adInfo.getRequestId(), adInfo.getAdId(), 0, 1, 9999,
					1, PreferenceHelper.getString(
							activity, "initBackData"), adInfo.getRequestBackData(), adInfo.getResUrl(), adInfo.getDisplayTrackerUrl());
			EventReportUtil.reportEvent(activity, info);
			LenovoTrackerUtil.trackEvent(activity, "show", "banner");
			ParamMap paramMap = new ParamMap();
			paramMap.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
			paramMap.putExtra("SPECIAL_V_NAME",
					AppLaunchUtil.getPackageName(activity));
			paramMap.putExtra("SPECIAL_V_CODE", String.valueOf(AppLaunchUtil
					.getAppVersionCode(activity)));
			paramMap.putExtra("SPECIAL_CHANNEL", "galrovel");
			paramMap.putExtra("version", "1.2.1");
			AnalyticsTracker.getInstance().trackEvent("galrovel", "show", "banner",
					0, paramMap);
			Log.i("avatar", "Galrovel Banner Show");
		}

		@Override
		public void onBannerRequest(String msg) {
			if (userListener != null) {
				userListener.onBannerRequest(msg);
			}

		}

		@Override
		public void onBannerRequestFailed(String msg) {
			if (userListener != null) {
				userListener.onBannerRequestFailed(msg);
			}
			
			// A failed request keeps rotation going by scheduling the next attempt when interval
			// is positive.
			if (interval > 0) {
				scheduleRefresh(interval);
			}

		}

		@Override
		public void onBannerShowFailed(String msg) {
			// Reschedules before notifying the caller. A null message skips the caller's callback
			// but still reschedules.
			if (interval > 0) {
				scheduleRefresh(interval);
			}
			if (userListener != null&&msg!=null) {
				userListener.onBannerShowFailed(msg);
			}
		}

		@Override
		public void onBannerClick() {
			if (userListener != null) {
				userListener.onBannerClick();
			}
			
			
			AdData cAdInfo = null;
			// Reads the AdData inside a try so a missing current view only logs; with no ad data
			// the click is not reported.
			try {
				cAdInfo = (AdData) currentWebView.getTag();
			} catch (Exception e) {
				AdLogger.error("ZpayAD", "onBannerClick() null");
			}
			if (cAdInfo == null) {
				return;
			}
			AdEventData info = new AdEventData(appKey, PreferenceHelper
					.getString(activity, "uuid"), cAdInfo.getRequestId(), cAdInfo
					.getAdId(), 1, 1, 9999, 1, PreferenceHelper
					.getString(activity, "initBackData"), cAdInfo
					.getRequestBackData(), cAdInfo.getResUrl(), cAdInfo.getClickTrackerUrl());
			EventReportUtil.reportEvent(activity, info);
			LenovoTrackerUtil.trackEvent(activity, "click", "banner");
			ParamMap paramMap = new ParamMap();
			paramMap.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
			paramMap.putExtra("SPECIAL_V_NAME",
					AppLaunchUtil.getPackageName(activity));
			paramMap.putExtra("SPECIAL_V_CODE", String.valueOf(AppLaunchUtil
					.getAppVersionCode(activity)));
			paramMap.putExtra("SPECIAL_CHANNEL", "galrovel");
			paramMap.putExtra("version", "1.2.1");
			AnalyticsTracker.getInstance().trackEvent("galrovel", "click", "banner",
					0, paramMap);
			Log.i("avatar", "Galrovel Banner Click");
		}

	}

}
