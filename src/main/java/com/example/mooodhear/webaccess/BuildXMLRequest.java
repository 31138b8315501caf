/*
 * Builds JSON request bodies as strings for the web-access layer. Most builders join the shared
 * header opening, key/value fragments and the closing footer, passing text values through escape
 * so quotes and backslashes stay inside their strings. Every builder that writes header is
 * synchronized on the class. getRewardsBySharing concatenates without the shared opening.
 * forgetPassword and the four-argument getNearestStoreInformation build with JSONObject, which
 * escapes by itself; they return an empty string or an incomplete object when building fails.
 */
package com.example.mooodhear.webaccess;

import com.example.mooodhear.common.Preference;
import com.example.mooodhear.object.RegistrationDO;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildXMLRequest {
	/**
	 * Every builder that uses header assigns it first, so its value carries nothing from one call
	 * to the next. Those builders are synchronized, so two threads never share it.
	 */
	private static String header = "";
	
	/**
	 * The two closing braces end the inner object and the outer wrapper that header opens, giving
	 * for example {"user": {...}}.
	 */
	private static String footer = "}}";

	/**
	 * JSONObject.quote wraps its result in double quotes, and the substring strips them so the
	 * caller can add its own. Example: a"b becomes "a\"b" and then a\"b. A null argument becomes
	 * the text null, because String.valueOf turns a null Object into "null".
	 */
	private static String escape(Object value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	public static synchronized String userLogin(String email, String password,
			double lat, double lng,String listenerId) {
		header = "{\"user\": {";
		String bodyTag = "\"email\":\"" + escape(email) + "\",";
		String bodyTag1 = "\"password\":\"" + escape(password) + "\",";
		// Doubles are appended unescaped but inside quotes, so 12.5 is sent as the string "12.5",
		// not as a number.
		String bodyTag2 = "\"lat\":\"" + lat + "\",";
		String bodyTag3 = "\"lng\":\"" + lng + "\",";
		String bodyTag4 = "\"listener_id\":\"" + escape(listenerId) + "\"";
		
		return header + bodyTag + bodyTag1+bodyTag2+bodyTag3+bodyTag4 + footer;

	}
	
	public static synchronized String getRewards(String suuid) {
		header = "{\"reward\": {";
		String bodyTag = "\"suuid\":\"" + escape(suuid) + "\"";
			
		return header + bodyTag + footer;

	}
	/**
	 * Not synchronized because it never touches the shared header; the result is a single-level
	 * object with no wrapper.
	 */
	public static String getRewardsBySharing(String suuid,String socialMediaType) {
		String bodyTag = "\"suuid\":\"" + escape(suuid) + "\",";
		String bodyTag1 = "\"social_media\":\"" + escape(socialMediaType) + "\"";
		
		return "{" + bodyTag + bodyTag1 +"}";

	}
	public static synchronized String loginWithSocialSite(String socialUid, String registeredUsing,String socialAuthToken,
		double lat, double lng,String listenerId) {
		header = "{\"user\": {";
		StringBuilder builder = new StringBuilder();
		String bodyTag = "\"social_uid\":\"" + escape(socialUid) + "\",";
		String bodyTag1 = "\"registered_using\":\"" + escape(registeredUsing) + "\",";
		String bodyTag2 = "\"social_auth_token\":\"" + escape(socialAuthToken) + "\",";
		String bodyTag3 = "\"lat\":\"" + lat + "\",";
		String bodyTag4 = "\"lng\":\"" + lng + "\",";
		String bodyTag5 = "\"listener_id\":\"" + escape(listenerId) + "\"";
		builder.append(header).append(bodyTag).append(
				bodyTag1).append(bodyTag2).append(bodyTag3)
				.append(bodyTag4).append(bodyTag5).append(footer);
		return builder.toString();
	}
	/**
	 * Same layout as the six-argument overload, with social_auth_token_secret inserted after
	 * social_auth_token.
	 */
	public static synchronized String loginWithSocialSite(String socialUid, String registeredUsing,String socialAuthToken,String socialAuthTokenSecret,
			double lat, double lng,String listenerId) {
			header = "{\"user\": {";
			StringBuilder builder = new StringBuilder();
			String bodyTag = "\"social_uid\":\"" + escape(socialUid) + "\",";
			String bodyTag1 = "\"registered_using\":\"" + escape(registeredUsing) + "\",";
			String bodyTag2 = "\"social_auth_token\":\"" + escape(socialAuthToken) + "\",";
			String bodyTag3 = "\"social_auth_token_secret\":\"" + escape(socialAuthTokenSecret) + "\",";
			String bodyTag4 = "\"lat\":\"" + lat + "\",";
			String bodyTag5 = "\"lng\":\"" + lng + "\",";
			String bodyTag6 = "\"listener_id\":\"" + escape(listenerId) + "\"";
			builder.append(header).append(bodyTag).append(
					bodyTag1).append(bodyTag2).append(bodyTag3);
			builder.append(bodyTag4).append(bodyTag5).append(bodyTag6).append(footer);
			return builder.toString();
	}
	/**
	 * lat and lng arrive as strings here and are escaped like any other text rather than written
	 * as numbers.
	 */
	public static synchronized String getStoreInformation(String presenceId,String lat,String lng) {
		header = "{\"store\": {";
		String bodyTag = "\"presence_id\":\"" + escape(presenceId) + "\",";
		String bodyTag1 = "\"lat\":\"" + escape(lat) + "\",";
		String bodyTag2 = "\"lng\":\"" + escape(lng) + "\"";

		return header + bodyTag + bodyTag1 + bodyTag2 + footer;

	}
	public static synchronized String getNearestStoreInformation(String lat,
			String lng) {
		header = "{\"store\": {";
		String bodyTag = "\"lat\":\"" + escape(lat) + "\",";
		String bodyTag1 = "\"lng\":\"" + escape(lng) + "\"";

		return header + bodyTag + bodyTag1 + footer;

	}
	
	
	/**
	 * Unlike the two-argument overload, this one sends lat and lng as JSON numbers and adds
	 * distance and max_stores. params receives "store" only after all four puts, so a lat or lng
	 * that does not parse as a number leaves the result as "{}".
	 */
	public static String getNearestStoreInformation(String lat,
			String lng, int distance, int factor) {

		JSONObject params = new JSONObject();
		
		JSONObject storeObj = new JSONObject();

		try {
			storeObj.put("lat", new Double(lat));
			storeObj.put("lng", new Double(lng));
			storeObj.put("distance", new Integer(distance));
			storeObj.put("max_stores", new Integer(factor));
			params.put("store", storeObj);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		System.out.println("Json string----------------" + params.toString());
		return params.toString();
	}
	/**
	 * Every RegistrationDO field goes through escape, so a null field is sent as the text null
	 * rather than left out.
	 */
	public static synchronized String registration(RegistrationDO object) {
		header="{\"user\": {";  
		
		StringBuilder builder=new StringBuilder();		

builder.append(header)
	.append("\"email\":\"")
	.append(escape(object.email))
	.append("\",")
	.append("\"password\":\"")
	.append(escape(object.password))
	.append("\",")
	.append("\"password_confirmation\":\"")
	.append(escape(object.password_confirmation))
	.append("\",")
	.append("\"registered_using\":\"")
	.append(escape(object.registered_using))
	.append("\",")
	.append("\"name\":\"")
	.append(escape(object.name))
	.append("\",")
	.append("\"city\":\"")
	.append(escape(object.city))
	.append("\",")
	.append("\"lat\":\"")
	.append(escape(object.lat))
	.append("\",")
	.append("\"lng\":\"")
	.append(escape(object.lng))
	.append("\",")
	.append("\"listener_id\":\"")
	.append(escape(object.listener_id))
	.append("\"")
	.append(footer);
	return builder.toString();
		
	
	}
	

	/**
	 * Returns an empty string if building the JSON fails.
	 */
	public static String forgetPassword(String email) {
		String jsonString = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("email", email);
			JSONObject object = new JSONObject();
			object.put("user", jsonObject);
			jsonString = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	/**
	 * Any exception while reading the stored email or current password, or while building the
	 * body, is printed, and the method returns an empty string.
	 */
	public static synchronized String changePassword(String newpass) {
		String jsonString = "";
		String oldPassword;
		String email;
		try {
			// The email comes from stored preferences and the current password from the local model,
			// both empty when absent. The new password fills both password fields.
			Preference pref=new Preference(ApplicationController.getInstance().getContext());
			email=pref.getStringFromPreference(Preference.CHANGE_PASS_USER_NAME, "");
			oldPassword=ApplicationController.getInstance().getModelFacade().getLocalModel().password;
			header="{\"user\": {";  
			
			StringBuilder builder=new StringBuilder();		
	
	builder.append(header)
		.append("\"email\":\"")
		.append(escape(email))
		.append("\",")
		.append("\"password\":\"")
		.append(escape(newpass))
		.append("\",")
		.append("\"password_confirmation\":\"")
		.append(escape(newpass))
		.append("\",")
		.append("\"current_password\":\"")
		.append(escape(oldPassword))
		.append("\"")
		.append(footer);
		return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}
}
