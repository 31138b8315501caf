/*
 * Wraps the default SharedPreferences with one Editor created in the constructor. The save and
 * remove methods only stage changes in that editor; nothing is persisted or readable through the
 * getters until commitPreference() calls commit(). Doubles are stored as strings and parsed back,
 * and objects are stored as Gson JSON strings.
 */
package com.example.mooodhear.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.mooodhear.utils.LogUtils;
import com.google.gson.Gson;

public class Preference {

	private SharedPreferences preferences;
	private SharedPreferences.Editor edit;
	public static String CHANGE_PASS_USER_NAME = "username";

	public static String KEY_MUSIC_PLAIN_DATA = "musicPlainData";
	public static String KEY_TERMS_AND_COND_CMS_DATA = "termsAndCondCmsData";

	public static String KEY_TERMS_FORGET_PASSWORD = "forgetPassword";

	public static String CHANGE_PASS_PASSWORD = "password";

	public static String USERNAME = "USERNAME";
	public static String PASSWORD = "PASSWORD";

	public static String AUTH_TOCKENN = "auth_tocken";

	/**
	 * SIGN_USER_NAME and USER_NAME_FOR_SHOWING both hold "USER_NAME", so they read and write the
	 * same entry.
	 */
	public static String SIGN_USER_NAME = "USER_NAME";
	public static String USER_NAME_FOR_SHOWING = "USER_NAME";
	public static String SIGN_LOGGING_ID = "SIGN_LOGGING_ID";
	public static String SIGN_DEVICE_ID = "DEVICE_ID";
	public static String PRESENCE_ID = "PRESENCE_ID";
	public static String USER_ID = "USER_ID";

	public static String IS_STAY_SIGNED_IN = "IS_STAY_SIGNED_IN";

	public static String KEY_FREE_MUSIC_VALIDITY = "freeMusicValidity";

	public static final String MIXPANEL_DISTINCT_USER_ID = "";
	public static String KEY_LOGGED_WITH = "loogedWith";
	public static String DEVICE_DISPLAY_HEIGHT = "device_display_height";
	public static String DEVICE_DISPLAY_WIDTH = "device_display_width";
	public static String KEY_SERVICE_URL = "service_url";
	public static String KEY_DEVICE_ADDRESSES = "device_addresses";
	
	/**
	 * Each instance has its own editor, so changes staged through one instance must be committed
	 * through that same instance.
	 */
	public Preference(Context applicationContext) {
		preferences = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);
		edit = preferences.edit();
	}

	/**
	 * String preferences
	 * 
	 * @param key
	 * @param value
	 */
	public void saveStringInPreference(String key, String value) {
		edit.putString(key, value);
	}

	/**
	 * Int preferences
	 * 
	 * @param key
	 * @param value
	 */
	public void saveIntInPreference(String key, int value) {
		edit.putInt(key, value);
	}

	/**
	 * Boolean preferences
	 * 
	 * @param key
	 * @param value
	 */
	public void saveBooleanInPreference(String key, boolean value) {
		edit.putBoolean(key, value);
	}

	/**
	 * The Long is unboxed, so passing null throws NullPointerException.
	 */
	public void saveLongInPreference(String key, Long mysetting) {
		edit.putLong(key, mysetting);
	}

	/**
	 * Stored as text so that getDoubleFromPreference can parse it; the value is also logged.
	 */
	public void saveDoubleInPreference(String key, String mySettings) {
		LogUtils.e("value", "" + mySettings);
		edit.putString(key, mySettings);
	}

	/**
	 * Object preferences
	 * 
	 * @param key
	 * @param object
	 */
	public void saveObjectInPreference(String key, Object object) {
		// Gson serialises the object's fields to JSON. Reading it back means fetching the string
		// and calling Gson.fromJson with the target class.
		Gson gson = new Gson();
		String json = gson.toJson(object);
		edit.putString(key, json);
	}

	/**
	 * remove data from preference
	 * 
	 * @param key
	 */
	public void removeFromPreference(String key) {
		edit.remove(key);
	}

	/**
	 * commit data in to the preference
	 */
	public void commitPreference() {
		// commit() writes synchronously and blocks the calling thread until the write to disk
		// finishes.
		edit.commit();
	}

	/**
	 * get string value from preference
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String getStringFromPreference(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/**
	 * get boolean value from preference
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public boolean getbooleanFromPreference(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * get int value from preference 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public int getIntFromPreference(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	/**
	 * The default is turned into text, e.g. 1.5 becomes "1.5" and parses back to 1.5. Stored text
	 * that is not numeric throws NumberFormatException.
	 */
	public double getDoubleFromPreference(String key, double defaultValue) {
		return Double.parseDouble(preferences.getString(key,
				"" + defaultValue));
	}

	/**
	 * Returns 0 when the key is absent.
	 */
	public long getLongInPreference(String key) {
		return preferences.getLong(key, 0);
	}
}
