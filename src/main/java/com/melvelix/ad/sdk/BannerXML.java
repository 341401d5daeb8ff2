package com.melvelix.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import com.chance.ads.AdView;
import com.chance.exception.PBException;

/**
 * Banner declared in layout XML; it always uses the chance AdView.
 */
public class BannerXML extends AdView{

	boolean doInit;
    private SharedPreferences shared;
    public BannerXML(Context context, AttributeSet attrs) throws PBException
    {
        super(context, attrs);
        // The preferences are loaded here but never read in this class.
        if (shared == null){
			shared = context.getSharedPreferences("merge", Context.MODE_PRIVATE);
		}
		// Before MelvelixAD.sInit is set, the hosting Activity is closed; a wrapping context (a
		// themed one) is unwrapped to it, and the cast fails if no Activity hosts the context.
		if (MelvelixAD.sInit){
		} else{
			Context host = context;
			while (!(host instanceof Activity) && host instanceof ContextWrapper) {
				host = ((ContextWrapper) host).getBaseContext();
			}
			((Activity) host).finish();
		}    
    }
}
