package com.example.mooodhear.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/**
 * Log helpers. appendLog writes to the app's log file, the one the Support screen uploads.
 */
public class LogUtils {

	public static final String LOG_FOLDER = "TMOBILE_LOGS";
	public static final String LOG_FILE = "connect_existing_tmobile.txt";

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	/**
	 * Appends one line to the log file; any failure is ignored, so it never throws.
	 */
	public static synchronized void appendLog(String text) {
		try {
			File folder = new File(Environment.getExternalStorageDirectory(), LOG_FOLDER);
			folder.mkdirs();
			FileWriter writer = new FileWriter(new File(folder, LOG_FILE), true);
			writer.write(text + "\n");
			writer.close();
		} catch (Throwable e) {
			Log.e("LogUtils", "appendLog: " + e);
		}
	}
}
