/*
 * Static helpers that read and write ints and strings in one private SharedPreferences file,
 * committing each write synchronously. The nested holder opens the file once, with the context
 * passed to the first helper call; later contexts only overwrite appContext. Missing keys read
 * back as "" or -1.
 */
package com.galrovel.android.sdk.zplayad.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	private static Context appContext;

	private static SharedPreferences getPrefs(final Context context) {
		appContext = context;
		return PreferenceHolder.getPrefs();
	}

	public static String getString(Context context, final String key) {
		return getPrefs(context).getString(key, "");
	}

	public static void putInt(Context context, final String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static void putString(Context context, final String key, final String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, final String key) {
		return getPrefs(context).getInt(key, -1);
	}
	
	// Lazily opened with the context passed on the first access.
	public static class PreferenceHolder {

		/**
		 * Evaluated when the holder class is first used, so appContext must already be set, which
		 * getPrefs does just before.
		 */
		public static final SharedPreferences prefs = appContext
				.getSharedPreferences("Z_AD_CONGIF", Context.MODE_PRIVATE);

		public static SharedPreferences getPrefs() {
			return prefs;
		}
	}

}
