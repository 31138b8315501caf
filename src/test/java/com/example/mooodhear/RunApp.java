/*
 * Walks the app screen by screen with no assertions. After pointing the two settings at the stub,
 * it builds the splash activity, then builds each activity the app starts and prints its visible
 * texts. The loop ends once five seconds go by with no new activity started, and the stub is then
 * stopped.
 */
package com.example.mooodhear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mooodhear.common.Preference;
import com.jalrevex.moodtmobile.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ServiceStub;

/**
 * Starts the app on the Robolectric device: the stub servers on 127.0.0.1, the two settings
 * pointing at them, then the launcher. Each screen is printed as it opens. Run it with
 * mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		ServiceStub stub = ServiceStub.start(0, 0);
		// commit writes synchronously, so both settings are stored before the splash screen is
		// built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Preference.KEY_SERVICE_URL, stub.baseUrl())
				.putString(Preference.KEY_DEVICE_ADDRESSES, stub.deviceAddress()).commit();
		show(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// quietUntil is pushed five seconds ahead on each new screen, so the run ends only after
		// five quiet seconds.
		long quietUntil = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < quietUntil) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents without a component, such as implicit ones, are taken off the queue but not
			// built.
			if (intent != null && intent.getComponent() != null) {
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// The started intent is passed to buildActivity so that the new screen sees its
				// extras.
				show(Robolectric.buildActivity(screen, intent).setup().get());
				quietUntil = System.currentTimeMillis() + 5000;
			}
			// The 20 ms sleep gives background threads time to post their results before the
			// looper is idled again.
			Thread.sleep(20);
		}
		stub.stop();
	}

	private static void show(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), texts);
		// Prints "==", the class's simple name, then " | " before each text.
		System.out.println("== " + activity.getClass().getSimpleName() + texts);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// Hidden views and views with zero width are skipped together with all their children, so
		// only laid-out, visible text is printed.
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// An empty EditText prints its hint instead; a null hint is dropped by the next check.
			if (text.length() == 0 && view instanceof EditText) {
				text = ((EditText) view).getHint();
			}
			if (text != null && text.length() > 0) {
				texts.append(" | ").append(text);
			}
		} else if (view instanceof ViewGroup) {
			// Children are walked depth-first in child order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
