/*
 * Tests the share-for-reward flows of HintHelper and TwitterReward. Both classes' static
 * completion methods are shadowed, so each reports its boolean into the shared field told instead
 * of running real reward code. Each case starts a share, feeds in a result or a missing target
 * activity, confirms the resulting dialog through ok(), and then reads told.
 */
package jp.co.velsavex.GameUtils.Rewards;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RewardsTest.Hint.class, RewardsTest.Tweet.class })
public class RewardsTest {
	// Boolean rather than boolean, so null can mean no completion was reported since the last
	// reset.
	static Boolean told;

	// Replaces HintHelper.hintNormCompleted; it only records its argument.
	@Implements(HintHelper.class)
	public static class Hint {
		@Implementation
		protected static void hintNormCompleted(boolean b) { told = b; }
	}

	// Replaces TwitterReward.tweetCompleted in the same way.
	@Implements(TwitterReward.class)
	public static class Tweet {
		@Implementation
		protected static void tweetCompleted(boolean b) { told = b; }
	}

	// Idles first so any dialog shown through posted work exists; if no new one appeared, the
	// returned dialog is an earlier one.
	static AlertDialog dialog() {
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// Clears told, then confirms the latest dialog and runs what that posts. It returns the
	// reported outcome, or null when no completion was reported.
	static Boolean ok() {
		told = null;
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return told;
	}

	@Test
	public void hintShare() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Stage 3 must appear in the shared text. Item 0 is the share choice, started for a result
		// under REQUEST_CODE_TWITTER.
		HintHelper.showHintAlert(a, null, 3);
		shadowOf(dialog()).clickOnItem(0);
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(HintHelper.REQUEST_CODE_TWITTER, r.requestCode);
		assertTrue(r.intent.getStringExtra(Intent.EXTRA_TEXT).contains("MaikoDrill ステージ3"));
		// A RESULT_OK result must lead to a dialog whose confirmation reports true;
		// RESULT_CANCELED must lead to false.
		HintHelper.onActivityResult(r.requestCode, Activity.RESULT_OK, null);
		assertEquals(true, ok());
		HintHelper.onActivityResult(r.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(false, ok());
		told = null;
		HintHelper.showHintAlert(a, null, 3);
		shadowOf(dialog()).clickOnItem(1);
		// Item 1 reports false directly, with no dialog to confirm.
		assertEquals(false, told);
		// With strict checking, starting an intent that no activity resolves throws
		// ActivityNotFoundException. The share choice must then end in a dialog that reports
		// false.
		shadowOf(a.getApplication()).checkActivities(true);
		HintHelper.showHintAlert(a, null, 3);
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(false, ok());
	}

	@Test
	public void tweet() {
		// Cocos2dxActivity's onCreate stores the activity in a static field; launchTwitter gets no
		// context argument, and its intent is read from this activity.
		Activity a = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		shadowOf(a.getApplication()).checkActivities(true);
		// Registers an activity that accepts ACTION_SEND of any type in the default category, so
		// the share intent resolves under strict checking.
		ComponentName c = new ComponentName("com.twitter.android", "Composer");
		ShadowPackageManager pm = shadowOf(a.getPackageManager());
		pm.addActivityIfNotPresent(c);
		IntentFilter f = IntentFilter.create(Intent.ACTION_SEND, "*/*");
		f.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(c, f);
		TwitterReward.launchTwitter("hi", "/sdcard/s.png");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("hi", i.getStringExtra(Intent.EXTRA_TEXT));
		// The path must arrive as a file Uri in EXTRA_STREAM.
		assertEquals(Uri.parse("file:///sdcard/s.png"), i.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(true, ok());
		// Once the activity is removed, the text-only share cannot resolve, and confirming must
		// report false.
		pm.removeActivity(c);
		TwitterReward.launchTwitter("hi");
		assertEquals(false, ok());
	}
}
