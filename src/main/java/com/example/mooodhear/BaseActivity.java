/*
 * Gives every screen the same frame, drawer and helpers, and only then lets the subclass build its
 * body. Network screens follow one pattern. They call showLoader, register their request with
 * setCommonBL, and on a reply or a failure hide the loader and clear the request. Cancelling the
 * loader aborts whichever request is registered at that moment. Alerts go through
 * showCustomDialog, whose from value decides what OK does after it dismisses the dialog.
 */
package com.example.mooodhear;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.controles.CustomDialog;
import com.example.mooodhear.customviews.MSCustomDrawerLayout;
import com.example.mooodhear.listner.MSIActivityListener;
import com.example.mooodhear.object.MSRemainingRewardDaysDO;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;
import com.jalrevex.moodtmobile.defines.AppDefines;
import com.jalrevex.moodtmobile.model.LocationModel;

/**
 * Base of the app's screens: a drawer layout whose body llBody takes each screen's layout, under an
 * action bar and a title bar with a back arrow. onCreate sets the fields, then calls initialize()
 * and addToStack().
 */
public abstract class BaseActivity extends Activity implements MSIActivityListener {

	protected LayoutInflater inflater;
	protected LinearLayout llBody;
	protected View llTitle;
	protected ImageView backImageView;
	protected Preference preference;
	protected ApplicationController applicationController;
	/**
	 * Set by each subclass in initialize(); onResume passes it to the music player controller as
	 * the current screen's name.
	 */
	protected String activityName;
	protected int playlistType;
	/**
	 * True while the now-playing icon is shown; updateActionBarView recomputes it on every
	 * onResume.
	 */
	protected boolean playingIcon;

	private MSCustomDrawerLayout drawerLayout;
	private View llActionBar;
	private ImageView ivNowPlaying;
	private TextView tvVersion;
	/**
	 * One dialog per screen, created on the first showLoader and reused after that.
	 */
	private ProgressDialog loader;
	/**
	 * The request that cancelling the loader aborts; null when none is pending.
	 */
	private CommonBL commonBL;
	/**
	 * The latest dialog shown with automatic set; a new automatic dialog closes the old one, so at
	 * most one is kept.
	 */
	private CustomDialog automaticCustomDialog;

	public abstract void initialize();

	protected abstract void addToStack();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first: every view looked up below comes from this layout.
		setContentView(R.layout.ms_base_layout);
		inflater = getLayoutInflater();
		drawerLayout = (MSCustomDrawerLayout) findViewById(R.id.drawerLayout);
		llActionBar = findViewById(R.id.llActionBar);
		ivNowPlaying = (ImageView) findViewById(R.id.ivNowPlaying);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		llTitle = findViewById(R.id.llTitle);
		backImageView = (ImageView) findViewById(R.id.backImageView);
		llBody = (LinearLayout) findViewById(R.id.llBody);
		preference = new Preference(this);
		applicationController = ApplicationController.getInstance();

		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawer opens on the menu list view, which is looked up by id on each tap.
				drawerLayout.openDrawer(findViewById(R.id.lvDrawerMenu));
			}
		});
		ivNowPlaying.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applicationController.handleEvent(AppDefines.EVENT_ID_MUSIC_PLAYER_SCREEN);
			}
		});
		ListView lvDrawerMenu = (ListView) findViewById(R.id.lvDrawerMenu);
		lvDrawerMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.drawer_menu)));
		lvDrawerMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The drawer is closed before the entry's action runs.
				closeSlideDrawer();
				performMenuClick(position);
			}
		});

		// Runs after every field and listener above is set, so a subclass's initialize can use
		// inflater, llBody, preference and applicationController; addToStack follows once the body
		// is built.
		initialize();
		addToStack();
	}

	/**
	 * The drawer's entries, in the order of R.array.drawer_menu.
	 */
	private void performMenuClick(int position) {
		// Positions past 6 match no case and do nothing, so these cases must stay in step with the
		// order of the string array.
		switch (position) {
		case 0:
			// The flag is set before the event is raised.
			SupportActivity.launchedFromNavigation = true;
			applicationController.handleEvent(AppDefines.EVENT_ID_SUPPORT_SCREEN);
			break;
		case 1:
			// The from-screen extra carries this base class's name, not the subclass's.
			startActivity(new Intent(this, MSTermsAndCondActivity.class).putExtra(AppConstants.KEY_FROM_SCREEN,
					BaseActivity.class.getName()));
			break;
		case 2:
			startActivity(new Intent(this, TutorialActivity.class).putExtra(
					AppConstants.KEY_DONT_LAUNCH_MAIN_METER_SCREEN, true));
			break;
		case 3:
			applicationController.handleEvent(AppDefines.EVENT_ID_REGISTRATION_SCREEN);
			break;
		case 4:
			applicationController.handleEvent(AppDefines.EVENT_ID_CHANGE_PASSWARD_SCREEN);
			break;
		case 5:
			applicationController.clearAfterLoggedOut();
			break;
		case 6:
			applicationController.handleEvent(AppDefines.EVENT_ID_EXIT);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The controller is shared by all screens, so each screen marks itself current whenever it
		// comes to the front.
		applicationController.SetCurrentActivity(this);
		MSMusicPlayerController.getInstance().setCurrentActivityName(activityName);
		// Playback can start or stop while the screen is covered, so the icon is checked again
		// here.
		updateActionBarView();
	}

	@Override
	protected void onDestroy() {
		// The loader is dismissed before the window goes away, since a dialog still shown over a
		// destroyed activity leaks its window.
		hideLoader();
		super.onDestroy();
	}

	/**
	 * The drawer stays closed, and its menu button is hidden.
	 */
	public void lockDrawer() {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		findViewById(R.id.btnMenu).setVisibility(View.GONE);
	}

	public void closeSlideDrawer() {
		drawerLayout.closeDrawers();
	}

	public void hideActionBar() {
		llActionBar.setVisibility(View.GONE);
	}

	/**
	 * Shows the now-playing icon while a song plays; tapping it opens the player.
	 */
	public void updateActionBarView() {
		playingIcon = MSMusicPlayerController.getInstance().isServiceRunning()
				&& MSMusicPlayerController.getInstance().isPlayingSong();
		ivNowPlaying.setVisibility(playingIcon ? View.VISIBLE : View.GONE);
	}

	public void showVersion() {
		try {
			// The version name comes from the package info; on any failure the stack trace is
			// printed and the text is left as it was.
			tvVersion.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A cancelable loader cancels the pending request (setCommonBL) when the user backs out of it.
	 * Showing it again while it shows only changes the message.
	 */
	public void showLoader(String message, boolean cancelOnTouchOutside, boolean cancelable) {
		// No dialog is shown over a screen that is closing.
		if (isFinishing()) {
			return;
		}
		if (loader == null) {
			loader = new ProgressDialog(this);
			// The listener reads the commonBL field at cancel time, so it aborts the request last
			// registered with setCommonBL, not one fixed when the loader was built.
			loader.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (commonBL != null) {
						commonBL.cancelRequest();
						commonBL = null;
					}
				}
			});
		}
		loader.setMessage(message);
		loader.setCancelable(cancelable);
		loader.setCanceledOnTouchOutside(cancelOnTouchOutside);
		// show() is called only when the dialog is hidden, so a second call just updates the
		// message and flags.
		if (!loader.isShowing()) {
			loader.show();
		}
	}

	public void hideLoader() {
		if (loader != null && loader.isShowing()) {
			loader.dismiss();
		}
	}

	/**
	 * The request in progress, or null.
	 */
	public void setCommonBL(CommonBL commonBL) {
		this.commonBL = commonBL;
	}

	/**
	 * The app's alert: title, message and one button, or two when negativeText is given. from names
	 * the screen that shows it: after a registration success or a sent password mail the screen
	 * closes with the dialog, and a registration warning gives the focus back to the failing field
	 * when it closes. An automatic dialog is closed by dismissAutomaticCustomDailog. Returns the
	 * dialog, or null when the screen is finishing.
	 */
	public CustomDialog showCustomDialog(Context context, String title, String message, String positiveText,
			String negativeText, final String from, boolean automatic) {
		if (isFinishing()) {
			return null;
		}
		View popUpView = inflater.inflate(R.layout.custom_common_popup, null);
		// Falls back to 320 when no display width is stored, which gives a dialog 280 wide; a
		// stored 720 gives 680.
		int width = preference.getIntFromPreference(Preference.DEVICE_DISPLAY_WIDTH, 320) - 40;
		final CustomDialog customDialog = new CustomDialog(this, popUpView, width, LayoutParams.WRAP_CONTENT, true);
		customDialog.setCanceledOnTouchOutside(false);
		// Whenever from names the registration screen, the calling screen must be a
		// RegistrationActivity for this cast to hold.
		if (AppConstants.FROM_REGISTRATION_ACTIVITY.equals(from)) {
			customDialog.setRegistrationActivity((RegistrationActivity) this);
		}
		((TextView) popUpView.findViewById(R.id.tvTitlePopup)).setText(title);
		((TextView) popUpView.findViewById(R.id.tvMessagePopup)).setText(message);
		Button btnYesPopup = (Button) popUpView.findViewById(R.id.btnYesPopup);
		Button btnNoPopup = (Button) popUpView.findViewById(R.id.btnNoPopup);
		btnYesPopup.setText(positiveText);
		btnYesPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				// Only these three from values close the screen after OK; any other value just
				// dismisses the dialog.
				if (AppConstants.FROM_REG_SUCESS.equals(from) || AppConstants.FROM_FORGOT_PASSWORD.equals(from)
						|| AppConstants.FROM_MUSIC_METER_SIGNAL_NOT_DETECT.equals(from)) {
					finish();
				}
			}
		});
		// A null negativeText gives a one-button dialog.
		if (negativeText == null) {
			btnNoPopup.setVisibility(View.GONE);
		} else {
			btnNoPopup.setText(negativeText);
			btnNoPopup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
		}
		if (automatic) {
			// A previous automatic dialog is closed first, so only the newest one is tracked.
			dismissAutomaticCustomDailog();
			automaticCustomDialog = customDialog;
		}
		customDialog.show();
		return customDialog;
	}

	/**
	 * The request could not be sent: the loader goes and the network error shows.
	 */
	protected void showNetworkError() {
		// The request is forgotten before the loader is hidden, so a later cancel has nothing left
		// to abort.
		setCommonBL(null);
		hideLoader();
		showCustomDialog(this, getString(R.string.alert), getString(R.string.network_error), getString(R.string.Ok),
				null, "", false);
	}

	public void dismissAutomaticCustomDailog() {
		if (automaticCustomDialog != null && automaticCustomDialog.isShowing()) {
			automaticCustomDialog.dismiss();
		}
		// Cleared even when the dialog was already closed, so a closed dialog is not held.
		automaticCustomDialog = null;
	}

	/**
	 * Shows showCustomDialog's dialog when run, for posting to the UI thread. The last flag is not
	 * used.
	 */
	public class RunshowCustomDialogs implements Runnable {

		private Context context;
		private String title, message, positiveText, negativeText, from;
		private boolean automatic;

		public RunshowCustomDialogs(Context context, String title, String message, String positiveText,
				String negativeText, String from, boolean automatic, boolean unused) {
			this.context = context;
			this.title = title;
			this.message = message;
			this.positiveText = positiveText;
			this.negativeText = negativeText;
			this.from = from;
			this.automatic = automatic;
		}

		@Override
		public void run() {
			// Calls the outer screen's showCustomDialog, so the dialog appears on that screen and
			// is skipped if the screen is finishing.
			showCustomDialog(context, title, message, positiveText, negativeText, from, automatic);
		}
	}

	public void hideSoftKeyBoard(EditText editText) {
		hideKeyPad(editText);
	}

	public void hideKeyPad(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the window token of the given view.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void showSoftKeyBoard(EditText editText) {
		// Focus comes first, because the input method shows the keyboard for the view that has
		// focus.
		editText.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public void animateListViewFadeIn(ListView listView) {
		// The list is made visible before the fade starts, so the animation can be seen.
		listView.setVisibility(View.VISIBLE);
		listView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
	}

	public void setInAndOutAnimationWhenFinish() {
		// This applies to the next transition, so it must be called right after finish() or
		// startActivity.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

	private LocationModel getLocationModel() {
		// Read from the shared model on each call, so latitude and longitude give the last stored
		// position.
		return applicationController.getModelFacade().getLocalModel().getLocationModel();
	}

	public double getLatitude() {
		return getLocationModel().getLatitude();
	}

	public double getLongitude() {
		return getLocationModel().getLongitude();
	}

	/**
	 * Days, hours and minutes rounded to whole days: 2 days 13 hours gives 3, 2 days 11 hours gives 2.
	 */
	public int getCorrectRoundOffDays(MSRemainingRewardDaysDO remainingRewardDaysDO) {
		// The whole span in minutes. For example, 2 days 12 hours 0 minutes is 3600 minutes; 3600
		// / 1440 = 2.5, and Math.round rounds halves up, giving 3.
		int minutes = remainingRewardDaysDO.getDays() * 24 * 60 + remainingRewardDaysDO.getHours() * 60
				+ remainingRewardDaysDO.getMinutes();
		return Math.round(minutes / (24 * 60f));
	}
}
