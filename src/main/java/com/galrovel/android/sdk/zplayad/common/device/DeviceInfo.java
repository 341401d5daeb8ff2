/*
 * Static lookups of device and network details that are sent with ad requests: operator code, OS
 * release, active network type, the Android ID and the last-known location as decimal strings.
 */
package com.galrovel.android.sdk.zplayad.common.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galrovel.android.sdk.zplayad.location.LocationHelper;

public class DeviceInfo {

	/**
	 * Both fields default to "0.0", so callers never see null when no location is known.
	 */
	public static class Location {
		public String lat = "0.0";
		public String lng = "0.0";
	}

	/** 运营商 */
	public static String getPlmn(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager gives the operator code as MCC plus MNC digits, and it can be empty
		// when no network operator is registered.
		return telephonyManager.getNetworkOperator();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 当前网络类型，无网络时为-1 */
	public static int getNetEnv(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getType returns a ConnectivityManager TYPE_ constant for the active network, for example
		// TYPE_WIFI.
		return networkInfo == null ? -1 : networkInfo.getType();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 地理位置，没有时为"0.0" */
	public static Location getLocation(Context context) {
		Location location = new Location();
		// Only the helper's last location is used; this method asks for no fresh fix.
		android.location.Location last = LocationHelper.getInstance().getLocation(context);
		if (last != null) {
			location.lat = String.valueOf(last.getLatitude());
			location.lng = String.valueOf(last.getLongitude());
		}
		return location;
	}
}
