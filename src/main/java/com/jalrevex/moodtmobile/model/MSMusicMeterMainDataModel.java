/*
 * Fetches the music catalogue from the server and keeps its raw JSON in preferences. At startup,
 * the cached copy is used to open a screen before any reply arrives. loadDataForMusic starts the
 * flow: on a first launch it parses any cached JSON and opens the tutorial or main screen, then it
 * requests fresh data through CommonBL with this object as listener. dataRetreived receives the
 * reply. proceedMusicData stores first data, or on changed data checks the retail playlist unlock,
 * swaps the model data and refreshes the open screen. The showAlertDialog flag ties the steps
 * together: only a first launch with no cached data lets a network failure show a dialog.
 */
package com.jalrevex.moodtmobile.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.example.mooodhear.BaseActivity;
import com.example.mooodhear.CreateMixActivity;
import com.example.mooodhear.HomeScreenActivity;
import com.example.mooodhear.MusicMeterActivity;
import com.example.mooodhear.RetailAndMoodPlaylistActivity;
import com.example.mooodhear.StoreInformationActivity;
import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.object.GenresDO;
import com.example.mooodhear.object.MSMusicDO;
import com.example.mooodhear.object.MSUnlockPlayListDO;
import com.example.mooodhear.object.PlayListDO;
import com.example.mooodhear.parser.MSGetMusicParser;
import com.example.mooodhear.utils.Logger;
import com.example.mooodhear.utils.NetworkUtility;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.activity.SplashActivity;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.PlayListUnlockAnimationController;
import com.jalrevex.moodtmobile.defines.AppDefines;

import java.util.Calendar;
import java.util.Vector;

public class MSMusicMeterMainDataModel implements DataListener {

	public final int REQ_LOAD_GENERES = 121;
	public int loadReqFor = 0;
	public final int REQ_LOAD_GEN_PLAYLIST = 122;
	public final int REQ_LOAD_ELEMENTS = 123;
	public final int REQ_LOAD_ELE_LIST = 124;
	private boolean isNextScreenLaunchedFromSplash = false;
	
	
	ApplicationController applicationController;
	LocalModel localModel;
	public Vector<GenresDO> vecGenresDOs = new Vector<GenresDO>();
	public Vector<PlayListDO> playListDOs = new Vector<PlayListDO>();
	private boolean isFinshed = false;
	public int index = 0;
	/**
	 * Set only when a first launch finds no cached music, and read by the offline branch and by
	 * error replies. It is cleared after the offline branch and after every reply except a cancel.
	 */
	private boolean showAlertDialog = false;

	/**
	 * If the controller or facade lookup throws, the error is logged and applicationController or
	 * localModel stays null.
	 */
	public MSMusicMeterMainDataModel() {
		try {
			applicationController = ApplicationController.getInstance();
			localModel = applicationController.getModelFacade().getLocalModel();		 
		} catch (Exception e) {
			Logger.e(ApplicationController.getInstance().getContext(),
					"Exception", "[" + getClass().getName() + "] "
							+ "[MSMusicMeterMainDataModel]" + " "
							+ Calendar.getInstance().getTime() + ", "
							+ e.getMessage());
		}
	}
	
	/**
	 * With isFirstLaunch, the cached JSON, if any, drives the first screen before the request is
	 * sent; needToDisplayProgress and loaderMessage only affect the loader on the current
	 * activity. With no connection no request is made: the loader is hidden, and the dialog
	 * appears only if the flag was set. It shows on the current activity, or on the splash screen
	 * with fromSplash true when no activity is current.
	 */
	public void loadDataForMusic(boolean isFirstLaunch, boolean needToDisplayProgress, String loaderMessage) {
		BaseActivity baseActivity = applicationController.getCurrentActivity();
		if (isFirstLaunch) {
			checkIfMusicDataAvailable();
		}

		if (NetworkUtility.isNetworkConnectionAvailable(applicationController.getContext())) {
			if (baseActivity != null && needToDisplayProgress) {
				baseActivity.showLoader(loaderMessage, false, true);
			}
			System.out.println("MSMusicMeterMainDataModel.loadDataForMusic() in condition");
			try {
				CommonBL commonBL = new CommonBL(applicationController.getContext(), this, 0);
				if (baseActivity != null) {
					baseActivity.setCommonBL(null);
				}
				// getMusic's result decides ownership: the CommonBL is stored on the activity only
				// when this call returns false.
				boolean hitSuccess = commonBL.getMusic();
				if (hitSuccess) {
					// The flag stays set, so an error reply can still show its dialog.
				} else {
					if (baseActivity != null) {
						baseActivity.setCommonBL(commonBL);
					}
				}
			} catch (Exception e) {

				Logger.e(ApplicationController.getInstance()
						.getContext(), "Exception", "[" + getClass().getName()
						+ "] " + "[loadDataForMusic]" + " "
						+ Calendar.getInstance().getTime() + ", "
						+ e.getMessage());

			}
		} else {
			hideLoader();
			if (baseActivity != null && showAlertDialog) {
				showAlertDialog(baseActivity, null, false);
			} else if (baseActivity == null
					&& applicationController.getSplashActivity() != null
					&& showAlertDialog) {
				showAlertDialog(applicationController.getSplashActivity(), null, true);
			}
			// Cleared so that a later offline call without a fresh first-launch check shows no
			// dialog.
			showAlertDialog = false;
		}

	}
	
	/**
	 * Builds and shows the dialog inside runOnUiThread, so it can be called from any thread. A
	 * null message gets the default text. With fromSplash, OK clears the whole activity stack;
	 * otherwise OK only dismisses the dialog.
	 */
	private void showAlertDialog(final Activity activity, final String message, final boolean fromSplash) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
				AlertDialog dialog = builder.create();
				dialog.setTitle("Network Error");
				if (message == null) {
					dialog.setMessage("Unable to connect to server...");
				} else {
					dialog.setMessage(message);
				}
				dialog.setButton("OK", new DialogInterface.OnClickListener() {
		
					public void onClick(DialogInterface dialog, int which) {
						if (fromSplash) {
							MSActivityStack.getInstance().clearStack();
						}
					}
				});
				dialog.show();
		
			}
		});

	}
	
	/**
	 * Missing or blank cached JSON arms the error dialog. Otherwise the cached JSON is parsed and
	 * the first screen is launched from it at once, before any server reply.
	 */
	private void checkIfMusicDataAvailable() {
		System.out.println("MusicModel >> checkIfMusicDataAvailable()");
		Preference pref = new Preference(applicationController.getContext());
		String plainData = pref.getStringFromPreference(
				Preference.KEY_MUSIC_PLAIN_DATA, null);
		if (plainData == null || plainData.trim().length() == 0) {
			showAlertDialog = true;

		} else {
			System.out.println("MusicModel >> Proceeding already existing data.");
			MSMusicDO msmdo = (MSMusicDO) new MSGetMusicParser(plainData).getData();
			setMusicDataAndLaunchHomeScreen(msmdo);
		}

	}


	public boolean isNextScreenLaunchedFromSplash() {
		return isNextScreenLaunchedFromSplash;
	}
	
	public void setNextScreenLaunchedFromSplash(boolean isNextScreenLaunchedFromSplash) {
		this.isNextScreenLaunchedFromSplash = isNextScreenLaunchedFromSplash;
	}
	
	/**
	 * Stops the splash animation, then posts the screen switch with zero delay to a Handler on
	 * this thread's Looper, so it runs after the current call returns. The switch raises the
	 * main-screen event, marks the launch as coming from splash, and passes HomeScreenActivity's
	 * class name to clearStack.
	 */
	private void launchMusicMeterMainScreen() {
		SplashActivity splashActivity = applicationController.getSplashActivity();
		if (splashActivity != null) {
			System.out.println("Splash >> stopping Animation");
			splashActivity.stopRotation();
		}
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				applicationController.handleEvent(AppDefines.EVENT_ID_MUSIC_METER_MAIN_SCREEN);
				setNextScreenLaunchedFromSplash(true);
				finishPrevScreen();
				
			}
		}, 0);
		
	}
	
	private void finishPrevScreen() {
		MSActivityStack.getInstance().clearStack(
				HomeScreenActivity.class.getName());
	}
	
	private void launchTutorialScreen() {
		applicationController.handleEvent(AppDefines.EVENT_ID_TUOTRIAL_SCREEN);
		hideLoader();
	}
	
	/**
	 * True only for stored JSON that is non-blank after trimming.
	 */
	private boolean isMusicDataExist() {
		String plainData = new Preference(applicationController.getContext())
				.getStringFromPreference(Preference.KEY_MUSIC_PLAIN_DATA, null);
		if (plainData != null && plainData.trim().length() != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Compares the stored JSON with the reply's JSON as strings. With no stored copy, the reply is
	 * saved and the first screen is launched. A different, non-blank reply first runs the unlock
	 * check against the old stored JSON, then updates the model data, the stored copy and the open
	 * screen. An identical reply only runs the unlock check, and a blank reply changes nothing.
	 */
	private void proceedMusicData(MSMusicDO msmdo) throws Exception {
		System.out.println("MusicModel >> proceedMusicData()");
		String plainData = new Preference(applicationController.getContext()).getStringFromPreference(Preference.KEY_MUSIC_PLAIN_DATA, null);
		if (plainData == null || plainData.trim().length() == 0) {
			System.out.println("MusicModel >> First Launch >>> SET and Launch Screens..");
			// First Launch
			storeMusicDataToPref(msmdo.getJsonMusicResponse());
			setMusicDataAndLaunchHomeScreen(msmdo);
		} else {
			String newPlainData = msmdo.getJsonMusicResponse();
			System.out.println(">>alex smith MSMusicMeterMainDataModel.proceedMusicData() " +newPlainData);
			if (newPlainData != null && newPlainData.trim().length() != 0) {
				if (!plainData.equals(newPlainData)) {
					checkAnyRetailPlayListIsUnlocked(plainData);
					System.out.println("MusicModel >> new Data>>> Refresh the list.");
					localModel.setMusicDO(msmdo);
					storeMusicDataToPref(newPlainData);
					refreshTheScreens();					
				} else {
					checkAnyRetailPlayListIsUnlocked(plainData);
					System.out.println("MusicModel >> Same Data");
				}
			}

		}

	}
	/**
	 * Takes the playlist id from the store check-in info and scans each playlist of each retail
	 * genre in the parsed JSON, skipping genres with no playlist list. The first match records its
	 * name, genre index j and playlist index k on the animation controller, then returns. It sets
	 * state 1 if that playlist is still locked and state 2 if it is already unlocked. Each
	 * non-matching playlist met before the match resets the controller's unlock info. Example: a
	 * locked match at j=1, k=2 gives page 1, index 2, state 1 and a toast. Exceptions are printed
	 * and swallowed.
	 */
	private void checkAnyRetailPlayListIsUnlocked(String plainData)
	{	
		try{
			PlayListUnlockAnimationController playListUnlockAnimationController = localModel
					.getPlayListUnlockAnimationController();
			MSMusicDO msMusicDO = (MSMusicDO) new MSGetMusicParser(plainData)
					.getData();
			MSUnlockPlayListDO msUnlockPlayListDO = null;
			if(localModel.getStoreCheckInfo() != null){
				msUnlockPlayListDO = localModel.getStoreCheckInfo().getPlaylist();
				System.out.println(">>sam>> playlist from server" + msUnlockPlayListDO.getPlaylist_id());
			}

				// Without check-in info nothing is scanned, and the controller keeps its earlier
				// state.
				if (msUnlockPlayListDO != null) {
				for (int j = 0; j < msMusicDO.getRetailPLaylistGenresDOList()
						.size(); j++) {
					if (msMusicDO.getRetailPLaylistGenresDOList().get(j)
							.getPlayListDo() != null) {
						for (int k = 0; k < msMusicDO
								.getRetailPLaylistGenresDOList().get(j)
								.getPlayListDo().size(); k++) {
							if (msMusicDO.getRetailPLaylistGenresDOList()
									.get(j).getPlayListDo().get(k).getId() == msUnlockPlayListDO
									.getPlaylist_id()
									&& msMusicDO.getRetailPLaylistGenresDOList()
											.get(j).getPlayListDo().get(k)
											.isLock()) {
								playListUnlockAnimationController
										.setUnlockedPlaylist(msMusicDO
												.getRetailPLaylistGenresDOList()
												.get(j).getPlayListDo().get(k)
												.getName());
								playListUnlockAnimationController
										.setPlayListNewState(1);
										playListUnlockAnimationController.setPLYALIST_PAGE_NO(j);
										playListUnlockAnimationController.setPLAYLIST_INDEX_NO(k);
								showUnlockPlaylistToast(msMusicDO
										.getRetailPLaylistGenresDOList().get(j)
										.getPlayListDo().get(k).getName(),true);
								showLoadingAndFinishActivity();
								return;
							}
							else if (msMusicDO
									.getRetailPLaylistGenresDOList().get(j)
									.getPlayListDo().get(k).getId() == msUnlockPlayListDO
									.getPlaylist_id()
									&& !msMusicDO.getRetailPLaylistGenresDOList()
											.get(j).getPlayListDo().get(k)
											.isLock()) {
								playListUnlockAnimationController
										.setUnlockedPlaylist(msMusicDO
												.getRetailPLaylistGenresDOList()
												.get(j).getPlayListDo().get(k)
												.getName());
								playListUnlockAnimationController
										.setPlayListNewState(2);
										playListUnlockAnimationController.setPLYALIST_PAGE_NO(j);
										playListUnlockAnimationController.setPLAYLIST_INDEX_NO(k);
								showUnlockPlaylistToast(msMusicDO
										.getRetailPLaylistGenresDOList().get(j)
										.getPlayListDo().get(k).getName(),false);
								showLoadingAndFinishActivity();
								return;
							}
							else
							{
								playListUnlockAnimationController.resetUnlockedPlaylistInfo();
							}
						}
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}	
	
	/**
	 * Only when isLocked is true is the toast shown and the controller's unlock info then reset;
	 * when false, nothing happens. The current activity is cast to MusicMeterActivity; if it is
	 * another type, the cast throws and the exception is printed.
	 */
	private void showUnlockPlaylistToast(String playlistName, boolean isLocked) {
		try {
			MusicMeterActivity msActivtity = (MusicMeterActivity) applicationController.getCurrentActivity();
			if(isLocked)
			{
					Toast.makeText(msActivtity,
							"Playlist \"" + playlistName + "\" is unlocked !!", Toast.LENGTH_LONG).show();
					localModel.getPlayListUnlockAnimationController().resetUnlockedPlaylistInfo();
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Acts only while StoreInformationActivity.screenLaunch is 0. The current activity, cast to
	 * that screen, shows a redirect loader and is finished 3000 ms later through a Handler on this
	 * thread.
	 */
	private void showLoadingAndFinishActivity()
	{	
		try {
			if(StoreInformationActivity.screenLaunch == 0)
			{
				final StoreInformationActivity msActivtity = (StoreInformationActivity) applicationController.getCurrentActivity();
				msActivtity.showLoader(
						"Redirecting to Retail playlist...", false,
						true);
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						msActivtity.finish();
					}
				}, 3000);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Only RetailAndMoodPlaylistActivity and CreateMixActivity are told to reload; any other
	 * current activity, or none, is left as it is.
	 */
	private void refreshTheScreens() {
		BaseActivity baseActivity = applicationController.getCurrentActivity(); 
		System.out.println("MusicModel >> Refreshing screens Activity: " + baseActivity);
		if (baseActivity != null) {
			try {
				if (baseActivity instanceof RetailAndMoodPlaylistActivity) {
					((RetailAndMoodPlaylistActivity) baseActivity).refreshPlaylists();
				System.out.println("MusicModel >> Refreshed  >>> RETAIL OR MOOD");

				} else if (baseActivity instanceof CreateMixActivity) {
					((CreateMixActivity) baseActivity).refreshCreateAMixData();

				System.out.println("MusicModel >> Refreshed  >>> CREATE A MIX");
				}
			} catch (Exception e) {

				Logger.e(
						ApplicationController.getInstance().getContext(),
						"Exception", "[" + getClass().getName() + "] "
								+ "[refreshTheScreens]" + " "
								+ Calendar.getInstance().getTime() + ", "
								+ e.getMessage());

			}

		}
	}

	/**
	 * First clears the activity's CommonBL. A non-error, non-cancel reply goes to
	 * proceedMusicData. A cancel returns straight away, which also skips the flag reset at the
	 * end. Any other failure shows a dialog on the splash screen only when no JSON is stored, no
	 * activity is current and the flag is set, and then hides the loader.
	 */
	@Override
	public void dataRetreived(Response response, int requestCode) {
		try {
			
			BaseActivity baseActivity = applicationController.getCurrentActivity();
			if (baseActivity != null) {
				baseActivity.setCommonBL(null);
			}
			
			  System.out.println("MSMusicMeterMainDataModel.dataRetreived()");
			  if (response != null && !response.isError && !(response.messageCode == AppConstants.CANCEL_REQUEST_CODE)) {
				  System.out.println("MSMusicMeterMainDataModel.dataRetreived()");
				proceedMusicData((MSMusicDO)response.data);
			 } else {
				 if (response != null && response.messageCode == AppConstants.CANCEL_REQUEST_CODE) {
					System.out.println("MUSIC MESSAGE Code: " + response.messageCode);
					return;
				}
				 if (!isMusicDataExist() && applicationController.getCurrentActivity() == null) {
						try {
							SplashActivity activity = applicationController.getSplashActivity();
							if (activity != null && showAlertDialog) {
								showAlertDialog(activity, "Unable to get reponse.", true);
							}
						} catch (Exception e) {
							Logger.e(ApplicationController.getInstance().getContext(),
									"Exception", "[" + getClass().getName()
											+ "] " + "[dataRetreived]" + " "
											+ Calendar.getInstance().getTime()
											+ ", " + e.getMessage());
						}
					}
				hideLoader();
			}
		} catch (Exception e) {
			Logger.e(ApplicationController.getInstance()
					.getContext(), "Exception", "[" + getClass().getName()
					+ "] " + "[dataRetreived]" + " "
					+ Calendar.getInstance().getTime() + ", "
					+ e.getMessage());
		}
		// Reached on success and on error but not on cancel; exceptions thrown above are logged
		// before this point.
		showAlertDialog = false;
	}
	/**
	 * The model receives the data and the loader is hidden before either screen opens.
	 */
	private void setMusicDataAndLaunchHomeScreen(MSMusicDO msmDO) {
		System.out.println("MusicModel >> setMusicDataAndLaunchHomeScreen()");
			localModel.setMusicDO(msmDO);		
			hideLoader();
			// The first sign-in opens the tutorial, which leads Home. A sign-in count of 1 is
			// changed to -1 first.
			if (localModel != null && localModel.getMsRegisterAndValidateUserDO() != null && localModel.getMsRegisterAndValidateUserDO().getSign_in_count() == 1) {
				localModel.getMsRegisterAndValidateUserDO().setSign_in_count(-1);
				launchTutorialScreen();
			} else {
				launchMusicMeterMainScreen();
			}



	}
	/**
	 * Does nothing when no activity is current; any exception is logged rather than thrown.
	 */
	private void hideLoader() {
		try {
			BaseActivity baseActivity = applicationController.getCurrentActivity();
			if (baseActivity != null) {
				baseActivity.hideLoader();
			}
		} catch (Exception e) {

			Logger.e(ApplicationController.getInstance()
					.getContext(), "Exception", "[" + getClass().getName()
					+ "] " + "[hideLoader]" + " "
					+ Calendar.getInstance().getTime() + ", "
					+ e.getMessage());
		}

		
	}
	
	public boolean isFinshed() {
		return isFinshed;
	}

	public void setFinshed(boolean isFinshed) {
		this.isFinshed = isFinshed;
	}
	
	/**
	 * Blank data is never stored, so once set, the stored JSON stays non-blank. The save is
	 * followed by a commit so that it persists.
	 */
	private void storeMusicDataToPref(String newPlainData) {
		System.out.println("MusicModel >> StoreMusicDataToPref() ");
		if (newPlainData != null && newPlainData.trim().length() != 0) {
			Preference pref = new Preference(applicationController.getContext());
			pref.saveStringInPreference(Preference.KEY_MUSIC_PLAIN_DATA,
					newPlainData);
			pref.commitPreference();
		}
	}
}
