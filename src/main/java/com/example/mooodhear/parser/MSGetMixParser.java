/*
 * Parses a JSON response describing a single mix into one MSMixDO, including its genre entries as
 * MSMixPlayListGenerDO objects. The whole response is read, printed and logged from the
 * constructor. Parsing only runs when the LocalModel is available, though the model is otherwise
 * unused here. The order is status_code, then status_message, then the mixes object. The getters
 * return the stored results, so a caller sees status -1 and an unfilled MSMixDO when parsing is
 * skipped or fails early.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.MSMixDO;
import com.example.mooodhear.object.MSMixPlayListGenerDO;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSGetMixParser extends BaseHandler {

    private String message;
    private int status = -1;
    /**
     * Created up front and filled in place, so getData returns this object rather than null even
     * when nothing was parsed. After a mid-parse failure it keeps whatever fields were set before
     * the exception.
     */
    private MSMixDO mixDO = new MSMixDO();

    public MSGetMixParser(InputStream inputStream) {
        setInputStream(inputStream);
    }

    private void setInputStream(InputStream inputStream) {

        String responseData = getStringFromInputStream(inputStream);

        System.out.println("CREATE Response: " + responseData);

        Logger.i(ApplicationController.getInstance().getContext(),
                "Data Communication",
                " [Response] [" + this.getClass().getName()
                        + "] [setInputStream] " + Calendar.getInstance().getTime()
                        + " URL : " + getResponseURL() + " Response Data : "
                        + responseData);

        LocalModel localModel = ApplicationController.getInstance()
                .getModelFacade().getLocalModel();

        // When the model is null the response is still logged, but parsing is skipped entirely:
        // status stays -1, message stays null and mixDO keeps its defaults.
        if (localModel != null) {

            JSONObject requestObj = null;

            try {

                requestObj = new JSONObject(responseData);

                status = string2Int(requestObj.getString("status_code"));

                message = requestObj.getString("status_message");

                if (requestObj.has("mixes") && !requestObj.isNull("mixes")) {

                    // Here mixes is read as a single object; a JSON array under this key makes
                    // getJSONObject throw, which sends control to the catch block with only status
                    // and message set.
                    JSONObject mixObj = requestObj.getJSONObject("mixes");

                    if (mixObj.has("id") && !mixObj.isNull("id")) {

                        mixDO.setId(mixObj.getInt("id"));

                    }

                    if (mixObj.has("mix_playlist_id") && !mixObj.isNull("mix_playlist_id")) {

                        mixDO.setMixPlaylistId(mixObj.getInt("mix_playlist_id"));

                    }

                    if (mixObj.has("name") && !mixObj.isNull("name")) {

                        mixDO.setName(mixObj.getString("name"));

                    }

                    if (mixObj.has("user_id") && !mixObj.isNull("user_id")) {

                        mixDO.setUserId(mixObj.getInt("user_id"));

                    }
                    if (mixObj.has("mix_playlist_genres") && !mixObj.isNull("mix_playlist_genres")) {

                        JSONArray jsonArray = mixObj.getJSONArray("mix_playlist_genres");

                        Vector<MSMixPlayListGenerDO> mixPlayListGenerDOs = new Vector<MSMixPlayListGenerDO>();

                        // For an empty genres array setMixPlayListGenerDOVector is not called, so
                        // mixDO keeps its initial genre vector.
                        if (jsonArray.length() != 0) {

                            for (int j = 0; j < jsonArray.length(); j++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(j);

                                MSMixPlayListGenerDO mSMixPlayListGenerDO = new MSMixPlayListGenerDO();

                                if (jsonObject.has("id") && !jsonObject.isNull("id")) {

                                    mSMixPlayListGenerDO.setId(jsonObject.getInt("id"));

                                }

                                if (jsonObject.has("mood_board_value") && !jsonObject.isNull("mood_board_value")) {

                                    mSMixPlayListGenerDO.setMoodBoardValue(jsonObject.getInt("mood_board_value"));

                                }

                                if (jsonObject.has("mix_playlist_genre_id") && !jsonObject.isNull("mix_playlist_genre_id")) {

                                    mSMixPlayListGenerDO.setMixPlayListGenerId(jsonObject.getInt("mix_playlist_genre_id"));

                                }

                                if (jsonObject.has("mix_genre_id") && !jsonObject.isNull("mix_genre_id")) {

                                    mSMixPlayListGenerDO.setMixGenerId(jsonObject.getInt("mix_genre_id"));

                                }

                                if (jsonObject.has("mix_playlist_id") && !jsonObject.isNull("mix_playlist_id")) {

                                    mSMixPlayListGenerDO.setMixPlayListId(jsonObject.getInt("mix_playlist_id"));

                                }

                                if (jsonObject.has("program_id") && !jsonObject.isNull("program_id")) {
                                    // The id is stored as its decimal string, e.g. 42 becomes
                                    // "42"; no element address is looked up for the genre.
                                    mSMixPlayListGenerDO.setProgramId("" + jsonObject.getInt("program_id"));

                                }

                                if (jsonObject.has("name") && !jsonObject.isNull("name")) {

                                    // Concatenating with an empty string keeps the value a String
                                    // before it is stored as the element name.
                                    mSMixPlayListGenerDO.setElementName("" + jsonObject.getString("name"));
                                }

                                mixPlayListGenerDOs.add(mSMixPlayListGenerDO);

                            }

                            // The genre vector is attached only after the loop finishes, so an
                            // exception on any element leaves mixDO with no genres even though its
                            // id, name and other fields may already be set.
                            mixDO.setMixPlayListGenerDOVector(mixPlayListGenerDOs);

                        }

                    }

                }

            } catch (JSONException e) {

                // This runs only when the exception came before status_message was read;
                // requestObj is still null here if the body was not valid JSON.
                if (message == null)
                    message = checkForErrorMessage(requestObj);

                e.printStackTrace();

                Logger.e(ApplicationController.getInstance().getContext(),
                        "Exception", "[" + this.getClass().getName()
                                + "] [setInputStream] "
                                + Calendar.getInstance().getTime() + ", "
                                + e.getMessage());
            }
        }
    }

    @Override
    public Object getData() {
        return mixDO;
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
