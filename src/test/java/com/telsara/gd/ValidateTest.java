/*
 * Tests two things under Robolectric: the install prompt that Validate.open shows, and
 * JsonUtil.getJSON against a local StandInServer. In the first test, the confirm helper builds a
 * real package archive with aapt at v.targetFile. It then presses the dialog's positive button and
 * returns whatever activity was started. The assertions require three outcomes: an install view
 * for the package Validate checks, nothing for any other package, and no new dialog once that
 * package counts as installed.
 */
package com.telsara.gd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import java.nio.file.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ValidateTest {

	@Test
	public void openAsksToInstallOnlyWhenMissing() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String[] checked = new String[1];
		// Records the name handed to checkPackage so the test learns which package Validate looks
		// for. It still delegates to super, so the check itself is unchanged.
		Validate v = new Validate(a) {
			@Override
			public boolean checkPackage(String name) {
				checked[0] = name;
				return super.checkPackage(name);
			}
		};
		// checked[0] is filled only if open calls checkPackage, and confirm needs the dialog that
		// open showed.
		v.open();
		Intent i = confirm(a, v, checked[0]);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		// another app's package in the shared folder is not handed on (a fresh folder: Robolectric keeps
		// each archive it parsed by its path)
		ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sd"));
		v = new Validate(a);
		v.open();
		// The archive declares a package other than the checked one, so confirming must start
		// nothing.
		assertNull(confirm(a, v, "other.app"));
		// Kept so the last open below can be shown to add no newer dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		PackageInfo p = new PackageInfo();
		p.packageName = checked[0];
		// Registers the checked name with the shadow package manager, so the next check finds it
		// present.
		shadowOf(a.getPackageManager()).installPackage(p);
		new Validate(a).open();
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** puts a package archive of pkg where the check installs from, confirms the dialog, returns what started */
	static Intent confirm(Activity a, Validate v, String pkg) throws Exception {
		// A fresh folder holding only a manifest that declares pkg.
		Path dir = Files.createTempDirectory("apk");
		Path manifest = Files.writeString(dir.resolve("AndroidManifest.xml"),
				"<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg + "\"/>");
		// aapt writes the archive straight to targetFile, so its folder must exist first.
		v.targetFile.getParentFile().mkdirs();
		// Needs aapt on the PATH and framework resources at this fixed host path; waitFor blocks,
		// and any nonzero exit fails the test.
		assertEquals(0, new ProcessBuilder("aapt", "package", "-M", manifest.toString(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", v.targetFile.getPath()).start().waitFor());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work posted by the click before the started activity is read; the result is null
		// when nothing was started.
		ShadowLooper.idleMainLooper();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void getJson() throws Exception {
		// start binds an unused loopback port, so url() must be read from the running server.
		StandInServer s = StandInServer.start();
		try {
			assertEquals("success", JsonUtil.getJSON(s.url() + "/zplayad/event").getString("message"));
			// An unknown path gets a 404, which getJSON must turn into null.
			assertNull(JsonUtil.getJSON(s.url() + "/none"));
			// Nothing listens on loopback port 1, so the connection fails and null is expected.
			assertNull(JsonUtil.getJSON("http://127.0.0.1:1/"));
		} finally {
			// Stops the server even when an assertion above throws.
			s.stop();
		}
	}
}
