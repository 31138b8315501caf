package com.jalrevex.moodtmobile.profusion;

/**
 * Neither Wi-Fi nor mobile data is connected.
 */
public class WifiMobileDataException extends Exception {

	public WifiMobileDataException(String message) {
		super(message);
	}
}
