/*
 * Lets the user set a new password by typing it twice, checking it on the device and then sending
 * it to the server. initialize inflates the screen into llBody, finds the two fields and the
 * submit button, and wires the button to changePassword. changePassword checks the input and
 * passes the new password to requestForChangePassword, which posts it through CommonBL with this
 * activity as the DataListener. The server result comes back in dataRetreived, which on success
 * shows a toast, saves the password and closes the screen after a delay. The newPassword field
 * carries the submitted value from changePassword to storePasswordToPreference.
 */
package com.example.mooodhear;

import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.utils.NetworkUtility;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.defines.AppDefines;
import com.jalrevex.moodtmobile.model.LocalModel;

public class ChangePasswordActivity extends BaseActivity implements
		DataListener {

	private RelativeLayout llChangePasswordScreen;
	private EditText etConfirmPassword, etNewPassword;
	private Button rlSubmitBtn;
	private boolean requestInProcess = false;
	private ChangePasswordActivity changePasswordActivity;
	/**
	 * Holds the last submitted password so storePasswordToPreference can save it once the server
	 * confirms the change.
	 */
	String newPassword = "";
	private LocalModel localModel;
	public Toast toast = null;

	@Override
	public void initialize() {
		activityName = ChangePasswordActivity.class.getName();
		// The layout is inflated without a parent and then added to llBody, filling it in both
		// directions.
		llChangePasswordScreen = (RelativeLayout) inflater.inflate(
				R.layout.change_password_layout, null);
		llBody.addView(llChangePasswordScreen, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		applicationController = ApplicationController.getInstance();
		localModel = applicationController.getModelFacade().getLocalModel();
		// Tags the shared local model with the change-password screen's event id.
		localModel.setClassId(AppDefines.EVENT_ID_CHANGE_PASSWARD_SCREEN);
		changePasswordActivity = this;

		applicationController.SetCurrentActivity(this);
		initializeControles();
		setListenerToView();
		hideActionBar();
		lockDrawer();
		llTitle.setVisibility(View.VISIBLE);
		backImageView.setVisibility(View.VISIBLE);

	}

	private void setListenerToView() {
		rlSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changePassword();
			}
		});
	}

	/**
	 * The checks run in order (empty new, empty confirm, short new, short confirm, mismatch) and
	 * the first one that fails sets the message. For example, new "abc" and confirm "abcdef" gives
	 * the short-password message, and the mismatch check is never reached.
	 */
	protected void changePassword(){
		try {
			hideKeyPad(etConfirmPassword);
			newPassword = etNewPassword.getText().toString();
			String confirmPassword = etConfirmPassword.getText().toString();
			// Both entries are empty strings, so the first two checks test for blank fields.
			String[] userValues = {"", ""};
			String userErrorMessage = "";
			if(newPassword.equals(userValues[0])){
				userErrorMessage = getString(R.string.errorEmptyNewPassword);
			}else if(confirmPassword.equals(userValues[1])){
				userErrorMessage = getString(R.string.errorEmptyConfirmPassword);
			} else if (newPassword.length() < 6) {
				userErrorMessage = getString(R.string.errorShortPassword);
			}else if (confirmPassword.length() < 6) {
				userErrorMessage = getString(R.string.errorShortPassword);
			} else if (!newPassword.equals(confirmPassword)) {
				userErrorMessage = getString(R.string.errorMatchNotFound);
			}
			// An empty message means every check passed.
			if (userErrorMessage.equals("")) {
				try {
					requestForChangePassword(newPassword);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(userErrorMessage, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initializeControles() {
		rlSubmitBtn = (Button) llChangePasswordScreen
				.findViewById(R.id.changePasswordSubmitBtn);
		etNewPassword = (EditText) llChangePasswordScreen
				.findViewById(R.id.etNewPassword);
		etConfirmPassword = (EditText) llChangePasswordScreen
				.findViewById(R.id.etConfirmPassord);

	}

	@Override
	protected void addToStack() {
		MSActivityStack.getInstance().addToStack(
				ChangePasswordActivity.class.getName(), ChangePasswordActivity.this);
	}

	@Override
	public void dataRetreived(Response response, int requestCode) {
		try {
			System.out
					.println("devuser >> ChangePasswordActivity.dataRetreived() : "
							+ response.data + " message :" + response.message);

			hideLoader();
			setCommonBL(null);
			// Success needs a response with no error and no cancel code. A cancelled request is
			// only logged, and a server error shows the server's message in an alert dialog.
			if (response != null && !response.isError
					&& response.messageCode != AppConstants.CANCEL_REQUEST_CODE) {
				showToast(getString(R.string.passwordChangedSuccessfully), true);
				storePasswordToPreference();
			} else if (response.messageCode == AppConstants.CANCEL_REQUEST_CODE) {
				System.out.println("Login MESSAGE Code: "
						+ response.messageCode);
			} else if (response.isError) {
				showCustomDialog(ChangePasswordActivity.this, getResources()
								.getString(R.string.alert), response.message,
								getResources().getString(R.string.Ok), null,
								"", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When finish is true, the activity closes with its exit animation 2500 ms after the toast is
	 * shown. When it is false, the screen stays open so the user can correct the input.
	 */
	private void showToast(String message, final boolean finish) {

		try {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			LinearLayout toastLayout = (LinearLayout) toast.getView();
			// Centers the toast's first child text view inside the toast layout.
			if (toastLayout != null && toastLayout.getChildCount() > 0) {
				TextView toastTV = (TextView) toastLayout.getChildAt(0);
				toastTV.setGravity(Gravity.CENTER);
			}
			// The toast is shown only when its view is absent or not already displayed.
			if (toastLayout == null || !toastLayout.isShown()) {
				toast.show();
			}

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (finish) {
						finish();
						setInAndOutAnimationWhenFinish();
					}
				}
			}, 2500L);

		} catch (Exception e) {
		}

	}

	private void storePasswordToPreference() {
		// The password is written to preferences only for stay-signed-in users. The local model
		// always gets the new value, and commitPreference persists any staged change.
		if (preference.getbooleanFromPreference(Preference.IS_STAY_SIGNED_IN,
				false)) {
			preference.saveStringInPreference(Preference.PASSWORD, newPassword);

		}
		localModel.password = newPassword;
		preference.commitPreference();

	}

	private void requestForChangePassword(String newPassword) {

		try {
			requestInProcess = true;
			System.out
					.println("<<<<<<<<<<<<<<<<<<<<sendRequestForForgrtPassword()");
			if (changePasswordActivity != null) {
				changePasswordActivity.showLoader(
						changePasswordActivity.getString(R.string.please_wait),
						false, false);
			}
			if (NetworkUtility.isNetworkConnectionAvailable(applicationController.getContext())) {
				Log.d(null, "");
				try {
					// Passing this activity as the listener routes the result to dataRetreived,
					// with 0 as the request code.
					CommonBL changePasswordBL = new CommonBL(
							applicationController.getContext(),
							ChangePasswordActivity.this, 0);
					if (changePasswordActivity != null) {
						changePasswordActivity.setCommonBL(null);
					}
					boolean resultSuccess = changePasswordBL.postChangePassword(newPassword);
					// When postChangePassword returns false, the in-process flag is cleared and
					// the BL object is handed to setCommonBL. When it returns true, setCommonBL
					// stays null as set just above.
					if (!resultSuccess) {
						requestInProcess = false;
						if (changePasswordActivity != null) {
							changePasswordActivity.setCommonBL(changePasswordBL);
						}
					}
				} catch (Exception e) {
					requestInProcess = false;
					e.printStackTrace();
				}
			} else {
				// Without a network connection, no request is made: the loader is hidden and a
				// network-error alert is shown instead.
				requestInProcess = false;
				if (changePasswordActivity != null) {
					changePasswordActivity.hideLoader();
					changePasswordActivity.showCustomDialog(changePasswordActivity,
							changePasswordActivity
									.getString(R.string.alert),
									changePasswordActivity
											.getString(R.string.service_netwrok_error),
									changePasswordActivity
											.getString(R.string.Ok), null, "", false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroyActivity() {

	}

}
