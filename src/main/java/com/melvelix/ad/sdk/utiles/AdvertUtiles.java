/*
 * Shared helpers. startHandler reads the vendor name and the doInit flag that ServerConfig stores
 * in the "merge" preferences. For the "native" key it opens the recommendation activity, and for
 * "recommend" it loads and shows a floating ad. The remaining helpers read the package name and
 * app label, load a PNG asset as a drawable, and test network connectivity.
 */
package com.melvelix.ad.sdk.utiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chance.ads.AdRequest;
import com.chance.exception.PBException;
import com.chance.recommend.RecommendActivity;
import com.melvelix.ad.sdk.RecommendAd;

import java.io.IOException;
import java.io.InputStream;

public class AdvertUtiles {
	private SharedPreferences shared;
	private String Manufactory;
	private boolean doInit;
	
	public void startHandler(Activity activity,String ID,RecommendAd ad){
		
           // The preferences are fetched once per instance and then reused.
           if(shared==null){
        	   shared = activity.getSharedPreferences("merge", Context.MODE_PRIVATE);
           }
		   Manufactory=shared.getString(ID, "chance");
		   doInit=shared.getBoolean("doInit", false);
		   // Nothing is shown until ServerConfig has written doInit. A vendor of "chance" or
		   // "galrovel" then passes, and any other stored name blocks the ad. Example: ID
		   // "recommend" with stored "chance" and doInit true loads and shows the ad.
		   if(doInit){
			   if(Manufactory.equals("chance")||Manufactory.equals("galrovel")){
					if (ID.equals("native")) {
						Intent intent = new Intent(activity,
								RecommendActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}else if(ID.equals("recommend")){
						// ad must be non-null on this branch; NativeRecommend passes null but only
						// ever reaches the native branch.
						ad.loadAd(new AdRequest());	
						try {
							ad.showFloatView(activity, 1.0, "");
						} catch (PBException e) {
							e.printStackTrace();
						}
					}	
			   }		
		   }	
	}
	
	/**
	 * Returns null only if getPackageName throws.
	 */
	public String getAppInfo(Context context) {
        String pkName = null;
        try {
            pkName = context.getPackageName();
        } catch (Exception e) {
        }
        return pkName;
    }

	public String getAppName(Context context) {
		String verName = null;

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context
					.getApplicationContext().getPackageName(), 0);
			// verName stays null if the package lookup fails.
			verName = packageInfo.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}
	
	public static Drawable getDrawableByAssets(String filePath, Context ctx) {
		Drawable mdrawable = null;
		InputStream inputStream = null;
		try {
			inputStream = ctx.getAssets().open(filePath + ".png");
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();

			// A PNG that carries a nine-patch chunk becomes a stretchable NinePatchDrawable, and
			// any other PNG becomes a plain BitmapDrawable.
			byte[] chunk = bitmap.getNinePatchChunk();
			if (NinePatch.isNinePatchChunk(chunk)) {
				mdrawable = new NinePatchDrawable(ctx.getResources(), bitmap,
						chunk, new Rect(), null);
			} else {
				mdrawable = new BitmapDrawable(ctx.getResources(), bitmap);
			}
		} catch (IOException ex) {
			// A missing or unreadable asset ends here, and the method returns null.
			ex.printStackTrace();
		}
		return mdrawable;
	}

	public static final boolean checkNetwork(Context mContext) {
		try {
			if (mContext != null) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (mConnectivityManager != null) {
					NetworkInfo mNetworkInfo = mConnectivityManager
							.getActiveNetworkInfo();
					if (mNetworkInfo != null) {
						// True only with an active network that reports connected; a null context,
						// no service, no network or any exception gives false.
						if (mNetworkInfo.isConnected()
								&& mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
}
