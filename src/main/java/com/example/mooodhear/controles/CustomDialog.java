/*
 * Wraps a caller-supplied view in a title-less dialog using the app's Dialog style, optionally
 * with a fixed size, a window animation and a back key that can be disabled. When it is dismissed,
 * it can hand input focus back to a linked RegistrationActivity before closing.
 */
package com.example.mooodhear.controles;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.example.mooodhear.RegistrationActivity;
import com.jalrevex.moodtmobile.activity.R;

public class CustomDialog extends Dialog {

	/**
	 * Only the constructors change this, so the two-argument and four-argument forms leave the
	 * back key able to close the dialog.
	 */
	boolean isCancellable = true;
	
	public CustomDialog(Context context, View customView) {
		super(context, R.style.Dialog);
		// The no-title feature must be requested before setContentView; Android throws if a window
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(customView);
	}
	
	public CustomDialog(Context context, View customView, int widht, int height, boolean isCancellable) {
		super(context, R.style.Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(customView, new ViewGroup.LayoutParams(widht, height));
		this.isCancellable = isCancellable;
	}
	
	public CustomDialog(Context context, View customView, int widht, int height, boolean isCancellable, int animation) {
		super(context, R.style.Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(customView, new ViewGroup.LayoutParams(widht, height));
		this.isCancellable = isCancellable;
		// The animation style applies to this dialog's window only, for both showing and hiding.
		getWindow().setWindowAnimations(animation);
	}
	
	/**
	 * Delegates with isCancellable set to true.
	 */
	public CustomDialog(Context context, View customView, int widht, int height){
		this(context, customView, widht, height, true);
	}

	@Override
	public void onBackPressed() {
		System.out.println("CustomDialog.onBackPressed()");
		// When false, the back press is swallowed and the dialog stays open until dismiss is
		// called another way.
		if(isCancellable){
			super.onBackPressed();
		}
	}
	
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
	}
	
	
	/**
	 * Optional link; while it is null, dismiss skips the focus step entirely.
	 */
	RegistrationActivity registrationActivity;
	public void setRegistrationActivity(RegistrationActivity registrationActivity){
		this.registrationActivity = registrationActivity;
	}	
	public RegistrationActivity getRegistrationActivity(){
		return this.registrationActivity;
	}

	@Override
	public void dismiss() {
		
		// Give focus back to the registration form unless the error code is 7
		try {
			if(registrationActivity!=null){
				if(registrationActivity.ERROR_CODE != 7){
					registrationActivity.setEditTextFocus();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.dismiss();
	}	
	
}
