/*
 * Parses the response to a next-song request inside the constructor and exposes the result through
 * the BaseHandler getters. After status_code and status_message are read, a status of 0 sends the
 * mixes object to the next-song branch, which fills an MSNextSongDO with track details. Every
 * other status goes to the skip-limit branch, which records the first entry of mixes.errors
 * instead. Both branches share status, message and msNextSongDO, and each catches its own
 * JSONException, so a failure there keeps the status and message already read.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.MSNextSongDO;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSMixNextSongParser extends BaseHandler {

	private int status = -1;
	private String message;
	private MSNextSongDO msNextSongDO;
    //constructor takes inputstream
	public MSMixNextSongParser(InputStream in) {
		setInputStream(in);
	}
	//settting json data
	private void setInputStream(InputStream _in) {
		String data = getStringFromInputStream(_in);
		Logger.i(ApplicationController.getInstance().getContext(), "Data Communication", " [Response] [" + getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + " URL : " + getResponseURL() + " Response Data : " + data);
		// Kept outside the try so the catch can hand it to checkForErrorMessage; it is null when
		// the response is not valid JSON.
		JSONObject jObject = null;
		try {
			
			System.out.println("Twitter>> Program NEXTSONG RESPONSE: " + data);

			jObject = new JSONObject(data);

			// A missing status_code or status_message throws before either branch runs, so
			// msNextSongDO stays null.
			status = string2Int(jObject.getString("status_code"));
			message = jObject.getString("status_message");
			if(status == 0){
				//All is well
				parseWhenDoesNotReachedSkipLimit(jObject);
			}else{
				//Might have reached skip limit.
				
				parseWhenReachedSkipLimit(jObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (message == null) message = checkForErrorMessage(jObject);
			Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
		}

	}
	//if skip limit is reached
	private void parseWhenReachedSkipLimit(JSONObject jObject) {
		// Stays null when mixes is absent, and in that case null is what checkForErrorMessage
		// receives.
		JSONObject mixesObject = null ;
		
		try {
			//mixes
			mixesObject = jObject.getJSONObject("mixes");
			
			JSONArray errorsArray =  mixesObject.getJSONArray("errors");
		
			// The model is created before the first error is read, so an empty errors array throws
			// after it exists; getData then returns an MSNextSongDO with no skip-limit message.
			msNextSongDO = new MSNextSongDO();
			
			//keep the first error as the skip limit message
			msNextSongDO.setErrorMsgOnSkipLimit(errorsArray.getString(0));
			
			// Only status 3050 replaces the server's status_message with the error text; other
			// non-zero statuses keep status_message.
			if(status == 3050){
				message = errorsArray.getString(0);
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			if (message == null) message = checkForErrorMessage(mixesObject);
			Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + getClass().getName() + "] [parseWhenReachedSkipLimit] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
		}
		
		
	}
    //if all is well
	private void parseWhenDoesNotReachedSkipLimit(JSONObject jObject) {
		JSONObject nextSOngObject = null, mixesObject = null;
		try {
			
			//mixes
			mixesObject = jObject.getJSONObject("mixes");
			
	    //json object fetching on getting of next song data.
			if (mixesObject.has("next_song")) {
				// Reached only when next_song exists, otherwise msNextSongDO stays null; if the
				// key holds null, getJSONObject throws and the catch runs.
				nextSOngObject = mixesObject.getJSONObject("next_song");
				msNextSongDO = new MSNextSongDO();
				// Fields are copied one at a time, so an exception on a later key, such as a
				// non-numeric album_id, leaves msNextSongDO holding the fields set before it.
				if (nextSOngObject.has("id") && !nextSOngObject.isNull("id")) {
					msNextSongDO.setId(nextSOngObject.getString("id"));
				}
                if (nextSOngObject.has("album_name") && !nextSOngObject.isNull("album_name")) {
                	msNextSongDO.setAlbumTitle(nextSOngObject.getString("album_name"));
				}
                if (nextSOngObject.has("custom_url") && !nextSOngObject.isNull("custom_url")) {
                	msNextSongDO.setCustomUrl(nextSOngObject.getString("custom_url"));
				}
                if (nextSOngObject.has("artist_name") && !nextSOngObject.isNull("artist_name")) {
                	msNextSongDO.setArtistName(nextSOngObject.getString("artist_name"));
				}
                if (nextSOngObject.has("genre") && !nextSOngObject.isNull("genre")) {
                	msNextSongDO.setGenre(nextSOngObject.getString("genre"));
				}
                if (nextSOngObject.has("rating") && !nextSOngObject.isNull("rating")) {
                	msNextSongDO.setRating(nextSOngObject.getString("rating"));
				}
                if (nextSOngObject.has("title") && !nextSOngObject.isNull("title")) {
                	msNextSongDO.setTitle(nextSOngObject.getString("title"));
				}
                if (nextSOngObject.has("album_id") && !nextSOngObject.isNull("album_id")) {
                	msNextSongDO.setAlbumId(nextSOngObject.getInt("album_id"));
				}
                if (nextSOngObject.has("cover_art") && !nextSOngObject.isNull("cover_art")) {
                	msNextSongDO.setCoverArt(nextSOngObject.getString("cover_art"));
				}
                if (nextSOngObject.has("duration") && !nextSOngObject.isNull("duration")) {
	                // The helper catches its own errors and returns 0, so a bad duration never
	                // stops the remaining fields from being read.
	                msNextSongDO.setDuration(setDurationInSeconds(nextSOngObject));
	            }
                if (nextSOngObject.has("ad_group_id") && !nextSOngObject.isNull("ad_group_id")) {
                	msNextSongDO.setAd_group_id(nextSOngObject.getInt("ad_group_id"));
                }else{
                	msNextSongDO.setAd_group_id(-1);//-1 means no ad group was sent
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (message == null) message = checkForErrorMessage(mixesObject);
			Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + getClass().getName() + "] [parseWhenDoesNotReachedSkipLimit] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
		}
	}
  //Setting song duration
	private double setDurationInSeconds(JSONObject nextSOngObject) {
		// Values up to 999 are taken as seconds and larger ones as milliseconds: 240 stays 240.0,
		// 215000 becomes 215.0 and 1200 becomes 1.2.
		double duration = 0;
		try {
			//check for seconds value
			duration = nextSOngObject.getDouble("duration");
			//in case if the duration is less than 999 seconds it means, that the song durations is sent in seconds.
			if(duration <= 999){
				// we don't need to do anything here, as this is already in seconds.
			}
			else if(duration > 999){
				duration = duration/1000;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A duration that cannot be read as a number gives 0.
			duration = 0;
		}
		System.out.println(">>gs>>duration"+duration);
		return duration;
	}
	//instance of the model
	@Override
	public Object getData() {
		// Null until one of the two branches creates the model.
		return msNextSongDO;
	}
	//interface method
	@Override
	public int getStatus() {
		
		return status;
	}
	//interface method
	@Override
	public Object getError() {
		
		// Returns the same value as getMessage.
		return this.message;
	}
	//interface method
	@Override
	public String getMessage() {
		
		return this.message;
	}

}
