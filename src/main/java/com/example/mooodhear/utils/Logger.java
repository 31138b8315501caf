package com.example.mooodhear.utils;

import android.content.Context;
import android.util.Log;

/**
 * Writes a record to the Android log and to the app's log file. The context may be null, and
 * nothing here throws.
 */
public class Logger {

	public static void i(Context context, String logName, String message) {
		try {
			Log.i(logName, "" + message);
		} catch (Throwable e) {
		}
		LogUtils.appendLog("I/" + logName + ": " + message);
	}

	public static void e(Context context, String logName, String message) {
		try {
			Log.e(logName, "" + message);
		} catch (Throwable e) {
		}
		LogUtils.appendLog("E/" + logName + ": " + message);
	}
}
