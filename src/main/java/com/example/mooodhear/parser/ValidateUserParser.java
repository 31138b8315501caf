/*
 * Parses a user validation response into an MSRegisterAndValidateUserDO, and when a user object is
 * present, saves device id, user id and username to preferences. The user handling matches the
 * registration parser, but there is no errors branch, so a failed validation leaves only status
 * and status_message. The DO is created before parsing, so getData is non-null even on failure.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.common.Preference;
import com.example.mooodhear.object.MSRegisterAndValidateUserDO;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONObject;

public class ValidateUserParser extends BaseHandler {

	private int status = -1;
	private String message;
	private MSRegisterAndValidateUserDO msRegisterUserDO;

	public ValidateUserParser(InputStream inStream) {
		// Created up front so getData returns an object even when the response has no user.
		msRegisterUserDO = new MSRegisterAndValidateUserDO();
		setInputStream(inStream);
	}

	private void setInputStream(InputStream inStream) {
		String result = getStringFromInputStream(inStream);
		// The response body carries the auth token, so it is not logged
		Logger.i(ApplicationController.getInstance().getContext(),"Data Communication"," [Response] ["+this.getClass().getName()+"] [setInputStream] "+Calendar.getInstance().getTime()+" URL : "+ getResponseURL());
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(result);

			this.status = string2Int(jsonObj.getString("status_code"));
			message = jsonObj.getString("status_message");
			// Success case -> user data
			if (jsonObj.has("user")) {
				JSONObject jsonObjUser = jsonObj.getJSONObject("user");
				// sign_in_count, sync and auth_token must be present. If one is missing, the catch
				// runs, nothing is saved to preferences, and the DO is left partly filled.
				msRegisterUserDO.setSign_in_count(jsonObjUser.getInt("sign_in_count"));
				msRegisterUserDO.setSync(jsonObjUser.getBoolean("sync"));
				msRegisterUserDO.setAuth_tocken(jsonObjUser.getString("auth_token"));
				
				// When present, remaining_music_days must hold days, hours and minutes, or parsing
				// stops before the optional fields below.
				if (jsonObjUser.has("remaining_music_days")){
					JSONObject jsonObjRemainingMusicDays = jsonObjUser.getJSONObject("remaining_music_days");
					msRegisterUserDO.setRemaining_music_Day(jsonObjRemainingMusicDays.getInt("days"));
					msRegisterUserDO.setRemaining_music_Hours(jsonObjRemainingMusicDays.getInt("hours"));
					msRegisterUserDO.setRemaining_music_Minutes(jsonObjRemainingMusicDays.getInt("minutes"));
				}
				if (jsonObjUser.has("username") && !jsonObjUser.isNull("username"))
					msRegisterUserDO.setUsername(jsonObjUser.getString("username"));
				
				if (jsonObjUser.has("device_id") && !jsonObjUser.isNull("device_id"))
					msRegisterUserDO.setDevice_id(jsonObjUser.getInt("device_id"));
				
				if (jsonObjUser.has("id") && !jsonObjUser.isNull("id"))
					msRegisterUserDO.setId(jsonObjUser.getInt("id"));

				// Called only after all user fields are copied, so the saved values come from this
				// response.
				setDataInPreference();
			} 
		} catch (Exception e2) {
			e2.printStackTrace();
			// check for errors
			if (message == null)
				message = checkForErrorMessage(jsonObj);
			Logger.e(ApplicationController.getInstance().getContext(),"Exception",
					"["+this.getClass().getName()+"] [setInputStream] "+Calendar.getInstance().getTime()+", "
							+e2.getMessage());
		}
	}

	@Override
	public Object getData() {
		return msRegisterUserDO;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public Object getError() {
		return message;
	}

	@Override
	public String getMessage() {
		return message;
	}
	
	/**
	 * Saves device id and id as strings plus the username, then commits once. Any exception is
	 * logged and absorbed, so a storage failure leaves the parsed result intact.
	 */
	private void setDataInPreference() {
		try {
			Preference preference = new Preference(ApplicationController.getInstance().getContext());
			preference.saveStringInPreference(Preference.SIGN_DEVICE_ID,String.valueOf(msRegisterUserDO.getDevice_id()));
			preference.saveStringInPreference(Preference.SIGN_LOGGING_ID,String.valueOf(msRegisterUserDO.getId()));
			preference.saveStringInPreference(Preference.SIGN_USER_NAME, msRegisterUserDO.getUsername());
			preference.commitPreference();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(ApplicationController.getInstance().getContext(),"Exception",
					"["+this.getClass().getName()+"] [setDataInPreference] "+Calendar.getInstance().getTime()+", "
							+e.getMessage());
		}
	}

}
