/*
 * Builds the ad, init and event endpoint URLs by adding fixed paths to a server base that is read
 * from a system property on every call.
 */
package com.galrovel.android.sdk.zplayad.config.server;

public class AppConfig {

	/** 服务器地址，可由系统属性 galrovel.server 指定 */
	private static String getServer() {
		return System.getProperty("galrovel.server", "http://adapi.galrovel.example");
	}

	public static String getAdRequestUrl() {
		return getServer() + "/zplayad/ad";
	}

	public static String getInitUrl() {
		return getServer() + "/zplayad/init";
	}

	public static String getEventUrl() {
		return getServer() + "/zplayad/event";
	}
}
