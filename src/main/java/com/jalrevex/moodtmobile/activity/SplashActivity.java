/*
 * Starts the rotation animation and saves the device width in preferences. It then sets up the
 * ApplicationController singleton and registers this screen with the controller and the activity
 * stack. Only after that does it send the login-screen event, so code outside can later call
 * stopRotation or destroyActivity on this screen.
 */
package com.jalrevex.moodtmobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.listner.MSIActivityListener;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.defines.AppDefines;

/**
 * The launcher: a rotating image while the application controller starts, then the login event, the
 * search for the store's music device.
 */
public class SplashActivity extends Activity implements MSIActivityListener {

	private ImageView ivSplashRotation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ms_splash_layout);
		ivSplashRotation = (ImageView) findViewById(R.id.ivSplashRotation);
		ivSplashRotation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));

		Preference preference = new Preference(this);
		preference.saveIntInPreference(Preference.DEVICE_DISPLAY_WIDTH, AppConstants.getDeviceWidth(this));
		// Committed here, before the controller is started, so the width is stored before the
		// login event is handled.
		preference.commitPreference();

		ApplicationController applicationController = ApplicationController.getInstance();
		// The application context rather than this activity, so the controller's reference does
		// not keep this screen alive after finish.
		applicationController.setContext(getApplicationContext());
		// The context is set just before initialize runs, so it is already in place during
		// initialization.
		applicationController.initialize();
		applicationController.setSplashActivity(this);
		MSActivityStack.getInstance().addToStack(SplashActivity.class.getName(), this);
		// Sent last, once both the controller and the activity stack hold this screen.
		applicationController.handleEvent(AppDefines.EVENT_ID_LOGIN_SCREEN);
	}

	public void stopRotation() {
		// ivSplashRotation is assigned in onCreate, so calling this before onCreate would throw
		// NullPointerException.
		ivSplashRotation.clearAnimation();
	}

	@Override
	public void destroyActivity() {
		finish();
	}
}
