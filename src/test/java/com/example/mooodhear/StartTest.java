/*
 * Checks start-up from the splash screen through the device search. The first test follows the
 * base class path to login and checks the stored device address. The second holds every AsyncTask
 * while the search screen is left and resumed, then runs them. The third points the device setting
 * at a closed local port so that the search fails.
 */
package com.example.mooodhear;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;

import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.Preference;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.activity.SplashActivity;
import com.jalrevex.moodtmobile.profusion.ConnectExisting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class StartTest extends AppTestBase {

	@Test
	public void startReachesTheLoginScreenThroughTheStoreDevice() {
		startToLogin();
		assertEquals(stub.deviceAddress(), AppConstants.getIpAddress(app));
	}

	@Test
	public void aSearchLeftAndResumedStartsAgainAndFindsTheDevice() {
		java.util.List<Runnable> held = new java.util.ArrayList<>();
		// Tasks submitted to AsyncTask are collected here instead of running, so no background
		// work finishes while the search screen is away.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add);
		Robolectric.buildActivity(SplashActivity.class).setup();
		ConnectExisting search = nextScreen(ConnectExisting.class);
		returnTo(search);
		// The normal executor is restored before the held tasks run, so any task they start runs
		// at once.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(android.os.AsyncTask.THREAD_POOL_EXECUTOR::execute);
		nextScreen(LoginMainActivity.class);
	}

	@Test
	public void withoutADeviceTheSearchOffersCloseAndRetry() throws Exception {
		// Binds a free local port and closes it again, giving an address that has nothing
		// listening.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		closed.close();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(Preference.KEY_DEVICE_ADDRESSES, "127.0.0.1:" + closed.getLocalPort()).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		ConnectExisting search = nextScreen(ConnectExisting.class);
		// The toast text is matched exactly, trailing space included.
		waitUntil("the search to end", () -> "No Device found ".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, search.findViewById(R.id.closebutton).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.Retrybutton).getVisibility());
	}
}
