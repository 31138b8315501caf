package com.example.mooodhear.utils;

import android.content.Context;

import com.example.mooodhear.filedownload.FileDownloader;

public class NetworkUtility {

	/**
	 * True when Wi-Fi or mobile data is connected, the check FileDownloader makes. False for a null
	 * context.
	 */
	public static boolean isNetworkConnectionAvailable(Context context) {
		return context != null && new FileDownloader(null, null, 0, 0, context).isNetworkAvailable();
	}
}
