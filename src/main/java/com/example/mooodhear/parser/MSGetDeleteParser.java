/*
 * Handles a delete response by keeping the raw body and reading status_code and status_message
 * from it, with status -1 and a fallback message when parsing fails.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONObject;

public class MSGetDeleteParser extends BaseHandler {

	private String message;
	private int status = -1;
	/**
	 * Assigned before any parsing, so getData returns the raw body even when it is not valid JSON.
	 */
	private String strResponse = "";

	public MSGetDeleteParser(InputStream inputStream) {
		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {

		strResponse = getStringFromInputStream(inputStream);

		Logger.i(ApplicationController.getInstance().getContext(),
				"Data Communication",
				" [Response] [" + this.getClass().getName()
						+ "] [setInputStream] " + Calendar.getInstance().getTime()
						+ " URL : " + getResponseURL() + " Response Data : "
						+ strResponse);

		JSONObject requestObj = null;

		try {
			requestObj = new JSONObject(strResponse);
			status = string2Int(requestObj.getString("status_code"));

			message = requestObj.getString("status_message");

		} catch (Exception e) {

			// Any Exception lands here, not only JSON errors, so a failure in string2Int also
			// leaves status at -1.
			e.printStackTrace();

			if (message == null)
				message = checkForErrorMessage(requestObj);

			Logger.e(ApplicationController.getInstance().getContext(),
					"Exception", "[" + this.getClass().getName()
							+ "] [setInputStream] "
							+ Calendar.getInstance().getTime() + ", "
							+ e.getMessage());

		}

		System.out.println("DELETE RESPONSE: "+strResponse);
		
	}

	@Override
	public Object getData() {
				
		return strResponse;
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
