/*
 * Shows either the mood or the retail playlist pager, chosen by the "eventId" int extra, and hands
 * playback requests to the shared MSMusicPlayerController. initialize inflates the matching
 * layout, binds views, creates one MSCustomProgramPageAdapter and scrolls to a starting page. Each
 * onResume refreshes the adapter and bottom bar, replays any response held while paused and
 * schedules the unlock animation. The flags isFinished and isInBackground gate dataRetreived and
 * doAfterStoreCheckIn, while cancelPlaylistAnim stops a delayed unlock animation after back press
 * or destroy. playlistType, set once in initialize, picks the mood or retail branch in every later
 * refresh.
 */
package com.example.mooodhear;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.mooodhear.adapter.MSCustomProgramPageAdapter;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.object.MSCheckinRewardsDO;
import com.example.mooodhear.object.PlayListDO;
import com.example.mooodhear.utils.NetworkUtility;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;
import com.jalrevex.moodtmobile.controller.PlayListUnlockAnimationController;
import com.jalrevex.moodtmobile.defines.AppDefines;
import com.jalrevex.moodtmobile.model.LocalModel;
import com.jalrevex.moodtmobile.model.MSMusicMeterMainDataModel;

public class RetailAndMoodPlaylistActivity extends BaseActivity implements View.OnClickListener, DataListener {

	private RelativeLayout mainBodyLayout;
	private ImageView playButton;
	/**
	 * Set only in onDestroy; once true, dataRetreived and doAfterStoreCheckIn return at once and a
	 * held response is not stored.
	 */
	private boolean isFinished = false;
	private ViewPager retailAndMoodPlaylistViewPager;
	/**
	 * One grid per pager page, indexed by page number; startUnlockPlayListAnimation selects a cell
	 * in the grid at the unlocked playlist's page.
	 */
	private GridView[] currentGridView;
	private MSCustomProgramPageAdapter customRetailAndMoodPlayListAdapter;
	/**
	 * True between onPause and the next onResume; while true, incoming responses are held in
	 * pausedResponse instead of updating the screen.
	 */
	private boolean isInBackground = false;
	/** A response that arrived while paused, handled on the next resume. */
	private Response pausedResponse;
	private boolean isPlayed = false;
	private MSMusicPlayerController msMusicPlayerController;
	/**
	 * Holds the "eventId" extra, or -1 when the extra is absent; only the mood and retail screen
	 * ids lead to views being built.
	 */
	private int PLaylistScreenType;
	private ApplicationController applicationController;

	private RelativeLayout dummyBottomBarLayout;
	private RelativeLayout bottomBarLayout;
	private TextView bottomBarTextView;
	private LocalModel localModel;
	/**
	 * Read when the delayed unlock runnable fires, not when it is posted, so setting it later
	 * still cancels a pending run.
	 */
	boolean cancelPlaylistAnim = false;

	private EditText infoIcon;
	private EditText currentEditText;
	private Handler popUpHandler;
	/**
	 * Posted by showHelpStripOnSongDetail to close the help popup after its delay.
	 */
	private Runnable popUpDismissRunnable = new Runnable() {

		@Override
		public void run() {
			hideHelpStripIfOpen();
		}
	};

	@Override
	public void initialize() {
		playingIcon = false;
		this.activityName = RetailAndMoodPlaylistActivity.class.getName();
		Intent intent = getIntent();
		if (intent != null) {
			this.PLaylistScreenType = intent.getIntExtra("eventId", -1);
		}
		localModel = ApplicationController.getInstance().getModelFacade()
				.getLocalModel();
		// Clears unlock info left from an earlier visit before this screen decides which page to
		// show.
		if (localModel.getPlayListUnlockAnimationController() != null) {
			localModel.getPlayListUnlockAnimationController()
					.resetUnlockedPlaylistInfo();
		}
		this.msMusicPlayerController = MSMusicPlayerController.getInstance();
		this.applicationController = ApplicationController.getInstance();
		// Views, the pager and the adapter are created only in these two branches, and
		// setClickListenerToViews and setUpAnimationOnViewPager below depend on them.
		if (PLaylistScreenType == AppDefines.EVENT_ID_MOOD_PLAYLIST_SCREEN) {
			playlistType = AppConstants.PROGRAM_PLAYLIST_NEXT_SONG;
			initMoodPlayListMembers();
		} else if (PLaylistScreenType == AppDefines.EVENT_ID_RETAIL_PLAYLIST_SCREEN) {
			playlistType = AppConstants.RETAIL_PLAYLIST_NEXT_SONG;
			initRetailPlayListMembers();
		}

		msMusicPlayerController.setRetailAndMoodPlaylistActivity(this);
		this.applicationController.SetCurrentActivity(this);
		setClickListenerToViews();
		setUpAnimationOnViewPager();
		try {
			// Must run after the adapter exists; any exception here is printed and leaves
			// currentGridView unset.
			currentGridView = customRetailAndMoodPlayListAdapter.currentGridView;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMoodPlayListMembers() {

		mainBodyLayout = (RelativeLayout) inflater.inflate(
				R.layout.new_mood_playlist_layout, null);
		llBody.addView(mainBodyLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		llBody.requestFocus();
		initMoodPlayListViews();
		setAdapterToViewPagerForMoodPlayList();
		PlayListDO currentMoodPlayListDO = localModel
				.getCurrentMoodPlayListDO();
		if (currentMoodPlayListDO != null) {
			int pageNo = currentMoodPlayListDO.getPageNo();
			// A page number of 0 is treated as no saved page, so the pager centres on the middle
			// genre, e.g. 7 genres give 7 / 2 = page 3.
			if (pageNo == 0) {
				setPositionToViewPager(localModel.getVecGenresDOs().size() / 2, true);
			}else{
				setPositionToViewPager(pageNo, true);
			}
		} else {
			setPositionToViewPager(localModel.getVecGenresDOs().size() / 2,
					true);
		}
		infoIcon = (EditText) llBody.findViewById(R.id.infoIcon);
		infoIcon.bringToFront();
		// Returns false so the touch still reaches the EditText's own handling after the help
		// popup is shown.
		infoIcon.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showHelpStripOnSongDetail(infoIcon, "Overhead music shall be put to mute while playing music from App. ");
				return false;
			}
		});
	}
	/**
	 * Exceptions from the pager are logged through localModel rather than thrown, so callers need
	 * no guard.
	 */
	public void setPositionToViewPager(int position,boolean needToSmoothScroll){
		try {
			retailAndMoodPlaylistViewPager.setCurrentItem(position, needToSmoothScroll);
		} catch (Exception e) {
			if (localModel != null) {
				localModel.createLogger("e", "Exception", getClass().getName(),
						"setPositionToViewPager", "", e.getMessage());
			}
		}
	}
	private void initRetailPlayListMembers() {

		mainBodyLayout = (RelativeLayout) inflater.inflate(
				R.layout.new_retail_playlist_layout, null);
		llBody.addView(mainBodyLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		initRetailPlayListViews();
		setAdapterToViewPagerForRetailPlayList();
		PlayListDO currentRetailPlayLIstDo = localModel
				.getCurrentRetailPlayLIstDo();
		if (currentRetailPlayLIstDo != null) {
			int pageno = currentRetailPlayLIstDo.getPageNo();
			// Same rule as the mood screen: page 0 means centre on the middle of the retail genre
			// list.
			if (pageno == 0) {
				setPositionToViewPager(localModel.getRetailPLaylistGenresDOList().size() / 2, true);
			}else{
				setPositionToViewPager(pageno, true);
			}
			
		} else {
			setPositionToViewPager(localModel.getRetailPLaylistGenresDOList().size() / 2,
					true);
		}
	}

	private void initMoodPlayListViews() {

		retailAndMoodPlaylistViewPager = (ViewPager) findViewById(R.id.programViewPager);
		playButton = (ImageView) findViewById(R.id.playButton);
		dummyBottomBarLayout = (RelativeLayout) findViewById(R.id.dummyMoodBottomBarLayout);
		bottomBarLayout = (RelativeLayout) findViewById(R.id.moodPlaylistBottomBar);
		bottomBarTextView = (TextView) findViewById(R.id.bottomBarText);

	}

	private void setClickListenerToViews() {
		playButton.setOnClickListener(this);
	}

	/**
	 * Goes through onClick, so an outside caller gets the same network check as a real tap.
	 */
	public void playFromOutClickListenerToViews() {
		playButton.performClick();
	}

	private void setAdapterToViewPagerForMoodPlayList() {
		if (customRetailAndMoodPlayListAdapter == null) {
			// TYPE_MOOD_PLAYLIST is the mood mode of the adapter and must match the refreshList in
			// refreshPlaylists; the adapter is created only once.
			customRetailAndMoodPlayListAdapter = new MSCustomProgramPageAdapter(
					this, AppConstants.TYPE_MOOD_PLAYLIST);
		}
		retailAndMoodPlaylistViewPager
				.setAdapter(customRetailAndMoodPlayListAdapter);
	}

	private void initRetailPlayListViews() {

		retailAndMoodPlaylistViewPager = (ViewPager) findViewById(R.id.retailPlaylistViewPager);
		playButton = (ImageView) findViewById(R.id.playButton);
		dummyBottomBarLayout = (RelativeLayout) findViewById(R.id.dummyRetailBottomBarLayout);
		bottomBarLayout = (RelativeLayout) findViewById(R.id.retailPlaylistBottomBar);
		bottomBarTextView = (TextView) findViewById(R.id.bottomBarText);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Re-registers this screen on every resume, since another activity may have become the
		// controller's target while this one was hidden.
		MSMusicPlayerController.getInstance().setActivity(this);
		ApplicationController.getInstance().SetCurrentActivity(this);
		refreshPlaylists();
		refreshBottomBar();
		// Must be cleared before the held response is replayed, otherwise dataRetreived would just
		// store it again.
		isInBackground = false;
		if (pausedResponse != null) {
			Response response = pausedResponse;
			pausedResponse = null;
			// The held response is replayed with responseType 0, and the field is cleared first so
			// it is handled once.
			dataRetreived(response, 0);
		}
		// Re-enables the unlock animation that a back press may have cancelled, just before a new
		// one is scheduled.
		cancelPlaylistAnim = false;
		animationUnlockedPlayList();
		showVersion();
		playingIcon = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isInBackground = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// Sends the app to the home screen instead of closing this screen
	@Override
	public void onBackPressed() {
		// Stops a pending unlock animation from running after the app leaves; the next resume
		// allows it again.
		cancelPlaylistAnim = true;
		// Starting the home launcher in a new task leaves this activity alive behind it instead of
		// finishing it.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	public void destroyActivity() {
		finish();
	}

	@Override
	protected void addToStack() {
		MSActivityStack.getInstance().addToStack(
				RetailAndMoodPlaylistActivity.class.getName(), this);
	}

	private void setAdapterToViewPagerForRetailPlayList() {
		if (customRetailAndMoodPlayListAdapter == null) {
			// TYPE_RETAIL_PLAYLIST is the retail mode of the adapter and must match the refreshList
			// for the retail playlistType and in startUnlockPlayListAnimation.
			customRetailAndMoodPlayListAdapter = new MSCustomProgramPageAdapter(
					this, AppConstants.TYPE_RETAIL_PLAYLIST);
		}
		retailAndMoodPlaylistViewPager
				.setAdapter(customRetailAndMoodPlayListAdapter);
	}

	/**
	 * Same path as playThisSong: plays the current playlistType when a network is available,
	 * otherwise shows the network error dialog.
	 */
	private void performPlayButClick() {
		if (NetworkUtility.isNetworkConnectionAvailable(this)) {
			this.msMusicPlayerController.playTheSong(playlistType);
		} else {
			showCustomDialog(this, getString(R.string.alert),
					getString(R.string.network_error),
					getString(R.string.Ok), null, "", false);
		}
	}

	public void playThisSong() {
		if (NetworkUtility.isNetworkConnectionAvailable(this)) {
			this.msMusicPlayerController.playTheSong(playlistType);
		} else {
			showCustomDialog(this, getString(R.string.alert),
					getString(R.string.network_error),
					getString(R.string.Ok), null, "", false);
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.playButton == v.getId()) {
			performPlayButClick();
		}
	}

	public void refreshBottomBar() {
		// playlistType is set in initialize from the screen type.
		if (playlistType == AppConstants.RETAIL_PLAYLIST_NEXT_SONG) {
			setBottomBarForRetailPlaylist();
		} else if (playlistType == AppConstants.PROGRAM_PLAYLIST_NEXT_SONG) {
			setBottomBarForMoodPlaylist();
		}
	}

	/**
	 * Reloads the adapter in the mode that matches this screen; a playlistType outside the two
	 * known values refreshes nothing.
	 */
	public void refreshPlaylists() {
		if (playlistType == AppConstants.RETAIL_PLAYLIST_NEXT_SONG) {
			customRetailAndMoodPlayListAdapter
					.refreshList(AppConstants.TYPE_RETAIL_PLAYLIST);
		} else if (playlistType == AppConstants.PROGRAM_PLAYLIST_NEXT_SONG) {
			customRetailAndMoodPlayListAdapter
					.refreshList(AppConstants.TYPE_MOOD_PLAYLIST);
		}
	}

	/**
	 * With no current retail playlist, shows the placeholder bar and text and hides the play
	 * button. When the player already holds retail and the current and next playlist ids match,
	 * there is nothing new to start, so the real bar stays hidden; otherwise the real bar and play
	 * button are shown.
	 */
	private void setBottomBarForRetailPlaylist() {
		if (localModel.getCurrentRetailPlayLIstDo() == null) {
			setBottomBarVisibility(false);
			bottomBarTextView.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
		} else {
			// getCurrentPlayListType tells which kind of playlist the player holds, so ids are
			// compared only when it is already retail.
			if ((localModel.getCurrentPlayListType() == AppConstants.RETAIL_PLAYLIST_NEXT_SONG)) {
				MSMusicPlayerController msMusiControlObj = MSMusicPlayerController
						.getInstance();
				String currentRetailPlayListID = msMusiControlObj
						.getCurrentPlayListId(AppConstants.RETAIL_PLAYLIST_NEXT_SONG);
				String nextPlayListId = msMusiControlObj
						.getNextPlayListId(AppConstants.RETAIL_PLAYLIST_NEXT_SONG);
				if (currentRetailPlayListID.equals(nextPlayListId)) {
					setBottomBarVisibility(false);
				} else {
					setBottomBarVisibility(true);
					animatePlayButton();
					bottomBarTextView.setVisibility(View.GONE);
				}
			} else {
				setBottomBarVisibility(true);
				animatePlayButton();
				bottomBarTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only makes the play button visible; no animation is run here.
	 */
	public void animatePlayButton() {
		if (playButton.getVisibility() != View.VISIBLE)
			playButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Same decisions as the retail version, but each branch that shows the real bar also starts
	 * playback of the mood playlist at once.
	 */
	private void setBottomBarForMoodPlaylist() {
		if (localModel.getCurrentMoodPlayListDO() == null) {
			setBottomBarVisibility(false);
			bottomBarTextView.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
		} else {
			if ((localModel.getCurrentPlayListType() == AppConstants.PROGRAM_PLAYLIST_NEXT_SONG)) {
				MSMusicPlayerController msMusiControlObj = MSMusicPlayerController
						.getInstance();
				String currentMoodPlayListID = msMusiControlObj
						.getCurrentPlayListId(AppConstants.PROGRAM_PLAYLIST_NEXT_SONG);
				String nextPlayListId = msMusiControlObj
						.getNextPlayListId(AppConstants.PROGRAM_PLAYLIST_NEXT_SONG);
				if (currentMoodPlayListID.equals(nextPlayListId)) {
					setBottomBarVisibility(false);
				} else {
					setBottomBarVisibility(true);
					animatePlayButton();
					bottomBarTextView.setVisibility(View.GONE);
					this.msMusicPlayerController.playTheSong(playlistType);
				}
			} else {
				setBottomBarVisibility(true);
				animatePlayButton();
				bottomBarTextView.setVisibility(View.GONE);
				this.msMusicPlayerController.playTheSong(playlistType);
			}
		}
	}

	/**
	 * The real bar and the placeholder bar are always set to opposite visibility.
	 */
	private void setBottomBarVisibility(boolean showBottomBar) {
		if (showBottomBar) {
			bottomBarLayout.setVisibility(View.VISIBLE);
			dummyBottomBarLayout.setVisibility(View.GONE);
		} else {
			bottomBarLayout.setVisibility(View.GONE);
			dummyBottomBarLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setUpAnimationOnViewPager() {
		// The adapter also acts as the page change listener, so it sees every page switch.
		retailAndMoodPlaylistViewPager
				.setOnPageChangeListener(customRetailAndMoodPlayListAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// freeInstances nulls localModel, so isFinished and cancelPlaylistAnim are set to keep
		// later responses and the delayed animation from using it.
		freeInstances();
		isFinished = true;
		cancelPlaylistAnim = true;
	}

	/**
	 * Detaches this screen from the player controller first, then drops its references; a failure
	 * to detach is logged while localModel is still set.
	 */
	private void freeInstances() {
		try {
			msMusicPlayerController.setRetailAndMoodPlaylistActivity(null);
		} catch (Exception e) {
			e.printStackTrace();
			if (localModel != null) {
				localModel.createLogger("e", "Exception", getClass().getName(),
						"freeInstances", "", e.getMessage());
			}
		}
		localModel = null;
		applicationController = null;
		msMusicPlayerController = null;
	}

	@Override
	public void dataRetreived(Response response, int responseType) {
		// Responses are dropped after destroy; one that arrives while paused waits for the next
		// resume.
		try {
			// Responses are dropped after destroy; one that arrives while paused waits for the
			// next resume.
			if (isFinished || isInBackground) {
				if (!isFinished) {
					pausedResponse = response;
				}
				return;
			}
			hideLoader();
			// Music data is reloaded only for a non-null, non-error response; only
			// Resources.NotFoundException is caught here.
			if (response != null && !response.isError) {
				loadMusicData();
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			if (localModel != null) {
				localModel.createLogger("e", "Exception", getClass().getName(),
						"dataRetreived", "", e.getMessage());
			}
		}
	}

	/**
	 * Skipped while finished or paused; otherwise stores the check-in in the local model and saves
	 * the rounded remaining reward days to preferences, with any failure logged.
	 */
	private void doAfterStoreCheckIn(MSCheckinRewardsDO checkedInData) {
		if (isFinished || isInBackground) {
			return;
		}
		try {
			ApplicationController.getInstance().getModelFacade()
					.getLocalModel().setStoreCheckInfo(checkedInData);
			preference.saveIntInPreference(
					Preference.KEY_FREE_MUSIC_VALIDITY,
					getCorrectRoundOffDays(checkedInData
							.getReward().getRemainingRewardDaysDO()));
			preference.commitPreference();
		} catch (Exception e) {
			e.printStackTrace();
			if (localModel != null) {
				localModel.createLogger("e", "Exception", getClass().getName(),
						"doAfterStoreCheckIn", "", e.getMessage());
			}
		}
	}

	private void loadMusicData() {
		// A new data model is built on every call, so no state is kept between loads.
		MSMusicMeterMainDataModel dataModel = new MSMusicMeterMainDataModel();
		dataModel.loadDataForMusic(false, false, null);
	}

	/**
	 * Waits 700 ms before the animation; a back press or destroy inside that time sets
	 * cancelPlaylistAnim and the run is skipped.
	 */
	private void animationUnlockedPlayList() {
		Handler myHandler = new Handler();
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!cancelPlaylistAnim) {
					startUnlockPlayListAnimation();
				}
			}
		}, 700);
	}

	private void startUnlockPlayListAnimation() {
		try {
			// The unlock animation applies only to the retail playlist screen.
			if (PLaylistScreenType == AppDefines.EVENT_ID_RETAIL_PLAYLIST_SCREEN) {
				PlayListUnlockAnimationController playListUnlockAnimationController = localModel
						.getPlayListUnlockAnimationController();
				if (playListUnlockAnimationController != null
						&& playListUnlockAnimationController
								.needToShowPlaylistUnlockAnimation()) {
					// Navigates to the page of the newly unlocked playlist and selects it
					retailAndMoodPlaylistViewPager.setCurrentItem(
							playListUnlockAnimationController
									.getPLYALIST_PAGE_NO(), true);
					// If the page number has no grid in currentGridView, the exception falls to
					// the catch below and the remaining steps are skipped.
					currentGridView[playListUnlockAnimationController.getPLYALIST_PAGE_NO()]
							.setSelection(playListUnlockAnimationController.getPLAYLIST_INDEX_NO());
					playListUnlockAnimationController.setPageNevigated(true);
					// Retail code, since this animation runs only on the retail playlist screen.
					customRetailAndMoodPlayListAdapter
							.refreshList(AppConstants.TYPE_RETAIL_PLAYLIST);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		closeSlideDrawer();
		// Only a launch from the notification player screen clears the other screens; other new
		// intents just close the drawer.
		if (intent.hasExtra(AppConstants.KEY_FROM_SCREEN)) {
			String value = intent.getStringExtra(AppConstants.KEY_FROM_SCREEN);
			if (value != null
					&& value.equals(AppConstants.FROM_NOTIFICATION_PLAYER_SCREEN)) {
				// Clears Stack except Current Screen
				MSActivityStack.getInstance().clearStack(
						RetailAndMoodPlaylistActivity.class.getName());
				System.out.println("Cleared all other screens of this app.");
			}
		}
	}

	/**
	 * Uses the EditText error popup as a help tooltip. A repeat call cancels the pending
	 * dismissal, so the 4 second timer restarts: a tap at 0 s and another at 3 s close it at about
	 * 7 s.
	 */
	private void showHelpStripOnSongDetail(EditText editText, String message) {
		currentEditText = editText;
		currentEditText.setError(message, null);

		if(popUpHandler==null){
			popUpHandler = new Handler();
		}else{
			popUpHandler.removeCallbacks(popUpDismissRunnable);
		}
		popUpHandler.postDelayed(popUpDismissRunnable, 4000);
	}
	public void hideHelpStripIfOpen() {
		// Acts only while an error popup is showing; focus is cleared before the error is removed.
		if (currentEditText!=null&&currentEditText.getError() != null) {
			currentEditText.clearFocus();
			currentEditText.setError(null);
		}
	}

}
