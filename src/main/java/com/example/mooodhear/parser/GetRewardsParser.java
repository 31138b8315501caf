/*
 * Parses a rewards response into a RewardsDO with the reward's value, how it was earned, its date,
 * its social media source and its remaining credit time, plus the status code and message. Parsing
 * runs once in the constructor. Keys inside "rewards" are optional and skipped when absent, except
 * the three time fields of "remaining_credit_days". JSON errors are logged, and
 * checkForErrorMessage supplies the message when the status message was never read.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.RewardsDO;
import com.example.mooodhear.utils.LogUtils;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRewardsParser extends BaseHandler {

    private String message = null;
    private int status = -1;
    /**
     * Null when the response has no "rewards" object; otherwise set even if every inner key is
     * absent.
     */
    private RewardsDO rewardsDO;

    public GetRewardsParser(InputStream mInputStream) {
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
                rewardsDO = new RewardsDO();
                JSONObject jsonObject = json.getJSONObject("rewards");
                // Each has() check lets a missing key leave that field as RewardsDO starts it,
                // instead of throwing and abandoning the keys after it.
                if (jsonObject.has("value")) {
                    rewardsDO.value = jsonObject.getString("value");
                }
                if (jsonObject.has("earn_using")) {
                    rewardsDO.earn_using = jsonObject.getString("earn_using");
                }
                if (jsonObject.has("reward_date")) {
                    rewardsDO.reward_date = jsonObject.getString("reward_date");
                }
                if (jsonObject.has("social_media")) {
                    rewardsDO.social_media = jsonObject.getString("social_media");
                }
                if (jsonObject.has("remaining_credit_days")) {
                    // Unlike the keys above, days, hours and minutes are required once this object
                    // exists. A missing "minutes" throws after days and hours were stored, and
                    // rewardsDO stays partly filled.
                    JSONObject jsonObjectRemainingDays = jsonObject.getJSONObject("remaining_credit_days");
                    rewardsDO.days =  jsonObjectRemainingDays.getInt("days");
                    rewardsDO.hours = jsonObjectRemainingDays.getInt("hours");
                    rewardsDO.minutes = jsonObjectRemainingDays.getInt("minutes");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // By this point message is non-null unless status_code or status_message failed, so a
            // failure inside "rewards" keeps the server's own message.
            if (message == null) {
                message = checkForErrorMessage(json);
            }
            Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + ", " + e.getMessage());

        }
    }

    @Override
    public Object getData() {

        return rewardsDO;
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
