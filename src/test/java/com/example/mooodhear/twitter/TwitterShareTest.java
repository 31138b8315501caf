/*
 * Checks under Robolectric that sharing through CommonPopup first starts
 * PrepareRequestTokenActivity with the text in its tweet_msg extra, that running that activity
 * ends in a dialog reporting the post, and that a second share gives a dialog saying it was
 * already posted.
 */
package com.example.mooodhear.twitter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {

	/**
	 * Waits up to 500 rounds of 10 ms, about five seconds, for an alert dialog, idling the main
	 * looper each round so that work posted to the main thread can run and show it.
	 */
	private String postedMessage() throws InterruptedException {
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clearing the shadow's record makes the next call wait for a new dialog instead of
		// returning this one again.
		ShadowAlertDialog.reset();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void sharingSignsInFirstThenReportsEachPost() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		new CommonPopup(screen).sharViaTwitter("Listening to Sunday Morning");
		Intent signIn = shadowOf(screen).getNextStartedActivity();
		assertEquals(PrepareRequestTokenActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals("Listening to Sunday Morning", signIn.getStringExtra("tweet_msg"));
		// Building the activity from the captured intent hands it the tweet_msg extra, as if the
		// system had started it.
		Robolectric.buildActivity(PrepareRequestTokenActivity.class, signIn).setup();
		assertEquals("Messge posted successfully.", postedMessage());

		new CommonPopup(screen).sharViaTwitter("Listening to Sunday Morning");
		assertEquals("this application is already posted on twitter.", postedMessage());
	}
}
