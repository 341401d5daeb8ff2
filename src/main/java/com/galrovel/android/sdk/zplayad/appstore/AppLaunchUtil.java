/*
 * Static helpers that ask the package manager about installed apps and send a package to a
 * hard-coded app store through a custom-scheme URL. openInAppStore ties them together: it checks
 * AppStoreConfig support and store presence, reads that package's config map, picks a URL form
 * from the installed store's version code, and fires a view intent. The other methods stand alone,
 * and none of them keeps state.
 */
package com.galrovel.android.sdk.zplayad.appstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

public class AppLaunchUtil {
	/**
	 * 获得应用程序的包名
	 */
	public static String getPackageName(Context context) {

		String packageName = null;

		try {
			packageName = context.getPackageName();
		} catch (Exception e) { 
		}
		// Stays null if the context throws, so callers must allow a null name.
		return packageName;
	}

	/**
	 * 启动指定包名的应用程序
	 */
	public static void launchApp(Activity activity, String packageName) {
		PackageManager pm = activity.getPackageManager();
		// Null when the package is absent or has no launcher entry; nothing is started then.
		Intent intent = pm.getLaunchIntentForPackage(packageName);

		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	public static boolean isAppStoreInstalled(Activity activity) {
		try {
			// GET_UNINSTALLED_PACKAGES also matches a store that was removed but kept its data.
			activity.getPackageManager().getApplicationInfo(
					"com.lenovo.leos.appstore", PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;

	}

	// 是否有程序安装
	public static boolean isPackageInstalled(Context context, String packageName) {
		// Null or empty names return false without querying the package manager.
		if (packageName != null && !"".equals(packageName)) {
			try {
				ApplicationInfo info = context.getPackageManager()
						.getApplicationInfo(packageName, 0);

				if (info != null) {
					return true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns false only when a store URL was launched; true means nothing was opened, because the
	 * package is unsupported, the store is absent, its version is below 240, or cType is not "2".
	 */
	public static boolean openInAppStore(String packagename, Activity activity) {
		if (!AppStoreConfig.isSupported(packagename)
				|| !isAppStoreInstalled(activity)) {

			return true;
		}

		Map map = AppStoreConfig.getConfig(packagename);

		// The config must hold versioncode as a numeric string and a non-null cType, or the parse
		// and equals calls throw.
		int versionCode = Integer.parseInt((String) map.get("versioncode"));

		int appStoreVersion = getAppStoreVersion(activity);

		String initUrl = (String) map.get("initUrl");

		String source = (String) map.get("source");

		String packages = (String) map.get("packages");

		String cType = (String) map.get("cType");

		// Example: store version 500 with cType "2" opens activity.do with initUrl; 80100 or
		// higher opens appinfo2.do with the package and version code; 239 returns true.
		if (appStoreVersion >= 240 && appStoreVersion < 80100
				&& cType.equals("2")) {
			String url = "leapp://ptn/activity.do?targetUrl=" + initUrl
					+ "&Source=" + source;

			openUrlInAppStore(activity, url);

			return false;
		} else if (appStoreVersion >= 80100 && cType.equals("2")) {
			String url = "leapp://ptn/appinfo2.do?packagename=" + packages
					+ "&versioncode=" + versionCode + "&Source=" + source;

			openUrlInAppStore(activity, url);

			return false;
		} else {
			return true;
		}
	}

	private static void openUrlInAppStore(Activity activity, String url) {
		Intent i = new Intent();

		i.setAction(Intent.ACTION_VIEW);

		i.setData(Uri.parse(url));

		activity.startActivity(i);
	}

	public static int getAppStoreVersion(Activity activity) {
		int versionCode = 0;
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(
					"com.lenovo.leos.appstore", 0);

			versionCode = pi.versionCode;
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return versionCode;
	}


	public static int getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			String pkName = context.getPackageName();

			versionCode = context.getPackageManager().getPackageInfo(pkName,
					0).versionCode;
		} catch (Exception e) {
			Log.v("info", e.toString());
		}
		return versionCode;
	}

	/** 已安装应用的版本号，未安装时为-1 */
	public static int getInstalledVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// -1 marks absence, unlike the 0 that getAppVersionCode returns on failure.
			return -1;
		}
	}
}
