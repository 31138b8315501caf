/*
 * Parses a user registration response into an MSRegisterAndValidateUserDO, and on success saves
 * the device id, user id and username to app preferences. The constructor creates the result
 * object before parsing, so getData never returns null, even on failure. After status_code and
 * status_message are read, a user object fills the DO and then triggers setDataInPreference.
 * Otherwise an errors object is searched for a field-specific message that overrides
 * status_message.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.common.Preference;
import com.example.mooodhear.object.MSRegisterAndValidateUserDO;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserParser extends BaseHandler{
    private int status = -1;
    private String message;
    private MSRegisterAndValidateUserDO msRegisterUserDO;

    public RegisterUserParser(InputStream inStream) {
        // Created before parsing so callers always get an object, possibly with only defaults.
        msRegisterUserDO = new MSRegisterAndValidateUserDO();
        setInputStream(inStream);
    }

    private void setInputStream(InputStream inStream) {
        String result = getStringFromInputStream(inStream);
        // The response body carries the auth token, so it is not logged
        Logger.i(ApplicationController.getInstance().getContext(),"Data Communication"," [Response] ["+this.getClass().getName()+"] [setInputStream] "+Calendar.getInstance().getTime()+" URL : "+ getResponseURL());
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(result);
            this.status  		    = string2Int(jsonObj.getString("status_code"));
            message 			    = jsonObj.getString("status_message");
            if (jsonObj.has("user")){
                JSONObject jsonObjUser = jsonObj.getJSONObject("user");
                // sign_in_count, sync and auth_token are required. If any is missing, the catch
                // runs before preferences are written, leaving the DO partly filled.
                msRegisterUserDO.setSign_in_count(jsonObjUser.getInt("sign_in_count"));
                msRegisterUserDO.setSync(jsonObjUser.getBoolean("sync"));
                msRegisterUserDO.setAuth_tocken(jsonObjUser.getString("auth_token"));
                // When present, remaining_music_days must contain days, hours and minutes, or the
                // whole parse stops here.
                if (jsonObjUser.has("remaining_music_days")){
                    JSONObject jsonObjRemainingMusicDays = jsonObjUser.getJSONObject("remaining_music_days");
                    msRegisterUserDO.setRemaining_music_Day(jsonObjRemainingMusicDays.getInt("days"));
                    msRegisterUserDO.setRemaining_music_Hours(jsonObjRemainingMusicDays.getInt("hours"));
                    msRegisterUserDO.setRemaining_music_Minutes(jsonObjRemainingMusicDays.getInt("minutes"));
                }
                if (jsonObjUser.has("username") && !jsonObjUser.isNull("username"))
                    msRegisterUserDO.setUsername(jsonObjUser.getString("username"));

                // If device_id or id is absent or null, the DO keeps its own default, and that
                // value is what setDataInPreference saves.
                if (jsonObjUser.has("device_id") && !jsonObjUser.isNull("device_id"))
                    msRegisterUserDO.setDevice_id(jsonObjUser.getInt("device_id"));

                if (jsonObjUser.has("id") && !jsonObjUser.isNull("id"))
                    msRegisterUserDO.setId(jsonObjUser.getInt("id"));

                // Runs only after every user field has been copied, so the saved values come from
                // this response.
                setDataInPreference();
            }else if (jsonObj.has("errors")&& !jsonObj.isNull("errors")){
                // errors must be an object. If it is not, getJSONObject throws, and the catch
                // keeps status_message as the message.
                JSONObject errorJsonObj = jsonObj.getJSONObject("errors");
                retrieveErrorMessage(errorJsonObj);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // check for errors
            if (message == null)
                message = checkForErrorMessage(jsonObj);
            Logger.e(ApplicationController.getInstance().getContext(),"Exception",
                    "["+this.getClass().getName()+"] [setInputStream] "+Calendar.getInstance().getTime()+", "
                            +e.getMessage());
        }
    }
    /**
     * Checks password before email and stops at the first key present, so a response with both
     * reports only the password. For example, errors.user.password = ["is too short"] gives
     * "Password is too short". If nothing matches, status_message stays.
     */
    private void retrieveErrorMessage(JSONObject jsonObj) throws JSONException{
        JSONArray jsonArray;
        if(jsonObj.has("user") && !jsonObj.isNull("user")){
            // The parameter is rebound to the nested user object so the field lookups below read
            // from it.
            jsonObj = jsonObj.getJSONObject("user");
            if(jsonObj.has("password") && !jsonObj.isNull("password")){
                jsonArray = jsonObj.getJSONArray("password");
                // An empty array or a null first entry leaves the message unchanged.
                if(jsonArray.length() > 0 && !jsonArray.isNull(0)){
                    this.message    = "Password "+jsonArray.getString(0);
                }
            }else if(jsonObj.has("email") && !jsonObj.isNull("email")){
                jsonArray = jsonObj.getJSONArray("email");
                if(jsonArray.length() > 0 && !jsonArray.isNull(0)){
                    this.message    = "Email "+jsonArray.getString(0);
                }
            }
        }
    }
    @Override
    public Object getData() {
        return msRegisterUserDO;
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
    /**
     * Stores device id and id as strings via String.valueOf, plus the username, through one
     * Preference instance committed at the end. Any exception is logged and absorbed, so status,
     * message and the DO are unaffected by a storage failure.
     */
    private void setDataInPreference() {
        try {
            Preference preference   = new Preference(ApplicationController.getInstance().getContext());
            preference.saveStringInPreference(Preference.SIGN_DEVICE_ID,String.valueOf(msRegisterUserDO.getDevice_id()));
            preference.saveStringInPreference(Preference.SIGN_LOGGING_ID,String.valueOf(msRegisterUserDO.getId()));
            preference.saveStringInPreference(Preference.SIGN_USER_NAME,msRegisterUserDO.getUsername());
            preference.commitPreference();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(ApplicationController.getInstance().getContext(),"Exception",
                    "["+this.getClass().getName()+"] [setDataInPreference] "+Calendar.getInstance().getTime()+", "
                            +e.getMessage());
        }
    }
}
