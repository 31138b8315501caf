/*
 * Reads a server response into a list of GenresDO entries, each with an id and a name, along with
 * the response's status code and message. All parsing happens in the constructor, and the getters
 * only hand back the fields it filled. JSON errors are logged and swallowed rather than thrown.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.GenresDO;
import com.example.mooodhear.utils.LogUtils;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGenresParser extends BaseHandler {

	private String message = null;
	private int status = -1;
	/**
	 * Null unless the response has a "genres" key; an empty "genres" array gives an empty vector.
	 */
	private Vector<GenresDO> vecGenresDOs;

	public GetGenresParser(InputStream mInputStream) {
		setInputStream(mInputStream);
	}

	private void setInputStream(InputStream mInputStream) {
		JSONObject json = null;

		String strResponse = getStringFromInputStream(mInputStream);

		Logger.i(ApplicationController.getInstance().getContext(), "Data Communication", " [Response] [" + this.getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + " URL : " + getResponseURL() + " Response Data : " + strResponse);
		LogUtils.e("Profile--Responce", ""+strResponse);
		try {
			json = new JSONObject(strResponse);
			// status_code is read as a string and converted, and it is read before status_message,
			// so a response missing it leaves status at -1 and message null.
			status = string2Int(json.getString("status_code"));
			message = json.getString("status_message");
			
			if (json.has("genres")) {
				vecGenresDOs = new Vector<GenresDO>();
				JSONArray jsonArray = json.getJSONArray("genres");
				// An entry missing "id" or "name" ends the loop through the catch, and entries
				// added before it stay in the vector.
				for(int i = 0; i < jsonArray.length(); i++) {
					GenresDO genresDO = new GenresDO();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					genresDO.id = jsonObject.getString("id");
					genresDO.name = jsonObject.getString("name");
					vecGenresDOs.add(genresDO);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();

			Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + ", " + e.getMessage());

		}
	}

	@Override
	public Object getData() {

		return vecGenresDOs;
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
