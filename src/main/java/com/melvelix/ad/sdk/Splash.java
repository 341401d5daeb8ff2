/*
 * Chooses and starts a splash ad vendor. Without a network connection, startSplash finishes the
 * activity. Otherwise it reads the "intitial" vendor name that ServerConfig saved in the "merge"
 * preferences, defaulting to "chance". Only when MelvelixAD.init has run does it start either
 * ChanceSplash or the galrovel SplashAD inside the given container. Galrovel events are broadcast
 * as Intents with action names and passed to the SplashListener, and Destroy releases the galrovel
 * ad.
 */
package com.melvelix.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;

import com.melvelix.ad.sdk.listener.SplashListener;
import com.melvelix.ad.sdk.utiles.AdvertUtiles;
import com.melvelix.ad.sdk.utiles.ServerConfig;
import com.galrovel.android.sdk.zplayad.ads.splash.SplashAD;
import com.galrovel.android.sdk.zplayad.ads.splash.SplashADListener;

public class Splash  {
	private static final String TAG = "LeAD";
	private SplashAD splashAD = null;
	
	private ViewGroup container;
	public SplashListener listener;
	private Activity activity;

	private String openAppId;
	private String Manufactory;
	boolean doInit;
	private SharedPreferences shared;
	
	public Splash(Activity activity, ViewGroup viewGroup,SplashListener flistener) {
		this.activity = activity;
		this.listener=flistener;
		container = viewGroup;
	}
	public void startSplash(){
		if(AdvertUtiles.checkNetwork(activity)){
			openAppId = ServerConfig.openAppid(activity);
			if (shared == null) {
				shared = activity.getSharedPreferences("merge", Context.MODE_PRIVATE);
			}
			Manufactory = shared.getString("intitial", "chance");
			// chance 是默认做底
			if(MelvelixAD.sInit){
				if (!"all".equals("all")) {
					Manufactory = "all";
				}
				// Compared in lower case, so "Galrovel" also matches; any other stored value
				// starts nothing.
				if(Manufactory.toLowerCase().equals("chance")){
					ChanceSplash splash=new ChanceSplash(activity,listener);
					splash.startChanceSpalsh();
				}else if(Manufactory.toLowerCase().equals("galrovel")){
					galrovelStartAD();
				}
			}
			
		}else{
			if(activity!=null)
			activity.finish();
		}
	}
	//splash启动
	private void galrovelStartAD() {
		// Built with the container given to the constructor and the manifest app id read in
		// startSplash, so this must run only after that read.
		splashAD = new SplashAD(activity, container, openAppId,
				new SplashADListener() {
					@Override
					public void onSplashShow() {
						Intent intent = new Intent("Splashshow");
						activity.sendBroadcast(intent);
						
						// The listener may be null, so each callback checks it first.
						if(listener!=null){
							listener.OnSplashShowSuccess();
						}
						Log.i(TAG, "galrovel splash 展示成功");
					}

					@Override
					public void onSplashFailed(String message) {
						Intent intent = new Intent("Splashfailed");
						intent.putExtra("msg", message);
						if(listener!=null){
							listener.OnSplashShowFailed(message);
						}
						Log.i(TAG, "galrovel splash 展示失败");
					}

					@Override
					public void onSplashClose() {
						Intent intent=new Intent("Splashclose");
						activity.sendBroadcast(intent);
						
						if(listener!=null){
							listener.OnSplashClose();
						}
					}

					@Override
					public void onSplashClick() {
						Intent intent=new Intent("Splashclick");
						activity.sendBroadcast(intent);
					}
				});
	}

	/**
	 * Does nothing when the galrovel ad was never started.
	 */
	public void Destroy(){
		if(splashAD!=null)
			splashAD.destory();
	}
}
