/*
 * Static entry points that take the current Cocos2d-x context as the activity and hand the tweet
 * text, optionally with an image file name, to TwitterRewardHelper. The helper's success flag
 * comes back through its listener and is passed to native code through tweetCompleted. The context
 * must be an Activity or the cast throws.
 */
package jp.co.velsavex.GameUtils.Rewards;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TwitterReward {

	public static void launchTwitter(final String tweetText) {
		Activity activity = (Activity) Cocos2dxActivity.getContext();
		TwitterRewardHelper.TwitterRewardListener listener = new TwitterRewardHelper.TwitterRewardListener() {
			public void onTweet(boolean is_success) {
				tweetCompleted(is_success);
			}
		};
		TwitterRewardHelper.launchTwitter(activity, tweetText, listener);
	}

	public static void launchTwitter(final String tweetText, final String imageFilename) {
		Activity activity = (Activity) Cocos2dxActivity.getContext();
		TwitterRewardHelper.TwitterRewardListener listener = new TwitterRewardHelper.TwitterRewardListener() {
			public void onTweet(boolean is_success) {
				tweetCompleted(is_success);
			}
		};
		TwitterRewardHelper.launchTwitter(activity, tweetText, imageFilename, listener);
	}
	
	/**
	 * Declared native, so its body comes from the loaded native library.
	 */
	private static native void tweetCompleted(boolean is_success);
}
