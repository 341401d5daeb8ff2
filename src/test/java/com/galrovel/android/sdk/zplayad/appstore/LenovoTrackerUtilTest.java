/*
 * Calls trackEvent once and checks two things: the log line under tag AnalyticsTracker, and the
 * "tracker" extra of the first broadcast, which names the type, the event and a success word.
 */
package com.galrovel.android.sdk.zplayad.appstore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LenovoTrackerUtilTest {
	@Test
	public void trackEventReachesSdkAndBroadcasts() {
		Application app = RuntimeEnvironment.getApplication();
		LenovoTrackerUtil.trackEvent(app, "click", "banner");
		// Only the end of the log message is compared; the map holds VersionName and the given
		// type.
		assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").get(0).msg
				.endsWith(" melvelix/click/null/0 {VersionName=1.2.1, Type=banner}"));
		assertEquals("[LenovoTracker]banner:click,成功",
				shadowOf(app).getBroadcastIntents().get(0).getStringExtra("tracker"));
	}
}
