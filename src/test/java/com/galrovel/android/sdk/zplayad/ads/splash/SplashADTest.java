/*
 * Exercises SplashAD. show() builds the ad in a fresh FrameLayout and waits until its WebView
 * carries a tag, which the code sets once content is loaded. It then fires onPageFinished and
 * expects exactly one show callback. Failures are recorded in events by message, the other
 * callbacks as fixed words. An empty WiFi scan list and a telephony shadow that throws on
 * getCellLocation cover device-info reads during the request.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrovel.android.sdk.zplayad.module.service.ADEventReportTest;
import com.galrovel.android.sdk.zplayad.storage.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.StandInServer;
import testsupport.LoadedWebViewShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadedWebViewShadow.class)
public class SplashADTest {
	StandInServer server;
	Activity activity;
	final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		System.setProperty("galrovel.server", server.url());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Gives the WiFi manager an empty scan result list.
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
		PreferenceHelper.putString(activity, "uuid", "u1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Unlike the interstitial test, this await never fails on timeout: after 12 s it returns and
	 * lets the following assertions report.
	 */
	static void await(BooleanSupplier c) throws Exception {
		for (long end = System.currentTimeMillis() + 12000; !c.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
			ShadowLooper.idleMainLooper();
	}

	SplashAD show() throws Exception {
		SplashAD ad = new SplashAD(activity, new FrameLayout(activity), "key", new SplashADListener() {
			public void onSplashShow() { events.add("show"); }
			public void onSplashFailed(String e) { events.add(e); }
			public void onSplashClose() { events.add("close"); }
			public void onSplashClick() { events.add("click"); }
		});
		// No callback may fire before the page finishes, so show only follows onPageFinished.
		await(() -> ad.webView.getTag() != null);
		assertTrue(server.requests().contains("POST /zplayad/ad"));
		assertTrue(events.isEmpty());
		shadowOf(ad.webView).getWebViewClient().onPageFinished(ad.webView, "about:blank");
		assertEquals(List.of("show"), events);
		return ad;
	}

	@Test
	public void showsCountsDownAndCloses() throws Exception {
		SplashAD ad = show();
		assertNotNull(ad.webView.getParent());
		// The ad closes by itself once the countdown ends, leaving the countdown text at "0"; this
		// can take up to the 12 s await.
		await(() -> events.size() > 1);
		assertEquals(List.of("show", "close"), events);
		assertEquals("0", ad.countdownView.getText().toString());
	}

	@Test
	public void closesAtOnceOnSkip() throws Exception {
		// Clicking the third child of the WebView's container closes the ad at once, with no
		// countdown wait.
		SplashAD ad = show();
		((ViewGroup) ad.webView.getParent()).getChildAt(2).performClick();
		assertEquals(List.of("show", "close"), events);
	}

	@Test
	public void clickReportsClickTracker() throws Exception {
		SplashAD ad = show();
		shadowOf(activity).getNextStartedService(); // the show's report
		// A URL with clickFlag is taken over by the client, which fires click and reports
		// eventType 1 with the tracker URL.
		assertTrue(shadowOf(ad.webView).getWebViewClient().shouldOverrideUrlLoading(ad.webView,
				"http://www.galrovel.example/landing?clickFlag=galrovel"));
		assertEquals(List.of("show", "click"), events);
		JSONObject clicked = ADEventReportTest.runStarted(server);
		assertEquals(1, clicked.getInt("eventType"));
		assertEquals("http://track.galrovel.example/click", clicked.getString("clickTrackerUrl"));
	}

	/** a device that refuses the cell location to an app without location permission */
	@Implements(TelephonyManager.class)
	public static class NoLocationTelephony extends ShadowTelephonyManager {
		/**
		 * Throws on every cell location read, so show() must finish without it.
		 */
		@Implementation
		protected CellLocation getCellLocation() {
			throw new SecurityException("no location permission");
		}
	}

	@Test
	@Config(shadows = NoLocationTelephony.class)
	public void showsWithoutLocationPermission() throws Exception {
		// Passes only if show() completes all its assertions with the throwing shadow in place.
		show();
	}

	@Test
	public void failsWithoutAd() throws Exception {
		// An answer whose data field is empty makes the splash report a single failure carrying
		// the no-ad message.
		server.answer("/zplayad/ad", "{\"message\":\"ok\",\"data\":\"\"}");
		new SplashAD(activity, new FrameLayout(activity), "key", new SplashADListener() {
			public void onSplashShow() {}
			public void onSplashFailed(String e) { events.add(e); }
			public void onSplashClose() {}
			public void onSplashClick() {}
		});
		await(() -> !events.isEmpty());
		assertEquals(List.of("无广告"), events);
	}
}
