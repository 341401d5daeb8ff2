/*
 * Shows a full-screen chance interstitial as a splash and finishes the hosting activity once the
 * splash fails or is dismissed. startChanceSpalsh builds and loads the ad, and onReceiveAd shows
 * it. The other callbacks report show, failure and close to the SplashListener, which must be
 * non-null. Destroy needs startChanceSpalsh to have run first, since ad is only assigned there.
 */
package com.melvelix.ad.sdk;

import android.app.Activity;
import android.util.Log;

import com.chance.ads.AdRequest;
import com.chance.ads.InterstitialAd;
import com.chance.exception.PBException;
import com.chance.listener.AdListener;
import com.melvelix.ad.sdk.listener.SplashListener;

public class ChanceSplash implements AdListener{
	private static final String TAG = "LeAD";
	private Activity activity;
	private SplashListener listener;
	private InterstitialAd ad ;
	
	public ChanceSplash(Activity activity,SplashListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	public void startChanceSpalsh(){
		ad = new InterstitialAd(activity);
		ad.setAdListener(this);
		ad.donotReloadAfterClose();
		/* 设置“广告控件样式”功能 */
		ad.setCloseMode(3);
		ad.setFullScreen(true);
		/* 设置“广告展示时长”功能 */
		ad.setDisplayTime(5);
		/* 加载广告 */
		ad.loadAd(new AdRequest());

	}
	@Override
	public void onReceiveAd() {
		try {
			// A failure to show is reported as a splash failure and ends the activity, the same
			// way a load failure does.
			ad.showFloatView(activity);
			Log.i(TAG, "chance splash 收到广告");
		} catch (PBException e) {
			e.printStackTrace();
			listener.OnSplashShowFailed(e.toString());
			jump();
		}
	}
	@Override
	public void onFailedToReceiveAd(PBException ex) {
		listener.OnSplashShowFailed(ex.toString());
		Log.i(TAG, "chance splash 接收广告");
		jump();
	}
	@Override
	public void onPresentScreen() {
		listener.OnSplashShowSuccess();
		Log.i(TAG, "chance splash 展示成功");
	}


	@Override
	public void onDismissScreen() {
		listener.OnSplashClose();
		Log.i(TAG, "chance splash 屏幕消失");
		jump();
	}
	protected void jump() {	
		this.activity.finish();
	}
	public void Destroy(){
		ad.destroy();
	}
}
