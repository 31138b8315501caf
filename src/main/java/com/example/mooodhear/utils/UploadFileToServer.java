package com.example.mooodhear.utils;

/**
 * Held by LocalModel and stopped when the app exits. Nothing creates one: the Support screen
 * sends the log file itself, so there is no upload in the background to stop.
 */
public class UploadFileToServer {

	public void stopUploadingLog() {
	}
}
