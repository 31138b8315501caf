package com.example.mooodhear;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.jalrevex.moodtmobile.activity.SplashActivity;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.ServiceStub;

/**
 * Robolectric is the device: each test starts the stub servers, points the app's two settings at
 * them and follows the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ServiceStub stub;
	protected Application app;

	@Before
	public void startServers() throws Exception {
		stub = ServiceStub.start(0, 0);
		app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(Preference.KEY_SERVICE_URL, stub.baseUrl())
				.putString(Preference.KEY_DEVICE_ADDRESSES, stub.deviceAddress()).commit();
	}

	@After
	public void stopServers() {
		stub.stop();
		MSMusicPlayerController.getInstance().destroy();
		ApplicationController.getInstance().destroy();
		MSActivityStack.getInstance().clearStack();
	}

	/** Idles the main looper until the condition holds; fails after 20 s. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next screen the app starts, created and shown. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T nextScreen(Class<T> screen) {
		Intent[] started = new Intent[1];
		waitUntil("the start of " + screen.getSimpleName(), () -> {
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
					started[0] = intent;
					return true;
				}
			}
			return false;
		});
		assertNotNull(started[0]);
		return (T) Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** Starts the app from its launcher, up to the login screen. */
	protected LoginMainActivity startToLogin() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		nextScreen(com.jalrevex.moodtmobile.profusion.ConnectExisting.class);
		return nextScreen(LoginMainActivity.class);
	}
}
