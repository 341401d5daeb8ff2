/*
 * Receives whether initialization succeeded as a single boolean.
 */
package com.galrovel.android.sdk.zplayad.interf;

public interface InitCallBack {
	void onCallBack(boolean is_ok);
}
