/*
 * Fetches per-placement vendor settings from the ad server on a new thread and stores them in the
 * "merge" preferences read by Splash and AdvertUtiles; it also reads the app id from manifest
 * meta-data. JsonData collects the package name and app label on the calling thread, posts them
 * with the app id, and parses the JSON reply. Each path sets doInit true with an access status of
 * "success", "fail" or "notaccess", except a success reply with no match, which writes nothing.
 * Whatever is written is committed at once.
 */
package com.melvelix.ad.sdk.utiles;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServerConfig {
	
	private static String URI = "http://adapi.adserver.example/advertService/service/adxSelectionSvc";
	private static AdvertUtiles utils = null;
	private static String TAG = "ServerConfig";
	public static void JsonData(final Context context,
			String option_type, final String openappid) {
		if(utils==null){
			utils=new AdvertUtiles();
		}
		// Read here, before the thread starts, so the worker only uses final copies.
		final String packagename=utils.getAppInfo(context);
		final String applicationname=utils.getAppName(context);
				new Thread() {
				public void run() {
			       
					SharedPreferences shared = context.getSharedPreferences("merge", Context.MODE_PRIVATE);
			       SharedPreferences.Editor editor = shared.edit();
					try {
						ArrayList <BasicNameValuePair> params = new ArrayList <BasicNameValuePair>();
						BasicNameValuePair applicationName = new BasicNameValuePair("applicationname",applicationname);
						BasicNameValuePair  packageName = new BasicNameValuePair("packagename",packagename);
						BasicNameValuePair openAppId = new BasicNameValuePair("openappid", openappid);
						params.add(applicationName);
						params.add(packageName);
						params.add(openAppId);
						HttpEntity httpEntity = HttpUtils.getEntity(URI, params, 1);
						InputStream isr = HttpUtils.getStream(httpEntity);
						String result = HttpUtils.getStrContent(isr);
						Log.i("info", "result <-- "  + " 解析的完整数据是 "+  "   --> " + result);
						JSONObject json = new JSONObject(result);
							// A "fail" reply still sets doInit, so AdvertUtiles proceeds with any
							// vendor names stored earlier, or with "chance".
							if (json.getString("status").equals("fail")) {
				                 Log.e(TAG, "openappid 出现了异常");
								editor.putBoolean("doInit", true);
								editor.putString("access", "fail");
							}else {
								    // Each getString throws if its key is absent, which sends the
								    // whole reply to the catch block and records it as
								    // "notaccess".
								    String intitialNet = json.getString("intitial");
				                    String nativesNet = json.getString("native");
									String applicationnameNet=json.getString("applicationname");
									String packagenameNet=json.getString("packagename");
									String interstitialNet=json.getString("interstitial");
									String openappidNet= json.getString("openappid");
									String recommendNet = json.getString("recommend");
									String bannerNet = json.getString("banner");
								     if (openappid != null && applicationname != null && packagename != null) {
								    	 // 任一项与服务端返回一致即保存配置
								    	 if(openappid.equals(openappidNet) || applicationname.equals(applicationnameNet) || packagename.equals(packagenameNet)){
								    		 editor.putString("intitial",intitialNet);
						 				     editor.putString("native", nativesNet);
						 				     editor.putString("interstitial", interstitialNet);
						 				     editor.putString("recommend",recommendNet);
						 				     editor.putString("banner",bannerNet);
						 				     editor.putBoolean("doInit", true);
						 				     editor.putString("access", "success");
								    	 }
								    }
							    }
					}catch (Exception e) {
						// Network or parse errors also set doInit, so showing ads is not held back
						// by an unreachable server.
						editor.putBoolean("doInit", true);
						editor.putString("access", "notaccess");
						e.printStackTrace();
					}
					
					// commit writes synchronously on this worker thread.
					editor.commit();
				}

			}.start();
	}
	
	public static String openAppid(Activity activity){
		String key = null;
		try {
		    ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		    // key is null if the entry is absent. If the manifest has no meta-data at all, the
		    // exception is caught and null is returned.
		    key = info.metaData.getString("lenovo.open.appid");
		   
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}
}
