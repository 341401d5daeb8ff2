/*
 * Redirects the ad code to a local StandInServer in two ways: the galrovel.server system property,
 * and the static URI field of ServerConfig set by reflection. It then builds AppActivity and waits
 * for its "merge" preferences to gain an "access" key. Both redirections happen before the
 * activity is built, so anything read during setup sees the local server.
 */
package jp.co.velsavex.MaikoDrill;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.melvelix.ad.sdk.utiles.ServerConfig;

import standin.StandInServer;

/** Starts the game's activity in Robolectric against the stand-in server; prints what init stored. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		System.setProperty("galrovel.server", server.url());
		// getDeclaredField with setAccessible reaches the field regardless of its access level;
		// set takes null because the field is static.
		Field uri = ServerConfig.class.getDeclaredField("URI");
		uri.setAccessible(true);
		uri.set(null, server.url() + "/advertService/service/adxSelectionSvc");
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		SharedPreferences merge = activity.getSharedPreferences("merge", Context.MODE_PRIVATE);
		// Polls at most 500 times at 20 ms each, about 10 seconds. It does not fail on timeout and
		// prints whatever is present.
		for (int i = 0; i < 500 && !merge.contains("access"); i++) {
			Thread.sleep(20);
		}
		// TreeMap sorts the keys, so the printed order is the same on every run.
		System.out.println("merge preferences: " + new TreeMap<>(merge.getAll()));
		server.stop();
	}
}
