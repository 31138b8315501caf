/*
 * Maps integer screen ids to the activity classes that show them, through one lazily created
 * instance that also carries a shared Android Context. Callers get the instance with getInstance()
 * and pass one of the screen constants below to getActivityClass(). They receive a Class, or null
 * for an id with no mapping. The Context given to setContext() is only stored and handed back by
 * getContext().
 */
package com.jalrevex.moodtmobile.factory;

import android.content.Context;

import com.example.mooodhear.ChangePasswordActivity;
import com.example.mooodhear.CreateMixActivity;
import com.example.mooodhear.ForgetPasswordActivity;
import com.example.mooodhear.HomeScreenActivity;
import com.example.mooodhear.LoginMainActivity;
import com.example.mooodhear.MSTermsAndCondActivity;
import com.example.mooodhear.MusicMeterActivity;
import com.example.mooodhear.MyMixesActivity;
import com.example.mooodhear.PlayMusicActivity;
import com.example.mooodhear.RegistrationActivity;
import com.example.mooodhear.RetailAndMoodPlaylistActivity;
import com.example.mooodhear.StoreInformationActivity;
import com.example.mooodhear.SupportActivity;
import com.example.mooodhear.TutorialActivity;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.profusion.ConnectExisting;

public class ViewFactory {
	public static final int SPLASH_SCREEN 						= 0;
	public static final int LOGIN_SCREEN 						= 1;
	public static final int LOGIN_SIMPLE_SCREEN					= 2;
	public static final int LOGIN_WITH_FACEBOOK 				= 3;
	public static final int LOGIN_WITH_TWITTER 					= 4;
	public static final int REGISTRATION_SCREEN 				= 5;
	public static final int TUTORIAL_SCREEN 					= 6;
	public static final int HOME_SCREEN 						= 7;
	public static final int MUSIC_METER_SCREEN 					= 8;
	public static final int TOP_SPOTS_SCREEN 					= 9;
	public static final int SUPPORT_SCREEN 						= 10;
	public static final int TERMS_AND_CONDITION_SCREEN 			= 11;
	public static final int HOW_APP_WORKS_SCREEN 				= 12;
	public static final int MUSIC_PLAYER_SCREEN 				= 13;
	public static final int EXIT 								= 14;
	public static final int MOOD_PLAYLIST_SCREEN 				= 15;
	public static final int RETAIL_PLAYLIST_SCREEN 				= 16;
	public static final int CREATE_MIX_SCREEN 					= 17;
	public static final int MY_MIXES_SCREEN 					= 18;
	public static final int FORGET_PASSWARD_SCREEN				= 19;
	public static final int CHANGE_PASSWARD_SCREEN				= 20;



	/**
	 * Fetched from the controller singleton at construction; nothing in this class reads it
	 * afterwards.
	 */
	ApplicationController applicationController = null;
	
	public Context context;

	/**
	 * Private, so the only way to get an instance is getInstance().
	 */
	private ViewFactory() {
		applicationController = ApplicationController.getInstance();
	}
	
	/**
	 * Returns null for SPLASH_SCREEN, LOGIN_WITH_FACEBOOK, LOGIN_WITH_TWITTER,
	 * HOW_APP_WORKS_SCREEN, EXIT and any value outside 0 to 20. A caller that starts the result
	 * should check it first. For example, getActivityClass(14) gives null, while 15 and 16 both
	 * give RetailAndMoodPlaylistActivity.
	 */
	public Class getActivityClass(int screenId) {
		Class activityClass = null;

		switch (screenId) {

		// The plain login id opens ConnectExisting from the profusion package, while
		// LOGIN_SIMPLE_SCREEN opens LoginMainActivity.
		case LOGIN_SCREEN:
			activityClass = ConnectExisting.class; 
			break;
			
		case LOGIN_SIMPLE_SCREEN:
			activityClass = LoginMainActivity.class;
			break;
		
		case FORGET_PASSWARD_SCREEN:
			activityClass = ForgetPasswordActivity.class; 
			break;
			
		case CHANGE_PASSWARD_SCREEN:
			activityClass = ChangePasswordActivity.class; 
			break;

		case REGISTRATION_SCREEN:
			activityClass = RegistrationActivity.class; 
			break;

		case TUTORIAL_SCREEN:
			activityClass = TutorialActivity.class; 
			break;

		case HOME_SCREEN:
			activityClass = HomeScreenActivity.class; 
			break;
		
		case MY_MIXES_SCREEN:
			activityClass = MyMixesActivity.class; 
			break;
		
		case CREATE_MIX_SCREEN:
			activityClass = CreateMixActivity.class; 
			break;
		
		case MUSIC_METER_SCREEN:
			activityClass = MusicMeterActivity.class; 
			break;

		case TOP_SPOTS_SCREEN:
			activityClass = StoreInformationActivity.class; 
			break;

		case SUPPORT_SCREEN:
			activityClass = SupportActivity.class; 
			break;

		case TERMS_AND_CONDITION_SCREEN:
			activityClass = MSTermsAndCondActivity.class;
			break;

		case MUSIC_PLAYER_SCREEN:
			activityClass = PlayMusicActivity.class; 
			break;

		case MOOD_PLAYLIST_SCREEN:
			activityClass = RetailAndMoodPlaylistActivity.class; 
			break;

		// Shares its activity with the mood playlist case, so the returned Class alone does not
		// tell the two playlist screens apart.
		case RETAIL_PLAYLIST_SCREEN:
			activityClass = RetailAndMoodPlaylistActivity.class; 
			break;


		default:
			break;
		}

		return activityClass;
	}

	private static ViewFactory instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ViewFactory getInstance() {
		if (instance == null) {
			instance = new ViewFactory();
			
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * The field is also public, so it can be replaced without going through this setter.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

}
