/*
 * Parses a forgot-password JSON response as soon as it is constructed: the stream is read into a
 * string, logged, then parsed. status and message come from status_code and status_message. A
 * ForgetPasswordDO is built only when "user" is present and not null, so otherwise getData returns
 * null.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.ForgetPasswordDO;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordParser extends BaseHandler {

	private int status = -1;
	private String message = null;

	private ForgetPasswordDO forgetPasswordDO;

	public ForgetPasswordParser(InputStream input) {

		setInputStream(input);

	}

	private void setInputStream(InputStream input) {
		String data = getStringFromInputStream(input);
		System.out.println("ForgotPassword Response >> "+"\n"+data);
		Logger.i(ApplicationController.getInstance().getContext(),
				"Data Communication",
				" [Response]" + " [" + getClass().getName() + "]" + " [setInputStream] " + Calendar.getInstance().getTime() + " URL : " + getResponseURL() + " Response Data : " + data);

		this.setJsonData(data);
	}

	private void setJsonData(String data) {

		JSONObject obj = null;
		try {
			obj = new JSONObject(data);
			// string2Int turns "200" or "200.0" into 200 and non-numeric text into 0. If the text
			// is not JSON at all, the constructor above throws and status stays -1.
			status = string2Int(obj.getString("status_code"));
			message = obj.getString("status_message");

			// Both checks are needed because a JSON null passes has() but cannot be read as an
			// object.
			if (obj.has("user") && !obj.isNull("user")) {

				JSONObject jsonUser = obj.getJSONObject("user");
				forgetPasswordDO=new ForgetPasswordDO();
				forgetPasswordDO.setMailStatusMessage(message);
				// setMailSent is skipped when mail_sent is missing or null.
				if (jsonUser.has("mail_sent") && !jsonUser.isNull("mail_sent")) {

					forgetPasswordDO.setMailSent(jsonUser.getBoolean("mail_sent"));

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// If status_message could not be read, the top-level "error" string is used instead.
			// obj is still null when the text was not valid JSON, and in that case
			// checkForErrorMessage returns null.
			if (message == null) {
				message = checkForErrorMessage(obj);
			}
			Logger.e(ApplicationController.getInstance().getContext(),
					"Exception",
					"["+getClass().getName()+"]"
							+ " [setJsonData] " + Calendar.getInstance().getTime() +", "+ e.getMessage());

		}
	}

	@Override
	public Object getData() {
		return forgetPasswordDO;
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

}
