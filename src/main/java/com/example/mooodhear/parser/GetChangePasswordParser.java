package com.example.mooodhear.parser;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The status message itself is the data. Every exception is only printed, so an unreadable
 * response shows only as status -1 with a null message.
 */
public class GetChangePasswordParser extends BaseHandler {

	private String message = null;
	private int status = -1;

	public GetChangePasswordParser(InputStream mInputStream) {
		setInputStream(mInputStream);
	}

	private void setInputStream(InputStream mInputStream) {
		JSONObject json = null;

		String strResponse = getStringFromInputStream(mInputStream);
		try {
			json = new JSONObject(strResponse);
			status = string2Int(json.getString("status_code"));
			message = json.getString("status_message");


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getData() {

		return message;
	}

	@Override
	public Object getError() {
		// Always null. Failure is visible only through getStatus and getMessage.
		return null;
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
