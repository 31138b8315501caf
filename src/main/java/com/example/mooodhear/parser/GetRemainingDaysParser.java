/*
 * Parses the time left on a reward into days, hours and minutes held by an
 * MSRemainingRewardDaysDO, together with the response's status code and message. The result object
 * is created before parsing, so getData returns it even when the response has no "rewards" part or
 * cannot be read. On a JSONException, the message falls back to checkForErrorMessage when the
 * status message was never read.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.MSRemainingRewardDaysDO;
import com.example.mooodhear.utils.LogUtils;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRemainingDaysParser extends BaseHandler {

    private String message = null;
    private int status = -1;
    private MSRemainingRewardDaysDO msRemainingRewardDaysDO = null;

    public GetRemainingDaysParser(InputStream mInputStream) {
        // Created before setInputStream runs, because the parse fills this object in place rather
        // than creating one.
        msRemainingRewardDaysDO = new MSRemainingRewardDaysDO();
        setInputStream(mInputStream);
    }

    private void setInputStream(InputStream mInputStream) {
        JSONObject json = null;

        String strResponse = getStringFromInputStream(mInputStream);

        Logger.i(ApplicationController.getInstance().getContext(), "Data Communication", " [Response] [" + this.getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + " URL : " + getResponseURL() + " Response Data : " + strResponse);
        LogUtils.e("Responce----", "" + strResponse);
        try {
            json = new JSONObject(strResponse);
            status = string2Int(json.getString("status_code"));
            message = json.getString("status_message");

            if (json.has("rewards")) {
                JSONObject jsonObjectRemainingDays = json.getJSONObject("rewards");
                // The three values are read in order, so a "rewards" object without "hours" keeps
                // its days value, while hours and minutes stay as the new object started.
                msRemainingRewardDaysDO.setDays(jsonObjectRemainingDays.getInt("days"));
                msRemainingRewardDaysDO.setHours(jsonObjectRemainingDays.getInt("hours"));
                msRemainingRewardDaysDO.setMinutes(jsonObjectRemainingDays.getInt("minutes"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // message is still null only when status_code or status_message failed to read. json
            // itself is null here if the text was not a JSON object.
            if (message == null) {
                message = checkForErrorMessage(json);
            }
            Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + ", " + e.getMessage());

        }
    }

    @Override
    public Object getData() {

        return msRemainingRewardDaysDO;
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
