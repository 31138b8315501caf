/*
 * Parses a profile response into a ProfileDO with name, email, phone, city and image URL, and
 * keeps the response's status code and message. The constructor reads, logs and parses the stream
 * in one pass. getError and getMessage both return the same status message. A JSONException is
 * logged, not thrown.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.ProfileDO;
import com.example.mooodhear.utils.LogUtils;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProfileParser extends BaseHandler {

	private String message = null;
	private int status = -1;
	/**
	 * Stays null when the response has no "user" object or when parsing fails before it is
	 * created.
	 */
	private ProfileDO profileDO;

	public GetProfileParser(InputStream mInputStream) {
		setInputStream(mInputStream);
	}

	private void setInputStream(InputStream mInputStream) {
		JSONObject json = null;

		String strResponse = getStringFromInputStream(mInputStream);

		Logger.i(ApplicationController.getInstance().getContext(), "Data Communication", " [Response] [" + this.getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + " URL : " + getResponseURL() + " Response Data : " + strResponse);
		LogUtils.e("Profile--Responce", ""+strResponse);
		try {
			json = new JSONObject(strResponse);
			status = string2Int(json.getString("status_code"));
			message = json.getString("status_message");
			
			if (json.has("user")) {
				// profileDO is assigned before its fields are read, so a missing key such as
				// "city" leaves getData returning an object whose name, email and phone are set
				// but whose city and profile_image_url are not.
				profileDO = new ProfileDO();
				JSONObject jsonObject = json.getJSONObject("user");
				profileDO.name = jsonObject.getString("name");
				profileDO.email = jsonObject.getString("email");
				profileDO.phone = jsonObject.getString("phone");
				profileDO.city = jsonObject.getString("city");
				profileDO.profile_image_url = jsonObject.getString("profile_image_url");
			}

		} catch (JSONException e) {
			e.printStackTrace();

			Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + ", " + e.getMessage());

		}
	}

	@Override
	public Object getData() {

		return profileDO;
	}

	@Override
	public Object getError() {
		return message;
	}

	@Override
	public int getStatus() {
		return status;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
}
