/*
 * Receives the user's answer to a download confirmation for one ad. True starts downloading the ad
 * through DownloadHandler, and false opens the ad's web page instead; both use the activity of the
 * ad reached through the WebClient.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.common.ui.AdActionHandler;
import com.galrovel.android.sdk.zplayad.common.ui.AdActionHandler.DownloadConfirmCallback;
import com.galrovel.android.sdk.zplayad.download.DownloadHandler;
import com.galrovel.android.sdk.zplayad.entity.AdData;

class DownloadCallback implements DownloadConfirmCallback{
	
	final IntersititialAD.WebClient client;
	
	final AdData adInfo;
	
	DownloadCallback(IntersititialAD.WebClient client,AdData adData){
		this.client = client;
		this.adInfo = adData;
	}

	@Override
	public void onConfirm(boolean isDownload) {
		if(isDownload){
			AdLogger.debug("IntersititialAD","点击下载");
			DownloadHandler.startDownload(client.ad.activity,adInfo);
		}else{
			AdActionHandler.openWebPage(client.ad.activity,adInfo,null);
		}
	}

}
