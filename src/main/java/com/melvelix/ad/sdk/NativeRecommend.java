/*
 * Opens the native recommendation screen through AdvertUtiles under the "native" placement key;
 * the stored settings decide whether it starts.
 */
package com.melvelix.ad.sdk;

import android.app.Activity;

import com.melvelix.ad.sdk.utiles.AdvertUtiles;

public class NativeRecommend{
	
	private Activity activity;
	private String ID;
	
	public NativeRecommend(Activity activity) {
		this.activity = activity;
	}

	public void showNative() {
		ID = "native";
		AdvertUtiles advertUtiles = new AdvertUtiles();
		advertUtiles.startHandler(activity, ID,null);
	}
	
    
    
}
