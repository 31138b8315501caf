/*
 * Reads a logging detail response and stores it in the app's LocalModel as a LoggingDetailDO
 * mapped by Gson, rather than returning it. The constructor reads and logs the stream, then hands
 * the text to setJsonData. Because the result lives in the model, getData, getError and getMessage
 * return null and getStatus returns 0, whatever the response held.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.LoggingDetailDO;
import com.example.mooodhear.utils.Logger;
import com.google.gson.Gson;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONObject;

public class LoggingDetailParser extends BaseHandler {

	public LoggingDetailParser(InputStream mInputStream) {
		setInputStream(mInputStream);
	}

	private void setInputStream(InputStream inputStream) {

		String strResponse = getStringFromInputStream(inputStream);
		System.out.println("LoggingDetailParser Response >> \n" + strResponse);

		Logger.i(ApplicationController.getInstance().getContext(), "Data Communication", " [Response] [" + this.getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + " URL : " + getResponseURL() + " Response Data : " + strResponse);

		setJsonData(strResponse);
	}

	private void setJsonData(String jsonStringResponse) {

		try {
			// Validates the response as JSON before handing it to Gson
			new JSONObject(jsonStringResponse);
			LocalModel localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();
			Gson gson = new Gson();

			// When there is no LocalModel, the parsed response is dropped. When the text is not a
			// JSON object, the catch below logs it and the model keeps its previous
			// LoggingDetailDO.
			if (localModel != null) {
				localModel.setLoggingDetailDO(gson.fromJson(jsonStringResponse, LoggingDetailDO.class));
			}	
			
		} catch (Exception e) {

			Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [setJsonData] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
		}
	}

	@Override
	public Object getData() {

		return null;
	}

	@Override
	public Object getError() {
		
		return null;
	}

	@Override
	public String getMessage() {
		
		return null;
	}

	@Override
	public int getStatus() {
		
		return 0;
	}

}
