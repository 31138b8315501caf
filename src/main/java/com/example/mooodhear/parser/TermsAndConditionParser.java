/*
 * Parses a terms-and-conditions response into a TermsAndConditionsDO, from either a network stream
 * or a JSON string already in hand. Both constructors end in setJsonData; the stream path first
 * reads and logs the body. The DO exists only when cms_data is present and not null. In that case
 * it also keeps the whole raw response next to id, name and content.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.TermsAndConditionsDO;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndConditionParser extends BaseHandler{

	private int status = -1;
	private String message;
	private TermsAndConditionsDO termsAndConditionDo;

	public TermsAndConditionParser(InputStream inputStream){
		setInputStream(inputStream);
	}

	/**
	 * Parses a JSON string directly, skipping the stream read and the response logging.
	 */
	public TermsAndConditionParser(String tandcResponse) {
		setJsonData(tandcResponse);
	}
	
	private void setInputStream(InputStream inputStream){
		String result = getStringFromInputStream(inputStream);
		Logger.i(ApplicationController.getInstance().getContext(),"Data Communication"," [Response] ["+this.getClass().getName()+"] [setInputStream] "+Calendar.getInstance().getTime()+" URL : "+ getResponseURL() +" Response Data : "+result);
		setJsonData(result);

	}

	
	private void setJsonData(String result){
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(result);

			this.status  		= string2Int(jsonObj.getString("status_code"));
			message 			= jsonObj.getString("status_message");

			// Success case
			if (jsonObj.has("cms_data") && !jsonObj.isNull("cms_data")) {

				JSONObject termsDataObject = jsonObj.getJSONObject("cms_data");
				termsAndConditionDo = new TermsAndConditionsDO();
				if (termsDataObject.has("id") && !termsDataObject.isNull("id"))
					termsAndConditionDo.setId(String.valueOf(termsDataObject.getInt("id")));
				if (termsDataObject.has("name") && !termsDataObject.isNull("name"))
					termsAndConditionDo.setName(termsDataObject.getString("name"));
				if (termsDataObject.has("content") && !termsDataObject.isNull("content"))
					termsAndConditionDo.setContent(termsDataObject.getString("content"));

			}
			// The raw JSON is attached only when cms_data produced a DO. It is in the same format
			// this class's String constructor parses.
			if (termsAndConditionDo != null)
				termsAndConditionDo.setJsonTermsAndConditionsResponse(result);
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

	@Override
	public Object getData() {
		return termsAndConditionDo;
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
