// Stand-in for the Chance ad SDK's AdListener (the SDK is not available here).
package com.chance.listener;

import com.chance.exception.PBException;

public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(PBException ex);

	void onPresentScreen();

	void onDismissScreen();
}
