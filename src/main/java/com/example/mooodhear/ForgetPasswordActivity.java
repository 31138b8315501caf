/*
 * Shows the forgot-password screen with the drawer locked and the action bar hidden, and pre-fills
 * the email field from an intent extra. Each edit clears the field's error. Releasing the submit
 * button validates the typed address through CheckValidation and, when it passes, creates and
 * initializes a ForgetPasswordModel with that address.
 */
package com.example.mooodhear;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.mooodhear.common.CheckValidation;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.object.ForgetPasswordDO;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.defines.AppDefines;
import com.jalrevex.moodtmobile.model.ForgetPasswordModel;
import com.jalrevex.moodtmobile.model.LocalModel;

public class ForgetPasswordActivity extends BaseActivity {
	/**
	 * Intent extra key under which a caller passes the email to pre-fill.
	 */
	public static final String KEY_CARRIED_EMAIL_ID = "keyForgotPwdEmailID";
	private RelativeLayout llForgetPassword;
	private EditText etEmail;
	private Button btnSubmit;
	private String emailId;
	private LocalModel localModel;
	private ApplicationController applicationController;
	/**
	 * Holds the intent value, which is null if the extra is absent, and is then overwritten with
	 * the typed text on each submit.
	 */
	private String carriedEmailId = "";
	private String errorMessage;
	private ForgetPasswordDO forgetPasswordDO;
	private ForgetPasswordModel forgetPasswordModel;

	@Override
	public void initialize() 
	{
	
	activityName = ForgetPasswordActivity.class.getName();
	llForgetPassword = (RelativeLayout) inflater.inflate(R.layout.ms_forget_passward, null);
	llBody.addView(llForgetPassword, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	
	applicationController = ApplicationController.getInstance();
	localModel = applicationController.getModelFacade().getLocalModel();
	localModel.setClassId(AppDefines.EVENT_ID_FORGET_PASSWARD_SCREEN);
	applicationController.SetCurrentActivity(this);
	
    retriveDataFromIntent();
	initializeControles();
	initializeValuesToViews();
	
	lockDrawer(); 					//***** locking drawer ****
	setListenerToViews();
	setOntextChangeListenerToEditText();
}

 
 private void setOntextChangeListenerToEditText()
 { 
	// Any change to the text clears the validation error set by performEmailValidation.
	etEmail.addTextChangedListener(new TextWatcher() 
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			etEmail.setError(null);
		}
		
		@Override
		public void beforeTextChanged(CharSequence  s, int start,int count, int after) 
		{
		}
		
		@Override
		public void afterTextChanged(Editable s) 
		{
		}
	});
 
  }

 
	/**
	 * Each successful submit builds a new model from the most recently validated address.
	 */
	private void requestForForgotPassword()
	{
		forgetPasswordModel = new ForgetPasswordModel(); 
		
		forgetPasswordModel.setEmailId(carriedEmailId);
		forgetPasswordModel.initalize();
		
	}
	
	
	private void retriveDataFromIntent() 
	{
		Intent lIntent = getIntent();
		if (lIntent != null) 
		{
			// getStringExtra returns null when the extra is missing, which is why
			// initializeValuesToViews checks for null.
			carriedEmailId = lIntent.getStringExtra(KEY_CARRIED_EMAIL_ID);
		}

	}
	
	
	private void initializeControles()
	{
		etEmail = (EditText) llForgetPassword.findViewById(R.id.etEmail);
		btnSubmit = (Button) llForgetPassword.findViewById(R.id.butSubmit);
		hideActionBar();   // hide action bar.
		llTitle.setVisibility(View.VISIBLE);
	}

	private void initializeValuesToViews()
	{
		if(carriedEmailId != null)
		{
			etEmail.setText(carriedEmailId);
		}
	}
	
	private void setListenerToViews() 
	{
		// A touch listener stands in for a click: the button dims to 0.8 while pressed, and
		// validation runs on ACTION_UP. Returning true consumes every event for the button.
		btnSubmit.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
				switch(event.getAction()) 
				{
					case MotionEvent.ACTION_DOWN:
						view.setAlpha(0.8F);
						break;

					case MotionEvent.ACTION_UP:
					     view.setAlpha(1.0F);
						performEmailValidation();
						break;
						
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
						view.setAlpha(1.0F);
						
				}
				return true;
			}
		});
		
	}

	
	@Override
	public void destroyActivity() 
	{
		finish();
	}

	public void onResponseRecive(boolean success)
	{
		
	}
	
	@Override
	protected void addToStack()
	{
		MSActivityStack.getInstance().addToStack(ForgetPasswordActivity.class.getName(), ForgetPasswordActivity.this);
	}
	
	/**
	 * On failure the error is shown on the field and focus is moved back to it, so no request is
	 * made.
	 */
	private void performEmailValidation()
	{
		   carriedEmailId  = etEmail.getText().toString();
			if (CheckValidation.validateEmail(carriedEmailId)) 
			{
				doAfterValidationSucceed();
			} 
			else 
			{
				etEmail.setError("Please enter valid email id.");
				etEmail.requestFocus();
			}
	}
	
	
	private void doAfterValidationSucceed() 
	{
		requestForForgotPassword();
	}
	
}
