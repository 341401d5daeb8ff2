package com.galrovel.android.sdk.zplayad.ads.intersititial;

import com.galrovel.android.sdk.zplayad.util.AdLogger;
import com.galrovel.android.sdk.zplayad.util.view.AdActionHandler;
import com.galrovel.android.sdk.zplayad.util.view.AdActionHandler.DownloadResultListener;
import com.galrovel.android.sdk.zplayad.download.DownloadHandler;
import com.galrovel.android.sdk.zplayad.entity.AdData;

/**
 * Receives the choice made for a click. True starts a download of the ad's package; false opens
 * the ad instead. Both use the client's ad activity.
 */
class DownloadCallback implements DownloadResultListener{
	
	final IntersititialAD.WebClient listener;
	
	final AdData adInfo;
	
	DownloadCallback(IntersititialAD.WebClient client,AdData adData){
		this.listener = client;
		this.adInfo = adData;
	}

	@Override
	public void onResult(boolean isDownload) {
		if(isDownload){
			AdLogger.debug("IntersititialAD","点击下载");
			DownloadHandler.startDownload(listener.ad.activity,adInfo);
		}else{
			AdActionHandler.openAd(listener.ad.activity,adInfo);
		}
	}

}
