/*
 * Holds the music player's shared session state as one process-wide instance: service and playback
 * flags, progress, the screens to update, and a next, current and previous slot for each of the
 * three playlist kinds. loadSong asks CommonBL for the next song of the model's current playlist
 * type, and the answer comes back later through dataRetreived. That callback either passes a good
 * song to SongsController or rolls the session back and reports the error. playTheSong moves the
 * chosen "next" playlist into "current" and keeps the old one as "previous", so resetSongDetails
 * can undo a switch that failed. The controller talks to the player through broadcast intents.
 * setContext and setServiceRunning must be called before loadSong can do anything, and destroy
 * drops the instance so the next getInstance builds a fresh one.
 */
package com.jalrevex.moodtmobile.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.example.mooodhear.BaseActivity;
import com.example.mooodhear.HomeScreenActivity;
import com.example.mooodhear.MyMixesActivity;
import com.example.mooodhear.PlayMusicActivity;
import com.example.mooodhear.RetailAndMoodPlaylistActivity;
import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.crossfade.SongsController;
import com.example.mooodhear.object.MSMixDO;
import com.example.mooodhear.object.MSMixPlayListGenerDO;
import com.example.mooodhear.object.MSNextSongDO;
import com.example.mooodhear.object.PlayListDO;
import com.example.mooodhear.services.MSPlayService;
import com.example.mooodhear.utils.LogUtils;
import com.example.mooodhear.utils.Logger;
import com.example.mooodhear.utils.NetworkUtility;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.defines.AppDefines;
import com.jalrevex.moodtmobile.model.LocalModel;
import com.jalrevex.moodtmobile.model.SongImageLoder;

import java.util.Calendar;
import java.util.Vector;

/**
 * Implements DataListener because loadSong passes this object to CommonBL, which reports back to
 * dataRetreived with the same requestType.
 */
public class MSMusicPlayerController implements DataListener {

	/**
	 * Sent by sendPlaySongBroadCast, with the new song's URL under KEY_SONG_URL.
	 */
	public final static String ACTION_SONG_PLAY_FETCHED_BROADCAST = "song_fetched_broadCast_action";
	public final static String ACTION_SONG_PROGRESS_BROADCAST = "song_progress_broadCast_action";
	/**
	 * Carries KEY_PLAY_ACTION, set to ACTION_PAUSE or ACTION_RESUME by the two send methods below.
	 */
	public final static String ACTION_PLAY_PAUSE_BROADCAST = "play_pause_broadCast_action";
	/**
	 * Sent by sendBroadcastToUpdateTitleAtNotification, with the title choice under
	 * KEY_SHOW_TITLE_AT_NOTIFICATION.
	 */
	public final static String ACTION_UPDATE_NOTIFICATION_TITLE_BROADCAST= "update_notificatio_title_broadCast_action";
	/**
	 * Sent by playTheSong, about 10 ms after a playlist switch, and only while the service is
	 * running.
	 */
	public static final String ACTION_PLAY_NEW_PLAYLIST_BROADCAST = "play_playlist_broadCast_action";
	/**
	 * Created lazily by getInstance and set back to null by destroy.
	 */
	private static MSMusicPlayerController musicPlayerController;
	/**
	 * Used for the network check, CommonBL and broadcasts; getService casts it to Service, so it
	 * must be the service object whenever that method is called.
	 */
	private Context context;
	private MSPlayService myPlayService;
	/**
	 * Both flags gate loadSong and dataRetreived: a request is ignored unless the service is
	 * running and the user is logged in.
	 */
	private boolean isServiceRunning = false, isPlayingSong = false;
	private int songProgress = 0;
	/**
	 * Set by onSongPrepared as the song duration times 1000.
	 */
	private long maxProgress = 0;
	/**
	 * The last song passed to sendPlaySongBroadCast; onSongPrepared and setNextSongTypeDetails
	 * read it, so they must run after that call.
	 */
	private MSNextSongDO nextSongDO;
	private String currentPlayListName = "", nextPlayListName = "",
			currentPLayAction;
	/**
	 * activity is the screen used for loaders, dialogs and toasts; coverImageActivity is only the
	 * screen that owns the cover image view.
	 */
	private Activity activity,coverImageActivity;
	private boolean isSongBuffering = false;
	private String currentActivityName;
	/**
	 * Cleared at the end of every dataRetreived that does not return early.
	 */
	private boolean isSkipped = false;

	private ImageView coverImageView = null;
	private AQuery aQuery = null;
	/**
	 * Filled from the song's cover art in sendPlaySongBroadCast and used by loadAndSetCoverImage.
	 */
	private String coverImageURL=null;

	/**
	 * For each kind, "next" is chosen but not yet playing, "current" is what loadSong requests
	 * songs for, and "prev" is what resetSongDetails restores.
	 */
	private MSMixDO nextMixDo = null, currentMixDo = null, prevMixDo = null;
	private PlayListDO nextMoodPlayListDO = null, currentMoodPlayListDO = null,
			prevMoodPlayListDO = null;

	private PlayListDO nextRetailPlaylistDO=null,currentRetailPlaylistDo=null,prevRetailPLaylistDO=null;
	
	private LocalModel localModel;
	private ApplicationController applicationController;
	/**
	 * Reset to false by destroy.
	 */
	private boolean isLoggedOut = false;
	private ProgressDialog progressDialog;
	/**
	 * True from just before a CommonBL post until the post fails or a cancel or error response
	 * arrives.
	 */
	private boolean isLoadingSongHitted = false;
	/**
	 * Set to true by every dataRetreived call, which suppresses the loader and the dialogs in
	 * loadSong until setDontShowLoader clears it.
	 */
	private boolean dontShowLoader = false;
	/**
	 * Set when a song load starts and cleared when a song arrives or the request is cancelled.
	 */
	private boolean needToContinueHitSong = false;
	/**
	 * Set by playTheSong and cleared by hideLoader and at the end of dataRetreived; while it is
	 * true, a failed or cancelled load calls resetSongDetails to undo the playlist switch.
	 */
	private boolean isMainPlayButClicked = false;
	private ImageView playButton;
	private SongImageLoder songImageLoder;
	private MyMixesActivity myMixesActivity = null;
	private RetailAndMoodPlaylistActivity retailAndMoodPlaylistActivity=null;
	/**
	 * Both sendBroadCastToPausePlayer and sendBroadCastToResumePlayer set this to true.
	 */
	private boolean pausedByUser=false;
	public ImageView getPlayButton() {
		return playButton;
	}

	public void setPlayButton(ImageView playButton) {
		this.playButton = playButton;
	}

	public RetailAndMoodPlaylistActivity getRetailAndMoodPlaylistActivity() {
		return retailAndMoodPlaylistActivity;
	}

	public void setRetailAndMoodPlaylistActivity(
			RetailAndMoodPlaylistActivity retailAndMoodPlaylistActivity) {
		this.retailAndMoodPlaylistActivity = retailAndMoodPlaylistActivity;
	}

	public boolean isPausedByUser() {
		return pausedByUser;
	}

	public void setPausedByUser(boolean pausedByUser) {
		this.pausedByUser = pausedByUser;
	}

	/**
	 * Requires setCoverImage to have supplied the view and activity, and a song broadcast to have
	 * set coverImageURL; otherwise the loader gets null values.
	 */
	public void loadAndSetCoverImage(boolean calledFromCoverImage) {
		songImageLoder.setCovertArt(coverImageView,coverImageURL, getCoverActivity(), calledFromCoverImage);
	}

	/**
	 * Stores the view and its activity for later calls to loadAndSetCoverImage.
	 */
	public void setCoverImage(ImageView coverImage,Activity coverImageActivity) {
		this.coverImageActivity = coverImageActivity;
		this.coverImageView = coverImage;
	}

	public Activity getCoverActivity() {
		return coverImageActivity;
	}

	/**
	 * get current playlist/mix ID
	 * (playlist types: 101 = mood, 102 = mix, 103 = retail)
	 * 
	 * @param playListType
	 * @return the ID, or an empty string if none is set
	 */
	public String getCurrentPlayListId(int playListType) {
		// Builds the ID with "" + getId(). For example, a current mood playlist with ID 7 gives
		// "7". An unknown type or an empty slot leaves "", which loadSong treats as "no playlist
		// selected" when the type is -1.
		String playListID = "";
		if (playListType == AppConstants.RETAIL_PLAYLIST_NEXT_SONG) {
			if (currentRetailPlaylistDo != null)
				playListID = "" + currentRetailPlaylistDo.getId();
		} else if (playListType == AppConstants.PROGRAM_PLAYLIST_NEXT_SONG) {
			if (currentMoodPlayListDO != null)
				playListID = "" + currentMoodPlayListDO.getId();
		} else if (playListType == AppConstants.MIX_PLAYLIST_NEXT_SONG) {
			if (currentMixDo != null)
				playListID = "" + currentMixDo.getId();
		}
		return playListID;
	}

	/**
	 * set activity name who invokes it.
	 * 
	 */
	public void setCurrentActivityName(String activityName) {
		currentActivityName = activityName;
	}

	/**
	 * set activity who invokes it.
	 * 
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * @return true - if service is running
	 */

	public boolean isServiceRunning() {
		return isServiceRunning;
	}

	/**
	 * 
	 * @return currentPlayListName
	 */
	public String getCurrentPlayListName() {
		return currentPlayListName;
	}

	/**
	 * 
	 * @param isServiceRunning
	 *            boolean
	 */
	public void setServiceRunning(boolean isServiceRunning) {
		this.isServiceRunning = isServiceRunning;
	}

	public boolean isPlayingSong() {
		return isPlayingSong;
	}

	public void setPlayingSong(boolean isPlayingSong) {
		this.isPlayingSong = isPlayingSong;
	}

	public int getSongProgress() {
		return songProgress;
	}

	public void setSongProgress(int songProgress) {
		this.songProgress = songProgress;
	}

	public long getMaxProgress() {
		return maxProgress;
	}

	public String getCurrentPLayAction() {
		// A null action is replaced with ACTION_NOT_STARTED and stored, so this never returns
		// null.
		if(currentPLayAction==null)
			currentPLayAction=AppConstants.ACTION_NOT_STARTED;
		return currentPLayAction;
	}

	public void setCurrentPLayAction(String currentPLayAction) {
		this.currentPLayAction = currentPLayAction;
	}

	/**
	 * @param myPlayService
	 *            the myPlayService to set
	 */
	public void setMyPlayService(MSPlayService myPlayService) {
		this.myPlayService = myPlayService;
	}

	/**
	 * 
	 * @param mContext
	 *            Context
	 */
	public void setContext(Context mContext) {
		context = mContext;
	}

	public Service getService() {
		// Throws ClassCastException if setContext was given something other than a Service.
		return (Service) context;
	}

	public static MSMusicPlayerController getInstance() {
		// Creates a new instance the first time and again after destroy has cleared the static
		// field.
		if (musicPlayerController == null) {
			musicPlayerController = new MSMusicPlayerController();
		}
		return musicPlayerController;
	}

	private MSMusicPlayerController() {
		// The model lookup is guarded, so a failure leaves localModel null; loadSong fetches it
		// again on every call.
		try {
			localModel = ApplicationController.getInstance().getModelFacade()
					.getLocalModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set again by this constructor each time destroy has cleared it and getInstance creates a
		// new instance.
		applicationController = ApplicationController.getInstance();
		songImageLoder=new SongImageLoder();
	}

	/**
	 * get next playlist/mix ID
	 * 
	 * @param playListType
	 * @return playListID
	 */
	public String getNextPlayListId(int playListType) {
		// Same rules as getCurrentPlayListId, but it reads the "next" slots.
		String playListID = "";
		if (playListType == AppConstants.RETAIL_PLAYLIST_NEXT_SONG) {
			if (nextRetailPlaylistDO != null)
				playListID = "" + nextRetailPlaylistDO.getId();
		} else if (playListType == AppConstants.PROGRAM_PLAYLIST_NEXT_SONG) {
			if (nextMoodPlayListDO != null)
				playListID = "" + nextMoodPlayListDO.getId();
		} else if (playListType == AppConstants.MIX_PLAYLIST_NEXT_SONG) {
			if (nextMixDo != null)
				playListID = "" + nextMixDo.getId();
		}
		return playListID;
	}

	/**
	 * 
	 * @param isSongBuffering
	 *            boolean
	 */
	public void setSongBuffering(boolean isSongBuffering) {
		this.isSongBuffering = isSongBuffering;
	}

	public boolean isSkipped() {
		return isSkipped;
	}

	public void setSkipped(boolean isSkipped) {
		this.isSkipped = isSkipped;
	}

	/**
	 * @return the nextMixDo
	 */
	public MSMixDO getNextMixDo() {
		return nextMixDo;
	}

	/**
	 * @param nextMixDo
	 *            the nextMixDo to set
	 */
	public void setNextMixDo(MSMixDO nextMixDo) {
		this.nextMixDo = nextMixDo;
	}

	/**
	 * @return the currentMixDo
	 */
	public MSMixDO getCurrentMixDo() {
		return currentMixDo;
	}

	/**
	 * @param currentMixDo
	 *            the currentMixDo to set
	 */
	public void setCurrentMixDo(MSMixDO currentMixDo) {
		this.currentMixDo = currentMixDo;
	}

	/**
	 * @return the nextMoodPlayListDO
	 */
	public PlayListDO getNextMoodPlayListDO() {
		return nextMoodPlayListDO;
	}

	/**
	 * @param nextMoodPlayListDO
	 *            the nextMoodPlayListDO to set
	 */
	public void setNextMoodPlayListDO(PlayListDO nextMoodPlayListDO) {
		this.nextMoodPlayListDO = nextMoodPlayListDO;
	}

	/**
	 * @return the currentMoodPlayListDO
	 */
	public PlayListDO getCurrentMoodPlayListDO() {
		return currentMoodPlayListDO;
	}

	/**
	 * @param currentMoodPlayListDO
	 *            the currentMoodPlayListDO to set
	 */
	public void setCurrentMoodPlayListDO(PlayListDO currentMoodPlayListDO) {
		this.currentMoodPlayListDO = currentMoodPlayListDO;
	}

	/**
	 * 
	 * @param isLoggedOut
	 *            boolean
	 */
	public void setLoggedOut(boolean isLoggedOut) {
		this.isLoggedOut = isLoggedOut;
	}

	/**
	 * 
	 * @return nextSongDO
	 */
	public MSNextSongDO getNextSongDO() {
		return nextSongDO;
	}

	public PlayListDO getNextRetailPlaylistDO() {
		return nextRetailPlaylistDO;
	}

	public void setNextRetailPlaylistDO(PlayListDO nextRetailPlaylistDO) {
		this.nextRetailPlaylistDO = nextRetailPlaylistDO;
	}

	public PlayListDO getCurrentRetailPlaylistDo() {
		return currentRetailPlaylistDo;
	}

	public void setCurrentRetailPlaylistDo(PlayListDO currentRetailPlaylistDo) {
		this.currentRetailPlaylistDo = currentRetailPlaylistDo;
	}

	public PlayListDO getPrevRetailPLaylistDO() {
		return prevRetailPLaylistDO;
	}

	public void setPrevRetailPLaylistDO(PlayListDO prevRetailPLaylistDO) {
		this.prevRetailPLaylistDO = prevRetailPLaylistDO;
	}

	public boolean isLoadingSongHitted() {
		return isLoadingSongHitted;
	}

	public void setLoadingSongHitted(boolean isLoadingSongHitted) {
		this.isLoadingSongHitted = isLoadingSongHitted;
	}

	public boolean isDontShowLoader() {
		return dontShowLoader;
	}

	public void setDontShowLoader(boolean dontShowLoader) {
		this.dontShowLoader = dontShowLoader;
	}

	/**
	 * load new song.
	 * 
	 */

	public void loadSong(boolean isSkipped, int requestType) {
		System.out.println("MSPlayService.loadSong()");
		// Marks a song hit as pending before delegating; dataRetreived clears the mark once a song
		// arrives or the request is cancelled.
		setNeedToContinueHitSong(true);
		System.out.println(isLoadingSongHitted());
		System.out.println("LOAD Song !!!!");
		loadSong(requestType);
		Logger.i(
				ApplicationController.getInstance().getContext(),
				"MSMusicPlayerController",
				" [" + getClass().getName()+"]"
								+ " [loadSong] " + Calendar.getInstance().getTime()
								+"hitType="+requestType);
	}

	/**
	 * Checks the gates, shows the loader, then posts the next-song request for the model's current
	 * playlist type. The result comes back asynchronously through dataRetreived, or right here
	 * when the post reports failure. Exceptions are only logged.
	 */
	public void loadSong(int requestType) {
		try {

			// Fetched again on each call, because the constructor lookup may have failed.
			localModel = ApplicationController.getInstance().getModelFacade()
					.getLocalModel();
			// Returns quietly, with no loader and no broadcast, after logout or once the service
			// has stopped.
			if (isLoggedOut || !isServiceRunning)
				return;
			BaseActivity baseActivity = null;
			if (activity != null) {
				baseActivity = (BaseActivity) activity;

			}
			System.out.println("Skipped: " + isSkipped);
			
				// The loader appears only on the music player screen, and only while
				// dontShowLoader is false.
				if (baseActivity != null
						&& !dontShowLoader
						&& currentActivityName != null
						&& currentActivityName
								.equals(PlayMusicActivity.class.getName())) {
					baseActivity.showLoader(
							activity.getString(R.string.please_wait), false,
							true);
				}

				boolean isSuccess = false;
				if (NetworkUtility.isNetworkConnectionAvailable(context)) {

					int currentPLayListType = localModel
							.getCurrentPlayListType();
					// Looks up the ID for the model's current type, for example
					// PROGRAM_PLAYLIST_NEXT_SONG with a current mood playlist of ID 7 gives "7".
					String currentPlayListId = getCurrentPlayListId(currentPLayListType);
					System.out.println("Current Playlist ID: "
							+ currentPlayListId);
					System.out.println("Next PlayList Type: "
							+ localModel.getNextPlayListType());
					Logger.i(
							ApplicationController.getInstance().getContext(),
							"MSMusicPlayerController",
							" [" + getClass().getName()+"]"
											+ " [loadSong] " + Calendar.getInstance().getTime()
											+"currentPlayListType="+localModel.getNextPlayListType());
					
					CommonBL commonBL = null;
					// this is passed as the listener together with requestType, so dataRetreived
					// receives the same request type.
					commonBL = new CommonBL(context, this, requestType);
					LogUtils.appendLog("Current Playlist TYpe: "
							+ currentPLayListType);
					LogUtils.appendLog("Next PlayList Type: "
							+ localModel.getNextPlayListType());
					// Mood and retail playlists both post through postProgramNextSong, and mixes
					// through postMixNextSong. Each branch registers the CommonBL on the screen
					// and raises isLoadingSongHitted before posting.
					if (currentPLayListType == AppConstants.PROGRAM_PLAYLIST_NEXT_SONG) {

						if (baseActivity != null)
							baseActivity.setCommonBL(commonBL);
						isLoadingSongHitted = true;
						isSuccess = commonBL.postProgramNextSong(
								currentPlayListId, isSkipped);
					} else if (currentPLayListType == AppConstants.MIX_PLAYLIST_NEXT_SONG) {
						if (baseActivity != null)
							baseActivity.setCommonBL(commonBL);
						isLoadingSongHitted = true;
						isSuccess = commonBL.postMixNextSong(currentPlayListId,
								isSkipped);
					} else if (currentPLayListType == AppConstants.RETAIL_PLAYLIST_NEXT_SONG) {
						if (baseActivity != null)
							baseActivity.setCommonBL(commonBL);
						isLoadingSongHitted = true;
						isSuccess = commonBL.postProgramNextSong(
								currentPlayListId, isSkipped);
					}
					// isSuccess stays false when the type matches no branch, for example -1, or
					// when the post reports failure. The screen link and the loading flag are
					// rolled back.
					if (!isSuccess) {
						if (baseActivity != null)
							baseActivity.setCommonBL(null);
						isLoadingSongHitted = false;
						System.out.println("LOADING ERROR");
						if (activity != null && !dontShowLoader) {
							String errormsg = activity
									.getString(R.string.service_netwrok_error);
							String commandName = "";
							// no playlist type and no playlist selected
							if (currentPLayListType == -1
									&& currentPlayListId.trim().length() == 0) {
								errormsg = activity
										.getString(R.string.noPlaylistSelectedToPlay);
								commandName = AppConstants.FROM_NO_PLAYLIST_SELECTED;
							}
							// baseActivity is not null here because activity was checked on the
							// line above.
							baseActivity.showCustomDialog(activity, activity
									.getString(R.string.alert), errormsg,
									activity.getString(R.string.Ok), null,
									commandName, false);

						}
						// Puts the notification title back to the current song, because no new
						// song is coming.
						sendBroadcastToUpdateTitleAtNotification(AppConstants.SHOW_TITLE_CURRENT_SONG_NAME);
						hideLoader();
					}
				} else {
					// Without network, a skip undoes a main-play switch and reports the error.
					// Other types let SongsController retry its next-song check.
					if (requestType == AppConstants.HIT_NEXT_SKIP) {
						if (isMainPlayButClicked())
							resetSongDetails();
						hideLoader();
						sendBroadcastToUpdateTitleAtNotification(AppConstants.SHOW_TITLE_CURRENT_SONG_NAME);
						if (activity != null && !dontShowLoader)
							baseActivity
									.showCustomDialog(
											activity,
											activity.getString(R.string.alert),
											activity.getString(R.string.service_netwrok_error),
											activity.getString(R.string.Ok),
											null, "", false);
						System.out.println("LOADED SUCCESSFUL");
					} else {
						// Without network, non-skip requests hand control back to SongsController
						// so it can check for the next song again.
						SongsController.getInstance().checkForNextSong();
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
			// localModel can be null if the model lookup failed.
			if (localModel != null)
				localModel.createLogger("e",
						"Exception", getClass().getName(), "loadSong", "",
						e.getMessage());
		}
	}

	/**
	 * Moves the "next" playlist of playListType into "current" and keeps the old one as "prev",
	 * but only when the next ID is not empty and differs from the current ID. Example: current mix
	 * 5 and next mix 12 give prev 5, current 12, and the model type switched to mix. Either way it
	 * marks a main-play action, refreshes the list screens and raises the player screen event.
	 */
	public void playTheSong(int playListType) {

		MSMusicPlayerController musicPlayerController = MSMusicPlayerController.getInstance();

		boolean needToSendBroadCast = false;
		String nextPlayListID = musicPlayerController
				.getNextPlayListId(playListType);
		if (nextPlayListID != null && nextPlayListID.trim().length() != 0) {
			// The current ID is read for whatever type the model holds as current, not for
			// playListType.
			String currentPlayListID = musicPlayerController
					.getCurrentPlayListId(localModel.getCurrentPlayListType());
			if (!currentPlayListID.equals(nextPlayListID)) {
				// The old type is saved first so resetSongDetails can restore it.
				localModel.setPrevPlayListType(localModel
						.getCurrentPlayListType());
				localModel.setCurrentPlayListType(playListType);
				// The new-playlist broadcast only matters when a service is running to receive it.
				if (musicPlayerController.isServiceRunning()
						&& nextPlayListID.trim().length() != 0) {
					needToSendBroadCast = true;
				}
				if (playListType == AppConstants.PROGRAM_PLAYLIST_NEXT_SONG) {
					playlistTypeString = "PROGRAM_PLAYLIST_NEXT_SONG";
					musicPlayerController
							.setPrevMoodPlayListDO(musicPlayerController
									.getCurrentMoodPlayListDO());
					musicPlayerController
							.setCurrentMoodPlayListDO(musicPlayerController
									.getNextMoodPlayListDO());
				} else if (playListType == AppConstants.RETAIL_PLAYLIST_NEXT_SONG) {
					playlistTypeString = "RETAIL_PLAYLIST_NEXT_SONG";
					musicPlayerController
							.setPrevRetailPLaylistDO(musicPlayerController
									.getCurrentRetailPlaylistDo());
					musicPlayerController
							.setCurrentRetailPlaylistDo(musicPlayerController
									.getNextRetailPlaylistDO());

				} else if (playListType == AppConstants.MIX_PLAYLIST_NEXT_SONG) {
					playlistTypeString = "MIX_PLAYLIST_NEXT_SONG";
					musicPlayerController
							.setPrevMixDo(musicPlayerController
									.getCurrentMixDo());
					musicPlayerController
							.setCurrentMixDo(musicPlayerController
									.getNextMixDo());
				}
			}
		}
		// Marks this as a main-play switch, so a failed or cancelled load undoes it through
		// resetSongDetails.
		musicPlayerController.setMainPlayButClicked(true);
		updatePLaylistScreens();

		applicationController.handleEvent(AppDefines.EVENT_ID_MUSIC_PLAYER_SCREEN);
		// overridePendingTransition sets the slide animation for the activity transition that was
		// just requested.
		activity.overridePendingTransition(R.anim.bottom_to_top_in,
				R.anim.bottom_to_top_out);
		// Copied into a final local so the anonymous Runnable can read it.
		final boolean flag = needToSendBroadCast;
		if (flag) {
			// Runs on the UI thread, which has a Looper for the new Handler. The Handler then
			// delays the broadcast by 10 ms.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							Logger.i(
									context,
									"Data Communication",
									" [Request] [MSMusicPlayerController]"
											+ " [playTheSong] "
											+ Calendar.getInstance().getTime()
											+" mix change : playlist type "+playlistTypeString+", change playlist :"+musicPlayerController.getCurrentPlayListName());
							
							activity.sendBroadcast(new Intent(
									ACTION_PLAY_NEW_PLAYLIST_BROADCAST));
							
							
						}
					}, 10);
				}
			};
			activity.runOnUiThread(runnable);
		}
		
	}
	/**
	 * A field rather than a local so the delayed runnable in playTheSong can log the label that
	 * method set.
	 */
	String playlistTypeString="";

	/**
	 * Copies the name of the playing playlist into nextSongDO. It needs the current slot for the
	 * model's type to be non-null. For a mix it joins the element names with commas, for example
	 * "Jazz", "Soul" and "Funk" give "Jazz,Soul,Funk"; one element gives no comma and an empty
	 * vector gives "".
	 */
	private void setNextSongTypeDetails() {
		if (localModel.getCurrentPlayListType() == AppConstants.PROGRAM_PLAYLIST_NEXT_SONG) {
			nextSongDO.setProgramName(currentMoodPlayListDO.getName());
		} else if (localModel.getCurrentPlayListType() == AppConstants.RETAIL_PLAYLIST_NEXT_SONG) {
			nextSongDO.setProgramName(currentRetailPlaylistDo.getName());
		} else if (localModel.getCurrentPlayListType() == AppConstants.MIX_PLAYLIST_NEXT_SONG) {
			nextSongDO.setMixName(currentMixDo.getName());
			// join the mix element names as the element name
			String promptName = "";
			Vector<MSMixPlayListGenerDO> mixPlayListGenerDOVector = currentMixDo
					.getMixPlayListGenerDOVector();
			for (int i = 0; i < mixPlayListGenerDOVector.size(); i++) {
				promptName += mixPlayListGenerDOVector.get(i).getElementName();
				if (i != mixPlayListGenerDOVector.size() - 1)
					promptName += ",";
			}
			nextSongDO.setElementName(promptName);
		}
	}

	/*
	 * Callback for the next song request: hands the song to the
	 * SongsController or handles the error/cancel response
	 */
	@Override
	public void dataRetreived(Response response, int requestType) {
		// Set as soon as any response arrives, so later loadSong calls and the dialog branch below
		// stay silent until setDontShowLoader(false) is called.
		dontShowLoader = true;
		try {

			// clear object from the other activities on data get retrieved
			if (activity != null) {
				// The request is finished, so the screen's link to its CommonBL is dropped.
				BaseActivity baseActivity = (BaseActivity) activity;
				baseActivity.setCommonBL(null);
			}
			// Responses that arrive after logout or after the service stopped are ignored, but the
			// shared tail below still runs.
			if (!isLoggedOut && isServiceRunning) {

				if (response != null && !response.isError
						&& response.messageCode != AppConstants.CANCEL_REQUEST_CODE) {

					// This local hides the field; the field is only updated later, when
					// sendPlaySongBroadCast receives this song.
					MSNextSongDO nextSongDO = (MSNextSongDO) response.data;
					if (activity != null) {
						((BaseActivity) activity).dismissAutomaticCustomDailog();
					}
					// A skip or a genre change pauses the current song before the new one is set
					// up. A plain next instead cancels SongsController's pending next-song check.
					if (requestType == AppConstants.HIT_NEXT_SKIP
							|| requestType == AppConstants.HIT_GENRE_CHANGE_THEN_NEXT) {
						sendBroadCastToPausePlayer();
					} else {
						SongsController.getInstance()
								.removeCallbackOfNextSongChecking();
					}
					setNeedToContinueHitSong(false);
					SongsController.getInstance().setUpSongToDownload(
							nextSongDO, requestType);
				} else {

					// -999: request was cancelled
					if (response.messageCode == AppConstants.CANCEL_REQUEST_CODE) {
						// The cancel path returns before the shared tail, so it clears the
						// main-play flag itself, and isSkipped keeps its value.
						isLoadingSongHitted = false;
						System.out.println("Load Song MESSAGE Code: "
								+ response.messageCode);
						setNeedToContinueHitSong(false);
						if (isMainPlayButClicked())
							resetSongDetails();

						createLogs("Response", "dataRetreived",
								"Cancel Request  Response code : "
										+ response.messageCode
										+ " Response message : "
										+ response.message);
						sendBroadcastToUpdateTitleAtNotification(AppConstants.SHOW_TITLE_CURRENT_SONG_NAME);
						setMainPlayButClicked(false);
						return;
					}
					if (response.isError) {
						// On error, a skip resumes the paused player. A genre change checks for the
						// next song only when nothing is playing, and a plain next always does.
						if (requestType == AppConstants.HIT_NEXT_SKIP)
							sendBroadCastToResumePlayer();
						else if (requestType == AppConstants.HIT_GENRE_CHANGE_THEN_NEXT
								&& !MSMusicPlayerController.getInstance()
										.isPlayingSong()) {
							SongsController.getInstance().checkForNextSong();
						} else if (requestType == AppConstants.HIT_NEXT) {
							SongsController.getInstance().checkForNextSong();
						}
						// The request has ended, so another loadSong may start.
						isLoadingSongHitted = false;
						if (isMainPlayButClicked())
							setNeedToContinueHitSong(false);
						sendBroadcastToUpdateTitleAtNotification(AppConstants.SHOW_TITLE_CURRENT_SONG_NAME);
						hideLoader();
						createLogs("Response", "dataRetreived",
								"Error Response  Response code : "
										+ response.messageCode
										+ " Response message : "
										+ response.message);
						if (response.message != null
								&& !response.message.equals("")) {
							// For message code 3050 the server message is always shown as a toast.
							// For other codes it is shown only when SongsController has no queued
							// song, and the progress animation is stopped as well.
							if (response.messageCode == 3050)
								Toast.makeText(activity, response.message,
										Toast.LENGTH_LONG).show();
							else {
								if (SongsController.getInstance()
										.getNumberOfSongInQueue() == 0) {
									Toast.makeText(activity, response.message,
											Toast.LENGTH_LONG).show();
									SongsController.getInstance()
											.shootPlayMusicProgressAnimationBroadCast(
													false);
								}
							}

						} else {
							if (activity != null && !dontShowLoader) {
								BaseActivity baseActivit = (BaseActivity) activity;
								baseActivit.showCustomDialog(activity, activity
										.getString(R.string.alert), activity
										.getString(R.string.unable_to_get_responce),
										activity.getString(R.string.Ok), null,
										AppConstants.KEY_MUSIC_PLAYER, false);
							}

						}
						// Tells SongsController that no song is being prepared, since this request
						// produced none.
						SongsController.getInstance().setSongPreparingToPlay(
								false);
					}
				}
			}

		} catch (Exception e) {
			if (localModel != null)
				localModel.createLogger("e",
						"Exception", getClass().getName(), "dataRetreived",
						"", e.getMessage());

		}
		// Shared tail: it runs after success, error, ignored responses and caught exceptions, but
		// not after the cancel return.
		dontShowLoader = true;
		setMainPlayButClicked(false);
		if (isSkipped())
			setSkipped(false);
	}

	/**
	 * Stores the song, fills in its playlist names, keeps its cover URL and broadcasts its URL.
	 * The URL is built with "" +, so a null URL is sent as the text "null".
	 */
	public void sendPlaySongBroadCast(MSNextSongDO nextsongDO) {

		Logger.i(
				ApplicationController.getInstance().getContext(),
				"MSMusicPlayerController",
				" [" + getClass().getName()+"]"
								+ " [loadSong] " + Calendar.getInstance().getTime()
								+"sendPlaySongBroadCast="+nextsongDO.getId());
		this.nextSongDO = nextsongDO;
		setNextSongTypeDetails();
		coverImageURL=this.nextSongDO.getCoverArt();
		Intent intent = new Intent(ACTION_SONG_PLAY_FETCHED_BROADCAST);
		intent.putExtra(AppConstants.KEY_SONG_URL, "" + this.nextSongDO.getCustomUrl());
		context.sendBroadcast(intent);
	}

	public void sendBroadCastToPausePlayer() {

		Logger.i(
				ApplicationController.getInstance().getContext(),
				"MSMusicPlayerController",
				" [" + getClass().getName()+"]"
								+ " [sendBroadCastToPausePlayer] " + Calendar.getInstance().getTime()
								+"sendBroadCastToPausePlayer=");
		
		
		Intent intentSendPause = new Intent(
				MSMusicPlayerController.ACTION_PLAY_PAUSE_BROADCAST);
		intentSendPause.putExtra(AppConstants.KEY_PLAY_ACTION, AppConstants.ACTION_PAUSE);
		// Sets pausedByUser, so other code reading isPausedByUser can tell this pause came through
		// this method.
		getInstance().setPausedByUser(true);
		context.sendBroadcast(intentSendPause);
	}

	public void sendBroadCastToResumePlayer() {

		Logger.i(
				ApplicationController.getInstance().getContext(),
				"MSMusicPlayerController",
				" [" + getClass().getName()+"]"
								+ " [sendBroadCastToResumePlayer] " + Calendar.getInstance().getTime()
								+"sendBroadCastToResumePlayer");
		
		Intent intentSendResume = new Intent(
				ACTION_PLAY_PAUSE_BROADCAST);
		intentSendResume.putExtra(AppConstants.KEY_PLAY_ACTION, AppConstants.ACTION_RESUME);
		// Also sets pausedByUser to true, the same as the pause broadcast.
		getInstance().setPausedByUser(true);
		context.sendBroadcast(intentSendResume);
		
		
	}

	/**
	 * Clears the screen, service and playlist references and the flags, then nulls the static
	 * instance so getInstance builds a new one. Any caller still holding the old reference has
	 * null localModel and applicationController afterwards.
	 */
	public void destroy() {
		musicPlayerController.setCurrentPLayAction(AppConstants.ACTION_NOT_STARTED);
		if (activity != null)
			activity = null;
		if (currentActivityName != null)
			currentActivityName = null;
		if (myPlayService != null)
			myPlayService = null;

		isPlayingSong = false;
		if (nextSongDO != null)
			nextSongDO = null;
		if (currentPlayListName != null)
			currentPlayListName = null;
		if (nextPlayListName != null)
			nextPlayListName = null;
		if (nextMixDo != null)
			nextMixDo = null;
		if (currentMixDo != null)
			currentMixDo = null;
		if (nextMoodPlayListDO != null)
			nextMoodPlayListDO = null;
		if (currentMoodPlayListDO != null)
			currentMoodPlayListDO = null;
		if (prevMoodPlayListDO != null)
			prevMoodPlayListDO = null;
		if (prevMixDo != null)
			prevMixDo = null;
		if (localModel != null)
			localModel = null;
		if (applicationController != null)
			applicationController = null;

		if (aQuery != null) {
			aQuery = null;
		}

		if (myMixesActivity != null)
			myMixesActivity = null;

		if (retailAndMoodPlaylistActivity != null)
			retailAndMoodPlaylistActivity = null;

		isLoggedOut = false;
		isPlayingSong = false;
		isServiceRunning = false;
		musicPlayerController = null;

	}

	public void hideLoader() {
		// Always clears the main-play flag, even when no loader is hidden.
		setMainPlayButClicked(false);
		// When activity is set, currentActivityName must also be set, because it is compared
		// against the home screen class name.
		if (activity != null
				&& !currentActivityName.equals(HomeScreenActivity.class
						.getName())) {
			((BaseActivity) activity).hideLoader();
		}

	}

	public boolean isNeedToContinueHitSong() {
		return needToContinueHitSong;
	}

	public void setNeedToContinueHitSong(boolean needToContinueHitSong) {
		this.needToContinueHitSong = needToContinueHitSong;
	}

	public boolean isMainPlayButClicked() {
		return isMainPlayButClicked;
	}

	public void setMainPlayButClicked(boolean isMainPlayButClicked) {
		this.isMainPlayButClicked = isMainPlayButClicked;
	}

	/**
	 * get Prev playlist/mix ID
	 * 
	 * @param playListType
	 * @return the ID, or an empty string if none is set
	 */
	public String getPrevPlayListId(int playListType) {
		String playListID = "";
		if (playListType == AppConstants.RETAIL_PLAYLIST_NEXT_SONG) {
			if (prevRetailPLaylistDO != null)
				playListID = "" + prevRetailPLaylistDO.getId();
		} else if (playListType == AppConstants.PROGRAM_PLAYLIST_NEXT_SONG) {
			if (prevMoodPlayListDO != null)
				playListID = "" + prevMoodPlayListDO.getId();
		} else if (playListType == AppConstants.MIX_PLAYLIST_NEXT_SONG) {
			if (prevMixDo != null)
				playListID = "" + prevMixDo.getId();
		}
		return playListID;
	}

	/**
	 * @return the prevMixDo
	 */
	public MSMixDO getPrevMixDo() {
		return prevMixDo;
	}

	/**
	 * @param prevMixDo
	 *            the prevMixDo to set
	 */
	public void setPrevMixDo(MSMixDO prevMixDo) {
		this.prevMixDo = prevMixDo;
	}

	/**
	 * @return the prevMoodPlayListDO
	 */
	public PlayListDO getPrevMoodPlayListDO() {
		return prevMoodPlayListDO;
	}

	/**
	 * @param prevMoodPlayListDO
	 *            the prevMoodPlayListDO to set
	 */
	public void setPrevMoodPlayListDO(PlayListDO prevMoodPlayListDO) {
		this.prevMoodPlayListDO = prevMoodPlayListDO;
	}

	/**
	 * Undoes a playlist switch. The "prev" slot of the current type is copied back to "current",
	 * and the model's type returns to the previous one. Example: after a switch from mood to mix
	 * (prev mix 5, current mix 12), the current mix goes back to 5 and the type back to mood. The
	 * "next" slots are left as they are.
	 */
	public void resetSongDetails() {
		System.out.println("Details Reset!!!");
		int currentPlaylistType = localModel.getCurrentPlayListType();
		if (currentPlaylistType == AppConstants.PROGRAM_PLAYLIST_NEXT_SONG)
			setCurrentMoodPlayListDO(getPrevMoodPlayListDO());
		else if (currentPlaylistType == AppConstants.MIX_PLAYLIST_NEXT_SONG)
			setCurrentMixDo(getPrevMixDo());
		else if (currentPlaylistType == AppConstants.RETAIL_PLAYLIST_NEXT_SONG)
			setCurrentRetailPlaylistDo(getPrevRetailPLaylistDO());
		localModel.setCurrentPlayListType(localModel.getPrevPlayListType());
		updatePLaylistScreens();
	}

	/**
	 * Refreshes whichever list screen is in front. From the player screen it refreshes both
	 * screens it can reach: the mixes screen through the model's MyMixesController and the
	 * retail/mood screen through the stored field. Failures are only logged.
	 */
	public void updatePLaylistScreens() {
		if (activity != null) {
			try {
				if (activity instanceof RetailAndMoodPlaylistActivity) {
					RetailAndMoodPlaylistActivity retailAndMoodPlaylistActivity = (RetailAndMoodPlaylistActivity) activity;
					retailAndMoodPlaylistActivity.refreshBottomBar();
					retailAndMoodPlaylistActivity.updateActionBarView();
					retailAndMoodPlaylistActivity.refreshPlaylists();
				} else if (activity instanceof MyMixesActivity) {
					MyMixesActivity myMixesActivity = (MyMixesActivity) activity;
					myMixesActivity.refreshMyMixesListView();
					myMixesActivity.updateActionBarView();
				} else if (activity instanceof PlayMusicActivity) {
					MyMixesController myMixesController = localModel
							.getMyMixesController();
					if (myMixesController != null) {
						MyMixesActivity myMixesActivity = myMixesController
								.getMyMixesActivity();
						if (myMixesActivity != null) {
							myMixesActivity.refreshMyMixesListView();
							myMixesActivity.updateActionBarView();
						}
					}

					if (retailAndMoodPlaylistActivity != null) {
						retailAndMoodPlaylistActivity.refreshBottomBar();
						retailAndMoodPlaylistActivity.updateActionBarView();
						retailAndMoodPlaylistActivity.refreshPlaylists();
					}
				}
			} catch (Exception e) {
				localModel
						.createLogger("e", "Exception",
								getClass().getName(), "updatePLaylistScreens",
								"", e.getMessage());
			}

		}
	}

	public void onSongPrepared() {
		// Requires nextSongDO from sendPlaySongBroadCast. The duration is widened to long and then
		// multiplied by 1000, for example 215 becomes 215000.
		maxProgress = (long) nextSongDO.getDuration();
		maxProgress = maxProgress * 1000;
	}
	
	public void sendBroadcastToUpdateTitleAtNotification(String titleToShow)
	{
		// Prefers the application's current activity and falls back to the stored one; nothing is
		// sent when both are null.
		Activity currenntActivity = ApplicationController.getInstance()
				.getCurrentActivity();
		if(currenntActivity==null)
			currenntActivity=activity;
		if (currenntActivity != null) {
			Intent intent = new Intent(
					ACTION_UPDATE_NOTIFICATION_TITLE_BROADCAST);
			intent.putExtra(AppConstants.KEY_SHOW_TITLE_AT_NOTIFICATION,
					titleToShow);
			currenntActivity.sendBroadcast(intent);
		}
	}
	

	/**
	 * Writes an info-level entry under "Data Communication", and only when localModel exists.
	 */
	public void createLogs(String logType, String methodName, String log) {
		if (localModel != null)
			localModel.createLogger("i",
					"Data Communication", getClass().getName(),
					methodName, "", log);
	}


}
