// Stand-in for the Chance ad SDK's InterstitialAd (the SDK is not available here).
package com.chance.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chance.exception.PBException;
import com.chance.listener.AdListener;

public class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Activity activity;
	private AdListener listener;
	private AdRequest request;
	private boolean reload = true;
	private boolean received;
	private int closeMode;
	private boolean fullScreen;
	private int displayTime;

	public InterstitialAd(Activity activity) {
		this.activity = activity;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
		received = false;
		request.send(handler, activity, listener, new Runnable() {
			@Override
			public void run() {
				received = true;
			}
		});
	}

	public void donotReloadAfterClose() {
		reload = false;
	}

	public void setCloseMode(int mode) {
		closeMode = mode;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void setDisplayTime(int seconds) {
		displayTime = seconds;
	}

	// 展示已收到的广告；设置了展示时长则到时关闭
	public void showFloatView(Activity activity) throws PBException {
		Log.i("chance", "showFloatView fullScreen=" + fullScreen + " closeMode=" + closeMode + " displayTime=" + displayTime);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (received) {
					listener.onPresentScreen();
				}
			}
		});
		if (displayTime > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!received) {
						return;
					}
					listener.onDismissScreen();
					if (reload && request != null) {
						loadAd(request);
					}
				}
			}, displayTime * 1000L);
		}
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
