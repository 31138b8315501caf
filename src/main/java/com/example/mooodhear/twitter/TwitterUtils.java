package com.example.mooodhear.twitter;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Twitter sign-in and posting service, which cannot be reached here: the sign-in
 * token is kept in the preferences, a post is accepted once per message text, and each post is
 * reported through listener.tweetResponse.
 */
public class TwitterUtils {

	public static final String KEY_TWITTER_TOKEN = "twitter_token";

	public static TwitterResponseListener listener;

	private static final Set<String> postedMessages = new HashSet<String>();

	public static boolean isAuthenticated(SharedPreferences preferences) {
		return preferences.getString(KEY_TWITTER_TOKEN, "").length() > 0;
	}

	public static boolean sendTweet(SharedPreferences preferences, String message) {
		int status;
		synchronized (postedMessages) {
			status = !isAuthenticated(preferences) ? 401 : postedMessages.add(message) ? 200 : 403;
		}
		if (listener != null) {
			listener.tweetResponse(status, status == 200);
		}
		return status == 200;
	}
}
