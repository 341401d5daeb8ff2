// Stand-in for the Chance ad SDK's PBException (the SDK is not available here).
package com.chance.exception;

public class PBException extends Exception {
	public PBException(String message) {
		super(message);
	}
}
