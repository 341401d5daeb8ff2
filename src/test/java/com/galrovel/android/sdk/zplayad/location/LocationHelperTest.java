/*
 * Uses the LocationHelper singleton with fine location granted. A first getLocation returns null
 * and registers for updates. A simulated fix is stored and the listener removed, and later calls
 * return it without re-registering. Once the stored time is aged, the old fix is still returned
 * but updates are requested again.
 */
package com.galrovel.android.sdk.zplayad.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
	@Test
	public void keepsArrivedLocationAndRelocatesWhenOld() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		LocationHelper helper = LocationHelper.getInstance();
		// The singleton outlives tests, so its stored fix is cleared first.
		helper.lastLocation = null;

		assertNull(helper.getLocation(app));
		assertFalse(lm.getLocationUpdateListeners().isEmpty());
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(35.5);
		lm.simulateLocation(loc);
		ShadowLooper.idleMainLooper();
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
		assertEquals(35.5, helper.getLocation(app).getLatitude(), 0);
		assertTrue(lm.getLocationUpdateListeners().isEmpty());

		// Moving the stored time 601000 ms (10 min 1 s) back makes the fix count as old.
		helper.lastLocationTime -= 601000L;
		assertEquals(35.5, helper.getLocation(app).getLatitude(), 0);
		assertFalse(lm.getLocationUpdateListeners().isEmpty());
	}
}
