package com.example.mooodhear;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.activity.SplashActivity;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
	private org.robolectric.android.controller.ServiceController<com.example.mooodhear.services.MSPlayService> player;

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
		if (player != null) {
			player.destroy();
		}
		stub.stop();
		MSMusicPlayerController.getInstance().destroy();
		com.example.mooodhear.crossfade.SongsController.getInstance().clearSongQueue();
		ApplicationController.getInstance().destroy();
		MSActivityStack.getInstance().clearStack();
	}

	/** Runs the main looper, its clock keeping pace with real time, until the condition holds; fails after 20 s. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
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
		org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen, started[0]).setup();
		screens.put(controller.get(), controller);
		return controller.get();
	}

	private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> screens = new java.util.HashMap<>();

	/** The screen comes to the front again, as when the one above it closes. */
	protected void returnTo(Activity screen) {
		screens.get(screen).pause().resume();
	}

	/** A finger's tap on the view: down, then up on the same spot. */
	protected void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** The message of the app's alert shown last, or null. */
	protected String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tvMessagePopup);
		return message == null ? null : message.getText().toString();
	}

	protected void signIn(LoginMainActivity login, String email, String password) {
		type(login, R.id.etEmail, email);
		type(login, R.id.etPassord, password);
		tap(login.findViewById(R.id.btnLoogin));
	}

	/** Starts the app and signs the seeded user in; the first sign-in shows the tutorial. */
	protected TutorialActivity signInToTutorial() {
		signIn(startToLogin(), "demo@example.com", "secret1");
		return nextScreen(TutorialActivity.class);
	}

	/** Swipes the tutorial's last page out, to Home. */
	protected HomeScreenActivity leaveTutorial(TutorialActivity tutorial) {
		androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) tutorial.findViewById(R.id.viewpager);
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		return nextScreen(HomeScreenActivity.class);
	}

	/** Taps an item of a grid or list, as the user does. */
	protected void tapItem(android.widget.AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the drawer entry (the order of R.array.drawer_menu) of a screen. */
	protected void menu(Activity screen, int entry) {
		android.widget.ListView menu = (android.widget.ListView) screen.findViewById(R.id.lvDrawerMenu);
		menu.performItemClick(null, entry, entry);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The host's part of playing: it starts the player service the app asked for, and the decoder
	 * knows each song file as long as the catalogue says.
	 */
	protected com.example.mooodhear.services.MSPlayService startPlayer() {
		Intent service = shadowOf(app).getNextStartedService();
		assertNotNull(service);
		com.google.gson.JsonObject catalogue = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(
				getClass().getClassLoader().getResourceAsStream("catalogue.json"))).getAsJsonObject();
		for (com.google.gson.JsonElement song : catalogue.getAsJsonArray("songs")) {
			String file = app.getFilesDir() + "/MoodHearSongs/" + song.getAsJsonObject().get("id").getAsString() + ".mp3";
			org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(file),
					new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(song.getAsJsonObject().get("duration").getAsInt() * 1000, 0));
		}
		player = org.robolectric.Robolectric.buildService(com.example.mooodhear.services.MSPlayService.class, service).create().startCommand(0, 1);
		return player.get();
	}

	/** The host stops the player service. */
	protected void stopPlayer() {
		player.destroy();
		player = null;
	}

	/** Starts the app from its launcher, up to the login screen. */
	protected LoginMainActivity startToLogin() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		nextScreen(com.jalrevex.moodtmobile.profusion.ConnectExisting.class);
		return nextScreen(LoginMainActivity.class);
	}
}
