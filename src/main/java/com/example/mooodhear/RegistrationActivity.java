/*
 * Runs the sign-up screen: it inflates the registration form into the base layout body and
 * restyles each field's colours and hint as focus moves. Releasing the register button validates
 * the form, builds a RegistrationDO and hands it to CommonBL, and the reply comes back later
 * through dataRetreived. On success dataRetreived saves the auth token and display name to
 * preferences and shows a success dialog. validateFields records the failed field in errorMessage
 * and ERROR_CODE, which the warning dialog and setEditTextFocus then read. The terms checkbox
 * keeps its state as an Integer tag (0 or 1) on ivCheckCondition, which is set when the box is
 * toggled and confirmed or reverted by onActivityResult.
 */
package com.example.mooodhear;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.CheckValidation;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.object.MSRegisterAndValidateUserDO;
import com.example.mooodhear.object.RegistrationDO;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.model.LocalModel;

/**
 * This activity is passed twice to the CommonBL constructor in performRegistrationClick, and
 * dataRetreived is the DataListener callback that finishes a registration request.
 */
public class RegistrationActivity extends BaseActivity implements
		View.OnClickListener, DataListener {

	/*
	 * Private variables
	 */
	private LinearLayout llAcceptCondition;
	/**
	 * All views are null until initializeControles assigns them, so nothing may touch them earlier
	 * in initialize.
	 */
	private EditText etName, etPhone, etEmail, etCity, etPassword,
			etRepeatPassword;
	/**
	 * The tag holds Integer 0 for not accepted and 1 for accepted, and the (Integer) casts in
	 * validateFields and performCheckInConditionClick depend on it being set.
	 */
	private ImageView ivCheckCondition;
	private Button btnRegistration;
	/**
	 * Holds the text of the most recent validation failure, which the warning dialog in
	 * performRegistrationClick shows.
	 */
	private String errorMessage = "";
	private RelativeLayout llRegistraionScreen;
	/**
	 * Codes the failed field: 1 name, 2 phone, 3 email (empty or invalid), 4 zip, 5 password, 6
	 * repeat password (empty or mismatch) and 7 terms; setEditTextFocus reads it and resets it to
	 * 0.
	 */
	public int ERROR_CODE = 0;
	/**
	 * Assigned in initialize after the touch listener is set, and later supplies the listener id
	 * and the exception logger.
	 */
	LocalModel localModel;
	ApplicationController applicationController;

	// ENd.

	/*
	 * Constants
	 */
	// Request Code
	private final static int REQ_CODE_TERMS_AND_COND = 0;
	// END

	public void initialize() {
		activityName = RegistrationActivity.class.getName();
		// The layout is inflated with a null parent, so addView passes explicit MATCH_PARENT
		// params to make it fill llBody.
		llRegistraionScreen = (RelativeLayout) inflater.inflate(
				R.layout.ms_registration_layout, null);
		llBody.addView(llRegistraionScreen, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		applicationController = ApplicationController.getInstance();
		applicationController.SetCurrentActivity(this);
		// Must run before the listener wiring below, because it assigns every view those listeners
		// are attached to.
		initializeControles();
		lockDrawer();
		// set listener.
		llAcceptCondition.setOnClickListener(this);
		ivCheckCondition.setOnClickListener(this);

		// Registration is triggered on touch release, with a pressed-state alpha
		btnRegistration.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A down event dims the button to 0.8 alpha as pressed feedback, an up event
				// restores it and starts registration, and cancel or outside events only restore
				// it. Returning true consumes the event, so Android never dispatches a normal
				// click for this button, which is why onClick ignores it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.8f);
					break;
				case MotionEvent.ACTION_UP:
					v.setAlpha(1.0f);
					performRegistrationClick();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					v.setAlpha(1.0f);
					break;
				}
				return true;
			}
		});
		// END

		localModel = applicationController.getModelFacade().getLocalModel();

		// The six focus listeners share one pattern: gaining focus switches to the focus colour,
		// losing focus switches back to the hint colour and a short label. Both branches set the
		// same selector drawable.
		etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etName.setBackgroundResource(R.drawable.ms_editbox_selector);
					etName.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					etName.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					// The prompting hint is set only when the field is empty, because a hint is
					// not visible behind typed text.
					if (etName.getText().toString().equals(""))
						etName.setHint("Fill in your name");
				} else {
					etName.setBackgroundResource(R.drawable.ms_editbox_selector);
					etName.setTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etName.setHintTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etName.setHint("Name");
				}
			}
		});

		etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etPhone.setBackgroundResource(R.drawable.ms_editbox_selector);
					etPhone.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					etPhone.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					if (etPhone.getText().toString().equals(""))
						etPhone.setHint("Fill in your phone number");
				} else {
					etPhone.setBackgroundResource(R.drawable.ms_editbox_selector);
					etPhone.setTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etPhone.setHintTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etPhone.setHint("Phone");
				}
			}
		});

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

		etCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etCity.setBackgroundResource(R.drawable.ms_editbox_selector);
					etCity.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					etCity.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					if (etCity.getText().toString().equals(""))
						etCity.setHint("Fill in your Zip Code");
				} else {
					etCity.setBackgroundResource(R.drawable.ms_editbox_selector);
					etCity.setTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etCity.setHintTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etCity.setHint("Zip Code");
				}
			}
		});

		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etPassword
							.setBackgroundResource(R.drawable.ms_editbox_selector);
					etPassword.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					etPassword.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					if (etPassword.getText().toString().equals(""))
						etPassword.setHint("Fill in your password");
				} else {
					etPassword
							.setBackgroundResource(R.drawable.ms_editbox_selector);
					etPassword.setTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etPassword.setHintTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etPassword.setHint("Password");
				}
			}
		});

		// Unlike the other fields, this one uses the same hint text whether it is focused or not.
		etRepeatPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etRepeatPassword
							.setBackgroundResource(R.drawable.ms_editbox_selector);
					etRepeatPassword.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					etRepeatPassword
							.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
					if (etRepeatPassword.getText().toString().equals(""))
						etRepeatPassword.setHint("Repeat password");
				} else {
					etRepeatPassword
							.setBackgroundResource(R.drawable.ms_editbox_selector);
					etRepeatPassword.setTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etRepeatPassword
							.setHintTextColor(Color.parseColor(AppConstants.HINT_TEXT_COLOR_CODE));
					etRepeatPassword.setHint("Repeat password");
				}
			}
		});
	}

	/*
	 * Method use for initialize view controles.
	 */
	public void initializeControles() {
		llAcceptCondition = (LinearLayout) findViewById(R.id.llAcceptCondition);
		etName = (EditText) findViewById(R.id.etName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etCity = (EditText) findViewById(R.id.etCity);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etRepeatPassword = (EditText) findViewById(R.id.etRepeatPassword);
		ivCheckCondition = (ImageView) findViewById(R.id.ivCheckCondition);
		// Starts the terms state at 0 so that later (Integer) casts do not unbox a null tag.
		ivCheckCondition.setTag(0);
		btnRegistration = (Button) findViewById(R.id.btnRegistration);
		// Hide the MS action bar
		hideActionBar();
		// Show the title layout of the base drawer layout
		llTitle.setVisibility(View.VISIBLE);
	}

	// END.

	/*
	 * Click listener
	 */
	@Override
	public void onClick(View v) {
		// A tap on the terms row is forwarded to the checkbox image, so tapping the row and
		// tapping the box behave the same.
		switch (v.getId()) {
		case R.id.llAcceptCondition:
			ivCheckCondition.performClick();
			break;
		case R.id.ivCheckCondition:
			performCheckInConditionClick();
			break;
		case R.id.btnRegistration:
			// handled by the touch listener
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the terms request is handled. RESULT_OK keeps the box checked, and any other
		// result, such as backing out of the screen, unchecks it and overrides the optimistic
		// check made before launch.
		switch (requestCode) {
		case REQ_CODE_TERMS_AND_COND:
			if (resultCode == RESULT_OK) {
				ivCheckCondition.setTag(1);
				ivCheckCondition.setBackgroundResource(R.drawable.ms_terms_checked);
			} else {
				ivCheckCondition.setTag(0);
				ivCheckCondition.setBackgroundResource(R.drawable.ms_terms_unchecked);
			}
			break;
		}
	}

	/*
	 * Toggles the terms checkbox; checking it starts the Terms and Condition activity.
	 */
	private void performCheckInConditionClick() {
		// Unchecked to checked: the box is marked at once and the terms screen opens, and
		// onActivityResult later confirms or reverts the mark. Checked to unchecked clears the box
		// without opening anything.
		if ((Integer) ivCheckCondition.getTag() == 0) {
			ivCheckCondition.setTag(1);
			ivCheckCondition.setBackgroundResource(R.drawable.ms_terms_checked);
			Intent intent = new Intent(RegistrationActivity.this,
					MSTermsAndCondActivity.class);
			startActivityForResult(intent, REQ_CODE_TERMS_AND_COND);
		} else {
			ivCheckCondition.setTag(0);
			ivCheckCondition
					.setBackgroundResource(R.drawable.ms_terms_unchecked);
		}
	}

	// END.

	/*
	 * Validates the registration fields, setting errorMessage and ERROR_CODE on failure.
	 */
	private boolean validateFields() {
		// Checks run in a fixed order and stop at the first failure. All six emptiness checks come
		// before the email format, password match and terms checks. Example: name "A", phone, zip
		// and password "a" filled, email "x", repeat empty gives code 6; with repeat "b" it gives
		// code 3 because the email check comes before the match check. The test is equals(""), so
		// a field of only spaces counts as filled.
		if (etName.getText().toString().equals("")) {
			errorMessage = getString(R.string.errorEmptyName);
			ERROR_CODE = 1;
			etName.setBackgroundResource(R.drawable.ms_editbox_selector);
			etName.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etName.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etName.setHint("Fill in your name");
			return false;
		} else if (etPhone.getText().toString().equals("")) {
			errorMessage = getString(R.string.errorEmptyPhoneNo);
			ERROR_CODE = 2;
			etPhone.setBackgroundResource(R.drawable.ms_editbox_selector);
			etPhone.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etPhone.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etPhone.setHint("Fill in your phone number");
			return false;
		} else if (etEmail.getText().toString().equals("")) {
			errorMessage = getString(R.string.errorEmptyEmailId);
			ERROR_CODE = 3;
			etEmail.setBackgroundResource(R.drawable.ms_editbox_selector);
			etEmail.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etEmail.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etEmail.setHint("Fill in your email id");
			return false;
		} else if (etCity.getText().toString().equals("")) {
			errorMessage = getString(R.string.errorEmptyZipCode);
			ERROR_CODE = 4;
			etCity.setBackgroundResource(R.drawable.ms_editbox_selector);
			etCity.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etCity.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etCity.setHint("Fill in your Zip Code");
			return false;
		} else if (etPassword.getText().toString().equals("")) {
			errorMessage = getString(R.string.errorEmptyYourPassword);
			ERROR_CODE = 5;
			etPassword.setBackgroundResource(R.drawable.ms_editbox_selector);
			etPassword.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etPassword.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etPassword.setHint("Fill in your password");
			return false;
		} else if (etRepeatPassword.getText().toString().equals("")) {
			errorMessage = getString(R.string.errorEmptyRepeatPassword);
			ERROR_CODE = 6;
			// Only the repeat password field also gets an inline error on the view itself.
			etRepeatPassword.setError(errorMessage);
			etRepeatPassword
					.setBackgroundResource(R.drawable.ms_editbox_selector);
			etRepeatPassword.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etRepeatPassword.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etRepeatPassword.setHint("Repeat password");
			return false;
		} else if (!CheckValidation.validateEmail(etEmail.getText().toString())) {
			errorMessage = getString(R.string.errorInvalidEmailId);
			ERROR_CODE = 3;
			etEmail.setText("");
			etEmail.setBackgroundResource(R.drawable.ms_editbox_selector);
			etEmail.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etEmail.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etEmail.setHint("Fill in your email id");
			return false;
		} else if (!etPassword.getText().toString()
				.equals(etRepeatPassword.getText().toString())) {
			errorMessage = getString(R.string.errorMatchNotFound);
			ERROR_CODE = 6;
			etRepeatPassword
					.setBackgroundResource(R.drawable.ms_editbox_selector);
			etRepeatPassword.setTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etRepeatPassword.setHintTextColor(Color.parseColor(AppConstants.FOCUS_TEXT_COLOR_CODE));
			etRepeatPassword.setHint("Repeat password");
			return false;
		} else if ((Integer) ivCheckCondition.getTag() == 0) {
			errorMessage = getString(R.string.pleaseAccepetTC);
			ERROR_CODE = 7;
			return false;
		}
		return true;
	}

	// show alert after reg success!
	private void showAlearDialogAfterReg() {
		// The success dialog is posted to the UI thread and tagged with
		// AppConstants.FROM_REG_SUCESS, with "Ok" as its only button label.
		this.runOnUiThread(new RunshowCustomDialogs(this, "Success",
				getResources().getString(R.string.onRegSuccessMesg), "Ok",
				null, AppConstants.FROM_REG_SUCESS, false, false));
	}

	// END.

	@Override
	public void dataRetreived(Response response, int reqCode) {
		// The loader and the CommonBL reference are cleared before branching, so every reply,
		// including a null one, ends the pending state. A null response shows nothing further.
		hideLoader();
		setCommonBL(null);
		// A success requires no error and no cancel code, so a cancelled reply with isError false
		// falls through to the cancel branch.
		if (response != null && response.isError == false
				&& response.messageCode != AppConstants.CANCEL_REQUEST_CODE) {
			// The payload is cast to MSRegisterAndValidateUserDO, and its token and username are
			// what later screens read from preferences.
			MSRegisterAndValidateUserDO registerUserDO = (MSRegisterAndValidateUserDO) response.data;
			preference.saveStringInPreference(Preference.AUTH_TOCKENN,
					registerUserDO.getAuth_tocken().toString());
			preference.saveStringInPreference(Preference.USER_NAME_FOR_SHOWING,
					registerUserDO.getUsername());
			// The commit follows both saves, so the token and the display name are written
			// together before the success dialog appears.
			preference.commitPreference();
			showAlearDialogAfterReg();
		} else if (response != null && response.messageCode == AppConstants.CANCEL_REQUEST_CODE) {
			System.out.println("REQ Cancelled from REG ");
			Toast.makeText(this, "REG Canceled.", Toast.LENGTH_SHORT).show();
		} else if (response != null && response.isError == true) {
			// A server-side error is shown in an alert with the response's own message text.
			showCustomDialog(this,
					getResources().getString(R.string.alert),
					response.message, getResources().getString(R.string.Ok),
					null, "", false);
		}
	}

	@Override
	public void destroyActivity() {
		// Closes this screen.
		finish();
	}

	@Override
	protected void addToStack() {
		// Registers this instance in the shared activity stack under its class name.
		MSActivityStack.getInstance().addToStack(
				RegistrationActivity.class.getName(), this);
	}

	public void setEditTextFocus() {

		// Moves focus to the field behind the last validation failure. Code 7 comes only from an
		// unchecked box, so performCheckInConditionClick then checks it and opens the terms
		// screen.
		switch (ERROR_CODE) {
		case 1:
			etName.requestFocus();
			break;

		case 2:
			etPhone.requestFocus();
			break;

		case 3:
			etEmail.requestFocus();
			break;

		case 4:
			etCity.requestFocus();
			break;

		case 5:
			etPassword.requestFocus();
			break;

		case 6:
			etRepeatPassword.requestFocus();
			break;

		case 7:
			performCheckInConditionClick();
			break;

		default:
			break;

		}
		// The code is reset to 0 so that a second call does nothing until validation fails again.
		ERROR_CODE = 0;
	}

	private void performRegistrationClick() {
		// The keyboard is hidden before validating, so any warning dialog is not covered by it.
		hideSoftKeyBoard(etRepeatPassword);
		if (validateFields()) {
			showLoader(getString(com.jalrevex.moodtmobile.activity.R.string.please_wait), false, false);
			// The coordinates come from the base class getters and are sent with the registration.
			double latitude = 0.0, longitude = 0.0;
			latitude = getLatitude();
			longitude = getLongitude();
			String listnerIdstr = "";
			// The stored listener id is sent as listener_id so the server receives it with the
			// registration.
			listnerIdstr = localModel.getListenerID();

			RegistrationDO rdo = new RegistrationDO();
			rdo.email = etEmail.getText().toString();
			rdo.password = etPassword.getText().toString();
			rdo.password_confirmation = etRepeatPassword.getText().toString();
			rdo.name = etName.getText().toString();
			rdo.city = etCity.getText().toString();
			// The registration is marked as manual through AppConstants.REGISTERED_USING_MANUAL.
			rdo.registered_using = AppConstants.REGISTERED_USING_MANUAL;
			rdo.lat = latitude;
			rdo.lng = longitude;
			rdo.listener_id = listnerIdstr;
			CommonBL bl;
			boolean status = false;
			try {
				// The business layer is stored with setCommonBL before sending, and dataRetreived
				// clears it when the reply arrives. A true status from registration means a reply
				// will follow.
				bl = new CommonBL(this, this, 0);
				setCommonBL(bl);
				status = bl.registration(rdo);
			} catch (Exception e) {
				e.printStackTrace();
				if (localModel != null) {
					localModel.createLogger("e", "Exception", getClass()
							.getName(), "performRegistrationClick", "",
							e.getMessage());
				}
			}
			// On false, or when sending threw, no response will arrive, so the loader and
			// business-layer reference are cleared here. On true, dataRetreived finishes the flow.
			if (!status) {
				setCommonBL(null);
				showCustomDialog(this,
						getString(R.string.alert),
						getString(R.string.service_netwrok_error),
						getString(R.string.Ok), null, "", false);
				hideLoader();
			}
		} else {
			// A failed validation shows errorMessage in a warning dialog tagged
			// FROM_REGISTRATION_ACTIVITY, and no request is sent.
			showCustomDialog(this, getString(R.string.warning), errorMessage,
					getString(R.string.Ok), null, AppConstants.FROM_REGISTRATION_ACTIVITY,
					false);
		}
	}

	// END.
}
