/*
 * Runs one CommonBL request from initialize and receives its answer in dataRetreived as the
 * DataListener. requestInProcess is true from a started request until an answer arrives, whether
 * it is an error or not. A successful, uncancelled answer is kept as the TermsAndConditionsDO and
 * its content is saved to preferences. If a terms screen was registered through
 * setTermsAndConditionActivity, that screen is then told to refresh its web view.
 */
package com.jalrevex.moodtmobile.model;

import com.example.mooodhear.MSTermsAndCondActivity;
import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.object.TermsAndConditionsDO;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.controller.ApplicationController;

/**
 * Fetches the terms and conditions, keeps them, stores their HTML content under
 * KEY_TERMS_AND_COND_CMS_DATA and shows them on the terms screen when one is set.
 */
public class TermsAndConditionModel implements DataListener {

	private ApplicationController applicationController;
	private MSTermsAndCondActivity termsAndCondActivity;
	private TermsAndConditionsDO termsAndConditionsDO;
	private boolean requestInProcess = false;

	public TermsAndConditionModel() {
		applicationController = ApplicationController.getInstance();
	}

	public void initialize() {
		try {
			// The return value of getTermsAndCondData becomes the in-progress flag, so a request
			// that did not start leaves it false.
			requestInProcess = new CommonBL(applicationController.getContext(), this, 0).getTermsAndCondData();
		} catch (Exception e) {
			// A thrown error also counts as no request running, so a caller checking
			// isRequestInProcess may try again.
			requestInProcess = false;
			e.printStackTrace();
		}
	}

	@Override
	public void dataRetreived(Response response, int resultType) {
		requestInProcess = false;
		// Error answers and cancelled requests leave the previous data and the stored preference
		// untouched, though the flag above is already cleared.
		if (response != null && !response.isError && response.messageCode != AppConstants.CANCEL_REQUEST_CODE) {
			termsAndConditionsDO = (TermsAndConditionsDO) response.data;
			Preference preference = new Preference(applicationController.getContext());
			preference.saveStringInPreference(Preference.KEY_TERMS_AND_COND_CMS_DATA, termsAndConditionsDO.getContent());
			preference.commitPreference();
			if (termsAndCondActivity != null) {
				termsAndCondActivity.setDataToWebView();
			}
		}
	}

	public boolean isTermsCMSDataAvailable() {
		// True only after a successful answer in this instance; a copy saved in preferences by an
		// earlier run does not count.
		return termsAndConditionsDO != null;
	}

	public TermsAndConditionsDO getTermsAndCondition() {
		return termsAndConditionsDO;
	}

	public void setTermsAndConditionActivity(MSTermsAndCondActivity termsAndCondActivity) {
		this.termsAndCondActivity = termsAndCondActivity;
	}

	public boolean isRequestInProcess() {
		return requestInProcess;
	}
}
