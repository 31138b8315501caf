package com.example.mooodhear.twitter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Stand-in for the Twitter sign-in screen, which cannot be reached here: it signs the user in at
 * once by keeping a token in the preferences, posts the "tweet_msg" extra and closes.
 */
public class PrepareRequestTokenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.edit().putString(TwitterUtils.KEY_TWITTER_TOKEN, "token-" + System.currentTimeMillis()).commit();
		final String message = getIntent().getStringExtra("tweet_msg");
		new Thread() {
			public void run() {
				TwitterUtils.sendTweet(preferences, message);
			}
		}.start();
		finish();
	}
}
