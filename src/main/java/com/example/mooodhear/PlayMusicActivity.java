/*
 * Binds the shared player controller to this screen's play button, cover art and progress views,
 * and forwards the buttons to the player as broadcasts. A receiver, registered in initialize and
 * removed in onDestroy, keeps the title, artist and progress current and shows a spinner while a
 * song loads. On each resume the screen checks whether a mix is playing; a different mix gets a
 * new CreateAndUpdateMixController and fresh rows. Releasing a mood board slider writes its value
 * into the mix element and saves it through that controller.
 */
package com.example.mooodhear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.object.MSMixDO;
import com.example.mooodhear.object.MSMixPlayListGenerDO;
import com.example.mooodhear.object.MSNextSongDO;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.CreateAndUpdateMixController;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;
import com.jalrevex.moodtmobile.receivers.NotificationPlayerControlReceiver;

import java.util.Vector;

/**
 * The player: the song that plays, its cover art and progress, and pause/resume, next and +60 s.
 * When a mix plays, its element playlists are shown with their mood board values, and a change is
 * saved to the mix.
 */
public class PlayMusicActivity extends BaseActivity {

	private MSMusicPlayerController msMusicPlayerController;
	private TextView tvSongTitle;
	private TextView tvArtistName;
	private ProgressBar pbSongProgress;
	private ProgressBar pbSongLoading;
	private LinearLayout llMixElements;
	private CreateAndUpdateMixController createAndUpdateMixController;
	/**
	 * The mix whose rows are shown, or null; compared by reference with the playing mix on each
	 * resume.
	 */
	private MSMixDO playingMixDO;

	private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both registered actions arrive here: the loading action toggles the spinner, and
			// anything else is a progress tick that refreshes the song details.
			if (AppConstants.ACTION_PROGRESS_ANIM_BROADCAST.equals(intent.getAction())) {
				String action = intent.getStringExtra(AppConstants.KEY_PROGRESS_ACTION);
				if (AppConstants.ACTION_START_PROGRESS_ANIM.equals(action)) {
					pbSongLoading.setVisibility(View.VISIBLE);
				} else if (AppConstants.ACTION_STOP_PROGRESS_ANIM.equals(action)) {
					pbSongLoading.setVisibility(View.GONE);
				}
			} else {
				showSongDetails();
			}
		}
	};

	@Override
	public void initialize() {
		activityName = PlayMusicActivity.class.getName();
		RelativeLayout playerLayout = (RelativeLayout) inflater.inflate(R.layout.ms_play_music_layout, null);
		llBody.addView(playerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		applicationController.SetCurrentActivity(this);
		msMusicPlayerController = MSMusicPlayerController.getInstance();

		tvSongTitle = (TextView) findViewById(R.id.tvSongTitle);
		tvArtistName = (TextView) findViewById(R.id.tvArtistName);
		pbSongProgress = (ProgressBar) findViewById(R.id.pbSongProgress);
		pbSongLoading = (ProgressBar) findViewById(R.id.pbSongLoading);
		llMixElements = (LinearLayout) findViewById(R.id.llMixElements);
		ImageView playPauseButton = (ImageView) findViewById(R.id.playPauseButton);

		// The controller is a singleton, so it is pointed at this screen's views before any button
		// can act.
		msMusicPlayerController.setActivity(this);
		msMusicPlayerController.setPlayButton(playPauseButton);
		msMusicPlayerController.setCoverImage((ImageView) findViewById(R.id.ivCoverArt), this);

		playPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendNotificationCommand("action_play_pause");
			}
		});
		findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendNotificationCommand("action_next");
			}
		});
		findViewById(R.id.forwardButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The forward step goes to the player's own play/pause broadcast action with the
				// forward extra, not to the notification receiver.
				sendBroadcast(new Intent(MSMusicPlayerController.ACTION_PLAY_PAUSE_BROADCAST).putExtra(
						AppConstants.KEY_PLAY_ACTION, AppConstants.ACTION_FORWORD_SONG));
			}
		});

		IntentFilter filter = new IntentFilter(MSMusicPlayerController.ACTION_SONG_PROGRESS_BROADCAST);
		filter.addAction(AppConstants.ACTION_PROGRESS_ANIM_BROADCAST);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(playerReceiver, filter);
		// Fills the views at once instead of waiting for the first broadcast.
		showSongDetails();
	}

	/**
	 * The player's buttons act as the notification's do.
	 */
	private void sendNotificationCommand(String action) {
		// An explicit intent to the notification's receiver, so the same code handles taps here
		// and on the notification.
		sendBroadcast(new Intent(this, NotificationPlayerControlReceiver.class).setAction(action));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the shared controller back at this screen, since another screen may have taken it
		// while this one was covered.
		msMusicPlayerController.setActivity(this);
		showMixElements();
	}

	private void showSongDetails() {
		MSNextSongDO song = msMusicPlayerController.getNextSongDO();
		// With no song, the old title and artist stay shown.
		if (song != null) {
			tvSongTitle.setText(song.getTitle());
			tvArtistName.setText(song.getArtistName());
		}
		// Max is set before progress, since a ProgressBar clamps progress to its current max; the
		// max is cast to int here.
		pbSongProgress.setMax((int) msMusicPlayerController.getMaxProgress());
		pbSongProgress.setProgress(msMusicPlayerController.getSongProgress());
	}

	/**
	 * When a mix plays, a row for each of its element playlists with the mood board value.
	 */
	private void showMixElements() {
		// Only a mix playlist counts; for any other playlist type the mix is null and its rows are
		// removed.
		MSMixDO mixDO = applicationController.getModelFacade().getLocalModel().getCurrentPlayListType() == AppConstants.MIX_PLAYLIST_NEXT_SONG
				? msMusicPlayerController.getCurrentMixDo() : null;
		// The same mix as before keeps its controller and any values waiting to be sent; only a
		// change of mix rebuilds both.
		if (mixDO != playingMixDO) {
			playingMixDO = mixDO;
			createAndUpdateMixController = null;
			if (mixDO != null) {
				createAndUpdateMixController = new CreateAndUpdateMixController(mixDO, this);
				createAndUpdateMixController.initialize();
			}
			refreshAdjustMyMixesList();
		}
	}

	/**
	 * Shows the playing mix's element playlists and mood board values again.
	 */
	public void refreshAdjustMyMixesList() {
		// Cleared first so rows are not added twice; with no mix, or no elements, the list stays
		// empty.
		llMixElements.removeAllViews();
		if (playingMixDO == null || playingMixDO.getMixPlayListGenerDOVector() == null) {
			return;
		}
		for (MSMixPlayListGenerDO element : playingMixDO.getMixPlayListGenerDOVector()) {
			View row = inflater.inflate(R.layout.adjust_mix_element_item, null);
			((TextView) row.findViewById(R.id.tvElementName)).setText(element.getElementName());
			SeekBar sbMoodBoard = (SeekBar) row.findViewById(R.id.sbMoodBoard);
			// An element with no value yet starts at 0.
			sbMoodBoard.setProgress(element.getMoodBoardValue() == null ? 0 : element.getMoodBoardValue());
			// The tag links each slider to its element, so the listener updates the right one.
			sbMoodBoard.setTag(element);
			sbMoodBoard.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				// Only releasing the thumb saves, so a drag sends one update rather than one per
				// step.
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					((MSMixPlayListGenerDO) seekBar.getTag()).setMoodBoardValue(seekBar.getProgress());
					saveMoodBoardValues();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}
			});
			llMixElements.addView(row);
		}
	}

	/**
	 * Sends the mix's values; while an update is on its way they are kept and sent after it.
	 */
	private void saveMoodBoardValues() {
		// The controller exists whenever rows exist, since both are built only for a non-null mix.
		if (createAndUpdateMixController.isUpdateInProcess()) {
			Vector<MSMixPlayListGenerDO> elements = playingMixDO.getMixPlayListGenerDOVector();
			// One value per element, copied in element order, so the queued values line up with
			// the mix's elements.
			int[] values = new int[elements.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = elements.get(i).getMoodBoardValue();
			}
			createAndUpdateMixController.setLastSavedUpdateBoardValueArray(values);
		} else {
			createAndUpdateMixController.updateMix();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(playerReceiver);
		super.onDestroy();
	}

	@Override
	public void destroyActivity() {
		finish();
	}

	@Override
	protected void addToStack() {
		MSActivityStack.getInstance().addToStack(PlayMusicActivity.class.getName(), this);
	}
}
