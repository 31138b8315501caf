package com.example.mooodhear.parser;

import com.example.mooodhear.object.DealInteractiveDO;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Parses a deal detail response in the constructor. getData returns a DealInteractiveDO, which
 * stays unfilled when "cms_data" is absent, or null when parsing fails.
 */
public class DealInteractiveDetailParser extends BaseHandler {
	private int status = -1;

	private String message = null;
	private DealInteractiveDO dealInteractiveDO= new DealInteractiveDO();

	public DealInteractiveDetailParser(InputStream input) {

		setInputStream(input);
	}

	private void setInputStream(InputStream input) {
		String data = getStringFromInputStream(input);
		System.out.println("DealInteractiveDetailParser Response >> \n"+data);

		Logger.i(ApplicationController.getInstance().getContext(),
				"Data Communication",
				" [Response]" + " [" + getClass().getName() + "]" + " [setInputStream] " + Calendar.getInstance().getTime() + " URL : " + getResponseURL() + " Response Data : " + data);

		this.setJsonData(data);
	}

	private void setJsonData(String data) {
		JSONObject obj;
		try {
			obj = new JSONObject(data);
			// status_code is read as text and passed through string2Int, so "200" and "200.0" both
			// give 200.
			status = string2Int(obj.getString("status_code"));
			message = obj.getString("status_message");
			// Fields are filled in order. If a later key is missing, the getter throws and the
			// partly filled deal is dropped.
			if(obj.has("cms_data")){
			JSONObject jobj= obj.getJSONObject("cms_data");
				dealInteractiveDO.setId(jobj.getInt("id"));
				dealInteractiveDO.setName(jobj.getString("name"));
				dealInteractiveDO.setContent(jobj.getString("content"));
				dealInteractiveDO.setCreated_at(jobj.getString("created_at"));
				dealInteractiveDO.setUpdated_at(jobj.getString("updated_at"));		
			}

			
		} catch (Exception e) {
			e.printStackTrace();
			dealInteractiveDO = null;
		}

	}


	@Override
	public Object getData() {
		return dealInteractiveDO;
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
