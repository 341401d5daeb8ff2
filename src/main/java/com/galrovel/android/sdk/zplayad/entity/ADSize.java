/*
 * Immutable ad dimensions plus a unit flag. The public constructor always builds pixel sizes, so
 * the three dp banner presets are the only dp values outside the class.
 */
package com.galrovel.android.sdk.zplayad.entity;

public class ADSize {
	public static final ADSize BANNER_SIZE_320_50_DIP = new ADSize(320, 50, 1);
	public static final ADSize BANNER_SIZE_468_60_DIP = new ADSize(468, 60, 1);
	public static final ADSize BANNER_SIZE_728_90_DIP = new ADSize(728, 90, 1);

	private final int width;
	private final int height;
	// 0: px, 1: dp
	private final int type;

	public ADSize(int width, int height) {
		this(width, height, 0);
	}

	/**
	 * Private so that type stays 0 from outside: new ADSize(320, 50) is 320x50 px, while
	 * BANNER_SIZE_320_50_DIP is 320x50 dp.
	 */
	private ADSize(int width, int height, int type) {
		this.width = width;
		this.height = height;
		this.type = type;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getType() {
		return type;
	}
}
