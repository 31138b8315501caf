/*
 * Turns a server response stream into an AddDO holding an ad's name and url, plus the response's
 * status code and message. The constructor does all the work: it reads the stream to text, logs it
 * and parses it as a JSON object, and the getters only return what that pass left behind. A
 * JSONException is logged and swallowed, so a failure shows up as a default left in place (status
 * -1, a null message or null data), depending on how far parsing got.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.AddDO;
import com.example.mooodhear.utils.LogUtils;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAddParser extends BaseHandler {

	private String message = null;
	private int status = -1;
	private AddDO addDO;

	public GetAddParser(InputStream mInputStream) {
		setInputStream(mInputStream);
	}

	private void setInputStream(InputStream mInputStream) {
		JSONObject json = null;

		String strResponse = getStringFromInputStream(mInputStream);

		Logger.i(ApplicationController.getInstance().getContext(), "Data Communication", " [Response] [" + this.getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + " URL : " + getResponseURL() + " Response Data : " + strResponse);
		LogUtils.e("Responce----", ""+strResponse);
		try {
			json = new JSONObject(strResponse);
			status = string2Int(json.getString("status_code"));
			message = json.getString("status_message");
			
			// With no "ad" key, addDO stays null; if "url" is missing after "name" was read, the
			// object is kept with only its name set.
			if (json.has("ad")) {
				addDO = new AddDO();
				JSONObject jsonObject = json.getJSONObject("ad");

					addDO.name = jsonObject.getString("name");
					addDO.url = jsonObject.getString("url");

			}

		} catch (JSONException e) {
			e.printStackTrace();

			Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + ", " + e.getMessage());

		}
	}

	@Override
	public Object getData() {

		return addDO;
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
