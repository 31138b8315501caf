package com.jalrevex.moodtmobile.profusion;

/**
 * The request was cancelled before its answer was read.
 */
public class CancelException extends Exception {

	public CancelException(String message) {
		super(message);
	}
}
