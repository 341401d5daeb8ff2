/*
 * Stores each new fix and its receive time, taken from System.currentTimeMillis(), on the shared
 * LocationHelper, then calls its stopLocationUpdates.
 */
package com.galrovel.android.sdk.zplayad.location;

import android.location.Location;
import android.location.LocationListener;

/** 收到新位置后保存，并停止定位 */
final class LocationUpdateListener implements LocationListener {
	final LocationHelper helper;

	LocationUpdateListener(LocationHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onLocationChanged(Location location) {
		helper.lastLocation = location;
		helper.lastLocationTime = System.currentTimeMillis();
		helper.stopLocationUpdates();
	}
}
