/*
 * Parses a store check-in or rewards response into an MSCheckinRewardsDO, eagerly in the
 * constructor. After storing status_code and status_message, it first looks for a checkin object,
 * which can carry an unlocked playlist and a reward. Only when checkin is absent or null does it
 * fall back to a top-level rewards object, treated as a single reward. Both reward shapes go
 * through getmsStoreCheckInDO, which swallows its own JSON errors so a partly filled reward is
 * still attached. If neither key is present, the result stays null.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.MSCheckinRewardsDO;
import com.example.mooodhear.object.MSRemainingRewardDaysDO;
import com.example.mooodhear.object.MSRewardDO;
import com.example.mooodhear.object.MSUnlockPlayListDO;
import com.example.mooodhear.utils.LogUtils;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MSStoreCheckInParser extends BaseHandler{
	private int status = -1;
	private String message;
	/**
	 * Null unless a checkin or rewards object is found in the response.
	 */
	private MSCheckinRewardsDO msCheckinRewardsDO;

	public MSStoreCheckInParser(InputStream inStream){
		setInputStream(inStream);
	}

	private void setInputStream(InputStream inStream){
		String result = getStringFromInputStream(inStream);
		Logger.i(ApplicationController.getInstance().getContext(),"Data Communication"," [Response] ["+this.getClass().getName()+"] [setInputStream] "+Calendar.getInstance().getTime()+" URL : "+ getResponseURL() +" Response Data : "+result);
		LogUtils.e(" Top up Responce body----",""+result);
		JSONObject jsonObj = null;
		JSONObject jsonStoreCheckIn =null;
		try {
			jsonObj = new JSONObject(result);
			System.out.println(">>CheckInParser"+" MSStoreCheckInParser.setInputStream() : " +result);
			this.status  		= string2Int(jsonObj.getString("status_code"));
			message 			= jsonObj.getString("status_message");
			// Success case -> check-in data
			if (jsonObj.has("checkin") && !jsonObj.isNull("checkin") ) {
				msCheckinRewardsDO  		= new MSCheckinRewardsDO();
				JSONObject checkInJsonObject = jsonObj.getJSONObject("checkin");
				// The playlist is optional: without it the result carries only the reward, if any.
				if (checkInJsonObject.has("playlist") && !checkInJsonObject.isNull("playlist")) {
					MSUnlockPlayListDO msUnlockPlayListDO   = new MSUnlockPlayListDO();
					JSONObject PlayListCheckIn              = checkInJsonObject.getJSONObject("playlist");
					// These checks use only has(), so a key holding JSON null makes getInt throw
					// into the outer catch, leaving the result without a playlist or reward.
					if (PlayListCheckIn.has("id"))
						msUnlockPlayListDO.setId(PlayListCheckIn.getInt("id"));
					if (PlayListCheckIn.has("user_id"))
						msUnlockPlayListDO.setUser_id(PlayListCheckIn.getInt("user_id"));
					if (PlayListCheckIn.has("playlist_id"))
						msUnlockPlayListDO.setPlaylist_id(PlayListCheckIn.getInt("playlist_id"));
					msCheckinRewardsDO.setPlaylist(msUnlockPlayListDO);

				} 
				// If reward exists but is JSON null, getJSONObject throws and the outer catch
				// runs, so the playlist set above remains but no reward is attached.
				if (checkInJsonObject.has("reward")){
					MSRewardDO msRewardDo = getmsStoreCheckInDO(checkInJsonObject.getJSONObject("reward"));
					msCheckinRewardsDO.setReward(msRewardDo);
				}

			}else if (jsonObj.has("rewards") && !jsonObj.isNull("rewards")) {
				// rewards is mapped as one reward object, not a list, with the same keys the
				// checkin reward uses.
				jsonStoreCheckIn = jsonObj.getJSONObject("rewards");
				System.out.println("MSStoreCheckInParser.setInputStream() : " +jsonStoreCheckIn.length());
				msCheckinRewardsDO  					= new MSCheckinRewardsDO();
				MSRewardDO msRewardDo = getmsStoreCheckInDO(jsonStoreCheckIn);
				msCheckinRewardsDO.setReward(msRewardDo);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
			// check for errors
			if (message == null)
				message = checkForErrorMessage(jsonObj);
			Logger.e(ApplicationController.getInstance().getContext(),"Exception",
					"["+this.getClass().getName()+"] [setInputStream] "+Calendar.getInstance().getTime()+", "
							+e2.getMessage());
		}
	}

	/**
	 * Copies each reward key that is present. Any JSON error stops the copying at that point and
	 * is swallowed here, so the caller still gets the fields read so far.
	 */
	private MSRewardDO getmsStoreCheckInDO(	JSONObject jsonStoreCheckIn) {
		MSRewardDO msRewardDo  					= new MSRewardDO();
		try {
			if (jsonStoreCheckIn.has("id"))
				msRewardDo.setId(jsonStoreCheckIn.getInt("id"));
			if (jsonStoreCheckIn.has("value"))
				msRewardDo.setValue(jsonStoreCheckIn.getInt("value"));
			if (jsonStoreCheckIn.has("earn_using"))
				msRewardDo.setEarnUsing(jsonStoreCheckIn.getString("earn_using"));
			if (jsonStoreCheckIn.has("reward_date"))
				msRewardDo.setRewardDate(jsonStoreCheckIn.getString("reward_date"));
			if (jsonStoreCheckIn.has("social_media"))
				msRewardDo.setSocialMedia(jsonStoreCheckIn.getString("social_media"));
			if (jsonStoreCheckIn.has("store_name"))
				msRewardDo.setStoreName(jsonStoreCheckIn.getString("store_name"));
			if (jsonStoreCheckIn.has("store_uuid"))
				msRewardDo.setStoreUuId(jsonStoreCheckIn.getString("store_uuid"));
			// days, hours and minutes must all exist. If one is missing, the exception lands in
			// this method's catch and no remaining-days object is attached.
			if (jsonStoreCheckIn.has("remaining_credit_days")){
				JSONObject remaingDays = jsonStoreCheckIn.getJSONObject("remaining_credit_days");
				MSRemainingRewardDaysDO  msRemainingRewardDaysDO= new MSRemainingRewardDaysDO();
				msRemainingRewardDaysDO.setDays(remaingDays.getInt("days"));
				msRemainingRewardDaysDO.setHours(remaingDays.getInt("hours"));
				msRemainingRewardDaysDO.setMinutes(remaingDays.getInt("minutes"));
				msRewardDo.setRemainingRewardDaysDO(msRemainingRewardDaysDO);
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Always returns a non-null MSRewardDO, even if no field could be read.
		return msRewardDo;
	}

	@Override
	public Object getData() {
		return msCheckinRewardsDO;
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
