/*
 * Shows a full-screen splash screen whose only content is the image asset open.png, decoded by
 * AdvertUtiles and set as the background of a FrameLayout added over the content view.
 */
package com.melvelix.ad.sdk;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melvelix.ad.sdk.utiles.AdvertUtiles;

/**
 * splash启动页面
 */
public class GalrovelSplashActivity extends Activity{
	private FrameLayout frameLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frameLayout=new FrameLayout(this);
		// Null when the asset cannot be read, which leaves the frame without a background.
		Drawable drawable_flag = AdvertUtiles.getDrawableByAssets("open", this);
		frameLayout.setBackgroundDrawable(drawable_flag);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		addContentView(frameLayout, layoutParams);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
