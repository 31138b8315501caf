package com.jalrevex.moodtmobile.controller;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.mooodhear.BaseActivity;
import com.example.mooodhear.LoginMainActivity;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.activity.SplashActivity;
import com.jalrevex.moodtmobile.factory.ViewFactory;
import com.jalrevex.moodtmobile.model.ModelFacade;

import java.util.Calendar;

/**
 * Process-wide controller reached through getInstance. It owns the model facade and turns event
 * ids into screen launches.
 */
public class ApplicationController {

    private static ApplicationController instance;
    private ModelFacade modelFacade = null;
    public ViewFactory viewFactory;
    public Context context;
    public Context splashScreenContext;
    public BaseActivity currentActivity;
    private SplashActivity splashActivity;

    private ApplicationController() {

	modelFacade = new ModelFacade();
    }

    /**
     * Created lazily on first call. destroy() clears it, so the next call builds a new controller
     * with a new ModelFacade.
     */
    public static ApplicationController getInstance() {

	if (instance == null) {
	    instance = new ApplicationController();
	}
	return instance;
    }

    public void initialize() {
	modelFacade.initialize();
	viewFactory = ViewFactory.getInstance();
	context = getContext();
    }

    public void reInitialize() {
	modelFacade.reInitialize();
    }

    public void handleEvent(int eventId) {
	handleEvent(eventId, null);
    }

    /**
     * Events without a case do nothing, and 16 shuts down instead of launching. From 17 on, the
     * activity class id is the event id minus 2 (17 -> 15, 22 -> 20).
     */
    public void handleEvent(int eventId, Object data) {
	String str = null;
	switch (eventId) {
	case 1:
	    launchActivity(viewFactory.getActivityClass(1), eventId);
	    break;
	case 2:
	    launchActivity(viewFactory.getActivityClass(2), eventId);
	    break;
	case 5:
	    launchActivity(viewFactory.getActivityClass(5), eventId);
	    break;
	case 6:
	    launchActivity(viewFactory.getActivityClass(6), eventId);
	    break;
	case 7:
	    launchActivity(viewFactory.getActivityClass(7), eventId);
	    break;
	case 8:
	    launchActivity(viewFactory.getActivityClass(8), eventId);
	    break;
	case 9:
	    launchActivity(viewFactory.getActivityClass(9), eventId);
	    break;
	case 10:
	    launchActivity(viewFactory.getActivityClass(10), eventId);
	    break;
	case 11:
	    launchActivity(viewFactory.getActivityClass(11), eventId);
	    break;
	case 13:
	    launchActivity(viewFactory.getActivityClass(13), eventId);
	    break;
	case 16:
	    destroy();
	    break;
	case 17:
	    launchActivity(viewFactory.getActivityClass(15), eventId);
	    break;
	case 18:
	    launchActivity(viewFactory.getActivityClass(16), eventId);
	    break;
	case 19:
	    launchActivity(viewFactory.getActivityClass(17), eventId);
	    break;
	case 20:
	    launchActivity(viewFactory.getActivityClass(18), eventId);
	    break;
	case 21:
	    // data must be a String or null; any other type throws ClassCastException. It is passed on
	    // under keyForgotPwdEmailID.
	    str = (String) data;
	    launchForgetPasswardActivity(
		    viewFactory.getActivityClass(19), eventId, str);
	    break;
	case 22:
	    launchActivity(viewFactory.getActivityClass(20), eventId);
	    break;
	}

    }

    /**
     * The method launch the corresponding activity
     * depending upon the event Id
     */
    private void launchActivity(Class activityClass, final int eventId) {
	Intent loginIntent = new Intent(context, activityClass);
	loginIntent.putExtra("eventId", eventId);
	// context need not be an Activity, and starting an activity from a non-Activity context
	// requires a new task.
	loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(loginIntent);
    }

    private void launchForgetPasswardActivity(Class activityClass,
	    final int eventId, String str) {
	Log.d(null,
		"<<<<<<<<<<<<<<<launchForgetPasswardActivity(), PreviouseEmailID="
			+ str);
	Intent loginIntent = new Intent(context, activityClass);
	loginIntent.putExtra("eventId", eventId);
	loginIntent.putExtra("keyForgotPwdEmailID", str);
	loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(loginIntent);
    }

    /**
     * The method triggers the free method of model facade
     */
    public void free() {
	modelFacade.free();
	// From here on getModelFacade returns null for this instance.
	modelFacade = null;
    }

    /**
     * Marks the session logged out and always clears the auth token. Username and password are
     * kept only when stay-signed-in is on.
     */
    public void clearAfterLoggedOut() {

	Preference preferences = new Preference(context.getApplicationContext());
	preferences.saveStringInPreference(Preference.KEY_LOGGED_WITH,
		"session_logged_out");
	// If stay signed in is off, remove the login credentials
	if (!preferences.getbooleanFromPreference(Preference.IS_STAY_SIGNED_IN,
		false)) {
	    preferences.saveStringInPreference(Preference.USERNAME, "");
	    preferences.saveStringInPreference(Preference.PASSWORD, "");
	}

	preferences.saveStringInPreference(Preference.AUTH_TOCKENN, "");
	// A single commit after all edits, so they are stored together.
	preferences.commitPreference();

	MSActivityStack.getInstance().clearStack(
		LoginMainActivity.class.getName());

	modelFacade.getLocalModel().destroy();
    }

    public ModelFacade getModelFacade() {

	return modelFacade;
    }

    public Context getContext() {
	return context;
    }

    public void setContext(Context context) {
	this.context = context;
    }

    public Context getSplashScreenContext() {
	return splashScreenContext;
    }

    public void setSplashScreenContext(Context splashScreenContext) {
	this.splashScreenContext = splashScreenContext;
    }

    public BaseActivity getCurrentActivity() {
	return currentActivity;
    }

    public void SetCurrentActivity(BaseActivity _currentActivity) {
	currentActivity = _currentActivity;
    }

    public void destroy() {
	System.out.println("ApplicationController.destroy()");

	Logger.i(
		context,
		"Player State",
		"[Exit]"
			+ Calendar.getInstance().getTime()
			+ " Application Exit");

	// Guarded so a failure while stopping the log upload still lets the facade and activity stack
	// be torn down.
	try {
	    modelFacade.getLocalModel().getUploadFileToServer()
		    .stopUploadingLog();
	} catch (Exception e) {
	    e.printStackTrace();
	    getModelFacade()
		    .getLocalModel()
		    .createLogger("e", "Exception", this.getClass().getName(),
			    "destroy", "", e.getMessage());
	}
	modelFacade.destroy();
	MSActivityStack.getInstance().clearStack();
	modelFacade = null;
	// Dropping the singleton makes the next getInstance start from a fresh controller.
	instance = null;
    }

    public SplashActivity getSplashActivity() {
	return splashActivity;
    }

    public void setSplashActivity(SplashActivity splashActivity) {
	this.splashActivity = splashActivity;
    }

}
