/*
 * Declares an empty program entry point; main does nothing.
 */
package com.galrovel.android.sdk.main;

public class MyMain {
	public static void main(String[] args) {
	}

}
