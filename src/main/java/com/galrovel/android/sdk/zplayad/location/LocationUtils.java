/*
 * Answers two independent questions from system state: whether the GPS or network provider is
 * switched on, and which precision the granted permissions allow.
 */
package com.galrovel.android.sdk.zplayad.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

final class LocationUtils {

	static boolean isProviderEnabled(Context context, String provider) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(provider);
	}

	/** 任一定位方式已开启 */
	static boolean isLocationEnabled(Context context) {
		// Short-circuits, so when GPS is enabled the network provider is not queried.
		return isProviderEnabled(context, LocationManager.GPS_PROVIDER)
				|| isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
	}

	/** 由已授予的定位权限决定定位级别 */
	static LocationLevel getLocationLevel(Context context) {
		// Fine is checked first because it implies coarse: with both granted the result is
		// LEVEL_FINE, and with neither it is LEVEL_OFF.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			return LocationLevel.LEVEL_FINE;
		}
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			return LocationLevel.LEVEL_COARSE;
		}
		return LocationLevel.LEVEL_OFF;
	}
}
