/*
 * Holds the SDK's global start-up. init turns on the analytics tracker and sets sInit, which
 * Splash and Recommend check before showing ads. It then reads the app id from the manifest
 * meta-data and starts the background fetch of per-placement vendor settings.
 */
package com.melvelix.ad.sdk;

import android.app.Activity;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.melvelix.ad.sdk.utiles.ServerConfig;

public class MelvelixAD {
	private static final String TAG = "LeAD";

	private static String openAppId = null;
	
	protected static boolean sInit = false;

	private static String version_galrovel = null;
	private static String version_chance = null;
	private static String version = null;

    
    public static void init(Activity activity) {
        AnalyticsTracker.getInstance().showLog(true);
        AnalyticsTracker.getInstance().initialize(activity);
        AnalyticsTracker.getInstance().setAppToken("YOUR_APP_TOKEN");
		sInit=true;
		
		Log.i("avatar", "Chance Avatar Init");
		openAppId = ServerConfig.openAppid(activity);
		ServerConfig.JsonData(activity, "interstitial", openAppId);
	}
	
	public static String getVersion(){
		version_galrovel = "1.2.1";
		version_chance = "5.3.4";
		// The two parts are joined with no separator, so the result is "1.2.15.3.4".
		version = version_galrovel + version_chance;
		Log.i(TAG, "LeAD Version= "+ version);
		return version;
	}

}
