/*
 * Shows the manual sign-in screen inside the base activity's body, restores remembered credentials
 * and starts loading music meter data straight away behind a loader. Releasing a touch on the
 * login button checks the network and that both fields are filled, then sends email, password,
 * location and listener ID through CommonBL. The reply comes back in dataRetreived, which stores
 * the user object, token, reward time and sign-in preferences, then loads the music data again.
 * The stay-signed-in checkbox keeps its state in the image view's Integer tag (1 checked, 0 not),
 * which setUserToPrferances reads after a login. isFinish, set on back press or destroy, makes
 * late replies be ignored and tells the music data model it is finished.
 */
package com.example.mooodhear;

import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.object.MSRegisterAndValidateUserDO;
import com.example.mooodhear.object.MSRemainingRewardDaysDO;
import com.example.mooodhear.utils.LogUtils;
import com.example.mooodhear.utils.NetworkUtility;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.defines.AppDefines;
import com.jalrevex.moodtmobile.model.LocalModel;
import com.jalrevex.moodtmobile.model.MSMusicMeterMainDataModel;

/**
 * View.OnClickListener serves only the stay-signed-in pair; DataListener receives the
 * validate-user reply from CommonBL.
 */
public class LoginMainActivity extends BaseActivity implements View.OnClickListener, DataListener {

	private RelativeLayout llLoginMain;

	private RelativeLayout llStaySignedIn;
	private ImageView ivStaySignedIn;

	private LocalModel localModel;
	private ApplicationController applicationController;

	private Button btnLoogin;
	private EditText etEmail;
	private EditText etPassord;
	private Button forgetPasswordTextView;
	private MSMusicMeterMainDataModel musicMeterMainDataModel;
	private String errorMessage;

	/**
	 * Once true, dataRetreived drops every response, so nothing touches the views after the screen
	 * is leaving.
	 */
	private boolean isFinish = false;
	
	/**
	 * Filled only by the forget-password tap, so the login log lines print an empty email until
	 * that tap happens.
	 */
	private String email = "";

	@Override
	public void initialize() {
		activityName = LoginMainActivity.class.getName();
		llLoginMain = (RelativeLayout) inflater.inflate(R.layout.ms_login_main, null);
		llBody.addView(llLoginMain, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		applicationController = ApplicationController.getInstance();
		localModel = applicationController.getModelFacade().getLocalModel();
		localModel.setClassId(AppDefines.EVENT_ID_LOGIN_MAIN_SCREEN);
		applicationController.SetCurrentActivity(this);

		// Each screen creates its own model; onBackPressed and onDestroy mark it finished.
		musicMeterMainDataModel = new MSMusicMeterMainDataModel();
		
		// Must run before the listener setup below, because those calls use the views it looks up.
		initializeControles();
		lockDrawer();

		// Returning true consumes every event, so the button never sees a normal click: the press
		// dims it and the release restores it and starts the login.
		btnLoogin.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.8F);
					break;
				case MotionEvent.ACTION_UP:
					v.setAlpha(1.0F);
					performLoginClick();
					break;
				// Cancel and outside restore the alpha and fall through to the break without
				// logging in.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					v.setAlpha(1.0F);
				default:
					break;
				}
				return true;
			}
		});

		ivStaySignedIn.setOnClickListener(this);
		llStaySignedIn.setOnClickListener(this);
		forgetPasswordTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.8F);
					break;
				case MotionEvent.ACTION_UP:
					v.setAlpha(1.0F);
					performForgetPasswordTextViewClick();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					v.setAlpha(1.0F);
				default:
					break;
				}
				return true;
			}
		});

		// When focused, the field uses the focus colour and shows the long hint only if empty;
		// when it loses focus, it goes back to the hint colour and the short hint.
		etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					etEmail.setBackgroundResource(R.drawable.ms_editbox_selector);
					etEmail.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					etEmail.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					if (etEmail.getText().toString().equals(""))
						etEmail.setHint("Fill in your email id");
				} else {
					etEmail.setBackgroundResource(R.drawable.ms_editbox_selector);
					etEmail.setTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etEmail.setHintTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etEmail.setHint("Email");
				}
			}
		});

		etPassord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					etPassord.setBackgroundResource(R.drawable.ms_editbox_selector);
					etPassord.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					etPassord.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					if (etPassord.getText().toString().equals(""))
						etPassord.setHint("Fill in your password");
				} else {
					etPassord.setBackgroundResource(R.drawable.ms_editbox_selector);
					etPassord.setTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etPassord.setHintTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etPassord.setHint("Password");
				}
			}
		});
		// Prefills the fields before the music data load starts; that load runs whether or not the
		// user signs in.
		getAndUserFromPrferances();
		showLoader("Building music catalogue", false, false);
		loadMusicMeterMainScreenData();
	}

	public void initializeControles() {
		llStaySignedIn = (RelativeLayout) llLoginMain.findViewById(R.id.llStaySignedIn);

		ivStaySignedIn = (ImageView) llLoginMain.findViewById(R.id.ivStaySignedIn);
		// The tag starts at 1, which perStaySiignedInClick and setUserToPrferances read as
		// checked.
		ivStaySignedIn.setTag(1);

		btnLoogin = (Button) llLoginMain.findViewById(R.id.btnLoogin);

		etEmail = (EditText) llLoginMain.findViewById(R.id.etEmail);

		etPassord = (EditText) llLoginMain.findViewById(R.id.etPassord);

		forgetPasswordTextView = (Button) llLoginMain.findViewById(R.id.btnForgetPassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivStaySignedIn:
			perStaySiignedInClick();
			break;
		case R.id.llStaySignedIn:
			// Tapping the row forwards to the image so both toggle through the same code.
			ivStaySignedIn.performClick();
			break;
		default:
			break;
		}
	}

	private void performForgetPasswordTextViewClick() {
		// Hands the currently typed email, possibly empty, to the forget-password screen through a
		// controller event.
		email=etEmail.getText().toString();
		applicationController.handleEvent(AppDefines.EVENT_ID_FORGET_PASSWARD_SCREEN, email);
		overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
	}

	private void perStaySiignedInClick() {
		// Precondition: the tag is an Integer, set in initializeControles. 0 becomes 1 with the
		// checked image; any other value becomes 0 with the unchecked image.
		if ((Integer) ivStaySignedIn.getTag() == 0) {
			ivStaySignedIn.setTag(1);
			ivStaySignedIn.setBackgroundResource(R.drawable.ms_terms_checked);
		} else {
			ivStaySignedIn.setTag(0);
			ivStaySignedIn.setBackgroundResource(R.drawable.ms_terms_unchecked);
		}
	}

	/**
	 * Checks only for empty text, email first, and returns at the first empty field, so only one
	 * error shows at a time; with both fields empty, only the email error is set.
	 */
	private boolean validateFields() {

		if (etEmail.getText().toString().equals("")) {
			errorMessage = "Please enter your email id.";
			etEmail.setError(errorMessage);
			etEmail.setBackgroundResource(R.drawable.ms_editbox_selector);
			etEmail.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etEmail.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etEmail.setHint("Fill in your email id");
			return false;
		}

		if (etPassord.getText().toString().equals("")) {
			errorMessage = "Please enter your password.";
			etPassord.setError(errorMessage);
			etPassord.setBackgroundResource(R.drawable.ms_editbox_selector);
			etPassord.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etPassord.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etPassord.setHint("Fill in your password");
			return false;
		}

		return true;
	}

	/**
	 * Method called when device back is pressed
	 */
	@Override
	public void onBackPressed() {
		// After the default back handling, both flags stop a pending reply from being handled and
		// tell the model to stop.
		super.onBackPressed();
		isFinish = true;
		musicMeterMainDataModel.setFinshed(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinish = true;
		musicMeterMainDataModel.setFinshed(true);
	}

	/**
	 * Stores the login result in the local model and preferences
	 */
	private void doAfterLoginDone(MSRegisterAndValidateUserDO msRegisterAndValidateUserDO) {

		// Order matters: the local model and preference values are written first, then committed,
		// then setUserToPrferances stores the credentials.
		System.out.println(">>>sign_in_count=" + msRegisterAndValidateUserDO.getSign_in_count());
		System.out.println(">>>sync" + msRegisterAndValidateUserDO.isSync());
		localModel.setMsRegisterAndValidateUserDO(msRegisterAndValidateUserDO);// setting
																				// recevied
																				// object
																				// in
																				// local
																				// model
		// auth token recevied added to Prefrence Control
		System.out.println("LOGIN AUTH TOKEN received");
		preference.saveStringInPreference(Preference.AUTH_TOCKENN, msRegisterAndValidateUserDO.getAuth_tocken());

		MSRemainingRewardDaysDO remainingRewardDaysDO = new MSRemainingRewardDaysDO();
		remainingRewardDaysDO.setDays(msRegisterAndValidateUserDO.getRemaining_music_Day());
		remainingRewardDaysDO.setHours(msRegisterAndValidateUserDO.getRemaining_music_Hours());
		remainingRewardDaysDO.setMinutes(msRegisterAndValidateUserDO.getRemaining_music_Minutes());
		
		// The days, hours and minutes are reduced to one int by getCorrectRoundOffDays before they
		// are stored.
		preference.saveIntInPreference(Preference.KEY_FREE_MUSIC_VALIDITY, getCorrectRoundOffDays(remainingRewardDaysDO));
		
		preference.saveStringInPreference(Preference.KEY_LOGGED_WITH, AppConstants.LOGIN_USING_MANUAL);
		// The user ID is the typed email, not a value taken from the reply.
		preference.saveStringInPreference(Preference.USER_ID, etEmail.getText().toString()); 
		preference.saveStringInPreference(Preference.USER_NAME_FOR_SHOWING, msRegisterAndValidateUserDO.getUsername());
		
		preference.commitPreference();
		setUserToPrferances();
	}

	/**
	 * compleation on async task...
	 */
	@Override
	public void dataRetreived(Response response, int requestCode) {
		// Replies that arrive after back or destroy are ignored entirely.
		if(!isFinish) {
			try {
				// Clears the CommonBL stored when the request was sent, since the request is now
				// done.
				setCommonBL(null);
				LogUtils.appendLog("\nSIgn Date Retried came... ");
				LogUtils.appendLog(response.message);
				// Success needs no error and no cancel code. A cancel shows only a toast. An error
				// hides the loader and shows the server message in a dialog.
				if (response != null && !response.isError && response.messageCode != AppConstants.CANCEL_REQUEST_CODE) {
					LogUtils.appendLog("DATA NOT NULL...");
					System.out.println("DATA CAME: " + response.message);
					
					// A reply whose data is not this type throws here and ends up in the catch
					// logger below.
					MSRegisterAndValidateUserDO registerUserDO = (MSRegisterAndValidateUserDO) response.data;
					doAfterLoginDone(registerUserDO);
					// After the session is stored, the music data is loaded again.
					loadMusicMeterMainScreenData();
				} else if (response.messageCode == AppConstants.CANCEL_REQUEST_CODE) {
					System.out.println("Login MESSAGE Code: " + response.messageCode);
					Toast.makeText(this, "REquest Cancelled from Login", Toast.LENGTH_SHORT).show();
				} else if (response.isError) {
					hideLoader();
					showCustomDialog(this, getResources().getString(R.string.alert), response.message, getResources().getString(R.string.Ok), null, "", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (localModel != null) {
					localModel.createLogger("e", "Exception", getClass().getName(), "dataRetreived", "", e.getMessage());
				}
			}
		}
	}

	/**
	 * Validates the typed user with the service
	 */
	private void performLoginClickDefault() {

		// Sends the actual request; it is called only from performLoginClick after validateFields
		// passes.
		Log.d(null, "<<<<<<<<<<<<<<<<< performLoginClick(): " + email);

		LogUtils.appendLog("Login clicked...");

		hideSoftKeyBoard(etPassord);

		if (NetworkUtility.isNetworkConnectionAvailable(this)) {

			showLoader("Building music catalogue", false, false);

			LogUtils.appendLog("\nLoader showing...");

			// longitude and latitude value
			double latitude = getLatitude();
			double longitude = getLongitude();

			String stablishId = localModel.getListenerID();

			try {

				// This activity is both the context and the listener; storing it with setCommonBL
				// lets dataRetreived clear it later.
				CommonBL commonBL = new CommonBL(this, this, 0);

				setCommonBL(commonBL);

				// A false return means the request was not sent: the code shows the network error,
				// hides the loader and clears the stored CommonBL.
				if (!commonBL.getUserValidate(etEmail.getText().toString(), etPassord.getText().toString(), latitude, longitude, stablishId)) {
					showCustomDialog(this, getString(R.string.alert), getString(R.string.service_netwrok_error), getString(R.string.Ok), null, "", false);
					hideLoader();
					setCommonBL(null);
				} else {
					LogUtils.appendLog("\nRequest sent successfully...");

				}

			} catch (Exception e) {
				hideLoader();
				e.printStackTrace();
				if (localModel != null) {
					localModel.createLogger("e", "Exception", getClass().getName(), "performLoginClick", "", e.getMessage());
				}
			}
		} else {
			showCustomDialog(this, getString(R.string.alert), getString(R.string.service_netwrok_error), getString(R.string.Ok), null, "", false);
		}
	}
	
	/**
	 * Entry point from the button's touch release; validation runs only while a network connection
	 * is present.
	 */
	private void performLoginClick() {

		Log.d(null, "<<<<<<<<<<<<<<<<< performLoginClick(): " + email);

		LogUtils.appendLog("Login clicked...");

		hideSoftKeyBoard(etPassord);

		if (NetworkUtility.isNetworkConnectionAvailable(this)) {			
			if (validateFields()) performLoginClickDefault();
		} else {
			showCustomDialog(this, getString(R.string.alert), getString(R.string.service_netwrok_error), getString(R.string.Ok), null, "", false);
		}
	}

	/**
	 * If stay-signed-in was saved, both fields are prefilled and the box is checked; otherwise the
	 * fields stay empty and the tag keeps its initial 1.
	 */
	private void getAndUserFromPrferances() {
		boolean staySignedIn = preference.getbooleanFromPreference(Preference.IS_STAY_SIGNED_IN, false);
		if (staySignedIn) {

			etEmail.setText(preference.getStringFromPreference(Preference.USERNAME, ""));
			etPassord.setText(preference.getStringFromPreference(Preference.PASSWORD, ""));

			ivStaySignedIn.setBackgroundResource(R.drawable.ms_terms_checked);
			ivStaySignedIn.setTag(1);
		}
	}

	/**
	 * Runs after each successful login. A checked box (tag 1) saves email and password; otherwise
	 * both are blanked and the flag is cleared.
	 */
	private void setUserToPrferances() {
		if ((Integer) ivStaySignedIn.getTag() == 1) {
			preference.saveBooleanInPreference(Preference.IS_STAY_SIGNED_IN, true);
			preference.saveStringInPreference(Preference.USERNAME, etEmail.getText().toString());
			preference.saveStringInPreference(Preference.PASSWORD, etPassord.getText().toString());
			preference.commitPreference();
		} else {
			preference.saveBooleanInPreference(Preference.IS_STAY_SIGNED_IN, false);
			preference.saveStringInPreference(Preference.USERNAME, "");
			preference.saveStringInPreference(Preference.PASSWORD, "");
			preference.commitPreference();
		}
		// Whatever the checkbox state, the email is recorded for change-password, the old
		// change-password entry is removed and the password is copied into the local model.
		preference.saveStringInPreference(Preference.CHANGE_PASS_USER_NAME, etEmail.getText().toString());
		preference.removeFromPreference(Preference.CHANGE_PASS_PASSWORD);
		localModel.password = etPassord.getText().toString();
		preference.commitPreference();
	}

	private void loadMusicMeterMainScreenData() {

		musicMeterMainDataModel.loadDataForMusic(true, false, null);

	}

	@Override
	public void destroyActivity() {
		finish();
	}

	@Override
	protected void addToStack() {
		// Registers this instance under its class name in the shared activity stack.
		MSActivityStack.getInstance().addToStack(LoginMainActivity.class.getName(), this);
	}

}
