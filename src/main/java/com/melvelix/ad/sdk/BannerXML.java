package com.melvelix.ad.sdk;

import android.app.Activity;
import android.content.Context;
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
			shared = context.getSharedPreferences("merge", 0);
		}
		// Before MelvelixAD.sInit is set, the hosting Activity is closed; the cast fails if the
		// context is not an Activity.
		if (MelvelixAD.sInit){
		} else{
			((Activity) context).finish();
		}    
    }
}
