/*
 * Checks whether a given app package is installed and, if it is not, shows a non-cancelable
 * prompt. Confirming it launches the package installer on an APK at a fixed path in external
 * storage, but only when that archive declares the same package name. A nested thread fetches JSON
 * from the server and hands its content to a Handler.
 */
package com.telsara.gd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Validate {

	private Context mContext;
	// base address of the server API, kept as single characters
	char[] urlChars ={'h','t','t','p',':','/','/','w','w','w','.','p','o','r','t','a','l','.','e','x','a','m','p','l','e','/'};
	/**
	 * Built into a String once per instance; URL appends the API path to it.
	 */
	String urlPrefix = new String(urlChars);
	String URL = urlPrefix+"api/appClent.api";
	public AlertDialog.Builder builder; 
	/**
	 * Set while the dialog is on screen so dialog() does not open a second one; reset when the
	 * user confirms.
	 */
	public boolean isShow = false;
	
	File nctmpDir = new File(Environment.getExternalStorageDirectory() + "/nctmp/");  
	/**
	 * The installer is pointed at game.apk inside the nctmp folder of external storage.
	 */
	File targetFile = new File(nctmpDir.getAbsolutePath() + "/game.apk"); 
	private String targetPackNames;
	private String gPackageName;
	
	public Validate(Context context) {
		mContext = context;
		builder = new AlertDialog.Builder(mContext);
	}

	public void onPause() {
		builder.setView(null);
	}

	public void open() {
		gPackageName = "cn.niucoo.niucooapp";
		boolean f = checkPackage(gPackageName);
		if(!f) {
			dialog("  ");
		}
	}

	/**
	 * Null or empty names count as not installed. GET_UNINSTALLED_PACKAGES also matches packages
	 * that were removed but kept their data; NameNotFoundException means no match.
	 */
	public boolean checkPackage(String gPackageName) {
		if (gPackageName == null || "".equals(gPackageName))
			return false;
		try {
			mContext.getPackageManager().getApplicationInfo(gPackageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	protected void dialog(String msgStr) {
		builder.setMessage("");
		builder.setCancelable(false);
		builder.setTitle("提示");
		builder.setCancelable(false);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isShow = false;
				// only the package that open() looked for is handed to the installer
				PackageInfo archive = mContext.getPackageManager().getPackageArchiveInfo(targetFile.getPath(), 0);
				// A missing or unparsable archive, or one with a different package name, closes
				// the dialog without installing.
				if (archive == null || !archive.packageName.equals(gPackageName)) {
					return;
				}
				Toast.makeText(mContext, "正在准备，请稍后...", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
				mContext.startActivity(intent);
			}
		});
		if(!isShow) {
			builder.create().show();
			isShow = true;
		}
	}

	
	class MyThread extends Thread {  
	    Handler handler;  
	    public MyThread(Handler handler) {  
	        this.handler = handler;  
	    }  
	 
	    public void run() {  
	        super.run();  
	        // A null response, an empty resultCode or any code other than "0" ends the thread
	        // silently. A missing key throws JSONException, which is only printed. On "0" the
	        // content string goes to the handler in a Bundle.
	        JSONObject json = JsonUtil.getJSON(URL);
	        if(json==null) {
	        	return;
	        } else {
	        	try {
	        		String result = json.getString("resultCode");
	        		if(result==null || "".equals(result)) {
			        	return;
	        		} else if("0".equals(result)){
	        			Message msg = new Message();
	        			Bundle data = new Bundle();
	        			data.putString("content", json.getString("content"));
	        			msg.setData(data);
	        			handler.sendMessage(msg);
	        		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        } 
	    }  
	}
	
	
}
