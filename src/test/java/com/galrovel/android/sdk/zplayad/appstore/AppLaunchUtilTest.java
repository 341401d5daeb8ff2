/*
 * Checks AppLaunchUtil.openInAppStore against a config with one entry, "k", and an installed store
 * package at two version codes. An unknown key returns true and starts nothing. A known key
 * returns false and starts a store link whose form depends on the installed version.
 */
package com.galrovel.android.sdk.zplayad.appstore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchUtilTest {
	@Test
	public void opensAppStoreLinkForKnownEntryOnly() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The entry supplies packages, versioncode, source and initUrl, which appear in the links
		// below.
		AppStoreConfig.setConfig(new JSONObject(
				"{\"k\":{\"versioncode\":\"5\",\"initUrl\":\"u\",\"source\":\"s\",\"packages\":\"p\",\"cType\":\"2\"}}"));
		PackageInfo store = new PackageInfo();
		store.packageName = "com.lenovo.leos.appstore";
		// At 80100 the app-info link is built from packages, versioncode and source.
		store.versionCode = 80100;
		shadowOf(activity.getPackageManager()).installPackage(store);

		assertTrue(AppLaunchUtil.openInAppStore("other", activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(AppLaunchUtil.openInAppStore("k", activity));
		assertEquals("leapp://ptn/appinfo2.do?packagename=p&versioncode=5&Source=s",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// Reinstalling at 300 switches to the activity link built from initUrl and source.
		store.versionCode = 300;
		shadowOf(activity.getPackageManager()).installPackage(store);
		assertFalse(AppLaunchUtil.openInAppStore("k", activity));
		assertEquals("leapp://ptn/activity.do?targetUrl=u&Source=s",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
