/*
 * Binds the user's saved mixes, read from the shared local model, to list rows in the mixes
 * activity, and handles each row's play and delete icons and taps on a whole row. Each row shows
 * the mix name, and when the player's current mix has the same id as the row's mix, the play icon
 * is replaced by a shaking indicator and delete is disabled. Deleting takes two steps: the delete
 * icon opens a confirmation panel inside the activity's layout that hides the list and bottom bar,
 * and Yes or No restores them, with Yes passing the index to the mixes controller. Tapping a row
 * stores that mix as current and opens the mix editor in update mode. The context passed in must
 * be a MyMixesActivity, because the constructor casts it to one.
 */
package com.example.mooodhear.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mooodhear.CreateMixActivity;
import com.example.mooodhear.MyMixesActivity;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.object.MSMixDO;
import com.example.mooodhear.utils.NetworkUtility;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.util.Vector;

public class NewMyMixesListViewAdapter extends BaseAdapter implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context context;
	private LocalModel localModel = ApplicationController.getInstance()
			.getModelFacade().getLocalModel();
	/**
	 * The model's mix vector as it was when the adapter was built; refreshAdapter reads it again,
	 * so rows only see a replaced vector after that call.
	 */
	private Vector<MSMixDO> myCurrentMixsVector = localModel.getMsMixDOs();

	private ListView myMixesListView;

	private MSMusicPlayerController msMusicPlayerController;

	private MyMixesActivity myMixesActivity;
	/**
	 * Static, so every instance shares it; it is set true when the confirmation panel opens and
	 * false on Yes or No, and each change is followed by an action bar update.
	 */
	public static boolean isDeleteDailogShown = false;

	public NewMyMixesListViewAdapter(Context context, ListView listView) {
		this.context = context;
		// Throws ClassCastException if the context is not a MyMixesActivity.
		this.myMixesActivity = (MyMixesActivity) this.context;
		this.myMixesListView = listView;
		msMusicPlayerController = MSMusicPlayerController.getInstance();
	}

	@Override
	public int getCount() {
		if (myCurrentMixsVector == null) {
			return 0;
		}

		return myCurrentMixsVector.size();
	}

	/**
	 * Returns the position itself, not the mix object.
	 */
	@Override
	public Object getItem(int itemIndex) {
		return itemIndex;
	}

	@Override
	public long getItemId(int itemIndex) {
		return 0;
	}

	@Override
	public View getView(final int itemPosition, View view, ViewGroup parent) {

		// A recycled row is reused as is, so the tags, listeners and icon states below are set
		// again on every bind to match the new position.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.new_my_mix_listview_item, null);
		}

		MSMixDO msMixDo = myCurrentMixsVector.get(itemPosition);

		TextView myMixNameTextView = (TextView) view
				.findViewById(R.id.myMixNameTextView);
		myMixNameTextView.setText(msMixDo.getName());

		ImageView playMixImageView = (ImageView) view
				.findViewById(R.id.playMixImageView);
		// The position goes in the tag so the shared onClick knows which mix the tapped icon
		// belongs to.
		playMixImageView.setTag(itemPosition);
		playMixImageView.setOnClickListener(this);

		ImageView deleteMixImageView = (ImageView) view
				.findViewById(R.id.deleteMixImageView);
		deleteMixImageView.setTag(itemPosition);
		deleteMixImageView.setOnClickListener(this);

		// Icon state is recomputed on every bind because a recycled row may still show the playing
		// state of another position.
		animateMyMixPlayIcon(view, itemPosition);

		return view;
	}

	public void refreshAdapter() {

		myCurrentMixsVector = localModel.getMsMixDOs();
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// One listener serves both icons and dispatches on the view id.
		switch (view.getId()) {

		case R.id.playMixImageView: {
			if (NetworkUtility
					.isNetworkConnectionAvailable(context)) {
				ImageView playImageView = (ImageView) view;
				
				// Only a visible play icon starts playback; animateMyMixPlayIcon makes it
				// invisible while its row's mix is playing.
				if(playImageView.getVisibility()==View.VISIBLE){
				playMix((Integer) view.getTag());
				}

			} else {
				// With no connection, the alert is shown through the application's current
				// activity instead of starting playback.
				ApplicationController.getInstance().getCurrentActivity()
						.showCustomDialog(
								context,
								context.getString(R.string.alert),
								context.getString(R.string.network_error),
								context.getString(R.string.Ok), null, "", false);
			}
		}
			break;

		case R.id.deleteMixImageView: {
			attemptDeleteMix((Integer) view.getTag());
		}
			break;

		}
	}

	private void attemptDeleteMix(int deleteMixIndex) {
		// The mix that is playing now cannot be deleted, so a toast is shown instead of the
		// dialog.
		if (!isSameMixPlaying(deleteMixIndex)) {
			showDeleteDailg(deleteMixIndex);
		} else {
			Toast.makeText(context,
					AppConstants.MSG_MIX_CAN_NOT_BE_DELETED,
					Toast.LENGTH_LONG).show();
		}

	}

	private void showDeleteDailg(final int deleteMixIndex) {
		isDeleteDailogShown = true;
		LayoutInflater inflater = myMixesActivity.getLayoutInflater();
		LinearLayout dailogLayoutContainer = (LinearLayout) inflater.inflate(
				R.layout.new_dailog_layout, null);
		dailogLayoutContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView dailogMsgTextView = (TextView) dailogLayoutContainer
				.findViewById(R.id.dailogMsg);
		TextView dailogExtraMsgTextView = (TextView) dailogLayoutContainer
				.findViewById(R.id.dailogExtraMsg);
		dailogMsgTextView.setText("Are you sure you want to delete");
		// For a mix named Chill the second line reads "Chill" ? in quotes.
		dailogExtraMsgTextView.setText("\""
				+ myCurrentMixsVector.get(deleteMixIndex).getName() + "\" ?");

		Button yesButton = (Button) dailogLayoutContainer
				.findViewById(R.id.yesButton);
		Button noButton = (Button) dailogLayoutContainer
				.findViewById(R.id.noButton);
		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The index captured when the dialog opened is the one deleted on Yes.
				NewMyMixesListViewAdapter.this.onYesButtonClick(deleteMixIndex);

			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NewMyMixesListViewAdapter.this.onNoButtonClick();

			}
		});

		// The list and bottom bar are hidden so the panel takes their place on screen.
		myMixesActivity.myMixesLayoutContainer.setVisibility(View.GONE);
		myMixesActivity.createAMixBottomBar.setVisibility(View.GONE);

		myMixesActivity.deleteDailogLayoutContainer
				.setVisibility(View.VISIBLE);
		// The inflated panel is added to the container; Yes and No remove all its children, so
		// later dialogs do not stack.
		myMixesActivity.deleteDailogLayoutContainer
				.addView(dailogLayoutContainer);
		myMixesActivity.updateActionBarView();

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.fade_in);
		animation.setDuration(500);
		myMixesActivity.deleteDailogLayoutContainer
				.startAnimation(animation);
	}

	/**
	 * Restores the layout at once, without the fade used by No, then asks the controller to delete
	 * the mix at that index and clears the flag.
	 */
	private void onYesButtonClick(final int deleteMixIndex) {
		myMixesActivity.myMixesLayoutContainer.setVisibility(View.VISIBLE);
		myMixesActivity.createAMixBottomBar.setVisibility(View.VISIBLE);
		myMixesActivity.deleteDailogLayoutContainer.setVisibility(View.GONE);
		myMixesActivity.deleteDailogLayoutContainer.removeAllViews();
		localModel.getMyMixesController().deleteMix(deleteMixIndex);
		isDeleteDailogShown = false;
		myMixesActivity.updateActionBarView();
	}

	
	/**
	 * The flag and action bar are updated at once, but the list and bar come back only when the
	 * 300 ms fade-out ends, so the panel stays visible while it fades.
	 */
	public void onNoButtonClick() {
		isDeleteDailogShown = false;
		myMixesActivity.updateActionBarView();

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.fade_out);
		animation.setDuration(300);
		myMixesActivity.deleteDailogLayoutContainer
				.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				myMixesActivity.myMixesLayoutContainer
						.setVisibility(View.VISIBLE);
				myMixesActivity.createAMixBottomBar
						.setVisibility(View.VISIBLE);
				myMixesActivity.deleteDailogLayoutContainer
						.setVisibility(View.GONE);
				myMixesActivity.deleteDailogLayoutContainer.removeAllViews();

			}
		});

	}

	

	/**
	 * The model's next-playlist type and the player's next mix are both set before playTheSong is
	 * called with the same mix playlist constant.
	 */
	private void playMix(int currentPlayingIndex) {

		MSMixDO msMixDo = myCurrentMixsVector.get(currentPlayingIndex);
		localModel.setNextPlayListType(AppConstants.MIX_PLAYLIST_NEXT_SONG);
		// Playing mix from MyMixes
		msMusicPlayerController.setNextMixDo(msMixDo);
		msMusicPlayerController.playTheSong(AppConstants.MIX_PLAYLIST_NEXT_SONG);

	}

	/**
	 * Called from getView with a non-null row; the fallback uses getChildAt, which counts only the
	 * list's attached child views.
	 */
	private void animateMyMixPlayIcon(View view, int currentPlayingIndex) {
		if (view == null) {
			view = myMixesListView.getChildAt(currentPlayingIndex);
		}

		final ImageView mixPlaylingIconImageView = (ImageView) view
				.findViewById(R.id.playMixAnimatedImageView);

		final ImageView playMixImageView = (ImageView) view
				.findViewById(R.id.playMixImageView);
		final ImageView deleteMixImageView = (ImageView) view
				.findViewById(R.id.deleteMixImageView);

		// Playing: the play icon becomes invisible, the indicator shows and shakes, and delete is
		// disabled and dimmed to 30% opacity.
		if (isSameMixPlaying(currentPlayingIndex)) {
			playMixImageView.setVisibility(View.INVISIBLE);
			mixPlaylingIconImageView.setVisibility(View.VISIBLE);

			deleteMixImageView.setEnabled(false);
			deleteMixImageView.setAlpha(0.3f);
			

			((MyMixesActivity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Animation animation = AnimationUtils.loadAnimation(context,
							R.anim.shaking_up_down);
					mixPlaylingIconImageView.startAnimation(animation);
				}
			});

		} else {

			// Not playing: every change above is reversed, and clearAnimation stops a shake left
			// over from a recycled row.
			mixPlaylingIconImageView.setVisibility(View.GONE);
			deleteMixImageView.setEnabled(true);
			deleteMixImageView.setAlpha(1.0f);
			playMixImageView.setVisibility(View.VISIBLE);
			mixPlaylingIconImageView.clearAnimation();
		}

	}

	/**
	 * True only when the model's current playlist type is the mix playlist, the player has a
	 * current mix, and its id equals the id of the mix at this index; ids are compared by
	 * intValue. It reads the model's vector directly, not the cached one.
	 */
	public boolean isSameMixPlaying(int index) {
		if (localModel.getCurrentPlayListType() == AppConstants.MIX_PLAYLIST_NEXT_SONG) {
			MSMixDO msMixDo = localModel.getMsMixDOs().get(index);
			MSMusicPlayerController musicPlayerController = MSMusicPlayerController
					.getInstance();
			MSMixDO currentPlayingMixDO = musicPlayerController
					.getCurrentMixDo();
			if (currentPlayingMixDO == null) {
				return false;
			}

			if (currentPlayingMixDO.getId().intValue() == msMixDo.getId().intValue()) {
				return true;

			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			final int position, long id) {

		// The tapped mix becomes the model's current mix before the editor opens, so the editor
		// reads it in update mode.
		localModel.setMyCurrentMixDO(myCurrentMixsVector.get(position));
		launchCreateAMixActivity(AppConstants.UPDATE_MODE);

	}

	private void launchCreateAMixActivity(byte actionMode) {
		Intent i = new Intent(context, CreateMixActivity.class);
		// The mode goes in the intent as a byte extra.
		i.putExtra(AppConstants.ACTION_MODE_FOR_CREATE_A_MIX_SCREEN, actionMode);
		context.startActivity(i);
	}

}
