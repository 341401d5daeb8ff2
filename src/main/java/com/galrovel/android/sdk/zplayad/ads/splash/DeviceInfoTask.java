/*
 * Gathers device context for the splash ad request off the main thread, then sends that request
 * from the main thread with AdResponseCallback handling the reply. The background step adds nearby
 * Wi-Fi SSIDs, the current cell or base-station id, the host package name and latitude/longitude.
 * These go into the same WebRequestTask that SplashAD.loadAd filled with its main-thread
 * parameters. Because onPostExecute starts the request only after doInBackground returns, all of
 * these values are set before it is sent.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.common.device.DeviceInfo;
import com.galrovel.android.sdk.zplayad.appstore.AppLaunchUtil;
import com.galrovel.android.sdk.zplayad.webrequest.WebRequestTask;

import java.util.ArrayList;
import java.util.List;

class DeviceInfoTask extends AsyncTask<Void, Void, Void> {
	final SplashAD splashAd;
	final WebRequestTask requestParams;

	DeviceInfoTask(SplashAD splashAd, WebRequestTask requestParams) {
		this.splashAd = splashAd;
		this.requestParams = requestParams;
	}

	@Override
	protected Void doInBackground(Void... params) {
		/* 获取附近wifi */
		WifiManager wifiManager = (WifiManager) splashAd.activity.getSystemService(Context.WIFI_SERVICE);
		// getScanResults gives the results of the last Wi-Fi scan; their SSIDs are sent in that
		// order, duplicates and empty names included.
		List<ScanResult> scanWifiResults = wifiManager.getScanResults();
		int size = scanWifiResults.size();
		List<String> ssidList = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			ssidList.add(scanWifiResults.get(i).SSID);
		}
		requestParams.putListParam("wifiList", ssidList);

		/* 获取基站id */
		TelephonyManager telephonyManager = (TelephonyManager) splashAd.activity.getSystemService(
				Context.TELEPHONY_SERVICE);
		CellLocation cellLocation = null;
		// Without location permission getCellLocation throws SecurityException; cellLocation then
		// stays null and cellInfo is sent as 0.
		try {
			cellLocation = telephonyManager.getCellLocation();
		} catch (SecurityException e) {
			// 没有定位权限时不提交基站
		}
		// 0 is sent whenever the location is neither GSM nor CDMA. For GSM the value is the cell
		// id, and for CDMA the base-station id.
		int cellId = 0;
		if (cellLocation != null && cellLocation instanceof GsmCellLocation) {
			AdLogger.debug("SplashAD", "GSM");
			GsmCellLocation cell_gsm = (GsmCellLocation) cellLocation;
			cellId = cell_gsm.getCid();
		}
		if (cellLocation != null && cellLocation instanceof CdmaCellLocation) {
			CdmaCellLocation cell_cdma = (CdmaCellLocation) cellLocation;
			cellId = cell_cdma.getBaseStationId();
			AdLogger.debug("SplashAD", "CDMA");
		}
		requestParams.putParam("cellInfo", cellId);

		/* 获取当前应用包名 */
		String packageName = AppLaunchUtil.getPackageName(splashAd.activity);
		// The same package name is reused below to read which permissions the host app's manifest
		// requests.
		requestParams.putParam("packageName", packageName);

		PackageManager packageManager = splashAd.activity.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager
					.GET_PERMISSIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] requestedPermissions = packageInfo.requestedPermissions;
		boolean isCoarseLocation = false;
		boolean isFineLocation = false;
		for (String permission : requestedPermissions) {
			if ("android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
				isCoarseLocation = true;
			}
			if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)) {
				isFineLocation = true;
			}
		}

		// Coordinates are read only when the manifest requests both coarse and fine location;
		// requesting just one of them sends "0.0" for both latitude and longitude.
		if (isFineLocation && isCoarseLocation) {
			AdLogger.debug("SplashAD", "提交位置");
			/* 获取地理位置 */
			DeviceInfo.Location location = DeviceInfo.getLocation(splashAd.activity);
			requestParams.putParam("lat", location.lat);
			requestParams.putParam("lng", location.lng);
		} else {
			AdLogger.debug("SplashAD", "不提交位置");
			requestParams.putParam("lat", "0.0");
			requestParams.putParam("lng", "0.0");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the main thread after doInBackground, so the request starts with every parameter
		// in place. The reply goes to an AdResponseCallback bound to this task, which reaches the
		// ad through splashAd.
		requestParams.start(new AdResponseCallback(this));
		super.onPostExecute(result);
	}

}
