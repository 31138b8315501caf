package com.example.mooodhear.parser;

import com.example.mooodhear.object.MSNextSongDO;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a next-song response in which next_song sits at the top level rather than under "mixes".
 */
public class MSNextSongParser extends BaseHandler {

	private int status = -1;
	private String message;
	private MSNextSongDO msNextSongDO;
	//Constructor is getting the inputstream 
	public MSNextSongParser(InputStream in) {
		setInputStream(in);
	}
	//setting of the inputstream
	private void setInputStream(InputStream _in) {
		String data = getStringFromInputStream(_in);
		Logger.i(ApplicationController.getInstance().getContext(), "Data Communication", " [Response] [" + getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + " URL : " + getResponseURL() + " Response Data : " + data);
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(data);

			status = string2Int(jObject.getString("status_code"));
			message = jObject.getString("status_message");

			// Every field below is read without a presence check. A missing key throws and drops
			// the partly filled msNextSongDO, while status and message keep the values already
			// read.
			if (jObject.has("next_song")) {
				JSONObject nextSOngObject = jObject.getJSONObject("next_song");
				msNextSongDO = new MSNextSongDO();
				msNextSongDO.setId(nextSOngObject.getString("id"));
				msNextSongDO.setAlbumTitle(nextSOngObject.getString("album_name"));
				msNextSongDO.setCustomUrl(nextSOngObject.getString("custom_url"));
				msNextSongDO.setArtistName(nextSOngObject.getString("artist_name"));

				msNextSongDO.setGenre(nextSOngObject.getString("genre"));

				msNextSongDO.setRating(nextSOngObject.getString("rating"));
				msNextSongDO.setTitle(nextSOngObject.getString("title"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msNextSongDO = null;
			if (message == null) message = checkForErrorMessage(jObject);
			Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
		}

	}
	//Returning the value of msNextSongDO object created
	@Override
	public Object getData() {
		return msNextSongDO;
	}
	//returning status
	@Override
	public int getStatus() {
		return status;
	}
	//interface method
	@Override
	public Object getError() {
		return message;
	}
	//interface method
	@Override
	public String getMessage() {
		return message;
	}
}
