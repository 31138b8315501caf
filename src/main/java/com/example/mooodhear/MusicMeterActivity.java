/*
 * Starts the presence listener and then polls it on the main thread every half second, until an id
 * is heard or the listen time runs out. A heard id stops the polling and the listener and posts a
 * store check-in with the user's position and device id. The reply comes back through
 * dataRetreived, which stores the reward and reloads the catalogue. A timeout shows a dialog whose
 * OK closes the screen, and onDestroy stops the polling and the listener.
 */
package com.example.mooodhear;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.object.MSCheckinRewardsDO;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodpresence.MoodPresence;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.model.MSMusicMeterMainDataModel;

/**
 * Listens for the store's audio signal. When its presence id is heard the user checks in at the
 * store, and the catalogue reloads with the store's retail playlist unlocked.
 */
public class MusicMeterActivity extends BaseActivity implements DataListener {

	/** How long the screen listens before it gives up. */
	private static final long LISTEN_TIME_MS = 30000;
	/**
	 * Poll period; with the 30000 ms limit the screen checks about 60 times before it gives up.
	 */
	private static final long CHECK_INTERVAL_MS = 500;

	private GetPresenseID getPresenseID;
	/**
	 * Created on the main thread, so checkPresence runs on the UI thread and may touch views and
	 * dialogs.
	 */
	private Handler handler = new Handler();
	private long listenStart;

	private Runnable checkPresence = new Runnable() {
		@Override
		public void run() {
			String presenceId = getPresenseID.getPresenceId();
			// A non-empty id means the signal was heard; it is parsed as a long for the check-in.
			if (presenceId.length() > 0) {
				stopListening();
				checkIn(Long.parseLong(presenceId));
			} else if (SystemClock.uptimeMillis() - listenStart > LISTEN_TIME_MS) {
				stopListening();
				showCustomDialog(MusicMeterActivity.this, getString(R.string.alert),
						getString(R.string.signal_not_detected), getString(R.string.Ok), null,
						AppConstants.FROM_MUSIC_METER_SIGNAL_NOT_DETECT, false);
			} else {
				// Only this branch reschedules the check, so both other branches end the polling.
				handler.postDelayed(this, CHECK_INTERVAL_MS);
			}
		}
	};

	@Override
	public void initialize() {
		activityName = MusicMeterActivity.class.getName();
		RelativeLayout meterLayout = (RelativeLayout) inflater.inflate(R.layout.ms_music_meter_layout, null);
		llBody.addView(meterLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		applicationController.SetCurrentActivity(this);
		listenStart = SystemClock.uptimeMillis();
		getPresenseID = new GetPresenseID(this);
		getPresenseID.execute();
		// The first check runs half a second after the listener starts.
		handler.postDelayed(checkPresence, CHECK_INTERVAL_MS);
	}

	private void stopListening() {
		handler.removeCallbacks(checkPresence);
		// The listener is only told to stop when it reports that it is listening, so the second
		// call, from onDestroy after a result, only removes callbacks.
		if (MoodPresence.INSTANCE.isListening()) {
			MoodPresence.INSTANCE.stopListening();
		}
	}

	private void checkIn(long presenceId) {
		try {
			// The loader is cancelable, so backing out of it cancels the check-in through
			// setCommonBL.
			showLoader(getString(R.string.please_wait), false, true);
			CommonBL commonBL = new CommonBL(this, this, 0);
			setCommonBL(commonBL);
			// Coordinates are narrowed to float for the request; a false return means the request
			// could not be sent.
			if (!commonBL.postStoreCheckIn((float) getLatitude(), (float) getLongitude(), presenceId,
					preference.getStringFromPreference(Preference.SIGN_DEVICE_ID, ""), false)) {
				showNetworkError();
			}
		} catch (Exception e) {
			hideLoader();
			e.printStackTrace();
		}
	}

	/**
	 * The check-in is kept with the remaining free music days, and the catalogue reloads. Opened
	 * from a locked playlist's dialog, the meter closes first, so that the stores screen leads back
	 * to the retail playlists; opened from Home, it shows the unlocked playlist itself.
	 */
	@Override
	public void dataRetreived(Response response, int requestCode) {
		hideLoader();
		setCommonBL(null);
		// A null reply and a reply carrying the cancel code change nothing; only an error reply
		// shows its message.
		if (response != null && !response.isError && response.messageCode != AppConstants.CANCEL_REQUEST_CODE) {
			MSCheckinRewardsDO checkedInData = (MSCheckinRewardsDO) response.data;
			applicationController.getModelFacade().getLocalModel().setStoreCheckInfo(checkedInData);
			if (checkedInData.getReward() != null && checkedInData.getReward().getRemainingRewardDaysDO() != null) {
				preference.saveIntInPreference(Preference.KEY_FREE_MUSIC_VALIDITY,
						getCorrectRoundOffDays(checkedInData.getReward().getRemainingRewardDaysDO()));
				preference.commitPreference();
			}
			if (StoreInformationActivity.screenLaunch == 0) {
				finish();
			}
			new MSMusicMeterMainDataModel().loadDataForMusic(false, false, null);
		} else if (response != null && response.isError) {
			showCustomDialog(this, getString(R.string.alert), response.message, getString(R.string.Ok), null, "", false);
		}
	}

	@Override
	protected void onDestroy() {
		stopListening();
		super.onDestroy();
	}

	@Override
	public void destroyActivity() {
		finish();
	}

	@Override
	protected void addToStack() {
		MSActivityStack.getInstance().addToStack(MusicMeterActivity.class.getName(), this);
	}
}
