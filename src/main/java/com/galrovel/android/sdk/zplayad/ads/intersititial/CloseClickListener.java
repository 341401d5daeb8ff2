/*
 * Cancels the ad dialog when the close button is clicked; cancelling also dismisses it, which
 * triggers DismissListener's reset.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
	
	final AdResponseHandler handler;
	
	CloseClickListener(AdResponseHandler responseHandler){
		this.handler = responseHandler;
	}

	@Override
	public void onClick(View v) {
		
		handler.owner.owner.dialog.cancel();
		
	}

}
