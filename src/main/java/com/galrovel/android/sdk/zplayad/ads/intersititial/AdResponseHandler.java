/*
 * Parses the server's interstitial ad response and builds the ad's views and dialog, storing them
 * on the ad object reached through owner.owner. A null result or a JSON error is reported to the
 * listener proxy as a request failure. An empty data field reports no ad, and a width or height of
 * zero or less reports invalid data. On success it fills an AdData, sets showMode and displayType,
 * and builds a dimmed root holding a size-fitted content frame with the WebView, a close button
 * and two flag icons. It then wires the dialog's close and dismiss listeners, and either loads the
 * cached HTML at once or marks the ad prepared and loads it only if a show is already pending.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.common.ui.AdContainerFactory;
import com.galrovel.android.sdk.zplayad.common.ui.DensityUtil;
import com.galrovel.android.sdk.zplayad.common.ui.InterstitialDialogFactory;
import com.galrovel.android.sdk.zplayad.common.ui.WebViewFactory;
import com.melvelix.ad.sdk.utiles.AdvertUtiles;
import com.galrovel.android.sdk.zplayad.entity.AdData;
import com.galrovel.android.sdk.zplayad.storage.PreferenceHelper;
import com.galrovel.android.sdk.zplayad.webrequest.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AdResponseHandler implements ResponseCallback{

	final DeviceInfoTask owner;
	
	AdResponseHandler(DeviceInfoTask task) {
		this.owner = task;
	}

	@Override
	public void onResponse(String result, String requestBackData) {
		// The null check comes before the destroyed check, so a failed request is still reported
		// after destroy, with requestBackData as the message.
		if (result == null) {
			owner.owner.listenerProxy.onIntersititialRequestFailed(requestBackData);			
             return;
         }
         // After destroy, a successful response is dropped without any listener call, and no views
         // or dialog are built.
         if(owner.owner.destroyed){
        	 return;
         }
         try {
             JSONObject jObj = new JSONObject(result);
             // getString throws if "data" is absent, which ends in the JSONException handler
             // below; the literal text "null" also counts as no ad.
             String data = jObj.getString("data");
             if (data == null || "".equals(data) || "null".equals(data)) {
            	 
            	 owner.owner.listenerProxy.onIntersititialRequestFailed("无广告");
            	 AdLogger.warn("IntersititialAD","插屏 无广告");
                 return;
             }
             // Each later getString or getInt without its own try throws on a missing or mistyped
             // key, so one absent field fails the whole request with the generic failure message.
             JSONObject dataObj = jObj.getJSONObject("data");
             AdData adInfo = new AdData();
             adInfo.setRequestId(dataObj.getString("requestId"));
             adInfo.setRequestBackData(dataObj.getString("requestBackData"));
             adInfo.setAdId(dataObj.getString("adId"));
             adInfo.setAdWidth(dataObj.getInt("adWidth"));
             adInfo.setAdHeight(dataObj.getInt("adHeight"));
             
             // This is checked before the remaining fields are read; for example, an adWidth of 0
             // reports invalid data and builds nothing.
             if(adInfo.getAdWidth()<=0 || adInfo.getAdHeight()<=0){
            	 owner.owner.listenerProxy.onIntersititialRequestFailed("广告数据不合法");
            	 AdLogger.warn("IntersititialAD","广告数据不合法");
             	return;
             }
             
             adInfo.setAdType(dataObj.getInt("adType"));
             adInfo.setHtml(dataObj.getString("html"));
             AdLogger.debug("IntersititialAD", "html=" + adInfo.getHtml());
             adInfo.setUrl(dataObj.getString("url"));
             adInfo.setResUrl(dataObj.getString("resUrl"));

             adInfo.setDisplayTrackerUrl(dataObj.getString("displayTrackerUrl"));
             adInfo.setClickTrackerUrl(dataObj.getString("clickTrackerUrl"));
             
             adInfo.setClickType(dataObj.getInt("clickType"));
             adInfo.setSupportPreDownload(dataObj.getInt("supportPreDoload"));
             
             adInfo.setDownloadPackageName(dataObj.getString("downloadPackageName"));
             adInfo.setDownloadFileName(dataObj.getString("downloadFileName"));
             adInfo.setDownloadVersion(dataObj.getInt("downloadVersion"));
             
             adInfo.setServerSupport(dataObj.getInt("isServerSupport"));
             
             // a missing "preload" value falls back to preloading
             try{
            	 // showMode is written to the shared ad object, not only to AdData, because it
            	 // later chooses between loading now (1) and deferring (any other value).
            	 owner.owner.showMode=dataObj.getInt("preload");
            	 adInfo.setPreload(owner.owner.showMode);
             }catch(JSONException ex){
            	 owner.owner.showMode=1;
            	 adInfo.setPreload(1);
             }
             
             JSONObject configObj = dataObj.getJSONObject("config");
             
             if(configObj!=null){
            	 // A displayType of 0 hides the close button below; a missing "config" or
            	 // "isClose" fails the request through the catch.
            	 owner.owner.displayType=configObj.getInt("isClose");
             }
             
             owner.owner.rootLayout=new FrameLayout(owner.owner.activity);
     		owner.owner.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
     		// Semi-transparent black dims the activity behind the ad.
     		owner.owner.rootLayout.setBackgroundColor(0x88000000);
     		
     		owner.owner.contentLayout=new FrameLayout(owner.owner.activity);
     		FrameLayout.LayoutParams linkLp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
     		linkLp.gravity=Gravity.CENTER;
     		
     		// The content frame must be added here before its layout params are read for width and
     		// height, because getLayoutParams then returns linkLp; a new view that was never added
     		// has none.
     		owner.owner.rootLayout.addView(owner.owner.contentLayout,linkLp);
     		
     		// Server sizes are in dp and are converted to pixels for this device.
     		int contentWidth=DensityUtil.dip2px(owner.owner.activity,adInfo.getAdWidth());
     		int contentHeight=DensityUtil.dip2px(owner.owner.activity,adInfo.getAdHeight());
     		
     		// The bounds are 80% of the stored screen dimensions, truncated to int: a stored width
     		// of 1080 gives (int)(1080*0.8F) = 864 px.
     		owner.owner.adSize=AdContainerFactory.fitSize(contentWidth,contentHeight,(int)(PreferenceHelper.getInt(owner.owner.activity,"screenWidth")*0.8F),(int)(PreferenceHelper.getInt(owner.owner.activity,"screenHeight")*0.8F));
            AdLogger.debug("IntersititialAD","广告尺寸=="+owner.owner.adSize.getWidth()+":"+owner.owner.adSize.getHeight());
    		// This overrides the MATCH_PARENT values from linkLp so the frame takes the fitted
    		// size, and CENTER gravity keeps it centered on the dimmed root.
    		owner.owner.contentLayout.getLayoutParams().width=owner.owner.adSize.getWidth();
    		owner.owner.contentLayout.getLayoutParams().height=owner.owner.adSize.getHeight();
    		owner.owner.webView=WebViewFactory.createWebView(owner.owner.activity);
    		owner.owner.webView.setWebViewClient(owner.owner.new WebClient());
    		owner.owner.webView.setId(140672);
     		
     		FrameLayout.LayoutParams mWebViewlp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
     		owner.owner.contentLayout.addView(owner.owner.webView, mWebViewlp);
     		
     		Button closeBtn=new Button(owner.owner.activity);
     		closeBtn.setId(140673);
     		// setBackground exists only from API 16; older devices get the same drawable through
     		// setBackgroundDrawable.
     		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
     		  closeBtn.setBackground(AdvertUtiles.getDrawableByAssets("zplayad_btn_close",owner.owner.activity));
     		}else{
     		  closeBtn.setBackgroundDrawable(AdvertUtiles.getDrawableByAssets("zplayad_btn_close",owner.owner.activity));
     		}
     		// The button is a 25 dp square pinned top-right, drawn over the WebView because it is
     		// added after it.
     		FrameLayout.LayoutParams closeBtnLp=new FrameLayout.LayoutParams(DensityUtil.dip2px(owner.owner.activity,25),DensityUtil.dip2px(owner.owner.activity,25),Gravity.RIGHT|Gravity.TOP);
     		owner.owner.contentLayout.addView(closeBtn, closeBtnLp);
     		
     		// With displayType 0 no close button is shown, and the non-cancelable dialog below
     		// also ignores back presses.
     		if(owner.owner.displayType==0){
     			closeBtn.setVisibility(View.GONE);
     		}
     		
     		ImageView adIconImage= new ImageView(owner.owner.activity);//广告logo
     		adIconImage.setImageDrawable(AdvertUtiles.getDrawableByAssets("zplayad_ad_flag",owner.owner.activity));
     		FrameLayout.LayoutParams iconLp=new FrameLayout.LayoutParams(DensityUtil.dip2px(owner.owner.activity,34),DensityUtil.dip2px(owner.owner.activity,16));
     		iconLp.gravity=Gravity.BOTTOM|Gravity.LEFT;
     		owner.owner.contentLayout.addView(adIconImage, iconLp);
     		
     		ImageView lenovoIcon= new ImageView(owner.owner.activity);
     		lenovoIcon.setImageDrawable(AdvertUtiles.getDrawableByAssets("zplayad_ad_flag_lenovo",owner.owner.activity));
     		FrameLayout.LayoutParams lenovoIconLp=new FrameLayout.LayoutParams(DensityUtil.dip2px(owner.owner.activity,12),DensityUtil.dip2px(owner.owner.activity,12));
     		lenovoIconLp.gravity=Gravity.TOP|Gravity.LEFT;
     		owner.owner.contentLayout.addView(lenovoIcon, lenovoIconLp);
             
     		owner.owner.dialog = InterstitialDialogFactory.createDialog(owner.owner.activity);
     		owner.owner.dialog.setContentView(owner.owner.rootLayout);
     		// Back presses and outside touches do not close the dialog; the close button's cancel
     		// still dismisses it, which runs DismissListener.
     		owner.owner.dialog.setCancelable(false);
     		owner.owner.dialog.setOnDismissListener(new DismissListener(this));
     		closeBtn.setOnClickListener(new CloseClickListener(this));
     		
     		// The parsed AdData travels with the WebView as its tag and can be read back with
     		// getTag.
     		owner.owner.webView.setTag(adInfo);
     		
     		// Request success is reported before any HTML loading or prepare notification.
     		owner.owner.listenerProxy.onIntersititialRequest(requestBackData);
     		
             // showMode 1, which is also the fallback when "preload" is missing, loads the cached
             // HTML now. Any other value defers loading until a show is requested, unless one is
             // already pending.
             if (owner.owner.showMode == 1) {
            	 AdLogger.info("IntersititialAD","提前预加载插屏");
            	 owner.owner.loadCachedHtml();
            	 
             } else {
            	 AdLogger.info("IntersititialAD","不提前预加载插屏");
            	 // Only this branch sets PREPARED and notifies prepare in this method; the preload
            	 // branch sets neither here.
            	 owner.owner.state=IntersititialAD.AdState.PREPARED;
            	 owner.owner.listenerProxy.onIntersititialPrepare("");
            	 if(owner.owner.pendingShow){
            		 owner.owner.loadCachedHtml();
            	 }
             }
             
             if(owner.owner.displayType==1){
            	 AdLogger.info("IntersititialAD","可关闭");
             }else{
            	 AdLogger.info("IntersititialAD","不可关闭");
             }
         } catch (JSONException e) {
             owner.owner.listenerProxy.onIntersititialRequestFailed("插屏请求失败");
             AdLogger.error("IntersititialAD","插屏请求失败",e);
         }
		
	}

}
