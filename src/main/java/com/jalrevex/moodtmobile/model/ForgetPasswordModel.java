/*
 * Sends a forgot-password request for a stored email address and turns the server's answer into
 * dialogs on the current screen. A caller sets the address with setEmailId() and then calls
 * initalize(). That call picks up the current activity and sends the request through CommonBL with
 * this object as listener, and the answer arrives in dataRetreived(). On success the activity is
 * notified, the server's status message is shown and the mail-sent flag is saved in preferences.
 * Errors and a missing network show alert dialogs instead.
 */
package com.jalrevex.moodtmobile.model;

import android.util.Log;

import com.example.mooodhear.BaseActivity;
import com.example.mooodhear.ForgetPasswordActivity;
import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.object.ForgetPasswordDO;
import com.example.mooodhear.utils.NetworkUtility;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;

public class ForgetPasswordModel implements DataListener{
	
	private ForgetPasswordActivity forgetPasswordActivity;
	private ApplicationController applicationController;
	private String emailId;
	private boolean emailAvailable = false;
	private boolean requestInProcess = false;
	
	private ForgetPasswordDO forgetPasswordDO;

	public ForgetPasswordModel() {
		try{
		applicationController = ApplicationController.getInstance();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Casts whatever activity the controller reports as current, so this must run while a
	 * ForgetPasswordActivity is in front. If no activity is reported, the field keeps its earlier
	 * value, and when that is null every UI step below is skipped.
	 */
	private void setForgetPasswordActivity() {
		BaseActivity presentActivity = applicationController
				.getCurrentActivity();
		if (presentActivity != null) {
			forgetPasswordActivity = (ForgetPasswordActivity) presentActivity;
		}
	}
	
	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	/**
	 * The activity is captured before sending so the loader and dialogs can reach it, and emailId
	 * should already be set because it is passed to the request as it stands.
	 */
	public void initalize(){
		setForgetPasswordActivity();
		sendRequestForForgetPassword();
		
	}

	
	private void sendRequestForForgetPassword() {
		requestInProcess = true;
		System.out.println("<<<<<<<<<<<<<<<<<<<<sendRequestForForgrtPassword()");
		
		if (forgetPasswordActivity != null){
			// The loader shown here is hidden again below when there is no network, or in
			// dataRetreived once a response arrives.
			forgetPasswordActivity.showLoader(forgetPasswordActivity.getString(R.string.please_wait), false, true);
		}
		if (NetworkUtility.isNetworkConnectionAvailable(applicationController.getContext())) {

			Log.d(null, "");
			try {
				CommonBL commonBl = new CommonBL(applicationController.getContext(),
						this, 0);
				// The activity's CommonBL is cleared while the call is made. When
				// getResponseForForgetPassword returns false, the request stops counting as in
				// process and the activity is handed this CommonBL.
				if (forgetPasswordActivity != null){
					forgetPasswordActivity.setCommonBL(null);
				}						
				if (!commonBl.getResponseForForgetPassword(emailId)) {
					requestInProcess = false;
					if (forgetPasswordActivity != null){
						forgetPasswordActivity.setCommonBL(commonBl);
					}	
				}
			} catch (Exception e) {
				requestInProcess = false;
				e.printStackTrace();
			}
		} else {
			requestInProcess = false;
			if (forgetPasswordActivity != null){
				forgetPasswordActivity.hideLoader();
				forgetPasswordActivity.showCustomDialog(forgetPasswordActivity,
						forgetPasswordActivity.getString(R.string.alert), forgetPasswordActivity
								.getString(R.string.service_netwrok_error),forgetPasswordActivity.getString(R.string.Ok), null, "",
									false);
			}
		}
		
	}
	

	/**
	 * The loader is hidden and the activity's CommonBL cleared before the response is inspected. A
	 * non-error response whose code is not the cancel code counts as success. A cancel code ends
	 * quietly with no dialog, other errors show the server's message, and a null response shows a
	 * generic alert.
	 */
	@Override
	public void dataRetreived(Response response, int resultType) {
		requestInProcess = false;
		try {
			if(forgetPasswordActivity != null){
			forgetPasswordActivity.hideLoader();
			forgetPasswordActivity.setCommonBL(null);
			}
			if (response != null && (!response.isError)&& response.messageCode != AppConstants.CANCEL_REQUEST_CODE) {
				
				forgetPasswordDO =  ((ForgetPasswordDO) response.data);				
				 doAfterForgetPasswordDataRetrieved();				
				
			}else{
				if (response != null && response.messageCode == AppConstants.CANCEL_REQUEST_CODE) {
					Log.d(null, "Terms And Condition MESSAGE Code: "+ response.messageCode);
					return;
				}
				if (response != null && (response.isError)) {
					
					if (forgetPasswordActivity != null){
					forgetPasswordActivity.showCustomDialog(forgetPasswordActivity,
							forgetPasswordActivity.getString(R.string.alert), response.message,
							forgetPasswordActivity.getString(R.string.Ok), null, "",false);
					}
					
				}else {
					if (forgetPasswordActivity != null){
					forgetPasswordActivity.showCustomDialog(forgetPasswordActivity,
							forgetPasswordActivity.getString(R.string.alert), forgetPasswordActivity
							.getString(R.string.unable_to_get_responce),forgetPasswordActivity.getString(R.string.Ok), null, "",
								false);
					}
				}
			}
		} catch (Exception e) {
			// An exception anywhere above only hides the loader, with no dialog.
			if(forgetPasswordActivity != null){
				forgetPasswordActivity.hideLoader();
			}
		}
	}

	
	/**
	 * Does nothing when the response carried no data. Otherwise the activity learns mailSent
	 * before the success dialog opens, and mailSent is then stored under KEY_TERMS_FORGET_PASSWORD
	 * even when no activity is held.
	 */
	private void doAfterForgetPasswordDataRetrieved() {
		if(forgetPasswordDO != null){
			boolean mailSent = forgetPasswordDO.isMailSent();
			Preference preference ;	
			if (forgetPasswordActivity != null){
				// The activity is told the outcome before the dialog opens. The
				// FROM_FORGOT_PASSWORD tag is passed along with the dialog.
				forgetPasswordActivity.onResponseRecive(mailSent);
				forgetPasswordActivity.showCustomDialog(forgetPasswordActivity,
						forgetPasswordActivity.getString(R.string.success),
						
						forgetPasswordDO.getMailStatusMessage(),forgetPasswordActivity.getString(R.string.Ok),
								null, AppConstants.FROM_FORGOT_PASSWORD, false);
			}
			preference = new Preference(applicationController.getContext());
			preference.saveBooleanInPreference(Preference.KEY_TERMS_FORGET_PASSWORD, mailSent);
			preference.commitPreference();
		
		}
		
	}

}
