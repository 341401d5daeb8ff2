// Stand-in for the Chance ad SDK's AdRequest (the SDK is not available here).
package com.chance.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.chance.exception.PBException;
import com.chance.listener.AdListener;

public class AdRequest {
	// 在主线程回调：有网络则收到广告（再执行 loaded），否则失败
	void send(Handler handler, Context context, final AdListener listener, final Runnable loaded) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean connected = info != null && info.isConnected();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (connected) {
					listener.onReceiveAd();
					if (loaded != null) {
						loaded.run();
					}
				} else {
					listener.onFailedToReceiveAd(new PBException("no network"));
				}
			}
		});
	}
}
