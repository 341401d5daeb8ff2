/*
 * Orders location access from none, to coarse, to fine precision.
 */
package com.galrovel.android.sdk.zplayad.location;

public enum LocationLevel {
	LEVEL_OFF, LEVEL_COARSE, LEVEL_FINE
}
