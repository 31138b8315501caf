package com.jalrevex.moodtmobile.profusion;

import android.content.Context;

import com.example.mooodhear.common.AppConstants;
import com.jalrevex.moodtmobile.activity.R;

/**
 * Values of the store device connection, kept in the R.string.prefLibrary preferences.
 */
public class PrefrensUtils {

	private static final String KEY_LOGIN_STATUS = "login_status";

	/**
	 * Keeps the HTTP status of the latest answer.
	 */
	public static void setLoginStatus(Context context, int status) {
		context.getSharedPreferences(context.getString(R.string.prefLibrary), Context.MODE_PRIVATE).edit()
				.putInt(KEY_LOGIN_STATUS, status).apply();
	}

	/**
	 * The address of the store device the app connected to, as AppConstants.setIpAdress saved it.
	 */
	public static String getSaveAddress(Context context) {
		return AppConstants.getIpAddress(context);
	}
}
