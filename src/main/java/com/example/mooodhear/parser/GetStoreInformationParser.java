/*
 * Parses a store search response into a list of StoreInformationDO entries, each with address,
 * coordinates, contact, distance, reward points and optional lists of presences and deals. The
 * constructor walks the "store" array and builds each store and its nested lists in instance
 * fields that act as scratch space for the current item. An error in one presence or deal is
 * printed and that item is still added. An error in a store's own fields ends the whole parse, and
 * the stores already added are kept.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.Deals;
import com.example.mooodhear.object.StoreInformationDO;
import com.example.mooodhear.object.StorePresences;
import com.example.mooodhear.utils.LogUtils;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStoreInformationParser extends BaseHandler {

	private String message = null;
	private int status = -1;
	/**
	 * Null if status_code or status_message could not be read, since the list is created only
	 * after them; an empty list when the response has no stores.
	 */
	private ArrayList<StoreInformationDO> vecInformationDOs;
	/**
	 * This field and those below hold the item being built and, after parsing, the last one built;
	 * only vecInformationDOs is returned.
	 */
	private StoreInformationDO storeInformationDO;
	private StorePresences storePresences;
	private ArrayList<Deals> dealsArrayDO;
	private ArrayList<StorePresences> storePresencesArrayDO;
	private Deals deals;
	public GetStoreInformationParser(InputStream mInputStream) {
		setInputStream(mInputStream);
	}

	private void setInputStream(InputStream mInputStream) {
		JSONObject json = null;

		String strResponse = getStringFromInputStream(mInputStream);

		Logger.i(ApplicationController.getInstance().getContext(), "Data Communication", " [Response] [" + this.getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + " URL : " + getResponseURL() + " Response Data : " + strResponse);
		System.out.println("GetStoreInformationParser.setInputStream() strResponse......"+strResponse);
		LogUtils.e("Profile--Responce", ""+strResponse);
		try {
			json = new JSONObject(strResponse);
			status = string2Int(json.getString("status_code"));
			message = json.getString("status_message");
			
			vecInformationDOs = new ArrayList<StoreInformationDO>();
			if (json.has("store")) {
				JSONArray jsonArray = json.getJSONArray("store");
			
				if(jsonArray != null && jsonArray.length() >0){
					for(int i=0;i<jsonArray.length();i++){
						storeInformationDO = new StoreInformationDO();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						storeInformationDO.name = jsonObject.getString("name");
						storeInformationDO.address1 = jsonObject.getString("address1");
						storeInformationDO.address2 = jsonObject.getString("address2");
						storeInformationDO.lat = jsonObject.getString("lat");
						storeInformationDO.lng = jsonObject.getString("lng");
						storeInformationDO.city = jsonObject.getString("city");
						storeInformationDO.state = jsonObject.getString("state_or_province");
						storeInformationDO.zip = jsonObject.getString("postal_code");
						storeInformationDO.phone = jsonObject.getString("phone");
						storeInformationDO.suuid = jsonObject.getString("suuid");
						storeInformationDO.distance = jsonObject.getString("distance");
						// Joins address1 and city with one space, so "12 Main St" and
						// "Springfield" give "12 Main St Springfield"; address2, state and zip are
						// not included.
						storeInformationDO.full_address = storeInformationDO.address1 +" "+jsonObject.getString("city");
						storeInformationDO.reward_points = jsonObject.getString("reward_points");
						
						//Store Presences
						if(jsonObject.has("store_presences") && !jsonObject.isNull("store_presences")) {
						
							JSONArray jsonArrayStorePresences = jsonObject.getJSONArray("store_presences");
							// Reset for each store, so a store with an empty presences array gets
							// a null list rather than the previous store's list.
							storePresencesArrayDO =null;
							if(jsonArrayStorePresences != null && jsonArrayStorePresences.length() >0){
								storePresencesArrayDO = new ArrayList<StorePresences>();
								for(int j=0;j<jsonArrayStorePresences.length();j++){
									storePresences = new StorePresences();
								try {
									
								
										// Fields are set one by one, so a presence missing
										// "store_id" is added with its id and name set and the
										// rest left as StorePresences starts them.
										JSONObject jsonObjectStorePresences = jsonArrayStorePresences.getJSONObject(j);
										storePresences.id= jsonObjectStorePresences.getInt("id");
										storePresences.name= jsonObjectStorePresences.getString("name");
										storePresences.store_id= jsonObjectStorePresences.getInt("store_id");
										storePresences.presence_id= jsonObjectStorePresences.getInt("presence_id");
										storePresences.presence_type= jsonObjectStorePresences.getString("presence_type");
										storePresences.satellite_signal= jsonObjectStorePresences.getBoolean("satellite_signal");
								        
								} catch (Exception e) {
									e.printStackTrace();
								}
									 // add(j, ...) inserts at index j, which always equals the
									 // list's current size here, so it appends just as add would.
									 storePresencesArrayDO.add(j, storePresences);
								}
							}
							
							storeInformationDO.store_presences=  storePresencesArrayDO;
						}
						
						//Deals
						if(jsonObject.has("deals") && !jsonObject.isNull("deals")) {
						
							JSONArray jsonArrayDeals = jsonObject.getJSONArray("deals");
							// Same reset as for presences: without it, an empty deals array would
							// carry over the deals of an earlier store.
							dealsArrayDO =null;
							System.out.println("deals>> GetStoreInformationParser.setInputStream() "+jsonArrayDeals.length());
							if(jsonArrayDeals != null && jsonArrayDeals.length() >0){
								dealsArrayDO = new ArrayList<Deals>();
								for(int j=0;j<jsonArrayDeals.length();j++){
								
									deals = new Deals();
								try {
									
								
										JSONObject jsonObjectDeals = jsonArrayDeals.getJSONObject(j);
										deals.id= jsonObjectDeals.getInt("id");
										deals.store_id= jsonObjectDeals.getInt("store_id");
										deals.description= jsonObjectDeals.getString("description");
										deals.url =  jsonObjectDeals.getString("url");
										deals.created_at= jsonObjectDeals.getString("created_at");
										deals.updated_at= jsonObjectDeals.getString("updated_at");
										deals.interactive_url= jsonObjectDeals.getString("interactive_url");
								        
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The deal is added even if reading it failed part way, as with
								// presences above.
								dealsArrayDO.add(deals);
								}
							}
							
							storeInformationDO.deals=  dealsArrayDO;
						}
						
						
						
						vecInformationDOs.add(storeInformationDO);
						// get(i) reads the store just added, because each pass of the loop adds
						// exactly one entry.
						System.out.println("GetStoreInformationParser.setInputStream() vecInformationDOs...."+vecInformationDOs.get(i));
					}
				}
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// message is still null only when status_code or status_message failed; a bad store
			// field later keeps the server's message.
			if(message == null) {
				message =  checkForErrorMessage(json);
			}
			Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + ", " + e.getMessage());

		}
	}

	@Override
	public Object getData() {

		return vecInformationDOs;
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
