/*
 * Parses the next-song JSON response for a program into an MSNextSongDO, and does all the work in
 * the constructor so callers only read the getters afterwards. The body is read once and logged,
 * and status_code and status_message are stored first. Status 0 goes to the song-field parser; any
 * other status goes to the skip-limit parser, which keeps the first error string. Both branches
 * write the same msNextSongDO and message fields. A JSON failure at any level falls back to
 * checkForErrorMessage only when no status_message was read.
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

public class MSProgramNextSongParser extends BaseHandler{
	/**
	 * Stays null if a status-0 response has no next_song, or if parsing fails before the object is
	 * created.
	 */
	private MSNextSongDO msNextSongDO;
	/**
	 * Holds -1 until status_code is parsed, and stays -1 when the body cannot be parsed that far.
	 */
	private int status = -1;
	private String message;
	
	
	/**
	 * Parsing runs eagerly here and consumes the stream, so the parser cannot be reused for
	 * another response.
	 */
	public MSProgramNextSongParser(InputStream inputStream) {
		setInputStream(inputStream);
	}
	
	private void setInputStream(InputStream inputStream) {
		String result = getStringFromInputStream(inputStream);
		Logger.i(ApplicationController.getInstance().getContext(),"Data Communication"," [Response] ["+this.getClass().getName()+"] [setInputStream] "+Calendar.getInstance().getTime()+" URL : "+ getResponseURL() +" Response Data : "+result);
				JSONObject jsonObj = null;
		try {
			System.out.println("Twitter>> Program NEXTSONG RESPONSE: " +result);
			System.out.println("NEXTSONG RESPONSE: " +result);
			jsonObj = new JSONObject(result);
			this.status = string2Int(jsonObj.getString("status_code"));
			message = jsonObj.getString("status_message");
			// Only status 0 is treated as a normal next song. Every other code takes the
			// skip-limit path, which expects program_element.errors to exist.
			if(status==0){
				parseWhenDoesNotReachedSkipLimit(jsonObj);
			}else{
				parseWhenReachedSkipLimit(jsonObj);
			}
		} catch (JSONException e2) {
			// message is replaced only when status_message was never read, so a failure after the
			// header keeps the server's message.
			e2.printStackTrace();
			// check for errors
			if (message == null)
				message = checkForErrorMessage(jsonObj);
			Logger.e(ApplicationController.getInstance().getContext(),"Exception",
					"["+this.getClass().getName()+"] [setInputStream] "+Calendar.getInstance().getTime()+", "
							+e2.getMessage());
		}
	}
	

	private void parseWhenReachedSkipLimit(JSONObject jsonObject) {
		try {
			JSONObject jsonObjProgramElement		= jsonObject.getJSONObject("program_element");
			JSONArray errorJsonArray			    = jsonObjProgramElement.getJSONArray("errors");
			msNextSongDO						    = new MSNextSongDO();
			// Only the first entry of errors is used. If the array is empty, the read throws after
			// msNextSongDO was created, leaving it without error text.
			msNextSongDO.setErrorMsgOnSkipLimit(errorJsonArray.getString(0));
			// Only for 3050 does the first error also replace status_message as the message
			// callers get; other non-zero codes keep status_message.
			if(status==3050){
			  message     =errorJsonArray.getString(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// check for errors
			if (message == null)
				message = checkForErrorMessage(jsonObject);
			Logger.e(ApplicationController.getInstance().getContext(),"Exception",
					"["+this.getClass().getName()+"] [parseWhenReachedSkipLimit] "+Calendar.getInstance().getTime()+", "
							+e.getMessage());
		}
	}
   /**
    * Each field is set only when the key is present and not JSON null, so absent keys keep
    * whatever MSNextSongDO starts with.
    */
   private void  parseWhenDoesNotReachedSkipLimit(JSONObject jsonObject){
	   try {
		   JSONObject jsonObjProgramElement		= jsonObject.getJSONObject("program_element");
			// Without next_song, msNextSongDO stays null, so getData returns null even though the
			// status is 0.
			if(jsonObjProgramElement.has("next_song")){
				JSONObject jsonNextSong				= jsonObjProgramElement.getJSONObject("next_song");
				msNextSongDO						= new MSNextSongDO();
				if (jsonNextSong.has("id") && !jsonNextSong.isNull("id"))
					msNextSongDO.setId(jsonNextSong.getString("id"));

				if (jsonNextSong.has("album_name") && !jsonNextSong.isNull("album_name"))
					msNextSongDO.setAlbumTitle(jsonNextSong.getString("album_name"));

				if (jsonNextSong.has("custom_url") && !jsonNextSong.isNull("custom_url"))
					msNextSongDO.setCustomUrl(jsonNextSong.getString("custom_url"));
				
				if (jsonNextSong.has("artist_name") && !jsonNextSong.isNull("artist_name"))
					msNextSongDO.setArtistName(jsonNextSong.getString("artist_name"));

				if (jsonNextSong.has("genre") && !jsonNextSong.isNull("genre"))
					msNextSongDO.setGenre(jsonNextSong.getString("genre"));
				
				if (jsonNextSong.has("rating") && !jsonNextSong.isNull("rating"))
					msNextSongDO.setRating(jsonNextSong.getString("rating"));

				if (jsonNextSong.has("title") && !jsonNextSong.isNull("title"))
					msNextSongDO.setTitle(jsonNextSong.getString("title")); 
				
				if (jsonNextSong.has("album_id") && !jsonNextSong.isNull("album_id"))
					msNextSongDO.setAlbumId(jsonNextSong.getInt("album_id"));

				if (jsonNextSong.has("cover_art") && !jsonNextSong.isNull("cover_art"))
					msNextSongDO.setCoverArt(jsonNextSong.getString("cover_art"));
				

				if (jsonNextSong.has("duration") && !jsonNextSong.isNull("duration"))
		            msNextSongDO.setDuration(setDurationInSeconds(jsonNextSong));
				
				// Unlike the other fields, ad_group_id gets an explicit -1 when it is absent or
				// null.
				if (jsonNextSong.has("ad_group_id") && !jsonNextSong.isNull("ad_group_id"))
					msNextSongDO.setAd_group_id(jsonNextSong.getInt("ad_group_id"));
				else
					msNextSongDO.setAd_group_id(-1);

			}	

		 
		} catch (JSONException e) {
			e.printStackTrace();
			// check for errors
			if (message == null)
				message = checkForErrorMessage(jsonObject);
			Logger.e(ApplicationController.getInstance().getContext(),"Exception",
					"["+this.getClass().getName()+"] [parseWhenDoesNotReachedSkipLimit] "+Calendar.getInstance().getTime()+", "
							+e.getMessage());
		}
   }


	/**
	 * Returns seconds. Values up to 999 are kept as seconds, and larger ones are divided by 1000
	 * as milliseconds: 215 stays 215.0, while 215000 becomes 215.0. A read failure is swallowed
	 * and 0 is returned.
	 */
	private double setDurationInSeconds(JSONObject jsonNextSong) {
		double value = 0;
		try {
			value             = jsonNextSong.getDouble("duration");
			if (value <= 999){
				//Already Second
			}else if (value > 999){
				//convert Millisecond to second
				value  = ((double)value / 1000);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		System.out.println(">>gs>>duration"+ value);
		return value;
	}
	
	/**
	 * Returns the MSNextSongDO or null; getStatus tells whether it holds song fields or a
	 * skip-limit error.
	 */
	@Override
	public Object getData() {
		return msNextSongDO;
	}

	@Override
	public int getStatus() {
		return status;
	}

	/**
	 * Returns the same message string as getMessage.
	 */
	@Override
	public Object getError() {
		return message;
	}

	@Override
	public String getMessage() {
		return message;
	}

}
