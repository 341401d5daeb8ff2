/*
 * reportEvent must start ADEventReport. runStarted builds that service from the next started
 * intent and calls onStartCommand. It idles until the service stops itself, then decrypts the last
 * body posted to /zplayad/event. Other test classes call runStarted to check their reports.
 */
package com.galrovel.android.sdk.zplayad.module.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.galrovel.android.sdk.zplayad.entity.AdEventData;
import com.galrovel.android.sdk.zplayad.webrequest.EventReportUtil;

import java.net.URLDecoder;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ADEventReportTest {
	@Test
	public void reportedEventReachesServer() throws Exception {
		StandInServer server = StandInServer.start();
		System.setProperty("galrovel.server", server.url());
		// Only adId "ad1" and eventType 1 are checked below.
		EventReportUtil.reportEvent(RuntimeEnvironment.getApplication(), new AdEventData("k", "u", "r", "ad1", 1, 1, 9999, 1, "{}", "{}", "d", "c"));
		JSONObject sent = runStarted(server);
		server.stop();
		assertEquals(List.of("POST /zplayad/event"), server.requests());
		assertEquals("ad1", sent.getString("adId"));
		assertEquals(1, sent.getInt("eventType"));
	}

	/** runs the next started ADEventReport and returns the event the server got last */
	public static JSONObject runStarted(StandInServer server) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Fails if no service was started, since the builder needs the started intent.
		ADEventReport service = Robolectric.buildService(ADEventReport.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		// Waits up to 10 s for stopSelf, then asserts it happened.
		for (long end = System.currentTimeMillis() + 10000; !shadowOf(service).isStoppedBySelf()
				&& System.currentTimeMillis() < end; Thread.sleep(20))
			ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(service).isStoppedBySelf());
		// 请求体: m= + URL编码的3DES密文
		Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
		// Builds a 3DES CBC decrypter from the key and the eight-byte IV given here.
		c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("desede").generateSecret(
				new DESedeKeySpec("YOUR_DESEDE_KEY_PLACEHOLDER_0000".getBytes())), new IvParameterSpec("76540123".getBytes()));
		// Takes the last body, so after several reports the most recent one is returned.
		List<String> bodies = server.bodies("/zplayad/event");
		String body = bodies.get(bodies.size() - 1);
		// substring(2) drops "m=", then the rest is URL-decoded, MIME-Base64 decoded (line breaks
		// allowed), decrypted and parsed as UTF-8 JSON.
		return new JSONObject(new String(c.doFinal(Base64.getMimeDecoder().decode(
				URLDecoder.decode(body.substring(2), "UTF-8"))), "UTF-8"));
	}
}
