/*
 * Offers the player a hint in exchange for sharing a message through the Twitter app, and reports
 * the outcome to native code via hintNormCompleted. showHintAlert saves the activity and stage in
 * static fields, builds the share text and shows a non-cancelable two-item chooser on the UI
 * thread. Sharing calls launchTwitter; declining reports false straight away. The share is started
 * for a result, so the host activity must forward its onActivityResult here, which turns the
 * result into a success or failure dialog whose OK button reports to native. Because state is
 * static, one hint flow runs at a time, and showHintAlert must run first.
 */
package jp.co.velsavex.GameUtils.Rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import jp.co.velsavex.MaikoDrill.R;
import jp.co.velsavex.Social.TwitterOAuthHelper;

public class HintHelper {

	private static final String TAG = "HintHelper";

	public static final int REQUEST_CODE_TWITTER = 1001;

	public static TwitterOAuthHelper tweet_hlp;

	static Activity mActivity = null;

	private static String mFilePath = null;

	private static int mCurrentStage = 0;

	public static String tweet = "";

	/**
	 * Implemented in native code; it receives true only from the success dialog's OK button.
	 */
	static native void hintNormCompleted(boolean is_normal);

	public static void didNormCompleted(boolean is_normal) {
		// Builds on the activity saved by showHintAlert and shows the dialog directly without
		// posting to the UI thread, relying on callers such as onActivityResult and the click
		// handlers already running there.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mActivity);

		if (is_normal) {

			// ヒントを表示します。
			alertDialogBuilder.setTitle("ヒントを獲得");
			alertDialogBuilder
					.setMessage("ありがとうございます！\nヒントを表示します。\n\n※ステージの初期状態からスタートします");
			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							hintNormCompleted(true);
						}
					});

			alertDialogBuilder.setCancelable(false);
		} else {
			alertDialogBuilder.setTitle("ヒントの獲得に失敗");
			alertDialogBuilder.setMessage("ヒントの獲得に失敗しました。");
			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							hintNormCompleted(false);
						}
					});
			alertDialogBuilder.setCancelable(false);
		}
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	public static void showHintAlert(Activity act, String FilePath, int CurrentStage) {
		Log.d(TAG, "showHintAlert()");

		mActivity = act;

		mFilePath = FilePath;

		mCurrentStage = CurrentStage;

		// Spaces are removed so the name works as a hashtag, e.g. "My Game" becomes "MyGame".
		String strAppName = act.getResources().getString(R.string.app_name).replaceAll(" ", "");

		tweet = "だれか、この問題教えて！！！\nAndroidゲーム 「" + strAppName + " ステージ" + mCurrentStage
				+ "」\nhttps://play.google.com/store/apps/details?id=" + act.getPackageName() + "\n#"
				+ strAppName + " #ExampleStudio";
		if (act != null) {
			act.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							mActivity);
					alertDialogBuilder.setTitle("ヒントをもらう？");

					CharSequence items[] = new CharSequence[] {
							"シェアしてヒントをもらう",
							"いらない"
					};
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped item's index: 0 is the share option, 1 the
							// decline option.
							switch (which) {
							case 0:
								launchTwitter();
								break;
							case 1:
								hintNormCompleted(false);
								break;
							}

						}
					};
					alertDialogBuilder.setItems(items, listener);

					alertDialogBuilder.setCancelable(false);
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
				}
			});
		}

	}

	static void launchTwitter() {
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, tweet);
		// Limited to the Twitter app's package; if it is not installed the start throws
		// ActivityNotFoundException and the failure dialog is shown.
		intent.setPackage("com.twitter.android");
		try {
			mActivity.startActivityForResult(intent, REQUEST_CODE_TWITTER);
		} catch (ActivityNotFoundException e) {
			didNormCompleted(false);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (requestCode == REQUEST_CODE_TWITTER) {
			// Only request code 1001 is handled; any result other than RESULT_OK, including a
			// cancelled share, counts as failure.
			didNormCompleted(resultCode == Activity.RESULT_OK);
		}
	}

	private static void onTriggerVideo() {
	}

	static class EmptyRunnable implements Runnable {
		public void run() {
		}
	}
}
