/*
 * Shows a banner ad from one of two providers, chance or galrovel, and relays its events to a
 * client BannerListener. The provider name comes from the "banner" key of the "merge" shared
 * preferences. startShowBanner stores that name, so later pause, resume and destroy calls act on
 * whichever provider it selected. Chance events arrive through this class's own AdListener
 * callbacks, and galrovel events through an anonymous BannerADListener. Both kinds pass through
 * listenerImpl.
 */
package com.melvelix.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;

import com.chance.ads.AdRequest;
import com.chance.ads.AdView;
import com.chance.exception.PBException;
import com.chance.listener.AdListener;
import com.melvelix.ad.sdk.listener.BannerListener;
import com.melvelix.ad.sdk.utiles.ServerConfig;
import com.galrovel.android.sdk.zplayad.GalrovelAD;
import com.galrovel.android.sdk.zplayad.ads.banner.BannerAD;
import com.galrovel.android.sdk.zplayad.ads.banner.BannerADListener;
import com.galrovel.android.sdk.zplayad.entity.ADSize;
import com.galrovel.android.sdk.zplayad.interf.InitCallBack;

public class Banner implements AdListener
{
	Activity activity;
	BannerListener listener;
	AdView adView;
	String placementID;
	String openAppId;
	ViewGroup container;
    BannerAD banner = null;
    ADSize adSize;
    boolean doInit;
    private static final String TAG = "LeAD";
    private SharedPreferences shared;
    /**
     * Provider name, compared case-insensitively against "chance" and "galrovel". Any other value
     * shows nothing and only logs.
     */
    String Manufactory;
    BannerListenerImplementsClass listenerImpl;
    public Banner(Activity activity, ViewGroup container ,  String placementID  , ADSize bannerSize , BannerListener listener)
    {
    	this.listener = listener;
    	this.activity = activity;
    	listenerImpl = new BannerListenerImplementsClass();
        this.container = container; 
        this.placementID = placementID; 
        this.adSize = bannerSize;
        this.openAppId = ServerConfig.openAppid(activity);
        if (shared == null) {
			shared = activity.getSharedPreferences("merge", Context.MODE_PRIVATE);
		}
        // Falls back to "chance" when the key has never been written.
        Manufactory = shared.getString("banner", "chance");
        doInit = shared.getBoolean("doInit", false);
        // Nothing is shown until MelvelixAD.sInit is set; later display needs an explicit
        // startShowBanner call.
        if (MelvelixAD.sInit)
        {
        	if(!"all".equals("all"))
			{
        		Manufactory = "all";
			} 
            startShowBanner(Manufactory);
        }
    }
	/**
	 * For chance, an AdView is added to the container and loaded, with this object as its
	 * listener. For galrovel, the SDK init is started and the banner is built straight away,
	 * without waiting for the init callback, which only logs. A null name throws on toLowerCase.
	 */
	public void startShowBanner(String Manufactory)
	{
		this.Manufactory = Manufactory;
		if(Manufactory.toLowerCase().equals("chance")) 
		{
			adView = new AdView(activity ,placementID);
			container.addView(adView);
			adView.setAdListener(this);
			adView.loadAd(new AdRequest());
		} 
		else if(Manufactory.toLowerCase().equals("galrovel"))
		{
			GalrovelAD.initAD(activity, openAppId, new InitCallBack() {  
				@Override
				public void onCallBack(boolean result) {
					 Log.i(TAG, "onCallBack 回调已经执行");	
				}
			});	
			// Galrovel accepts just three sizes, so a null size or any other size falls back to
			// 728x90.
			if (adSize == null) {  
				adSize = ADSize.BANNER_SIZE_728_90_DIP;  
			} else {
				if (!adSize.equals(ADSize.BANNER_SIZE_320_50_DIP)   
						&& !adSize.equals(ADSize.BANNER_SIZE_468_60_DIP)   
						&& !adSize.equals(ADSize.BANNER_SIZE_728_90_DIP)) {  
					adSize = ADSize.BANNER_SIZE_728_90_DIP;  
				}  
			}  
			// Show failures and clicks are only logged. Show success, request success and request
			// failure reach the client.
			banner = new BannerAD(activity, container, openAppId, adSize, new BannerADListener() {  
				@Override  
				public void onBannerShowFailed(String msg) {
					Log.i(TAG, "galrovel banner展示失败");
				}  
				@Override  
				public void onBannerShow(String msg) {
					listenerImpl.onBannerShowSuccess(msg);
					Log.i(TAG, "galrovel banner展示成功");
				}  
				@Override  
				public void onBannerRequestFailed(String msg) {
					listenerImpl.onBannerRequestFailed(msg);
					Log.i(TAG, "galrovel banner请求失败");	
				}  
				@Override  
				public void onBannerRequest(String msg) {
					listenerImpl.onBannerRequestSuccess();
					Log.i(TAG, "galrovel banner请求成功");	
				}  
				@Override  
				public void onBannerClick() {
					Log.i(TAG, "galrovel banner点击");	
				}  
			});  
			Log.i(TAG, "zplay方法执行");	
		}else {	
			Log.i(TAG, "传入的参数不符合要求，请重新传参......");	
		}		
	}
	@Override
	public void onReceiveAd() {
		// Both providers report through listenerImpl so a null client listener is tolerated.
		System.out.println("/////////onReceiveAd/////////");
		listenerImpl.onBannerRequestSuccess();
		Log.i(TAG, "chance banner 接收到广告 ");			
	}
	@Override
	public void onFailedToReceiveAd(PBException ex) {
		// String concatenation turns the exception into its toString text, and a null exception
		// into "null".
		listenerImpl.onBannerRequestFailed(ex + "");
		Log.i(TAG, "chance banner 请求失败 ");			
	}
	@Override
	public void onPresentScreen() {
		// The chance callback carries no message, so a fixed text is passed on instead.
		listenerImpl.onBannerShowSuccess("Chance的 Banner广告展示成功");
		Log.i(TAG, "chance banner展示成功 ");		
	}
	@Override
	public void onDismissScreen() {
		Log.i(TAG, "chance banner 移除 ");		
	}
	/**
	 * Any provider other than "chance" reaches the galrovel branch, which is guarded by
	 * banner being non-null.
	 */
	public void DestroyBanner()
	{
		// A "chance" value in any case with a null adView also takes the else branch, where banner
		// is null, so nothing is destroyed.
		if (this.Manufactory != null) {
			if(this.Manufactory.equalsIgnoreCase("chance") && adView != null)
			{
				adView.destroy();
			}else {
				if(banner != null)
				{
					// Tears down the whole galrovel SDK for this activity, not just this banner.
					banner.destory();
	        	GalrovelAD.destoryAD(activity);
				}
			}
		}
	}
	/**
	 * Only a galrovel banner is resumed; a chance AdView is left as it is, and PauseBanner follows
	 * the same rule.
	 */
	public void ResumeBanner()
	{
		if (this.Manufactory != null) {
			if (this.Manufactory.equalsIgnoreCase("galrovel") && banner != null)
			{
				banner.resume();
			}
		}
	}
	public void PauseBanner()
	{
		if (this.Manufactory != null) {
			if (this.Manufactory.equalsIgnoreCase("galrovel") && banner != null) {
				banner.pause();
			}
		}
	}
	/**
	 * Each callback reads the outer listener field when it fires and forwards only if that field
	 * is non-null.
	 */
	private class BannerListenerImplementsClass implements BannerListener
	{
		@Override
		public void onBannerShowSuccess(String msg) {
			if(listener != null)
			{
				listener.onBannerShowSuccess(msg);
			}
		}
		@Override
		public void onBannerRequestFailed(String msg) {
			if(listener != null)
			{
				listener.onBannerRequestFailed(msg);
			}
		}
		@Override
		public void onBannerRequestSuccess() {
			if(listener != null)
			{
				listener.onBannerRequestSuccess();
			}
		}
		
	}
}
