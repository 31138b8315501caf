/*
 * Feeds one genre's playlists into a grid and reacts to taps on its cells. getView builds each
 * cell from the PlayListDO's selected and lock flags and marks the playing playlist with a shaking
 * icon. It may also play a one-time unlock animation, driven by the unlock animation controller
 * shared through LocalModel. onItemClick routes a tap to the retail or mood path by playListType;
 * both clear the previously current playlist in LocalModel, select the tapped one unless it was
 * already current, then refresh this grid, the page adapter and the player screens. A tap on a
 * locked retail playlist instead shakes the lock and opens an info dialog, guarded by
 * isDialogShown.
 */
package com.example.mooodhear.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mooodhear.StoreInformationActivity;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.controles.CustomDialog;
import com.example.mooodhear.object.PlayListDO;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;
import com.jalrevex.moodtmobile.defines.AppDefines;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.util.Vector;

/**
 * Grid adapter for one genre's playlists. It also handles taps on those playlists. playListType
 * picks the behaviour: TYPE_RETAIL_PLAYLIST for retail playlists, which can be locked, and
 * TYPE_MOOD_PLAYLIST for mood playlists.
 */
public class MSProgramGridViewItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

	private Context context;
	private Vector<PlayListDO> playListDOs;
	/**
	 * genersInd is written into every cell's tag; playListType chooses retail or mood handling
	 * both for taps and for the playing-icon check.
	 */
	private int genersInd,playListType;
	private MSCustomProgramPageAdapter msCustomProgramPageAdapter;
	private LocalModel localModel;
	private MSMusicPlayerController msMusicPlayerController;
	private String selectedPlayListID ="";
	/**
	 * True while the lock dialog is showing or about to be shown, so a second shake does not open
	 * another; cleared on dismiss, on cancel and on a missing resource.
	 */
	boolean isDialogShown = false;


	/**
	 * Looks up LocalModel and the player controller singleton once; the playlist vector is kept by
	 * reference, and refreshList swaps it.
	 */
	public MSProgramGridViewItemAdapter(Context context,Vector<PlayListDO> playListDOs,int genersInd,int playListType,MSCustomProgramPageAdapter msCustomProgramPageAdapter) {
		this.context=context;
		this.playListDOs=playListDOs;
		this.genersInd=genersInd;
		this.playListType=playListType;
		this.msCustomProgramPageAdapter = msCustomProgramPageAdapter;
		localModel  =ApplicationController.getInstance().getModelFacade().getLocalModel();
		msMusicPlayerController = MSMusicPlayerController.getInstance();
	}

	@Override
	public int getCount() {
		return playListDOs.size();
	}

	@Override
	public Object getItem(int position) {
		return playListDOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell still carries the previous item's background, colour and visibility, so
		// each of these is set again below on every call.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_playlist_item_layout, null);
		}
		PlayListDO pldo  = playListDOs.get(position);
		RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.girdPlaylistItemLayout);
		rl.setVisibility(View.VISIBLE);
		TextView playlistTextView= (TextView)convertView.findViewById(R.id.playlistTextView);
		ImageView playlistIconImageView =  (ImageView)convertView.findViewById(R.id.playlistPlayingIconImageView);
		ImageView retailPlayListLockIconImageView = (ImageView)convertView.findViewById(R.id.retailPlayListLockIconImageView);

		if(pldo.isSelected()){
			rl.setBackgroundResource(R.drawable.new_playlist_selected_bg);
			playlistTextView.setTextColor(Color.GRAY);
			// The tag has the form selected_genre_position, e.g. "1_2_5" for a selected item at
			// position 5 of genre 2; getParsedIndexes splits it back into three ints.
			rl.setTag("1_"+genersInd+"_"+position);
		}else {
			rl.setBackgroundResource(R.drawable.new_playlist_bg);
			playlistTextView.setTextColor(Color.WHITE);
			rl.setTag("0_"+genersInd+"_"+position);
		}
		playlistTextView.setText(pldo.getName());
		// The id is passed as a string because isSamePlaylistPlaying compares it with the string
		// id returned by the player controller.
		updateMixPlayingIconState(playlistIconImageView,String.valueOf(pldo.getId()));

		// A locked cell shows the lock icon and always gets the unselected background, replacing
		// the one chosen from isSelected above.
		if(pldo.isLock()){
			rl.setVisibility(View.VISIBLE);
			retailPlayListLockIconImageView.setVisibility(View.VISIBLE);
			rl.setBackgroundResource(R.drawable.new_playlist_bg);
		}else{ 
			rl.setVisibility(View.VISIBLE); 
			// Every branch of animateUnlockedPlayList ends with the selected background on an
			// unlocked cell, so the isSelected background set above is replaced here too.
			animateUnlockedPlayList(convertView,retailPlayListLockIconImageView,rl,position);
		}
		return convertView;
	}

	/**
	 * Animates only the cell whose position equals the controller's PLAYLIST_INDEX_NO, and only
	 * once page navigation has been flagged. Both animated branches show a toast and then reset
	 * the controller, so the effect runs once and a later rebind of the same position falls
	 * through to the plain branch, which only hides the lock.
	 */
	private void animateUnlockedPlayList(View view, final ImageView retailPlayListLockIconImageView, final RelativeLayout gridPlaylistItemLayout, int position) {
		// state 1: just unlocked, state 2: was already unlocked
		if(localModel.getPlayListUnlockAnimationController()!=null && 
				localModel.getPlayListUnlockAnimationController().getPlayListNewState() == 1 
				&& localModel.getPlayListUnlockAnimationController().getPLAYLIST_INDEX_NO()==position && localModel.getPlayListUnlockAnimationController().isPageNevigated()){

			showWhiteBackgroundToast("Playlist \""+localModel.getPlayListUnlockAnimationController().getUnlockedPlaylist()+"\" is unlocked !!", true);
			
			// The lock stays visible through the appear animation so that
			// animateLockIconToRightGone can fade it out when that animation ends.
			retailPlayListLockIconImageView.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.unlock_playlist_appear);
			view.setAnimation(anim);

			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }

				@Override
				public void onAnimationRepeat(Animation animation) { }

				@Override
				public void onAnimationEnd(Animation animation) {
					animateLockIconToRightGone(retailPlayListLockIconImageView,gridPlaylistItemLayout);
				}
			});
			localModel.getPlayListUnlockAnimationController().resetUnlockedPlaylistInfo();
		}else if(localModel.getPlayListUnlockAnimationController()!= null &&
				localModel.getPlayListUnlockAnimationController().getPlayListNewState() == 2 
				&& localModel.getPlayListUnlockAnimationController().getPLAYLIST_INDEX_NO()==position&& localModel.getPlayListUnlockAnimationController().isPageNevigated()){
			
			showWhiteBackgroundToast("Playlist \""+localModel.getPlayListUnlockAnimationController().getUnlockedPlaylist()+"\" is already unlocked !!", true);
			
			retailPlayListLockIconImageView.setVisibility(View.GONE);
			gridPlaylistItemLayout.setBackgroundResource(R.drawable.new_playlist_selected_bg);
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_fade_out_once);
			view.setAnimation(anim);
			
			localModel.getPlayListUnlockAnimationController().resetUnlockedPlaylistInfo();
		}else{
			retailPlayListLockIconImageView.setVisibility(View.GONE);
			gridPlaylistItemLayout.setBackgroundResource(R.drawable.new_playlist_selected_bg);
		}

	}
	/**
	 * The icon is hidden and the cell switched to the selected background only in onAnimationEnd,
	 * after the fade has played.
	 */
	private void animateLockIconToRightGone(final ImageView retailPlayListLockIconImageView, final RelativeLayout gridPlaylistItemLayout) {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		retailPlayListLockIconImageView.setAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				retailPlayListLockIconImageView.setVisibility(View.GONE);
				gridPlaylistItemLayout.setBackgroundResource(R.drawable.new_playlist_selected_bg);
			}
		});
	}

	/**
	 * Inflates a custom view into a long toast pinned to the bottom; when animation is true the
	 * message container slides up as it appears.
	 */
	public void showWhiteBackgroundToast(String msg,boolean animation){
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View toastView = inflater.inflate(R.layout.custom_toast_layout, null);
		TextView textV = (TextView)toastView.findViewById(R.id.msgTextView); 
		textV.setText(msg);
		
		
		LinearLayout containerLayout = (LinearLayout)toastView.findViewById(R.id.containerLayout); 
		if(animation){
			Animation animToast = AnimationUtils.loadAnimation(context, R.anim.bottom_to_top_in);
			containerLayout.startAnimation(animToast);
		}
		
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();

	}
	
	/**
	 * Replaces the backing vector and genre index, then sends both notifications so the grid
	 * rebuilds its views, not just rebinds them.
	 */
	public void refreshList(Vector<PlayListDO> playListDOs,int genersInd) {
		this.playListDOs=playListDOs;
		this.genersInd=genersInd;
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}
	
	public Vector<PlayListDO> getPlayLists() {
		return playListDOs;
	}

	/**
	 * Null-safe size: 0 when no vector is set, unlike getCount.
	 */
	public int getPlayListSize() {
		if(playListDOs == null) {
			return 0;
		}
		return playListDOs.size();
	}
	
	/**
	 * Reverses the tag built in getView: "1_2_5" gives {1, 2, 5}. A string with fewer than three
	 * parts, or a part that is not a number, throws.
	 */
	private int[] getParsedIndexes(String str){
		String[] strArr =  str.split("_");

		int isSelected = Integer.parseInt(strArr[0]); 
		int genreInd = Integer.parseInt(strArr[1]);
		int index = Integer.parseInt(strArr[2]);
		
		int[] playListIndex = new int[3];
		playListIndex[0] = isSelected;
		playListIndex[1] = genreInd;
		playListIndex[2] = index;
		return playListIndex; 

	}
	
	/**
	 * Works as a toggle. With current id 7, tapping id 7 deselects it and needToSelect is false,
	 * so nothing stays selected; tapping id 9 deselects 7 and makes 9 both the current and the
	 * player's next retail playlist.
	 */
	private void performButtonClickForRetailPlaylist(PlayListDO pldo,View view){
		if(pldo.isLock() == false){
			if(needToSelect(deselectPrevSelectedRetailPlaylist(), pldo)){
				pldo.setSelected(true);
				localModel.setCurrentRetailPlayLIstDo(pldo);
				MSMusicPlayerController.getInstance().setNextRetailPlaylistDO(pldo);
			}
			// Both grids are refreshed whether or not a new playlist was selected, because a
			// deselection also changes what they show.
			this.notifyDataSetChanged();
			msCustomProgramPageAdapter.refreshList(AppConstants.TYPE_RETAIL_PLAYLIST);
		}else if(pldo.isLock() == true){
			onGenreLockFound(pldo, view);
		}

	}

	/**
	 * Shakes the tapped cell's lock icon. When the shake ends and no dialog is up, the dialog is
	 * opened 50 ms later through a Handler on the current thread's looper.
	 */
	private void onGenreLockFound(final PlayListDO nextPlayListDO,final View view) {
		final ImageView lockIconImageView  = (ImageView) view.findViewById(R.id.retailPlayListLockIconImageView);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.lock_shake_anim);
		lockIconImageView.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				if(isDialogShown == false){
				
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// The flag is set before the dialog is built, so a shake that ends
							// meanwhile does not queue a second dialog.
							isDialogShown = true;
							showLockInfoDialog(nextPlayListDO);
						}
					}, 50);
				}
			}
		});

	}

	private void showLockInfoDialog(final PlayListDO pldo){
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.unlock_now_dialog_layout, null);
			
			Preference preference = new Preference(context);
			// Width is the stored display width minus 40, e.g. 280 when no width is stored and the
			// default of 320 applies.
			int width = preference.getIntFromPreference(Preference.DEVICE_DISPLAY_WIDTH, 320) - 40  ;
			
			final CustomDialog customDialog = new CustomDialog(context, view,width,ViewGroup.LayoutParams.WRAP_CONTENT , true);
			customDialog.setCancelable(true);
			// The back key cancels the dialog, but a touch outside it does not.
			customDialog.setCanceledOnTouchOutside(false);
			TextView titleTextView = (TextView) view.findViewById(R.id.lockDailogTitleTextview);
			
			TextView lockDailogBodyTextView =(TextView) view.findViewById(R.id.lockDailogBodyTextView);
	        
			ImageView iv = (ImageView) view.findViewById(R.id.lockImageView);
			setOpenCloseLockFramAnimation(iv);

			// append the playlist name to the body text already set in the layout
			lockDailogBodyTextView.setText(lockDailogBodyTextView.getText() + " \"" + pldo.getName() + "\" " + context.getResources().getString(R.string.lockDialogBodyStringPart2));
			
			Button lockDailogOkButton = (Button) view.findViewById(R.id.lockDailogOkButton);
			Button lockDailogLocateStoreButton = (Button) view.findViewById(R.id.lockDailogLocateStoreButton);
			
			lockDailogOkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
			
			lockDailogLocateStoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses first, so the dialog is gone before the store screen event is
					// handled.
					customDialog.dismiss();
					performLocateStoreButnClick();
				}
			});
			
			customDialog.show();

			// These listeners keep isDialogShown in step with the dialog: dismiss and cancel both
			// clear it.
			customDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					isDialogShown = true;
				}
			});

			customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isDialogShown = false;
				}
			});
			
            customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isDialogShown = false;
				}
			});
		
		}catch (Resources.NotFoundException e) {
			// Only a missing resource is caught here; clearing the flag lets a later tap try the
			// dialog again.
			e.printStackTrace();
			isDialogShown = false;
			if(localModel!=null){
				localModel.createLogger("e", "Exception", getClass().getName(), "showLockInfoDialog", "", e.getMessage());
			}
		}
	}

	/**
	 * Casts the image's drawable to an AnimationDrawable and starts its frames; setVisible(true,
	 * true) restarts it from the first frame.
	 */
	private void setOpenCloseLockFramAnimation(ImageView iv){
		AnimationDrawable frameAnimation =
				(AnimationDrawable) iv.getDrawable();
		frameAnimation.setCallback(iv);
		frameAnimation.setVisible(true, true);
		frameAnimation.start();
	}
	
	/**
	 * Sets StoreInformationActivity.screenLaunch to 0 before raising the top-spots event, then
	 * applies a slide transition, which needs context to be an Activity.
	 */
	private void performLocateStoreButnClick(){
		 StoreInformationActivity.screenLaunch = 0;
		 ApplicationController.getInstance().handleEvent(AppDefines.EVENT_ID_TOP_SPOTS_SCREEN);
		 ((Activity) context).overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
	}
	
	
	/**
	 * Same toggle as the retail path, but with no lock check, so every tapped mood playlist can be
	 * selected.
	 */
	private void performButtonClickForMoodPlaylist(PlayListDO pldo){
		if(needToSelect(deselectPrevSelectedMoodPlaylist(), pldo)){
			pldo.setSelected(true);
			localModel.setCurrentMoodPlayListDO(pldo);
			MSMusicPlayerController.getInstance().setNextMoodPlayListDO(pldo);
		}
			this.notifyDataSetChanged();
			msCustomProgramPageAdapter.refreshList(AppConstants.TYPE_MOOD_PLAYLIST);
	}
	
	
	/**
	 * Select when nothing was current, or when the previous playlist's id differs from the tapped
	 * one.
	 */
	private boolean needToSelect(PlayListDO playListDO,PlayListDO pldo){
		return  (playListDO == null || playListDO.getId() != pldo.getId());
	}
	
	/**
	 * Clears the selected flag on the current retail playlist, removes it from LocalModel and from
	 * the player's next slot, and returns it (or null) so the caller can compare ids.
	 */
	private PlayListDO deselectPrevSelectedRetailPlaylist(){
		MSMusicPlayerController msMusicPlayerController = MSMusicPlayerController.getInstance();
		PlayListDO currentPlayListDO = localModel.getCurrentRetailPlayLIstDo();
		
		if(currentPlayListDO != null){
			currentPlayListDO.setSelected(false);
		}
		
		localModel.setCurrentRetailPlayLIstDo(null);
		msMusicPlayerController.setNextRetailPlaylistDO(null);
		return currentPlayListDO;
	}
	
	/**
	 * Mood counterpart of deselectPrevSelectedRetailPlaylist, using the mood current and next
	 * slots.
	 */
	private PlayListDO deselectPrevSelectedMoodPlaylist(){
		MSMusicPlayerController msMusicPlayerController = MSMusicPlayerController.getInstance();
		PlayListDO currentPlayListDO = localModel.getCurrentMoodPlayListDO();
		
		if(currentPlayListDO != null){
			currentPlayListDO.setSelected(false);
		}
		
		localModel.setCurrentMoodPlayListDO(null);
		msMusicPlayerController.setNextMoodPlayListDO(null);
		return currentPlayListDO;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		handlePlaylistButtonClick(position, view);
	}

	/**
	 * Any other playListType only refreshes the player screens.
	 */
	private void handlePlaylistButtonClick(int position,View view) {
			PlayListDO pldo  = playListDOs.get(position);
			if(playListType == AppConstants.TYPE_RETAIL_PLAYLIST){
				performButtonClickForRetailPlaylist(pldo,view);
			}else if(playListType == AppConstants.TYPE_MOOD_PLAYLIST){
				performButtonClickForMoodPlaylist(pldo);
			}
			// Runs after every tap, including one on a locked playlist.
			msMusicPlayerController.updatePLaylistScreens();
	}

	/**
	 * The check runs only when the grid type matches the playing type. Ids are compared as
	 * strings, for example id 42 as "42".
	 */
	private boolean isSamePlaylistPlaying(String playListIds) {
		String currentPlayListId=null;
		// Finds a playing id only when LocalModel's current playing type matches this grid's type;
		// in any other combination it returns false without asking the player.
		if(playListType == AppConstants.TYPE_RETAIL_PLAYLIST && localModel.getCurrentPlayListType() == AppConstants.RETAIL_PLAYLIST_NEXT_SONG){
			currentPlayListId = msMusicPlayerController.getCurrentPlayListId(AppConstants.RETAIL_PLAYLIST_NEXT_SONG);
		}else if(playListType == AppConstants.TYPE_MOOD_PLAYLIST && localModel.getCurrentPlayListType() == AppConstants.PROGRAM_PLAYLIST_NEXT_SONG) {
			currentPlayListId = msMusicPlayerController.getCurrentPlayListId(AppConstants.PROGRAM_PLAYLIST_NEXT_SONG);
		}else{
			return false;
		}

		if(currentPlayListId.equals(playListIds)){
			return true;
		}
		return false;
	}
	
	/**
	 * A playing cell shows the icon and shakes it on the UI thread; any other cell hides it and
	 * clears its animation so a recycled cell stops shaking.
	 */
	public void updateMixPlayingIconState(final ImageView playlistIconImageView, String playListIds) {
		if(isSamePlaylistPlaying(playListIds)){
			playlistIconImageView.setVisibility(View.VISIBLE);
			
			((Activity)context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.shaking_up_down);
					playlistIconImageView.startAnimation(anim);
				}
			});
		}else{
			playlistIconImageView.setVisibility(View.INVISIBLE);
			playlistIconImageView.clearAnimation();
		}
	}

}
