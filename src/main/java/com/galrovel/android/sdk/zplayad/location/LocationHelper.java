/*
 * Keeps one process-wide copy of the latest device location and, when a caller asks for a location
 * that is missing or more than ten minutes old, registers for fresh updates. It uses the network
 * provider, and also GPS when the app has fine location access. Updates arrive on the main looper
 * through a LocationUpdateListener that is given this instance; lastLocation and lastLocationTime
 * are package-visible, outside the listener's reach of private access. stopLocationUpdates
 * unregisters that same listener from the last LocationManager obtained.
 */
package com.galrovel.android.sdk.zplayad.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.galrovel.android.sdk.zplayad.common.AdLogger;

public final class LocationHelper {

	/**
	 * The holder class is initialised only on the first getInstance call, and class initialisation
	 * runs once, so every caller shares the single instance.
	 */
	private static class SingletonHolder {

		private static LocationHelper instance = new LocationHelper();
	}

	public static LocationHelper getInstance() {
		return SingletonHolder.instance;
	}

	private LocationHelper() {
	}

	Location lastLocation = null;
	/**
	 * Zero means nothing has been received yet; the age computed from it then exceeds ten minutes,
	 * so such a state never counts as fresh.
	 */
	long lastLocationTime = 0;

	/**
	 * Stays null until a provider is enabled and requested, so stopLocationUpdates does nothing
	 * before that.
	 */
	private LocationManager locationManager;
	private final LocationListener locationListener = new LocationUpdateListener(this);

	// A location counts as fresh for ten minutes after it was received.
	private boolean hasFreshLocation() {
		boolean freshLocation = ((System.currentTimeMillis() - lastLocationTime) < 600000L);
		return lastLocation != null && freshLocation;
	}

	final void stopLocationUpdates() {
		if (locationManager != null) {
			AdLogger.debug("LoationgHandler", "remove loc listener");
			locationManager.removeUpdates(locationListener);
		}
	}

	private void requestNetworkLocation(final Context context) {
		AdLogger.debug("LoationgHandler", "request network location");

		if (LocationUtils.isProviderEnabled(context, LocationManager.NETWORK_PROVIDER)) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// A 1 ms minimum interval and 0.1 m minimum distance take updates as often as the
			// provider delivers them, and callbacks run on the main thread's looper.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER,
					1L,
					0.1F,
					locationListener,
					context.getMainLooper());
		}
	}

	private void requestGpsLocation(final Context context) {
		AdLogger.debug("LoationgHandler", "request gps location");

		if (LocationUtils.isProviderEnabled(context, LocationManager.GPS_PROVIDER)) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER,
					1L,
					0.1F,
					locationListener,
					context.getMainLooper());
		}
	}

	/**
	 * Level off or location services disabled requests nothing; the switch has no default, so
	 * levels other than fine and coarse request nothing either.
	 */
	public final void startLocating(final Context context) {
		LocationLevel locationLevel = LocationUtils.getLocationLevel(context);
		if (locationLevel == LocationLevel.LEVEL_OFF) {
			return;
		}
		if (LocationUtils.isLocationEnabled(context)) {
			switch (locationLevel) {
			case LEVEL_FINE:
				requestGpsLocation(context);
				requestNetworkLocation(context);
				break;
			case LEVEL_COARSE:
				requestNetworkLocation(context);
				break;
			}
		}
	}

	/**
	 * Returns immediately with whatever is stored, possibly stale or null; a new fix only arrives
	 * later via the listener. For example, a location received 11 minutes ago triggers
	 * startLocating and is still returned.
	 */
	public final synchronized Location getLocation(final Context context) {
		if (!hasFreshLocation()) {
			startLocating(context);
		}

		return lastLocation;
	}
}
