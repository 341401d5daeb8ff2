// Stand-in for the Chance ad SDK's banner AdView (the SDK is not available here).
package com.chance.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.chance.exception.PBException;
import com.chance.listener.AdListener;

public class AdView extends View {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public AdView(Activity activity, String placementID) {
		super(activity);
	}

	public AdView(Context context, AttributeSet attrs) throws PBException {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		request.send(handler, getContext(), listener, new Runnable() {
			@Override
			public void run() {
				listener.onPresentScreen();
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
