/*
 * Home menu screen of the app, built in BaseActivity's initialize hook. It inflates its layout
 * into llBody, binds six menu button layouts to this click listener and hides them. After 300 ms
 * it shows them with one randomly chosen entrance animation. Initialization also starts the
 * playback service if it is not running and loads the user's mixes. Each button dispatches an
 * event id to applicationController and sets a screen transition. Back sends the user to the
 * device home screen instead of closing. onDestroy stops the service and clears the song queue
 * once, then tears down the player controller and local model.
 */
package com.example.mooodhear;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.crossfade.SongsController;
import com.example.mooodhear.services.MSPlayService;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;
import com.jalrevex.moodtmobile.controller.MyMixesController;
import com.jalrevex.moodtmobile.defines.AppDefines;
import com.jalrevex.moodtmobile.model.LocalModel;
import com.jalrevex.moodtmobile.model.LoggingDetailModel;

import java.util.Random;

public class HomeScreenActivity extends BaseActivity implements View.OnClickListener
{	
	private LinearLayout homeScreenLinearLayout;
	private LinearLayout retailPlaylistButnLayout, moodPlaylistButnLayout, myMixesButnLayout, createAMixButnLayout, topSpotsButnLayout, supportButnLayout;    	
	private LocalModel localModel;
	private LoggingDetailModel loggingDetailModel;
	/**
	 * Set in onDestroy after the first cleanup so stopping the service and clearing the song queue
	 * happen at most once per instance; read through isCancel.
	 */
	private boolean isFinish = false;
	
	@Override
	public void initialize()
	{
		activityName = HomeScreenActivity.class.getName();
		localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();
		if (localModel.getPlayListUnlockAnimationController() != null)
			localModel.getPlayListUnlockAnimationController().resetUnlockedPlaylistInfo();
		
		// Inflated without a parent and then attached to llBody with MATCH_PARENT params.
		// initViews must run after this, because findViewById on the activity only finds views
		// already in its hierarchy.
		homeScreenLinearLayout = (LinearLayout) inflater.inflate(R.layout.new_home_screen_layout, null);
		llBody.addView(homeScreenLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initViews();
		setClickListeners();
		// Buttons start hidden so nothing is seen before the delayed runnable shows and animates
		// them.
		hideMenuButtons();
		
		// The Handler is built on the UI thread, so after 300 ms the runnable runs there and may
		// touch views.
		new Handler().postDelayed(new Runnable()
        {
			public void run()
			{
				setRandomAnimation();
			}
		}, 300);
		
		startPlayService();
		
		loggingDetailModel = new LoggingDetailModel();
		
		loadMyMixes();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    closeSlideDrawer();
	    // The activity stack is cleared only when the extra names the notification player screen;
	    // any other or missing value leaves the stack alone.
	    if (intent.hasExtra(AppConstants.KEY_FROM_SCREEN)) {
	        String fromScreen = intent.getStringExtra(AppConstants.KEY_FROM_SCREEN);
	        
	        if (fromScreen != null && fromScreen.equals(AppConstants.FROM_NOTIFICATION_PLAYER_SCREEN))
	            MSActivityStack.getInstance().clearStack(HomeScreenActivity.class.getName());
	    }
	}
	
	private void loadMyMixes(){
		// A new controller is made and registered in the local model on each initialize, and the
		// load is requested through the model's getter so it uses that same instance.
		MyMixesController myMixesController = new MyMixesController(this);
        localModel.setMyMixesController(myMixesController);

        localModel.getMyMixesController().loadAllMixRequest();
	}
	
	public void setRandomAnimation(){
		
		int randomInt;
		Random randomGenerator = new Random();
		// nextInt(6) gives 0..5 and the +1 shifts it to 1..6. Cases 4 and 6 both pick
		// appear-from-top, so that style has two chances in six. Example: 5 becomes 6, which picks
		// appear-from-top.
		randomInt = randomGenerator.nextInt(6);
		randomInt = randomInt + 1;
		// Buttons are made visible first so the chosen animation has something to show.
		showMenuButtons();
		switch(randomInt)
		{
			case 1:
				animateButtonsLikeStares();
			break;
			
			case 2:
				animateButtonsLikeBoxes();
			break;
			
			case 3:
				animateButtonsLikeCardFlip();
			break;
			
			case 4:
				animationButtonsLikeAppearFromTop();
			break;
			
			case 5:
				animationButtonsLikeAppearFromBelow();
			break;
			
			case 6:
				animationButtonsLikeAppearFromTop();
			break;
		}
	
	}
	

	public void hideMenuButtons(){
		retailPlaylistButnLayout.setVisibility(View.GONE);
		moodPlaylistButnLayout.setVisibility(View.GONE);
		myMixesButnLayout.setVisibility(View.GONE);
		createAMixButnLayout.setVisibility(View.GONE);
		topSpotsButnLayout.setVisibility(View.GONE);
		supportButnLayout.setVisibility(View.GONE);
	}
	
	public void showMenuButtons(){
		retailPlaylistButnLayout.setVisibility(View.VISIBLE);
		moodPlaylistButnLayout.setVisibility(View.VISIBLE);
		myMixesButnLayout.setVisibility(View.VISIBLE);
		createAMixButnLayout.setVisibility(View.VISIBLE);
		topSpotsButnLayout.setVisibility(View.VISIBLE);
		supportButnLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Buttons slide in from opposite sides in pairs, the pairs starting at 0, 250 and 500 ms,
	 * which gives a stepped cascade.
	 */
	public void animateButtonsLikeStares(){
		
		clearAnimationOfButtons(); /* It is to clear all previous animation */
		Animation moodPlaylistButnAnimation = AnimationUtils.loadAnimation(this,R.anim.left_to_right_in);
		Animation retailPlaylistButnAnimation = AnimationUtils.loadAnimation(this,R.anim.right_to_left_in);
		
		retailPlaylistButnLayout.setAnimation(retailPlaylistButnAnimation);
		moodPlaylistButnLayout.setAnimation(moodPlaylistButnAnimation);
		
		Animation createMixButnAnimation = AnimationUtils.loadAnimation(this,R.anim.left_to_right_in);
		Animation myMixesButnAnimation = AnimationUtils.loadAnimation(this,R.anim.right_to_left_in);
		
		createMixButnAnimation.setStartOffset(250L);
		myMixesButnAnimation.setStartOffset(250L);
		myMixesButnLayout.setAnimation(myMixesButnAnimation);
		
		createAMixButnLayout.setAnimation(createMixButnAnimation);
		
		Animation supportButnAnimation = AnimationUtils.loadAnimation(this,R.anim.left_to_right_in);
		Animation topSpotsButnAnimation = AnimationUtils.loadAnimation(this,R.anim.right_to_left_in);
		
		supportButnAnimation.setStartOffset(500L);
		topSpotsButnAnimation.setStartOffset(500L);
		topSpotsButnLayout.setAnimation(topSpotsButnAnimation);
		
		supportButnLayout.setAnimation(supportButnAnimation);
		
	}



	/**
	 * No start offsets: the top pair drops from above, the middle pair slides in from the sides
	 * and the bottom pair rises, all at once.
	 */
	public void animateButtonsLikeBoxes(){
		
		clearAnimationOfButtons(); /* It is to clear all previous animation */
		Animation moodPlaylistButnAnimation = AnimationUtils.loadAnimation(this,R.anim.top_to_bottom_in);
		Animation retailPlaylistButnAnimation = AnimationUtils.loadAnimation(this,R.anim.top_to_bottom_in);
		
		retailPlaylistButnLayout.setAnimation(retailPlaylistButnAnimation);
		moodPlaylistButnLayout.setAnimation(moodPlaylistButnAnimation);
		
		Animation createMixButnAnimation = AnimationUtils.loadAnimation(this,R.anim.left_to_right_in);
		Animation myMixesButnAnimation = AnimationUtils.loadAnimation(this,R.anim.right_to_left_in);
		
		myMixesButnLayout.setAnimation(myMixesButnAnimation);
		createAMixButnLayout.setAnimation(createMixButnAnimation);
		
		Animation supportButnAnimation = AnimationUtils.loadAnimation(this,R.anim.bottom_to_top_in);
		Animation topSpotsButnAnimation = AnimationUtils.loadAnimation(this,R.anim.bottom_to_top_in);
		
		topSpotsButnLayout.setAnimation(topSpotsButnAnimation);
		supportButnLayout.setAnimation(supportButnAnimation);
	}
	
	/**
	 * A view holds one animation at a time, so each second setAnimation replaces the first. Every
	 * button ends with the same shared animation2 object.
	 */
	public void animateButtonsLikeCardFlip(){
		clearAnimationOfButtons(); /* It is to clear all previous animation */
		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.to_middel);
		Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.from_middel);
		
		retailPlaylistButnLayout.setAnimation(animation1);
		retailPlaylistButnLayout.setAnimation(animation2);
		
		moodPlaylistButnLayout.setAnimation(animation1);
		moodPlaylistButnLayout.setAnimation(animation2);
		
		myMixesButnLayout.setAnimation(animation1);
		myMixesButnLayout.setAnimation(animation2);
		
		createAMixButnLayout.setAnimation(animation1);
		createAMixButnLayout.setAnimation(animation2);
		
		topSpotsButnLayout.setAnimation(animation1);
		topSpotsButnLayout.setAnimation(animation2);
		
		supportButnLayout.setAnimation(animation1);
		supportButnLayout.setAnimation(animation2);
	}



	private void animationButtonsLikeAppearFromBelow() {
		clearAnimationOfButtons(); /* It is to clear all previous animation */
		// One Animation instance is shared by all six buttons, so they move in unison.
		// setDuration(700) overrides whatever duration the resource defines.
		Animation appear = AnimationUtils.loadAnimation(this, R.anim.appear);
		appear.setDuration(700);
		retailPlaylistButnLayout.setAnimation(appear);
		moodPlaylistButnLayout.setAnimation(appear);
		myMixesButnLayout.setAnimation(appear);
		createAMixButnLayout.setAnimation(appear);
		topSpotsButnLayout.setAnimation(appear);
		supportButnLayout.setAnimation(appear);
		
	}
	
	private void animationButtonsLikeAppearFromTop() {
		clearAnimationOfButtons(); /* It is to clear all previous animation */
		// Same shared-instance, fixed 700 ms approach as the appear-from-below variant, using a
		// different animation resource.
		Animation appear = AnimationUtils.loadAnimation(this, R.anim.unlock_playlist_appear);
		appear.setDuration(700);
		retailPlaylistButnLayout.setAnimation(appear);
		moodPlaylistButnLayout.setAnimation(appear);
		myMixesButnLayout.setAnimation(appear);
		createAMixButnLayout.setAnimation(appear);
		topSpotsButnLayout.setAnimation(appear);
		supportButnLayout.setAnimation(appear);
	}
	
	/**
	 * Each animate method calls this first so an animation left from an earlier run does not
	 * linger on a view.
	 */
	public void clearAnimationOfButtons(){
		retailPlaylistButnLayout.clearAnimation();
		moodPlaylistButnLayout.clearAnimation();
		myMixesButnLayout.clearAnimation();
		createAMixButnLayout.clearAnimation();
		topSpotsButnLayout.clearAnimation();
		supportButnLayout.clearAnimation();
	}
	
	private void initViews()
	{
		retailPlaylistButnLayout	= (LinearLayout) findViewById(R.id.hmRetailPlayListMenuLinearLayout);
        moodPlaylistButnLayout	= (LinearLayout) findViewById(R.id.hmMoodPlayListMenuLinearLayout);
        myMixesButnLayout 			= (LinearLayout) findViewById(R.id.hmMyMixesMenuLinearLayout);
        createAMixButnLayout		= (LinearLayout) findViewById(R.id.hmCreateAMixMenuLinearLayout);
        topSpotsButnLayout			= (LinearLayout) findViewById(R.id.hmTopSpotsMenuLinearLayout);
        supportButnLayout			= (LinearLayout) findViewById(R.id.hmSupportLinearLayout);
	}
	
	private void setClickListeners()
	{
		retailPlaylistButnLayout.setOnClickListener(this);
		moodPlaylistButnLayout.setOnClickListener(this);
		myMixesButnLayout.setOnClickListener(this);
		createAMixButnLayout.setOnClickListener(this);
		topSpotsButnLayout.setOnClickListener(this);
		supportButnLayout.setOnClickListener(this);
	}

	private void performRetailPlaylistButnClick()
	{
		// The transition is set after handleEvent so it applies to any screen switch that the
		// event requested; the same order holds in every button handler below.
		applicationController.handleEvent(AppDefines.EVENT_ID_RETAIL_PLAYLIST_SCREEN);
	
		overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
	}
	
	private void performMoodPlaylistButnClick()
	{
		// Only this handler catches exceptions, printing them; in the others an exception from
		// handleEvent propagates out of onClick.
		try 
		{
			applicationController.handleEvent(AppDefines.EVENT_ID_MOOD_PLAYLIST_SCREEN);
			overridePendingTransition(R.anim.left_to_right_in, R.anim.right_to_left_out);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void performCreateMixButnClick()
	{
		applicationController.handleEvent(AppDefines.EVENT_ID_CREATE_MIX_SCREEN);
		
		overridePendingTransition(R.anim.left_to_right_in, R.anim.right_to_left_out);
	}
	
	private void performMyMixesButnClick()
	{
		applicationController.handleEvent(AppDefines.EVENT_ID_MY_MIXES_SCREEN);
		
		overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
	}
	
	private void performTopSpotButnClick()
	{
			// The static flag is set before dispatch so it is already in place when the event's
			// handling runs.
			StoreInformationActivity.screenLaunch = 1;
			applicationController.handleEvent(AppDefines.EVENT_ID_TOP_SPOTS_SCREEN);
			
			overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
	}
	
	private void performSupportButnClick()
	{
		applicationController.handleEvent(AppDefines.EVENT_ID_SUPPORT_SCREEN);
		
		overridePendingTransition(R.anim.left_to_right_in, R.anim.right_to_left_out);
		
		// Unlike screenLaunch, this flag is reset only after the event and transition calls.
		SupportActivity.launchedFromNavigation = false;
	}
	
	@Override
	public void onClick(View view)
	{
		// Ids match those bound in initViews; any other id falls through the switch and does
		// nothing.
		switch (view.getId()) 
		{
			case R.id.hmRetailPlayListMenuLinearLayout:
				
				performRetailPlaylistButnClick();
	
			break;

			case R.id.hmMoodPlayListMenuLinearLayout:
				
				performMoodPlaylistButnClick();
			break;
			
			case R.id.hmMyMixesMenuLinearLayout:
				
				performMyMixesButnClick();
			break;
			
			case R.id.hmCreateAMixMenuLinearLayout:
				
				performCreateMixButnClick();
			break;
			
			case R.id.hmTopSpotsMenuLinearLayout:
				
				performTopSpotButnClick();
			break;
			
			case R.id.hmSupportLinearLayout:
				
				performSupportButnClick();
			break;
		}
	}
	
	private void startPlayService(){
		  // The service is started only when the player controller reports it is not running, so a
		  // repeated initialize does not send it another start request.
		  if(!MSMusicPlayerController.getInstance().isServiceRunning()){
			  Intent intent = new Intent(HomeScreenActivity.this, MSPlayService.class);
			  startService(intent);
		  }
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// isFinish makes this block run once; afterwards the service is stopped only if the
		// controller reports it running.
		if (!isFinish) {
			if (MSMusicPlayerController.getInstance().isServiceRunning())
			{
				Intent intent = new Intent(HomeScreenActivity.this, MSPlayService.class);
				stopService(intent);
			}
			
			isFinish = true;
			
			SongsController.getInstance().clearSongQueue();
		}
		// Teardown is wrapped so a failure in either destroy call is logged rather than crashing,
		// and freeInstances still runs afterwards.
		try
		{
			MSMusicPlayerController.getInstance().destroy();
			localModel.destroy();
		}
		catch( Exception e )
		{
			e.printStackTrace();
			if (localModel != null) {
				localModel.createLogger("e", "Exception", getClass().getName(), "doInBackground", "", e.getMessage());
			}
		}
		
		
		// Drops the local model reference after teardown; any later use of localModel in this
		// instance would throw NullPointerException.
		freeInstances();
	}
	
	public boolean isCancel() {
		return isFinish;
	}
	
	private void freeInstances() 
	{
		this.localModel = null;
	}
	
	@Override
	public void onBackPressed()
	{
		// Launching the home intent instead of calling super keeps this activity unfinished and in
		// its task, so returning to the app shows the home menu again.
		launchDeviceHomeScreen();
	}
	
	private void launchDeviceHomeScreen()
	{
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(homeIntent);
	}

	@Override
	public void destroyActivity()
	{
		finish();
	}

	@Override
	protected void addToStack() 
	{
		// Registered under the class name, the same key onNewIntent passes to clearStack.
		MSActivityStack.getInstance().addToStack(HomeScreenActivity.class.getName(), this);
	}
	
	private void requestLoggingApi() {
		loggingDetailModel.requestLoggingDetail();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Repeats the reset done in initialize so unlocked-playlist info is cleared each time the
		// screen comes back to the foreground.
		if (localModel.getPlayListUnlockAnimationController() != null)
			localModel.getPlayListUnlockAnimationController().resetUnlockedPlaylistInfo();
	}
	
}
