package com.telsara.gd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ValidateTest {

	@Test
	public void openAsksToInstallOnlyWhenMissing() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String[] checked = new String[1];
		new Validate(a) {
			@Override
			public boolean checkPackage(String name) {
				checked[0] = name;
				return super.checkPackage(name);
			}
		}.open();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		PackageInfo p = new PackageInfo();
		p.packageName = checked[0];
		shadowOf(a.getPackageManager()).installPackage(p);
		new Validate(a).open();
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void getJson() throws Exception {
		StandInServer s = StandInServer.start();
		try {
			assertEquals("success", JsonUtil.getJSON(s.url() + "/zplayad/event").getString("message"));
			assertNull(JsonUtil.getJSON(s.url() + "/none"));
			assertNull(JsonUtil.getJSON("http://127.0.0.1:1/"));
		} finally {
			s.stop();
		}
	}
}
