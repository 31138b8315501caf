/*
 * Parses a JSON response listing a user's mixes into a Vector of MSMixDO objects, each carrying
 * its genre entries as MSMixPlayListGenerDO objects. All parsing runs once, from the constructor:
 * the stream is read to a string and logged, then status_code, status_message and the mixes array
 * are read in that order. Each genre that has a program_id also gets an element address looked up
 * through the shared LocalModel. The BaseHandler getters then only return the stored results, so a
 * parse failure shows up as status -1, a fallback message and a short or empty vector.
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

public class MSGetAllMixesParser extends BaseHandler {

    private String message;
    /**
     * Filled in response order, one entry per element of the mixes array, and returned as is by
     * getData. It is therefore an empty vector, not null, when the response has no mixes or fails
     * before the loop.
     */
    private Vector<MSMixDO> mixDoVector = new Vector<MSMixDO>();
    /**
     * Stays -1 when the body is not valid JSON or status_code cannot be read; otherwise it holds
     * the text of status_code converted by string2Int.
     */
    private int status = -1;

    /**
     * Fetched during field initialisation, which runs before the constructor body, so it is ready
     * when setInputStream resolves element addresses.
     */
    private LocalModel localModel = ApplicationController.getInstance()
            .getModelFacade().getLocalModel();

    public MSGetAllMixesParser(InputStream inputStream) {
        setInputStream(inputStream);
    }

    private void setInputStream(InputStream inputStream) {

        String responseData = getStringFromInputStream(inputStream);

        Logger.i(ApplicationController.getInstance().getContext(),
                "Data Communication",
                " [Response] [" + this.getClass().getName()
                        + "] [setInputStream] " + Calendar.getInstance().getTime()
                        + " URL : " + getResponseURL() + " Response Data : "
                        + responseData);

        JSONObject requestObj = null;

        try {

            requestObj = new JSONObject(responseData);

            // status_code is read before status_message, so if status_message is missing the
            // status is already set while message stays null until the catch block fills it.
            status = string2Int(requestObj.getString("status_code"));

            message = requestObj.getString("status_message");

            // The has plus isNull pair treats an absent key and an explicit JSON null the same
            // way: the mixes loop is skipped and the vector stays empty.
            if (requestObj.has("mixes") && !requestObj.isNull("mixes")) {

                JSONArray jsonArray = requestObj.getJSONArray("mixes");

                if (jsonArray.length() != 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject mixObj = jsonArray.getJSONObject(i);

                        MSMixDO mixDoObj = new MSMixDO();

                        // Every optional field uses the same guard, so a missing or null key
                        // leaves that MSMixDO property at whatever the object was constructed
                        // with.
                        if (mixObj.has("id") && !mixObj.isNull("id")) {

                            mixDoObj.setId(mixObj.getInt("id"));

                        }

                        if (mixObj.has("mix_playlist_id") && !mixObj.isNull("mix_playlist_id")) {

                            mixDoObj.setMixPlaylistId(mixObj.getInt("mix_playlist_id"));

                        }

                        if (mixObj.has("name") && !mixObj.isNull("name")) {

                            mixDoObj.setName(mixObj.getString("name"));

                        }

                        if (mixObj.has("user_id") && !mixObj.isNull("user_id")) {

                            mixDoObj.setUserId(mixObj.getInt("user_id"));

                        }

                        if (mixObj.has("mix_playlist_genres") && !mixObj.isNull("mix_playlist_genres")) {

                            JSONArray genresJsonArray = mixObj.getJSONArray("mix_playlist_genres");

                            Vector<MSMixPlayListGenerDO> vMixPlayListGenerDOs = new Vector<MSMixPlayListGenerDO>();

                            // For an empty genres array setMixPlayListGenerDOVector is never
                            // called, so the mix keeps its initial genre vector.
                            if (genresJsonArray.length() != 0) {

                                for (int j = 0; j < genresJsonArray.length(); j++) {

                                    JSONObject jsonObject = genresJsonArray.getJSONObject(j);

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

                                    if (jsonObject.has("name") && !jsonObject.isNull("name")) {

                                        mSMixPlayListGenerDO.setElementName(jsonObject.getString("name"));
                                    }

                                    if (jsonObject.has("program_id") && !jsonObject.isNull("program_id")) {
                                        // The id is stored as a decimal string and parsed straight
                                        // back for the lookup, e.g. program_id 42 becomes "42",
                                        // then 42 is passed to getElementAddress.
                                        mSMixPlayListGenerDO.setProgramId("" + jsonObject.getInt("program_id"));

                                        mSMixPlayListGenerDO.setElementAddress(localModel.getElementAddress(Integer.parseInt(mSMixPlayListGenerDO.getProgramId())));
                                    }

                                    vMixPlayListGenerDOs.add(mSMixPlayListGenerDO);

                                }

                                mixDoObj.setMixPlayListGenerDOVector(vMixPlayListGenerDOs);

                            }

                        }

                        // A mix is added only after all its fields are parsed, so a JSONException
                        // partway through drops that mix and every later one but keeps earlier
                        // ones. With three mixes where getInt cannot read the second one's id, the
                        // vector ends up holding only the first.
                        mixDoVector.add(mixDoObj);

                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();

            // message is null here only when the failure came before status_message was read; the
            // fallback receives requestObj, which is still null when the body itself was not valid
            // JSON.
            if (message == null)
                message = checkForErrorMessage(requestObj);

            Logger.e(ApplicationController.getInstance().getContext(),
                    "Exception", "[" + this.getClass().getName()
                            + "] [setInputStream] "
                            + Calendar.getInstance().getTime() + ", "
                            + e.getMessage());

        }
    }


    @Override
    public Object getData() {
        return mixDoVector;
    }


    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public Object getError() {
        // getError and getMessage return the same text, the server's status_message or the
        // fallback.
        return message;

    }

    @Override
    public String getMessage() {
        return message;
    }
}
