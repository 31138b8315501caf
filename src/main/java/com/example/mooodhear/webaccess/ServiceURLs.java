package com.example.mooodhear.webaccess;

import android.content.Context;

import com.example.mooodhear.AppManager;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.Preference;
import com.jalrevex.moodtmobile.activity.R;

/**
 * The web service's URL, HTTP method and headers for each ServiceMethods value. The base address
 * is the preference Preference.KEY_SERVICE_URL, by default R.string.service_url.
 */
public class ServiceURLs {

	/** Id of the mix that WS_PUT_UPDATE_MIX updates. */
	public static String UPDATE_ID = "";
	/** Id of the mix or playlist whose next song WS_POST_MIX_NEXT_SONG / WS_POST_PROGRAM_NEXT_SONG asks for. */
	public static String NEXT_SONG_ID = "";

	public static String getBaseURL(Context context) {
		return new Preference(context).getStringFromPreference(Preference.KEY_SERVICE_URL,
				context.getString(R.string.service_url));
	}

	/**
	 * The URLs that callers append an id to end in "/".
	 */
	public static String getRequestedURL(ServiceMethods method) {
		String path;
		switch (method) {
		case WS_VALIDATE_USER: path = "users/sign_in"; break;
		case WS_REGISTER_USER: path = "users"; break;
		case WS_GET_PROFILE: path = "users/profile"; break;
		case WS_GET_GENRES: path = "genres"; break;
		case WS_GET_PLAYLIST: path = "playlists/"; break;
		case WS_GET_FAVOURITE_PLAYLIST: path = "playlists/favourites"; break;
		case WS_GET_ADD: path = "ads"; break;
		case WS_GET_STORE_INFORMATION: path = "stores"; break;
		case WS_GET_REWARDS: path = "rewards"; break;
		case WS_GET_REMAINING_DAYS: path = "rewards/remaining_days"; break;
		case GET_REWARDS_BY_SHARING: path = "rewards/share"; break;
		case WS_GET_SONG: path = "songs/"; break;
		case WS_GET_MUSIC: path = "music"; break;
		case WS_CREATE_MIX:
		case WS_GET_ALL_MIX:
		case WS_POST_CREATE_MIX: path = "mixes"; break;
		case WS_PUT_UPDATE_MIX: path = "mixes/" + UPDATE_ID + ".json"; break;
		case WS_POST_MIX_NEXT_SONG: path = "mixes/" + NEXT_SONG_ID + "/next_song"; break;
		case WS_POST_PROGRAM_NEXT_SONG: path = "program_elements/" + NEXT_SONG_ID + "/next_song"; break;
		case WS_DELETE_MIX: path = "mixes/"; break;
		case WS_POST_STORE_CHECK_IN: path = "stores/check_in"; break;
		case WS_GET_TERM_AND_CONDITIONS: path = "cms/terms_and_conditions"; break;
		case WS_POST_FORGET_PASSWORD: path = "users/password"; break;
		case WS_GET_LOGGING_DETAIL: path = "devices/logging"; break;
		case WS_POST_CHANGE_PASSWORD: path = "users/change_password"; break;
		case WS_GET_DEAL_INTERACTIVE_DETAIL: path = "cms/"; break;
		default: path = ""; break;
		}
		return getBaseURL(AppManager.getContext()) + path;
	}

	/**
	 * 1 GET, 2 POST, 3 PUT, 4 DELETE, the codes of AppConstants.
	 */
	public static int getRequestType(ServiceMethods method) {
		switch (method) {
		case WS_VALIDATE_USER:
		case WS_REGISTER_USER:
		case WS_GET_STORE_INFORMATION:
		case WS_GET_REWARDS:
		case GET_REWARDS_BY_SHARING:
		case WS_CREATE_MIX:
		case WS_POST_CREATE_MIX:
		case WS_POST_MIX_NEXT_SONG:
		case WS_POST_PROGRAM_NEXT_SONG:
		case WS_POST_STORE_CHECK_IN:
		case WS_POST_FORGET_PASSWORD:
		case WS_GET_LOGGING_DETAIL:
		case WS_POST_CHANGE_PASSWORD:
			return AppConstants.POST;
		case WS_PUT_UPDATE_MIX:
			return AppConstants.PUT;
		case WS_DELETE_MIX:
			return AppConstants.DELETE;
		default:
			return AppConstants.GET;
		}
	}

	/**
	 * The API key and the signed-in user's token.
	 */
	public static ConHeader[] getHeader(ServiceMethods method, Context context) {
		return new ConHeader[] { new ConHeader(AppConstants.API_KEY, AppConstants.API_KEY_VALUE),
				new ConHeader("X-Auth-Token", new Preference(context).getStringFromPreference(Preference.AUTH_TOCKENN, "")) };
	}
}
