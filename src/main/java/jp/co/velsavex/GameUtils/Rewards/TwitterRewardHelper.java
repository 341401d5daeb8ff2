/*
 * Shares text, or text with an image file, to the Twitter app and turns the outcome into a dialog.
 * launchTwitter stores the activity and listener in static fields, and share starts the intent.
 * ShareResultListener routes the result to showTweetResult on the UI thread, and the dialog's OK
 * button passes the same result to the stored listener. launchTwitter must run before
 * showTweetResult so that mActivity is set.
 */
package jp.co.velsavex.GameUtils.Rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class TwitterRewardHelper {

	public interface TwitterRewardListener {
		void onTweet(boolean is_success);
	}

	private static Activity mActivity = null;

	private static TwitterRewardListener mListener = null;

	public static TwitterRewardListener getTwitterRewardListener() {
		return mListener;
	}

	public static void launchTwitter(Activity activity, String text, TwitterRewardListener listener) {
		mActivity = activity;
		mListener = listener;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		share(intent, new ShareResultListener());
	}

	public static void launchTwitter(Activity activity, String text, String imageFilename, TwitterRewardListener listener) {
		mActivity = activity;
		mListener = listener;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFilename)));
		share(intent, new ShareResultListener());
	}

	// Twitterアプリに渡します。
	private static void share(Intent intent, TwitterRewardListener done) {
		// Pinning the package skips the chooser; if that app is missing, startActivity throws
		// ActivityNotFoundException and the result is false.
		intent.setPackage("com.twitter.android");
		try {
			mActivity.startActivity(intent);
			// True only means the activity started, not that a tweet was posted.
			done.onTweet(true);
		} catch (ActivityNotFoundException e) {
			done.onTweet(false);
		}
	}

	static void showTweetResult(final boolean result) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
				alertDialogBuilder.setTitle("シェア");
				alertDialogBuilder.setMessage(result ? "Twitterを起動しました。" : "Twitterを起動できませんでした。");
				alertDialogBuilder.setPositiveButton("OK", new ResultClickListener(result));
				// Not cancelable, so dismissing the dialog takes the OK button, the only path that
				// reports to the listener.
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.create().show();
			}
		});
	}

	static class ResultClickListener implements DialogInterface.OnClickListener {
		private final boolean result;

		ResultClickListener(boolean result) {
			this.result = result;
		}

		public void onClick(DialogInterface dialog, int which) {
			// The listener is read when OK is pressed, so if a later launchTwitter call replaced
			// it, the new listener receives this result.
			TwitterRewardHelper.TwitterRewardListener listener = TwitterRewardHelper.getTwitterRewardListener();
			if (listener != null)
				listener.onTweet(this.result);
		}
	}

	static class ShareResultListener implements TwitterRewardHelper.TwitterRewardListener {
		public void onTweet(boolean is_success) {
			TwitterRewardHelper.showTweetResult(is_success);
		}
	}

	static class EmptyRunnable implements Runnable {
		public void run() {
		}
	}
}
