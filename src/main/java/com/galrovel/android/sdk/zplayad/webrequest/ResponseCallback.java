/*
 * Callback with two strings, a response and a message; ADEventReport logs the message.
 */
package com.galrovel.android.sdk.zplayad.webrequest;

public interface ResponseCallback {
	void onResponse(String response, String message);
}
