package com.melvelix.ad.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import com.chance.ads.AdView;
import com.chance.ads.InterstitialAd;
import com.chance.exception.PBException;
import com.chance.recommend.RecommendActivity;
import com.galrovel.android.sdk.zplayad.ads.banner.BannerAD;
import com.galrovel.android.sdk.zplayad.entity.ADSize;
import com.melvelix.ad.sdk.listener.*;
import com.melvelix.ad.sdk.utiles.ServerConfig;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import jp.co.velsavex.MaikoDrill.AppActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MelvelixADTest {
	static final String CFG = "/advertService/service/adxSelectionSvc";
	StandInServer server;
	Activity act;
	/**
	 * Listener method names in call order.
	 */
	List<String> ev = Collections.synchronizedList(new ArrayList<>());

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		System.setProperty("galrovel.server", server.url());
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	<T> T rec(Class<T> c) {
		// Proxies any listener interface and returns null, so only void methods fit; a primitive
		// return would throw.
		return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class[] { c }, (p, m, a) -> {
			ev.add(m.getName());
			return null;
		}));
	}

	/**
	 * Never fails on timeout. The extra idle after the loop runs callbacks posted right as the
	 * condition became true.
	 */
	static void await(BooleanSupplier c) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !c.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
			ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper();
	}

	SharedPreferences prefs() {
		// The "merge" preferences hold the slot config keys access, banner and doInit.
		return act.getSharedPreferences("merge", 0);
	}

	void uri(String u) throws Exception {
		// ServerConfig.URI is a private static field, set reflectively to redirect the config
		// request.
		Field f = ServerConfig.class.getDeclaredField("URI");
		f.setAccessible(true);
		f.set(null, u);
	}

	@Test
	public void initStoresSlotConfig() throws Exception {
		uri(server.url() + CFG);
		// Building AppActivity triggers init; the posted config carries the openappid, and the
		// answer stores access and the banner slot.
		act = Robolectric.buildActivity(AppActivity.class).setup().get();
		SharedPreferences p = prefs();
		await(() -> p.contains("access"));
		assertEquals("success", p.getString("access", null));
		assertEquals("galrovel", p.getString("banner", null));
		assertTrue(server.bodies(CFG).get(0).contains("openappid=maikodrill.openappid"));
		p.edit().clear().commit();
		// Port 1 refuses the connection, so init stores "notaccess" and still sets doInit.
		uri("http://127.0.0.1:1" + CFG);
		MelvelixAD.init(act);
		await(() -> p.contains("access"));
		assertEquals("notaccess", p.getString("access", null));
		assertTrue(p.getBoolean("doInit", false));
	}

	@Test
	public void bannerFromEitherProvider() throws Exception {
		MelvelixAD.sInit = true;
		FrameLayout box = new FrameLayout(act);
		// With sInit set and no banner preference, an AdView is added and fires request then show
		// success.
		new Banner(act, box, "pid", null, rec(BannerListener.class));
		await(() -> ev.size() == 2);
		assertEquals(List.of("onBannerRequestSuccess", "onBannerShowSuccess"), ev);
		assertTrue(box.getChildAt(0) instanceof AdView);
		// "Galrovel" swaps the AdView for the other banner, keeps one child and requests
		// /zplayad/ad.
		prefs().edit().putString("banner", "Galrovel").commit();
		Banner g = new Banner(act, box, "pid", ADSize.BANNER_SIZE_320_50_DIP, null);
		assertEquals(1, box.getChildCount());
		assertFalse(box.getChildAt(0) instanceof AdView);
		await(() -> server.requests().contains("POST /zplayad/ad"));
		assertTrue(server.requests().contains("POST /zplayad/ad"));
		// Reads BannerAD's private paused flag to prove PauseBanner and ResumeBanner reach it.
		Field paused = BannerAD.class.getDeclaredField("paused");
		paused.setAccessible(true);
		g.PauseBanner();
		assertTrue(paused.getBoolean(g.banner));
		g.ResumeBanner();
		assertFalse(paused.getBoolean(g.banner));
		// built before init, shown later with an explicit provider
		MelvelixAD.sInit = false;
		prefs().edit().remove("banner").commit();
		Banner e = new Banner(act, box, "pid", ADSize.BANNER_SIZE_320_50_DIP, null);
		// With sInit off, the banner is only created by startShowBanner with a provider name,
		// after which pause reaches it.
		e.startShowBanner("galrovel");
		e.PauseBanner();
		assertTrue(paused.getBoolean(e.banner));
	}

	@Test
	public void bannerXmlClosesActivityBeforeInit() throws Exception {
		MelvelixAD.sInit = false;
		// Before init, constructing BannerXML finishes the activity.
		new BannerXML(act, Robolectric.buildAttributeSet().build());
		assertTrue(act.isFinishing());
		// inflated with a themed context that wraps the activity
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// The activity is still found and finished through the wrapper.
		new BannerXML(new ContextThemeWrapper(act, 0), Robolectric.buildAttributeSet().build());
		assertTrue(act.isFinishing());
	}

	@Test
	public void interstitialFromEitherProvider() throws Exception {
		MelvelixAD.sInit = true;
		// With sInit set, the default interstitial fires exactly one show success.
		new Interstitial(act, rec(InterstitialListener.class));
		await(() -> ev.size() == 1);
		assertEquals(List.of("onInterstitialShowSuccess"), ev);
		MelvelixAD.sInit = false;
		Interstitial i = new Interstitial(act, null);
		// With sInit off, naming the provider creates the intersititial and requests an ad.
		i.startShowInsititial("galrovel");
		await(() -> server.requests().contains("POST /zplayad/ad"));
		assertNotNull(i.intersititial);
	}

	@Test
	public void splashRunsToCloseAndNeedsNetwork() throws Exception {
		MelvelixAD.sInit = true;
		new Splash(act, new FrameLayout(act), rec(SplashListener.class)).startSplash();
		// Show is reported at once, and five seconds of looper time bring close and finish the
		// activity.
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("OnSplashShowSuccess"), ev);
		assertFalse(act.isFinishing());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(List.of("OnSplashShowSuccess", "OnSplashClose"), ev);
		assertTrue(act.isFinishing());
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// Without an active network, startSplash finishes the activity at once, even with a null
		// container and listener.
		shadowOf(act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		new Splash(act, null, null).startSplash();
		assertTrue(act.isFinishing());
	}

	@Test
	public void chanceSplashThatFailsToShowEnds() throws Exception {
		ChanceSplash s = new ChanceSplash(act, rec(SplashListener.class));
		Field ad = ChanceSplash.class.getDeclaredField("ad");
		ad.setAccessible(true);
		// Replaces the ad with one whose showFloatView throws, so onReceiveAd reports show failure
		// and finishes the activity.
		ad.set(s, new InterstitialAd(act) {
			@Override
			public void showFloatView(Activity activity) throws PBException {
				throw new PBException("not shown");
			}
		});
		s.onReceiveAd();
		assertEquals(List.of("OnSplashShowFailed"), ev);
		assertTrue(act.isFinishing());
	}

	@Test
	public void recommendsOnceInitDone() throws Exception {
		MelvelixAD.sInit = true;
		Recommend r = new Recommend(act, new RecommendAd(act), rec(RecommendListener.class));
		// Before doInit is set, showRecommend fires nothing.
		r.showRecommend();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(), ev);
		prefs().edit().putBoolean("doInit", true).commit();
		r.showRecommend();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("onRecommendRequestSuccess", "onRecommendShowSuccess"), ev);
		ev.clear();
		shadowOf(act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// Without an active network, only request failure is reported; NativeRecommend then starts
		// RecommendActivity.
		r.showRecommend();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("onRecommendRequestFailed"), ev);
		new NativeRecommend(act).showNative();
		assertEquals(RecommendActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
