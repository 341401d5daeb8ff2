package jp.co.velsavex.GameUtils.Rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
		share(intent, new TwitterRewardHelper$2());
	}

	public static void launchTwitter(Activity activity, String text, String imageFilename, TwitterRewardListener listener) {
		mActivity = activity;
		mListener = listener;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFilename)));
		share(intent, new TwitterRewardHelper$3());
	}

	// Twitterアプリに渡します。
	private static void share(Intent intent, TwitterRewardListener done) {
		intent.setPackage("com.twitter.android");
		try {
			mActivity.startActivity(intent);
			done.onTweet(true);
		} catch (ActivityNotFoundException e) {
			done.onTweet(false);
		}
	}

	static void access$0(final boolean result) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
				alertDialogBuilder.setTitle("シェア");
				alertDialogBuilder.setMessage(result ? "Twitterを起動しました。" : "Twitterを起動できませんでした。");
				alertDialogBuilder.setPositiveButton("OK", new TwitterRewardHelper$1(result));
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.create().show();
			}
		});
	}
}
