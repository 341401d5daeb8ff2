/*
 * Drives IntersititialAD against a local StandInServer that serves the ad description, and records
 * every listener callback by name in heard through a dynamic proxy. Loading is advanced by polling
 * while the Robolectric main looper is idled. Display is triggered by calling onPageFinished on
 * the WebView client directly. Reports are checked by running the next started report service and
 * decoding what the server received. setUp starts a fresh server for each test and points the SDK
 * at it through the galrovel.server system property.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.galrovel.android.sdk.zplayad.ads.intersititial.IntersititialAD.AdState;
import com.galrovel.android.sdk.zplayad.module.service.ADEventReportTest;
import com.galrovel.android.sdk.zplayad.storage.PreferenceHelper;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import testsupport.LoadedWebViewShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadedWebViewShadow.class)
public class IntersititialADTest {
	StandInServer server;
	Activity act;
	/**
	 * Callback names in call order; a failure callback is stored as its name plus ":" and its
	 * first argument.
	 */
	List<String> heard = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		System.setProperty("galrovel.server", server.url());
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// Seeds the uuid and screen size preferences that the ad code can read.
		PreferenceHelper.putString(act, "uuid", "u1");
		PreferenceHelper.putInt(act, "screenWidth", 1000);
		PreferenceHelper.putInt(act, "screenHeight", 1000);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	IntersititialAD newAd() {
		return new IntersititialAD(act, "key", (IntersititialADListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] {IntersititialADListener.class}, (p, m, a) -> {
					// Drops the first 15 characters of the method name. For example,
					// onIntersititialRequestFailed becomes RequestFailed, so the entries read
					// "Request", "Prepare", "Show" and so on.
					String n = m.getName().substring(15);
					heard.add(n.endsWith("Failed") ? n + ":" + a[0] : n);
					return null;
				}));
	}

	/**
	 * Polls the condition every 20 ms and idles the main looper each round so posted callbacks
	 * run. If the condition is still false after 10 s, the assertion fails the test.
	 */
	void await(BooleanSupplier c) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !c.getAsBoolean(); Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Counts only request lines ending in " /zplayad/ad", so event reports are left out; a count
	 * of 2 means a second ad was fetched.
	 */
	long adRequests() {
		return server.requests().stream().filter(r -> r.endsWith(" /zplayad/ad")).count();
	}

	/**
	 * Loads the ad.json resource beside StandInServer and applies each pair as a literal replace,
	 * in order. For example, answer("\"adWidth\": 320", "\"adWidth\": 0") serves a zero width; an
	 * odd argument count throws at fromTo[i + 1].
	 */
	void answer(String... fromTo) throws Exception {
		String json = new String(StandInServer.class.getResourceAsStream("ad.json").readAllBytes(), StandardCharsets.UTF_8);
		for (int i = 0; i < fromTo.length; i += 2) {
			json = json.replace(fromTo[i], fromTo[i + 1]);
		}
		server.answer("/zplayad/ad", json);
	}

	/**
	 * Asks to show before the ad is ready, then waits for LOADING and checks that the loaded HTML
	 * holds the ad text. Finishing the page must then open the dialog, which proves the early show
	 * request was kept.
	 */
	IntersititialAD shownEarly() throws Exception {
		IntersititialAD ad = newAd();
		ad.showIntersititial();
		await(() -> ad.state == AdState.LOADING);
		assertTrue(shadowOf(ad.webView).getLastLoadDataWithBaseURL().data.contains("Maiko Drill"));
		shadowOf(ad.webView).getWebViewClient().onPageFinished(ad.webView, "about:blank");
		assertTrue(ad.dialog.isShowing());
		return ad;
	}

	@Test
	public void showAskedEarlyShowsWhenLoadedAndCloseRequestsNext() throws Exception {
		IntersititialAD ad = shownEarly();
		assertEquals(asList("Request", "Prepare", "Show"), heard);
		// Consumes the first started service, which is the show report; its eventType is 0.
		JSONObject shown = ADEventReportTest.runStarted(server);
		assertEquals("ad-0001", shown.getString("adId"));
		assertEquals(0, shown.getInt("eventType"));
		// Clicking the view with this id dismisses the dialog, and waiting for a second ad request
		// shows that closing fetches the next ad.
		ad.rootLayout.findViewById(140673).performClick();
		await(() -> adRequests() == 2);
		assertFalse(ad.dialog.isShowing());
		assertEquals("Dismiss", heard.get(3));
	}

	@Test
	public void clickReportsAndOpensPage() throws Exception {
		IntersititialAD ad = shownEarly();
		// Skips the first started service so runStarted below gets the click's report.
		shadowOf(act).getNextStartedService(); // the show's report
		WebView w = ad.webView;
		// The URL carries clickFlag, so the client takes over: it returns true, fires Click and
		// opens the landing URL without its query. The report has eventType 1 and the tracker URL
		// from ad.json.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://www.galrovel.example/landing?clickFlag=galrovel"));
		assertEquals("Click", heard.get(3));
		assertEquals("http://www.galrovel.example/landing", shadowOf(act).getNextStartedActivity().getDataString());
		JSONObject clicked = ADEventReportTest.runStarted(server);
		assertEquals("ad-0001", clicked.getString("adId"));
		assertEquals(1, clicked.getInt("eventType"));
		assertEquals("http://track.galrovel.example/click", clicked.getString("clickTrackerUrl"));
	}

	@Test
	public void preloadZeroLoadsOnShowAndIsCloseZeroHidesClose() throws Exception {
		// With preload 0 nothing is loaded into the WebView until show, and with isClose 0 the
		// close view starts GONE.
		answer("\"preload\": 1", "\"preload\": 0", "\"isClose\": 1", "\"isClose\": 0");
		IntersititialAD ad = newAd();
		await(() -> ad.state == AdState.PREPARED);
		// A null last load proves the HTML stays unloaded while the ad is only PREPARED.
		assertNull(shadowOf(ad.webView).getLastLoadDataWithBaseURL());
		assertEquals(View.GONE, ad.rootLayout.findViewById(140673).getVisibility());
		ad.showIntersititial();
		assertNotNull(shadowOf(ad.webView).getLastLoadDataWithBaseURL());
		shadowOf(ad.webView).getWebViewClient().onPageFinished(ad.webView, "about:blank");
		assertTrue(ad.dialog.isShowing());
		assertEquals(asList("Request", "Prepare", "Show"), heard);
	}

	@Test
	public void zeroWidthFails() throws Exception {
		answer("\"adWidth\": 320", "\"adWidth\": 0");
		newAd();
		await(() -> !heard.isEmpty());
		// A zero width makes the request fail with the invalid-data message, and no other callback
		// follows.
		assertEquals(asList("RequestFailed:广告数据不合法"), heard);
	}

	@Test
	public void dismissAfterDestoryRequestsNothing() throws Exception {
		IntersititialAD ad = shownEarly();
		// destory runs before the dismiss. With no condition to await, the loop idles for about a
		// second, and the ad request count must stay at 1.
		ad.destory();
		ad.dialog.dismiss();
		for (int i = 0; i < 50; i++, Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
		}
		assertEquals("Dismiss", heard.get(3));
		assertEquals(1, adRequests());
	}
}
