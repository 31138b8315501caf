/*
 * Holds app-wide constants (intent actions, extra keys, request codes, message text) and static
 * accessors that keep string settings in the app's private SharedPreferences file, which is named
 * after the package. Each setter opens that file, stages one string under its own key and calls
 * apply(). The matching getter reads the same key back with a fixed default, so within the process
 * a value is readable as soon as its setter returns. All accessors overwrite one shared static
 * SharedPreferences field instead of relying on a cached one, so no setup call is needed before
 * first use. encode() produces a Base64 HMAC-SHA256 signature, and getDeviceWidth() reads the
 * width of the default display.
 */
package com.example.mooodhear.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.Display;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Class AppConstants.
 */
public class AppConstants {


	
	/**
	 * Action strings for starting or stopping the progress animation and for showing or dismissing
	 * the loading dialog; they are matched by value, so sender and receiver must use the same
	 * constant.
	 */
	public static final String ACTION_STOP_PROGRESS_ANIM = "stop_progress_anim";
	public static final String ACTION_SHOW_LOADING_DAILOG = "show_loading_dialog";
	public static final String ACTION_START_PROGRESS_ANIM = "start_progress_anim";	
	public static final String ACTION_DISMISS_LOADING_DAILOG = "dismiss_loading_dialog";

	/**
	 * A header name together with the value meant to accompany it.
	 */
	public static final String API_KEY = "X-Api-Key";
	public static final String API_KEY_VALUE = "YOUR_API_KEY";

	public static final String APP_COPYRIGHT_YEAR = "2014";
	
	/**
	 * Distinct int codes 0 to 3; HIT_UNKNOWN is 0, so an int field that was never assigned reads
	 * as HIT_UNKNOWN.
	 */
	public static final int HIT_UNKNOWN  =  0;
	public static final int HIT_NEXT  =  1;
	public static final int HIT_NEXT_SKIP  =  2;
	public static final int HIT_GENRE_CHANGE_THEN_NEXT  =  3;
	
	public static final String ACTION_NOT_STARTED = "notStarted";
	public static final String ACTION_FORWORD_SONG = "forword_song";
	public static final String ACTION_MODE_FOR_CREATE_A_MIX_SCREEN = "actionModeForCreateAMix";

	public static final String FROM_NOTIFICATION_PLAYER_SCREEN = "from_notification_player_screen";
	
	public static final String KEY_SHOW_TITLE_AT_NOTIFICATION = "showTitleAtNotification";
	public static final String SHOW_TITLE_CURRENT_SONG_NAME = "showTitleCurrentSongName";
	public static final String SHOW_TITLE_PLEASE_WAIT = "showTitlePleaseWait";
	
	/**
	 * Extra key plus string values marking which screen started another; the values only need to
	 * stay distinct from one another.
	 */
	public static final String KEY_FROM_SCREEN = "key_from_screen";
	public static final String KEY_DONT_LAUNCH_MAIN_METER_SCREEN = "dontLaunchMeterScreen";
	public static final String FROM_STORE_INFO_ACTIVITY_SOCIAL_JUKEBOX = "fromStoreInfoActivitySocialJukebox";
    public static final String FROM_STORE_INFO_ACTIVITY_GET_DEAL = "fromStoreInfoActivityGetDeal";
	
	public static final String FROM_REGISTRATION_ACTIVITY = "fromRegistrationActivity";
	public static final String FROM_REG_SUCESS = "OnRegSuccess";
	public static final String FROM_FORGOT_PASSWORD ="fromForgotPassword";
	
	public static final String FROM_NO_PLAYLIST_SELECTED = "fromNoPlaylistSelcetd";
	public static final String FROM_MUSIC_METER_SIGNAL_NOT_DETECT = "fromMusicMeterSignalNotDetected";
	
	public static final String MSG_MIX_CAN_NOT_BE_DELETED = "Sorry, Mix can't be deleted while it is playing!";
	
	/**
	 * With a value of 1, any executor sized from this runs its tasks one at a time, in submission
	 * order.
	 */
	public static final int MAX_THREADS = 1;
	public static final String SESSION_LOGGED_OUT = "session_logged_out";
	
	public static final String KEY_SONG_URL = "songUrl";
	
	/**
	 * Request method codes GET=1, POST=2, PUT=3, DELETE=4; 0 is unused, so an unset int never
	 * matches a method.
	 */
	public static final int DELETE =4;
	public static final int PUT =3;
	public static final int POST =2;
	public static final int GET =1;
	
	/** The Constant OAUTH_CALLBACK_URL. */
	public static final String OAUTH_CALLBACK_URL = "xxxxxx";
	/* Twitter credentials */
	
	/** The Constant twitter_consumer_key. */
	public static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";

	/** The Constant twitter_secret_key. */
	public static final String twitter_secret_key = "YOUR_TWITTER_SECRET_KEY";
	
	/**
	 * Relative path, so it has to be appended to a base URL before use.
	 */
	public static final String POST_AUTHORIZE_URL = "/oauth/authorize";
	
	// key for music player
	public static final String KEY_PLAY_ACTION = "keyPlayOrPause";
	
	/**
	 * Player command strings compared by value; pause, play, next and resume must stay distinct.
	 */
	public static final String ACTION_PAUSE = "pause";

	public static final String ACTION_PLAY = "play";

	public static final String ACTION_NEXT = "next";

	public static final String ACTION_RESUME = "resume";

	public static final String ACTION_PROGRESS_ANIM_BROADCAST = "progressActionBroadCast";

	public static final String KEY_PROGRESS_ACTION = "progress_action_key";

	/**
	 * Colours in #RRGGBB hex form, the format Color.parseColor accepts.
	 */
	public static final String FOCUS_TEXT_COLOR_CODE = "#FFFFFF";
	
	public static final String HINT_TEXT_COLOR_CODE = "#EAEFF3";
	
	public static final String KEY_MUSIC_PLAYER = "musicPlayer";
	
	// cancel flag
	public static final int CANCEL_REQUEST_CODE = -999;
	
	public static String REGISTERED_USING_TWITTER = "twitter";
	public static String REGISTERED_USING_FACEBOOK = "facebook";
	public static String REGISTERED_USING_MANUAL = "manual";
	
	public static String LOGIN_USING_MANUAL ="login_manual" ;
	public static String LOGIN_USING_FACEBOOK ="login_facebook" ;
	public static String LOGIN_USING_TWITTER ="login_twitter" ;

	public static final String sdkKey = "YOUR_SDK_KEY";

	/**
	 * Shared handle that every accessor below reassigns from its own Context before using it, so
	 * no method ever reads it without setting it first.
	 */
	private static SharedPreferences sharedpreferences;
	/**
	 * Keys inside the package-named preference file; each setting needs its own key, since two
	 * settings sharing one would overwrite each other. KEY_USERNAME holds the value of
	 * setIpAdress, and the two KEY_USERNAME_NEW keys hold the retry flag and the volume.
	 */
	private static String KEY_USERNAME="profusion_name";
	private static String KEY_USERNAME_NEW="profusion_name_new";
	private static String KEY_USERNAME_NEW_VOLUME="profusion_name_new_volume";
	
	private static String KEY_SETTING_MIXID="mixid";
	private static String KEY_SETTING_PROFUSIONID="profusionID";
	private static String KEY_SETTING_EMAILID="settingemailid";
	private static String KEY_SETTING_PASSWORD="settingpassword";
	
	private static String KEY_SETTING_MIXEMAILID="settingemailidmix";
	private static String KEY_SETTING_MIXPASSWORD="settingpasswordmix";
	private static String KEY_SETTING_STORE_ID="storeid";
	
	private static String KEY_SETTING_APP_VERSION_CHECK="app_version_check";
	private static String KEY_SETTING_APP_DEVICE_NAME="app_device_name";
	
	
	
	private static String KEY_DEVICE_AUTH_TOKEN="auth_token";
	private static String KEY_DEVICE_ID="device_id";
	
	
	
    /**
     * apply() updates the in-memory copy at once and writes to disk in the background; per
     * SharedPreferences.Editor, a null value removes the entry.
     */
    public static void setIpAdress(Context mContext, String ipAdress) {
        sharedpreferences = mContext.getSharedPreferences(
                mContext.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(KEY_USERNAME, ipAdress);
        editor.apply();

    }

    /**
     * Returns "" when nothing was saved, so callers test for an empty string, not null.
     */
    public static String getIpAddress(Context mContext) {
        sharedpreferences = mContext.getSharedPreferences(
                mContext.getPackageName(), Context.MODE_PRIVATE);
        return sharedpreferences.getString(KEY_USERNAME, "");
    }

	/**
	 * Byte mode flags, 1 for update and 2 for save.
	 */
	public final static byte UPDATE_MODE=1;
	public final static byte SAVE_MODE=2;
	/**
	 * Int codes 101 to 103 for next-song requests on program, mix and retail playlists; they do
	 * not overlap the playlist type codes 10001 and 10002.
	 */
	public static final int PROGRAM_PLAYLIST_NEXT_SONG = 101;
	public static final int MIX_PLAYLIST_NEXT_SONG = 102;
	public static final int RETAIL_PLAYLIST_NEXT_SONG = 103;
	
	// Playlist types
	public static final int TYPE_RETAIL_PLAYLIST = 10001;
	public static final int TYPE_MOOD_PLAYLIST = 10002;
	
	/**
	 * Decodes the Base64 key to raw bytes, computes HMAC-SHA256 over the UTF-8 bytes of data, and
	 * Base64-encodes the 32-byte digest. Flag 0 is Base64.DEFAULT, so the result is 44 characters
	 * followed by a newline.
	 */
	public static String encode(String key, String data) throws Exception {
		  Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
		  // Malformed Base64 throws IllegalArgumentException, and SecretKeySpec rejects a key that
		  // decodes to no bytes.
		  byte[] b64Code = Base64.decode(key, 0);
		  SecretKeySpec secret_key = new SecretKeySpec(b64Code, "HmacSHA256");
		  // init must come before doFinal. A new Mac is created on every call, so concurrent calls
		  // share no state.
		  sha256_HMAC.init(secret_key);
		  String hash = Base64.encodeToString(sha256_HMAC.doFinal(data.getBytes("UTF-8")), 0);

		  return hash;
		}
	
	/**
	 * The retry flag is stored as text, so getRetry's default "false" must be compared as a
	 * string, e.g. "true".equals(getRetry(ctx)).
	 */
	public static void setRetry(Context mContext, String retry) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(KEY_USERNAME_NEW, retry);
		editor.apply();

	}

	public static String getRetry(Context mContext) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return sharedpreferences.getString(KEY_USERNAME_NEW, "false");
	}
	
	/**
	 * The volume is kept as a string; getGetVolume returns "0" when unset, so Integer.parseInt of
	 * the result gives 0 on a fresh install.
	 */
	public static void setVolume(Context mContext, String vol) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(KEY_USERNAME_NEW_VOLUME, vol);
		editor.apply();

	}

	public static String getGetVolume(Context mContext) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return sharedpreferences.getString(KEY_USERNAME_NEW_VOLUME, "0");
	}
	
	/**
	 * Mix id, read back by getMixID, which returns "" until it is set.
	 */
	public static void setMiXID(Context mContext, String mixid) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(KEY_SETTING_MIXID, mixid);
		editor.apply();

	}

	public static String getMixID(Context mContext) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return sharedpreferences.getString(KEY_SETTING_MIXID, "");
	}
	
	
	public static void setProfusionID(Context mContext, String profusionID) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(KEY_SETTING_PROFUSIONID, profusionID);
		editor.apply();

	}

	public static String getProfusionID(Context mContext) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return sharedpreferences.getString(KEY_SETTING_PROFUSIONID, "");
	}
	
	/**
	 * Email and password are stored under separate keys and read back by getEmailID and
	 * getPassword, both defaulting to "".
	 */
	public static void setEmailID(Context mContext, String emid) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(KEY_SETTING_EMAILID, emid);
		editor.apply();

	}

	public static String getEmailID(Context mContext) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return sharedpreferences.getString(KEY_SETTING_EMAILID, "");
	}
	
	
	public static void setPassword(Context mContext, String pass) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(KEY_SETTING_PASSWORD, pass);
		editor.apply();

	}

	public static String getPassword(Context mContext) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return sharedpreferences.getString(KEY_SETTING_PASSWORD, "");
	}
	
	
	/**
	 * This pair uses keys distinct from setEmailID and setPassword, so saving one pair never
	 * overwrites the other.
	 */
	public static void setMixUserName(Context mContext, String mexmail) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(KEY_SETTING_MIXEMAILID, mexmail);
		editor.apply();

	}

	public static String getMixUserName(Context mContext) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return sharedpreferences.getString(KEY_SETTING_MIXEMAILID, "");
	}
	
	
	public static void setMixPassword(Context mContext, String mexpass) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(KEY_SETTING_MIXPASSWORD, mexpass);
		editor.apply();

	}

	public static String getMixPassword(Context mContext) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return sharedpreferences.getString(KEY_SETTING_MIXPASSWORD, "");
	}
	
	
	/**
	 * Store id, returned as "" until it is set.
	 */
	public static void setStoreID(Context mContext, String storeid) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(KEY_SETTING_STORE_ID, storeid);
		editor.apply();

	}

	public static String getStoreID(Context mContext) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return sharedpreferences.getString(KEY_SETTING_STORE_ID, "");
	}
	
	
	
	
	/**
	 * Needs an Activity, not a plain Context, because the display comes from the activity's
	 * WindowManager; returns the width in pixels.
	 */
	public static int getDeviceWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		display.getHeight();
		return width;
	}
	
	/**
	 * getAppVersion returns "" before the first save, so comparing it with any non-empty version
	 * string reports a mismatch on first run.
	 */
	public static void saveAppVersion(Context mContext, String saveAppVersion) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(KEY_SETTING_APP_VERSION_CHECK, saveAppVersion);
		editor.apply();

	}

	public static String getAppVersion(Context mContext) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return sharedpreferences.getString(KEY_SETTING_APP_VERSION_CHECK, "");
	}
	
	
	/**
	 * Device name under its own key; getDeviceName defaults to "".
	 */
	public static void setDeviceName(Context mContext, String deviceName) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(KEY_SETTING_APP_DEVICE_NAME, deviceName);
		editor.apply();

	}

	public static String getDeviceName(Context mContext) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return sharedpreferences.getString(KEY_SETTING_APP_DEVICE_NAME, "");
	}
	
	
	
	/**
	 * getKeyDeviceAuthToken reads back this same key, giving "" until a token is stored.
	 */
	public static void setDeviceAuthToken(Context mContext, String deviceAuth) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(KEY_DEVICE_AUTH_TOKEN, deviceAuth);
		editor.apply();

	}

	public static String getKeyDeviceAuthToken(Context mContext) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return sharedpreferences.getString(KEY_DEVICE_AUTH_TOKEN, "");
	}
	
	
	/**
	 * Device id read back by getID; it is separate from setProfusionID and setMixID despite the
	 * similar naming.
	 */
	public static void setID(Context mContext, String id) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(KEY_DEVICE_ID, id);
		editor.apply();

	}

	public static String getID(Context mContext) {
		sharedpreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return sharedpreferences.getString(KEY_DEVICE_ID, "");
	}
	
	/**
	 * User-facing text, shown verbatim.
	 */
	public static final String ENABLE_LOCATION_SERVICE = "Please enable Location Services and GPS";
	
	
	
}
