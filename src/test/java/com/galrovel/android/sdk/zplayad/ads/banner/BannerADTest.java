package com.galrovel.android.sdk.zplayad.ads.banner;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.galrovel.android.sdk.zplayad.entity.ADSize;
import com.galrovel.android.sdk.zplayad.module.service.ADEventReportTest;
import com.galrovel.android.sdk.zplayad.storage.PreferenceHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import testsupport.LoadedWebViewShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadedWebViewShadow.class)
public class BannerADTest {
	/**
	 * server.bodies(AD) counts ad requests, so it tells how many rounds ran.
	 */
	static final String AD = "/zplayad/ad", PAGE = "http://www.galrovel.example/landing";
	StandInServer server;
	Activity a;
	FrameLayout box;
	List<String> ev = new ArrayList<>();
	BannerADListener l = new BannerADListener() {
		public void onBannerShowFailed(String m) { ev.add("showFailed"); }
		public void onBannerShow(String m) { ev.add("show"); }
		public void onBannerRequestFailed(String m) { ev.add("failed"); }
		public void onBannerRequest(String m) { ev.add("request"); }
		public void onBannerClick() { ev.add("click"); }
	};

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		System.setProperty("galrovel.server", server.url());
		a = Robolectric.buildActivity(Activity.class).setup().get();
		box = new FrameLayout(a);
		a.setContentView(box);
		PreferenceHelper.putString(a, "uuid", "u1");
		// A 5-second banner interval lets tests reach the next round by advancing the looper clock
		// 5 seconds.
		PreferenceHelper.putInt(a, "bInterval", 5);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	BannerAD banner() {
		return new BannerAD(a, box, "key", ADSize.BANNER_SIZE_320_50_DIP, l);
	}

	static void await(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			// Fails with "timed out" after 10 seconds; each pass runs queued main-looper work and
			// sleeps 20 ms so background answers can arrive.
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** waits for the answer, then lets the page finish loading */
	static WebView load(BannerAD b) throws Exception {
		// A non-null tag on nextWebView is taken as the answer having been attached; the page
		// finish is then fired by hand on that same view.
		await(() -> b.nextWebView.getTag() != null);
		WebView w = b.nextWebView;
		shadowOf(w).getWebViewClient().onPageFinished(w, "about:blank");
		return w;
	}

	boolean shown(WebView w) {
		// Walks every ancestor, so the view counts as shown even when other containers sit between
		// it and box.
		for (ViewParent p = w.getParent(); p != null; p = p.getParent()) {
			if (p == box) return true;
		}
		return false;
	}

	@Test
	public void showsBannerThenNextAfterInterval() throws Exception {
		BannerAD b = banner();
		WebView w1 = load(b);
		assertEquals(List.of("request", "show"), ev);
		assertTrue(shown(w1));
		// the same page reported finished once more is not shown again
		shadowOf(w1).getWebViewClient().onPageFinished(w1, "about:blank");
		assertEquals(List.of("request", "show"), ev);
		ShadowLooper.idleMainLooper(5, SECONDS);
		WebView w2 = load(b);
		// One more second of looper time is needed before w2 is expected inside box and w1
		// detached.
		ShadowLooper.idleMainLooper(1, SECONDS);
		assertEquals(List.of("request", "show", "request", "show"), ev);
		assertTrue(shown(w2));
		assertNull(w1.getParent());
		assertEquals(2, server.bodies(AD).size());
	}

	@Test
	public void noAdReportsFailureAndRetries() throws Exception {
		// Empty data means no ad, so each round should report failed and a second request should
		// follow after the interval.
		server.answer(AD, "{\"message\":\"ok\",\"data\":\"\"}");
		banner();
		await(() -> ev.size() == 1);
		ShadowLooper.idleMainLooper(5, SECONDS);
		await(() -> ev.size() == 2);
		assertEquals(List.of("failed", "failed"), ev);
		assertEquals(2, server.bodies(AD).size());
	}

	@Test
	public void clickOpensPageOrAsksBeforeDownloadOffWifi() throws Exception {
		BannerAD b = banner();
		WebView w = load(b);
		WebViewClient c = shadowOf(w).getWebViewClient();
		// A link without clickFlag=galrovel is consumed, returning true, yet starts nothing and
		// adds no click event.
		assertTrue(c.shouldOverrideUrlLoading(w, "http://other.example/"));
		assertNull(shadowOf(a).getNextStartedActivity());
		c.shouldOverrideUrlLoading(w, PAGE + "?clickFlag=galrovel");
		// The landing page opens without its query string, so clickFlag is stripped before the
		// view intent is sent.
		assertEquals(PAGE, shadowOf(a).getNextStartedActivity().getDataString());
		assertEquals(List.of("request", "show", "click"), ev);
		// Popping the show report leaves the click report as the next started service.
		shadowOf(a).getNextStartedService(); // the show's report
		assertEquals("http://track.galrovel.example/click", ADEventReportTest.runStarted(server).getString("clickTrackerUrl"));
		b.destory();

		// The fixture with clickType changed from 2 to 1 makes the same click show a dialog first
		// and open nothing until the negative button is pressed.
		server.answer(AD, new String(StandInServer.class.getResourceAsStream("ad.json").readAllBytes(),
				StandardCharsets.UTF_8).replace("\"clickType\": 2", "\"clickType\": 1"));
		w = load(banner());
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, PAGE + "?clickFlag=galrovel");
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(PAGE, shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void destoryStopsRounds() throws Exception {
		BannerAD b = banner();
		load(b);
		b.destory();
		assertEquals(0, box.getChildCount());
		// Twenty seconds would cover four rounds at a 5-second interval, yet the final count of
		// two requests shows that none ran after destory.
		ShadowLooper.idleMainLooper(20, SECONDS);
		// an answer arriving after destory is dropped
		BannerAD b2 = banner();
		await(() -> server.bodies(AD).size() == 2);
		b2.destory();
		// The sleep gives b2's answer time to come back; it must add no events once b2 is
		// destroyed.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper(20, SECONDS);
		assertEquals(List.of("request", "show"), ev);
		assertEquals(2, server.bodies(AD).size());
	}
}
