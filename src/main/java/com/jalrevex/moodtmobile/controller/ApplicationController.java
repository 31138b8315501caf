/*
 * Keeps one shared controller that owns the app's ModelFacade and turns numeric event ids into
 * screen launches. handleEvent looks up the activity class for an event in ViewFactory and starts
 * it from the stored context, passing the event id as an extra; one event tears everything down
 * instead. initialize must run before handleEvent, since viewFactory is only assigned there, and
 * setContext must supply a context before any launch. free and destroy both release the model, and
 * destroy also drops the shared instance.
 */
package com.jalrevex.moodtmobile.controller;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.mooodhear.BaseActivity;
import com.example.mooodhear.ForgetPasswordActivity;
import com.example.mooodhear.LoginMainActivity;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.activity.SplashActivity;
import com.jalrevex.moodtmobile.defines.AppDefines;
import com.jalrevex.moodtmobile.factory.ViewFactory;
import com.jalrevex.moodtmobile.model.ModelFacade;

import java.util.Calendar;

public class ApplicationController {

    /**
     * Created lazily by getInstance and set back to null by destroy, so the next getInstance call
     * builds a fresh controller with a new ModelFacade.
     */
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

    public static ApplicationController getInstance() {

	if (instance == null) {
	    instance = new ApplicationController();
	}
	return instance;
    }

    /**
     * context = getContext() reads the field back into itself, so context keeps whatever
     * setContext stored.
     */
    public void initialize() {
	modelFacade.initialize();
	viewFactory = ViewFactory.getInstance();
	context = getContext();
    }

    public void reInitialize() {
	modelFacade.reInitialize();
    }

    /**
     * Passes null data; only the forget-password case reads data.
     */
    public void handleEvent(int eventId) {
	handleEvent(eventId, null);
    }

    /**
     * Events without a case do nothing, and EVENT_ID_EXIT shuts down instead of launching. Event
     * ids and ViewFactory's screen ids follow their own numbering (see AppDefines).
     */
    public void handleEvent(int eventId, Object data) {
	switch (eventId) {
	case AppDefines.EVENT_ID_LOGIN_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.LOGIN_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_LOGIN_MAIN_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.LOGIN_SIMPLE_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_REGISTRATION_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.REGISTRATION_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_TUOTRIAL_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.TUTORIAL_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_MUSIC_METER_MAIN_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.HOME_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_MUSIC_METER_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.MUSIC_METER_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_TOP_SPOTS_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.TOP_SPOTS_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_SUPPORT_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.SUPPORT_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_TERMS_AND_CONDITION_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.TERMS_AND_CONDITION_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_MUSIC_PLAYER_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.MUSIC_PLAYER_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_EXIT:
	    destroy();
	    break;
	case AppDefines.EVENT_ID_MOOD_PLAYLIST_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.MOOD_PLAYLIST_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_RETAIL_PLAYLIST_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.RETAIL_PLAYLIST_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_CREATE_MIX_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.CREATE_MIX_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_MY_MIXES_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.MY_MIXES_SCREEN), eventId);
	    break;
	case AppDefines.EVENT_ID_FORGET_PASSWARD_SCREEN:
	    // data is cast to String and sent as the carried email extra, so a non-String value throws
	    // ClassCastException.
	    launchForgetPasswardActivity(
		    viewFactory.getActivityClass(ViewFactory.FORGET_PASSWARD_SCREEN), eventId, (String) data);
	    break;
	case AppDefines.EVENT_ID_CHANGE_PASSWARD_SCREEN:
	    launchActivity(viewFactory.getActivityClass(ViewFactory.CHANGE_PASSWARD_SCREEN), eventId);
	    break;
	}

    }

    /**
     * The method launch the corresponding activity
     * depending upon the event Id
     */
    private void launchActivity(Class activityClass, final int eventId) {
	Intent intent = new Intent(context, activityClass);
	intent.putExtra("eventId", eventId);
	// FLAG_ACTIVITY_NEW_TASK lets Android start an activity from a context that is not itself an
	// activity, such as the application context.
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(intent);
    }

    private void launchForgetPasswardActivity(Class activityClass,
	    final int eventId, String str) {
	Log.d(null,
		"<<<<<<<<<<<<<<<launchForgetPasswardActivity(), PreviouseEmailID="
			+ str);
	Intent intent = new Intent(context, activityClass);
	intent.putExtra("eventId", eventId);
	// Same launch as launchActivity, plus the email string under ForgetPasswordActivity's key.
	intent.putExtra(ForgetPasswordActivity.KEY_CARRIED_EMAIL_ID, str);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(intent);
    }

    /**
     * The method triggers the free method of model facade
     */
    public void free() {
	// After this, getModelFacade returns null, and clearAfterLoggedOut and destroy would throw
	// NullPointerException.
	modelFacade.free();
	modelFacade = null;
    }

    public void clearAfterLoggedOut() {

	// Marks the session as logged out, blanks username and password unless stay-signed-in is set,
	// always blanks the auth token, and calls commitPreference once after all the saves.
	Preference preferences = new Preference(context.getApplicationContext());
	preferences.saveStringInPreference(Preference.KEY_LOGGED_WITH,
		AppConstants.SESSION_LOGGED_OUT);
	// If stay signed in is off, remove the login credentials
	if (!preferences.getbooleanFromPreference(Preference.IS_STAY_SIGNED_IN,
		false)) {
	    preferences.saveStringInPreference(Preference.USERNAME, "");
	    preferences.saveStringInPreference(Preference.PASSWORD, "");
	}

	preferences.saveStringInPreference(Preference.AUTH_TOCKENN, "");
	preferences.commitPreference();

	// Passes LoginMainActivity's class name to clearStack before the local model is destroyed.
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

	// A failure while stopping the log upload is logged, and teardown goes on to destroy the model
	// and clear the activity stack.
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
	// The model is destroyed before the references are dropped; clearing instance last makes the
	// next getInstance start over.
	modelFacade.destroy();
	MSActivityStack.getInstance().clearStack();
	modelFacade = null;
	instance = null;
    }

    public SplashActivity getSplashActivity() {
	return splashActivity;
    }

    public void setSplashActivity(SplashActivity splashActivity) {
	this.splashActivity = splashActivity;
    }

}
