/*
 * Loads and shows an interstitial ad from chance or galrovel, relaying results to an
 * InterstitialListener through listenerImpl. The provider name comes from the "interstitial" key
 * of the "merge" shared preferences. The constructor starts loading only when MelvelixAD.sInit is
 * true; otherwise startShowInsititial must be called. Chance ads show themselves as soon as
 * onReceiveAd fires. Galrovel ads are built and shown by showFloatView after SDK init, and
 * released by destroyIntersititial.
 */
package com.melvelix.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.chance.ads.AdRequest;
import com.chance.ads.InterstitialAd;
import com.chance.exception.PBException;
import com.chance.listener.AdListener;
import com.melvelix.ad.sdk.listener.InterstitialListener;
import com.melvelix.ad.sdk.utiles.ServerConfig;
import com.galrovel.android.sdk.zplayad.GalrovelAD;
import com.galrovel.android.sdk.zplayad.ads.intersititial.IntersititialAD;
import com.galrovel.android.sdk.zplayad.ads.intersititial.IntersititialADListener;
import com.galrovel.android.sdk.zplayad.interf.InitCallBack;

public class Interstitial implements AdListener 
{
	InterstitialAd ad;
	IntersititialAD intersititial;
	Activity activity;
	InterstitialListener listener;
	boolean doInit;
	private static final String TAG = "LeAD";
	private SharedPreferences shared;
	/**
	 * openAppId starts null, so every new instance fetches it from ServerConfig in the
	 * constructor.
	 */
	String openAppId = null,Manufactory;
	IntersititialListenerImplementsClass listenerImpl;
	public Interstitial(Activity activity,InterstitialListener listener)
	{
		this.activity = activity;
		this.listener = listener;
		listenerImpl = new IntersititialListenerImplementsClass();
		if (shared == null) {
			shared = activity.getSharedPreferences("merge", Context.MODE_PRIVATE);
		}
		if(openAppId == null)
		{
			openAppId = ServerConfig.openAppid(activity);
			Log.i("sdkdev", "openAppID="+openAppId);
		}
		// Falls back to "chance" when the key has never been written.
		Manufactory = shared.getString("interstitial", "chance");
		if(MelvelixAD.sInit) 
        {
			if(!"all".equals("all"))
			{
				Manufactory = "all";
			} 
        	startShowInsititial(Manufactory);
        }
	}
    /**
     * The argument picks the provider but is not stored; Manufactory keeps the preference value. A
     * null argument throws on toLowerCase.
     */
    public void startShowInsititial(String Manufactorys)
    {
    	if(Manufactorys.toLowerCase().equals("chance"))
    	{
    		ad = new InterstitialAd(activity);
			ad.setAdListener(this);
			ad.loadAd(new AdRequest());
			ad.donotReloadAfterClose();
    	}
    	else if(Manufactorys.toLowerCase().equals("galrovel"))
		{
			// For galrovel the ad is created and shown only after the SDK init callback, whatever its
			// result.
			GalrovelAD.initAD(activity, openAppId, new InitCallBack() {  
				@Override
				public void onCallBack(boolean result) {
					// This checks the stored preference field, while the captured argument decides
					// which ad is built.
					if (Manufactory != null) {
						
					showFloatView(Manufactorys);
					}
				}
			});	
		}
    	else if(Manufactory == null || Manufactory.isEmpty()){
    		Log.i(TAG, "Manufactory 没有获取到数据，请检查数据获取过程");	
    	}
    }
    
	public void showFloatView(String Manufactory)
	{
		// The galrovel ad is built once; later calls reuse it and just show it again.
		if (Manufactory.toLowerCase().equals("galrovel") && intersititial == null)
		{
			// Request success, prepare and click are ignored. Show success, request failure and
			// dismiss reach the client, with an empty message on success.
			intersititial = new IntersititialAD(activity, openAppId, new IntersititialADListener() {  
				@Override  
				public void onIntersititialShowFailed(String msg) {
					// Intersititial展示失败
					Log.i(TAG, "galrovel Intersititial 展示失败");
				}  
				@Override  
				public void onIntersititialShow(String msg) {
					// Intersititial展示成功
					listenerImpl.onInterstitialShowSuccess("");
					Log.i(TAG, "galrovel Intersititial 展示成功");
				}  
				@Override  
				public void onIntersititialRequestFailed(String msg) {
					// Intersititial请求失败（如没有广告等原因）
					listenerImpl.onInterstitialRequestFailed(msg);
					Log.i(TAG, "galrovel Intersititial 请求失败");
				}  
				@Override  
				public void onIntersititialRequest(String msg) {
					// Intersititial请求成功
				}  
				@Override  
				public void onIntersititialPrepare(String msg) {
					// Intersititial准备就绪
				}  
				@Override  
				public void onIntersititialDismiss() {
					// Intersititial消失（无论关闭或点击）
					listenerImpl.onInterstitialDismiss();
					Log.i(TAG, "galrovel Intersititial 展示消失");
				}  
				@Override  
				public void onIntersititialClick() {
					// Intersititial点击
				}  
			});  
			intersititial.showIntersititial(); 
		}
		else if(intersititial != null)
		{
			intersititial.showIntersititial();
		}
	}
	@Override
	public void onDismissScreen() {
		listenerImpl.onInterstitialDismiss();
		Log.i(TAG, "chance Intersititial 展示消失");	
	}
	@Override
	public void onFailedToReceiveAd(PBException ex) {
		
		listenerImpl.onInterstitialRequestFailed(ex.toString());
		Log.i(TAG, "chance Intersititial 请求失败");	
	}
	@Override
	public void onPresentScreen() {
		listenerImpl.onInterstitialShowSuccess("");
		Log.i(TAG, "chance Intersititial 展示成功");	
	}
	@Override
	public void onReceiveAd() {
		try {
			ad.showFloatView(activity);
			Log.i(TAG, "chance Intersititial 接收成功");	
		} catch (PBException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each callback reads the outer listener field when it fires and forwards only if that field
	 * is non-null.
	 */
	private class IntersititialListenerImplementsClass implements InterstitialListener
	{
		@Override
		public void onInterstitialShowSuccess(String msg) {
			if (listener != null) {
				listener.onInterstitialShowSuccess(msg);
			}
		}
		@Override
		public void onInterstitialRequestFailed(String msg) {
			if (listener != null) {
				listener.onInterstitialRequestFailed(msg);
			} 
			
		}
		@Override
		public void onInterstitialDismiss() {
			if (listener != null) {
				listener.onInterstitialDismiss();
			}
		}
		
	}
	/**
	 * Releases only the galrovel ad; a chance ad is left alone. Setting the field to null lets
	 * showFloatView build a fresh one.
	 */
	public void destroyIntersititial()
	{
		if(intersititial != null)
		{
			intersititial.destory();
			intersititial = null;
		} 
		
	}
}
