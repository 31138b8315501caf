/*
 * Shows the terms and conditions HTML in a WebView inside the base body, with an optional
 * agree/disagree bar that returns RESULT_OK or RESULT_CANCELED to the caller. Content comes from
 * the shared TermsAndConditionModel if it already holds data. Otherwise, cached HTML from
 * preferences is shown first, and the model is initialized unless its request is already running.
 * The model is given this activity, and onDestroy takes that reference back. A progress layout
 * stays visible until the WebView finishes loading a page.
 */
package com.example.mooodhear;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.object.TermsAndConditionsDO;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.model.LocalModel;
import com.jalrevex.moodtmobile.model.TermsAndConditionModel;

public class MSTermsAndCondActivity extends BaseActivity {

	private RelativeLayout llTermsAndCondScreen;
	private WebView webView;
	private RelativeLayout progressLayout;
	private LocalModel localModel;
	private TermsAndConditionModel termsAndConditionModel;
	private TermsAndConditionsDO termsAndConditionsDO;
	private Preference preference;

	private LinearLayout termsAndCondBottomBar;
	private Button agreeButton;
	private Button disAgreeButton;

	/**
	 * Stays true unless the screen is opened with KEY_FROM_SCREEN equal to BaseActivity's class
	 * name; in that case the bar is hidden and the screen is view-only.
	 */
	private boolean doVisibleBottomBar = true;
	private TextView etQuery;

	@Override
	public void initialize() {
		activityName = MSTermsAndCondActivity.class.getName();

		llTermsAndCondScreen = (RelativeLayout) inflater.inflate(R.layout.ms_terms_n_cond_screen, null);
		llBody.addView(llTermsAndCondScreen, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		Intent intent = getIntent();

		if (intent != null) {

			String fromScreen = intent.getStringExtra(AppConstants.KEY_FROM_SCREEN);
			if (fromScreen != null && fromScreen.equals(BaseActivity.class.getName())) {
				doVisibleBottomBar = false;
			}
		}

		// applicationController comes from BaseActivity; it is not assigned in this class.
		localModel = applicationController.getModelFacade().getLocalModel();
		preference = new Preference(this);

		// The controls must be looked up first, because every later step uses webView,
		// progressLayout or the buttons.
		initializeControles();
		setPropertiesToWebView();
		checkIfTermsDataAvailable();
		setOnClickListener();
		doVisibleBottomLayout(doVisibleBottomBar);

	}

	/**
	 * Check if terms data is available from earlier service call.
	 */
	private void checkIfTermsDataAvailable() {
		// The progress layout is shown before either branch; it is hidden only when the WebView's
		// onPageFinished runs.
		setVisibilityToProgressBar(View.VISIBLE);
		if (localModel != null) {
			termsAndConditionModel = localModel.getTermsAndConditionModel();
			if (termsAndConditionModel != null && termsAndConditionModel.isTermsCMSDataAvailable()) {
				setDataToWebView();
				return;
			}
		}
		loadTermsAndConditionData();
	}

	private void loadTermsAndConditionData() {

		// A missing model is created and registered in the local model, so later openings reuse it
		// and its data.
		if (termsAndConditionModel == null) {
			termsAndConditionModel = new TermsAndConditionModel();
			localModel.setTermsAndConditionModel(termsAndConditionModel);

		}

		termsAndConditionModel.setTermsAndConditionActivity(this);

		setTermsDataFromPrefIfPresent();

		// Skips initialize while an earlier request is still running, so no second request starts.
		if (!termsAndConditionModel.isRequestInProcess()) {
			termsAndConditionModel.initialize();
		}
	}

	private void setTermsDataFromPrefIfPresent() {
		String termsCMSData = preference.getStringFromPreference(Preference.KEY_TERMS_AND_COND_CMS_DATA, "");
		// Empty or whitespace-only cached text is skipped, and the progress layout stays up.
		if (termsCMSData != null && termsCMSData.trim().length() != 0) {
			setDataToWebView(termsCMSData);
		}
	}

	/**
	 * Shows the terms content held by the model in the web view.
	 */
	public void setDataToWebView() {
		// Does nothing if the model or its terms object is null.
		if (termsAndConditionModel != null) {
			termsAndConditionsDO = termsAndConditionModel.getTermsAndCondition();

			if (termsAndConditionsDO != null) {

				String cmsData = termsAndConditionsDO.getContent();
				setDataToWebView(cmsData);
			}
		}
	}

	private void setDataToWebView(String cmsData) {
		webView.loadDataWithBaseURL(null, cmsData, "text/html", "UTF-8", null);
	}

	private void setOnClickListener() {
		agreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Agree returns RESULT_OK and disagree returns RESULT_CANCELED to the starting
				// activity, then each closes the screen.
				setResult(Activity.RESULT_OK);
				finish();

			}
		});
		disAgreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();

			}
		});

	}

	private void doVisibleBottomLayout(boolean doVisibleBottomBar) {

		if (doVisibleBottomBar)

			termsAndCondBottomBar.setVisibility(View.VISIBLE);
		else
			termsAndCondBottomBar.setVisibility(View.GONE);
	}

	private void initializeControles() {
		termsAndCondBottomBar = (LinearLayout) llTermsAndCondScreen.findViewById(R.id.termsAndCondBottomBar);
		agreeButton = (Button) llTermsAndCondScreen.findViewById(R.id.agreeButton);
		disAgreeButton = (Button) llTermsAndCondScreen.findViewById(R.id.disAgreeButton);

		// The web view and progress layout are looked up on the whole activity, not on the
		// inflated terms layout.
		webView = (WebView) findViewById(R.id.wvContent);

		progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		lockDrawer();

	}

	private void setPropertiesToWebView() {

		// Alpha 1 out of 255 gives an almost fully transparent background.
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Text is drawn at 50 percent zoom with a default font size of 10.
		webView.getSettings().setTextZoom(50);
		webView.getSettings().setDefaultFontSize(10);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished load, including the cached preference HTML.
				super.onPageFinished(view, url);
				setVisibilityToProgressBar(View.GONE);
			}
		});
	}

	@Override
	public void destroyActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The model lives on in the local model after this screen closes, so its reference to this
		// activity is cleared.
		if (termsAndConditionModel != null) {
			termsAndConditionModel.setTermsAndConditionActivity(null);
		}

	}

	private void setVisibilityToProgressBar(final int visibility) {
		progressLayout.setVisibility(visibility);
	}

	@Override
	protected void addToStack() {
		MSActivityStack.getInstance().addToStack(MSTermsAndCondActivity.class.getName(), this);
	}

}
