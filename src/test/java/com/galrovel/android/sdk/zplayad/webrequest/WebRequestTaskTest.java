/*
 * With both WiFi and mobile network info cleared, WebRequestTask.start must call back with an
 * empty result and the no-network message, and must never contact the server.
 */
package com.galrovel.android.sdk.zplayad.webrequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebRequestTaskTest {
	@Test
	public void answersNoNetworkWithoutConnection() throws Exception {
		StandInServer server = StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		String[] got = new String[2];
		new WebRequestTask(server.url() + "/zplayad/event", app).start((r, m) -> {
			got[0] = r;
			got[1] = m;
		});
		// Polls until the message arrives, for up to 10 s.
		for (long end = System.currentTimeMillis() + 10000; got[1] == null && System.currentTimeMillis() < end; Thread.sleep(20))
			ShadowLooper.idleMainLooper();
		server.stop();
		assertEquals("无网络", got[1]);
		assertEquals("", got[0]);
		// An empty request list proves the check happens before any connection.
		assertTrue(server.requests().isEmpty());
	}
}
