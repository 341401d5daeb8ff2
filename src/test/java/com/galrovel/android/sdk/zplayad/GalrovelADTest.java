package com.galrovel.android.sdk.zplayad;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.galrovel.android.sdk.zplayad.appstore.AppStoreConfig;
import com.galrovel.android.sdk.zplayad.storage.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GalrovelADTest {
	private static Boolean init(Activity a) throws Exception {
		// A one-element array lets the lambda record the result; it stays null if no answer comes
		// within 10 seconds, so the assertion then fails.
		Boolean[] r = new Boolean[1];
		GalrovelAD.initAD(a, "key", ok -> r[0] = ok);
		for (long end = System.currentTimeMillis() + 10000; r[0] == null && System.currentTimeMillis() < end; Thread.sleep(20))
			ShadowLooper.idleMainLooper();
		return r[0];
	}

	@Test
	public void initStoresAnswerOrFails() throws Exception {
		StandInServer server = StandInServer.start();
		System.setProperty("galrovel.server", server.url());
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Emptied first, so the non-empty check proves that init stored a new uuid.
		PreferenceHelper.putString(a, "uuid", "");
		assertEquals(true, init(a));
		assertFalse(PreferenceHelper.getString(a, "uuid").isEmpty());
		assertEquals("key", PreferenceHelper.getString(a, "appKey"));
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		assertEquals(dm.widthPixels, PreferenceHelper.getInt(a, "screenWidth"));
		assertEquals(dm.heightPixels, PreferenceHelper.getInt(a, "screenHeight"));
		assertEquals(30, PreferenceHelper.getInt(a, "bInterval"));
		assertTrue(AppStoreConfig.isSupported("http://www.galrovel.example/landing"));

		String uuid = PreferenceHelper.getString(a, "uuid");
		server.answer("/zplayad/init", "{\"message\":\"success\",\"data\":{\"uuid\":null}}");
		assertEquals(false, init(a));
		// A null uuid in an answer must leave the stored uuid unchanged.
		assertEquals(uuid, PreferenceHelper.getString(a, "uuid"));
		server.answer("/zplayad/init", "{\"message\":\"ok\",\"data\":{}}");
		assertEquals(false, init(a));
		server.stop();
		assertEquals(false, init(a));
	}
}
