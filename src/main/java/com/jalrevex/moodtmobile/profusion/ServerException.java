package com.jalrevex.moodtmobile.profusion;

/**
 * The server answered with an error status; the message is the error body it sent.
 */
public class ServerException extends Exception {

	public ServerException(String message) {
		super(message);
	}
}
