/*
 * Resets the interstitial after its dialog closes: it clears the root layout's views, clears
 * pendingShow, sets the state to NOACTION and notifies the listener proxy. Unless the activity is
 * null or the ad was destroyed, it then requests the next ad.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.content.DialogInterface;

import com.galrovel.android.sdk.zplayad.common.AdLogger;

class DismissListener implements DialogInterface.OnDismissListener{
	
	final AdResponseHandler handler;
	
	DismissListener(AdResponseHandler responseHandler) {
		this.handler = responseHandler;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
        AdLogger.debug("IntersititialAD","插屏关闭，开始为下一次插屏展示做准备...");
        
        if(handler.owner.owner.rootLayout!=null){
        	handler.owner.owner.rootLayout.removeAllViews();
        }
        handler.owner.owner.pendingShow = false;
        handler.owner.owner.state=IntersititialAD.AdState.NOACTION;
        if(handler.owner.owner.listenerProxy!=null){
        	handler.owner.owner.listenerProxy.onIntersititialDismiss();
        }
        
        // This check runs after the reset and notification, so those still happen when destroyed;
        // only the next request is skipped.
        if(handler.owner.owner.activity==null||handler.owner.owner.destroyed){
        	return;
        }

        handler.owner.owner.requestAd();
		
	}

}
