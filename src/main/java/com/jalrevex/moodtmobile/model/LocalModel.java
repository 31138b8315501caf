/*
 * Holds the app's in-memory state in one place: the music catalogue (genres, retail genres, and
 * elements with their playlists), the user's mixes and current mix, selected playlists, the
 * current mood and retail playlists, the previous, current and next playlist-type markers, and
 * user and logging details, all reached through getters and setters. setMusicDO is what fills the
 * genre, retail-genre and element lists, and getElementAddress later searches that element list.
 * destroy clears or nulls most of this state and puts the type markers back to -1. The class also
 * builds the JSON request bodies for creating and updating mixes, skipping a song, store check-ins
 * and device info. Each of those builders sends its failures to createLogger.
 */
package com.jalrevex.moodtmobile.model;

import android.os.Build;

import com.example.mooodhear.HomeScreenActivity;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.object.GenresDO;
import com.example.mooodhear.object.LoggingDetailDO;
import com.example.mooodhear.object.MSCheckinRewardsDO;
import com.example.mooodhear.object.MSElementDO;
import com.example.mooodhear.object.MSMixDO;
import com.example.mooodhear.object.MSMixPlayListGenerDO;
import com.example.mooodhear.object.MSMusicDO;
import com.example.mooodhear.object.MSRegisterAndValidateUserDO;
import com.example.mooodhear.object.PlayListDO;
import com.example.mooodhear.utils.Logger;
import com.example.mooodhear.utils.UploadFileToServer;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.MyMixesController;
import com.jalrevex.moodtmobile.controller.PlayListUnlockAnimationController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used as the local model for the application for storing the
 * data models and provide interface for the data models to all other used in
 * application.
 */
public class LocalModel {

    private LocationModel locationModel;
    private TermsAndConditionModel termsAndConditionModel;
    private Vector<Vector<PlayListDO>> playListDOVectors = new Vector<Vector<PlayListDO>>();
    private Vector<GenresDO> vecGenresDOs = new Vector<GenresDO>();
    private Vector<PlayListDO> playListDOs = new Vector<PlayListDO>();
    /**
     * Elements, each carrying its own vector of playlists; replaced by setMusicDO or setElementDOs
     * and searched by getElementAddress.
     */
    private Vector<MSElementDO> elementDOVector = new Vector<MSElementDO>();

    private Vector<MSMixDO> msMixDOs = new Vector<MSMixDO>();
    private MSMixDO myCurrentMixDO;
    /**
     * Playlists the user has picked; clearSelectedElementPlayListDos unmarks and empties them,
     * while the matching id list below is emptied only by destroy.
     */
    private ArrayList<PlayListDO> selectedElementPlayListDos = new ArrayList<PlayListDO>();
    private ArrayList<String> selectedElementPlayListIds = new ArrayList<String>();
    public int classId;
    /** The signed-in user's password, held for the change-password request and never stored. */
    public String password = "";
    private MSMusicDO musicDO;
    private PlayListDO currentMoodPlayLIstDo;
    private MSCheckinRewardsDO msCheckinRewardsDO;
    /**
     * -1 is the starting value for all three type markers, and destroy restores it.
     */
    private int currentPlayListType = -1;
    private int prevPlayListType = -1;
    private int nextPlayListType = -1;
    private PlayListDO currentRetailPlayLIstDo;

    /**
     * Has no setter: it is null until setMusicDO copies the reference from the music object, and
     * destroy empties it but leaves the reference in place.
     */
    private Vector<GenresDO> retailPLaylistGenresDOList;

    public LoggingDetailDO getLoggingDetailDO() {
        return loggingDetailDO;
    }

    public void setLoggingDetailDO(LoggingDetailDO loggingDetailDO) {
        this.loggingDetailDO = loggingDetailDO;
    }


    private LoggingDetailDO loggingDetailDO;

    private ForgetPasswordModel forgetPasswordModel;

    public ForgetPasswordModel getForgetPasswordModel() {
        return forgetPasswordModel;
    }

    public void setForgetPasswordModel(ForgetPasswordModel forgetPasswordModel) {
        this.forgetPasswordModel = forgetPasswordModel;
    }


    public MyMixesController getMyMixesController() {
        return myMixesController;
    }

    public void setMyMixesController(MyMixesController myMixesController) {
        this.myMixesController = myMixesController;
    }

    private MyMixesController myMixesController;
    public MSRegisterAndValidateUserDO getMsRegisterAndValidateUserDO() {
        return msRegisterAndValidateUserDO;
    }
    public void setMsRegisterAndValidateUserDO(
            MSRegisterAndValidateUserDO msRegisterAndValidateUserDO) {
        this.msRegisterAndValidateUserDO = msRegisterAndValidateUserDO;
    }

    /**
     * Created eagerly, so the getter returns a usable object before any setter call unless null is
     * set explicitly.
     */
    private MSRegisterAndValidateUserDO msRegisterAndValidateUserDO = new MSRegisterAndValidateUserDO();

    private PlayListUnlockAnimationController playListUnlockAnimationController = new PlayListUnlockAnimationController();

    public PlayListUnlockAnimationController getPlayListUnlockAnimationController() {
        return playListUnlockAnimationController;
    }

    public void setPlayListUnlockAnimationController(
            PlayListUnlockAnimationController playListUnlockAnimationController) {
        this.playListUnlockAnimationController = playListUnlockAnimationController;
    }

    /**
     * Builds nothing; initialize must run first, and until then getLocationModel and
     * getTermsAndConditionModel return null.
     */
    public LocalModel() {
    }

    /**
     * Scans the elements in order, and within each element its playlists in order, returning "1_"
     * + element index + "_" + playlist index for the first playlist whose id matches. For example,
     * a match at the first playlist of the third element gives "1_2_0". Returns null when the
     * vector is null, empty, or holds no match.
     */
    public String getElementAddress(int id) {
        if (elementDOVector != null && !elementDOVector.isEmpty()) {
            for (int i = 0; i < elementDOVector.size(); i++) {
                Vector<PlayListDO> playListDoList = elementDOVector
                        .get(i).getPlayListDo();
                for (int j = 0; j < playListDoList.size(); j++) {
                    if (playListDoList.get(j).getId() == id) {
                        return "1_" + i + "_" + j;
                    }
                }
            }
        }
        return null;
    }

    public MSMusicDO getMusicDO() {
        return musicDO;
    }

    /**
     * The argument must not be null, because the field is read through its getters straight after
     * assignment. The genre, retail-genre and element lists are then replaced with whatever the
     * music object returns, so they follow the latest catalogue.
     */
    public void setMusicDO(MSMusicDO msmusicDO) {
        this.musicDO = msmusicDO;
        // update genres
        vecGenresDOs = musicDO.getGenresDoArrayList();
        retailPLaylistGenresDOList = musicDO.getRetailPLaylistGenresDOList();
        // update elements
        elementDOVector = musicDO.getMsElementDoArrayList();
    }

    /**
     * Asks the activity stack for the listener registered under the home screen's class name.
     */
    public void refreshHomeScreen() {
        MSActivityStack.getInstance().getActivityListener(
                HomeScreenActivity.class.getName());
    }

    /**
     * Creates the location model, then the terms model, which is initialized straight away.
     */
    public void initialize() {
        locationModel = new LocationModel();
        createModelAndFetchTermsData();
    }

    public LocationModel getLocationModel() {
        return locationModel;
    }

    private void createModelAndFetchTermsData() {
        termsAndConditionModel = new TermsAndConditionModel();
        termsAndConditionModel.initialize();

    }

    public Vector<GenresDO> getVecGenresDOs() {
        return vecGenresDOs;
    }

    public Vector<PlayListDO> getPlayListDOs() {
        return playListDOs;
    }
  public TermsAndConditionModel getTermsAndConditionModel() {
        return termsAndConditionModel;
    }

    public void setTermsAndConditionModel(
            TermsAndConditionModel termsAndConditionModel) {
        this.termsAndConditionModel = termsAndConditionModel;
    }
    public PlayListDO getCurrentMoodPlayListDO() {
        return currentMoodPlayLIstDo;
    }

    /**
     * Stores the argument as the current mood playlist; the retail playlist is set separately
     * through setCurrentRetailPlayLIstDo.
     */
    public void setCurrentMoodPlayListDO(PlayListDO currentRetailPlayLIstDo) {
        this.currentMoodPlayLIstDo = currentRetailPlayLIstDo;
    }


    public void setPlayListDOs(Vector<PlayListDO> playListDOs) {
        this.playListDOs = playListDOs;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public Vector<MSElementDO> getElementDOs() {
        return elementDOVector;
    }

    public void setElementDOs(Vector<MSElementDO> vectorMSMixesElementDOs) {
        this.elementDOVector = vectorMSMixesElementDOs;

    }

    /**
     * Genres and playlists are cleared and then nulled, so their getters return null afterwards.
     * Elements, mixes, selections and retail genres are only emptied and stay non-null. Clearing
     * works on the shared vector, so any caller still holding it sees it empty. classId, password,
     * listenerID, the register and logging objects and the upload object are not touched.
     */
    public void destroy() {
        if (vecGenresDOs != null) {
            vecGenresDOs.clear();
            vecGenresDOs = null;
        }

        if (playListDOs != null) {
            playListDOs.clear();
            playListDOs = null;
        }

        if (musicDO != null) {

            musicDO = null;
        }

        if (elementDOVector != null) {
            elementDOVector.clear();

        }

        if (msMixDOs != null) {
            msMixDOs.clear();
        }

        if (myCurrentMixDO != null) {
            myCurrentMixDO = null;
        }

        if (currentMoodPlayLIstDo != null) {
            currentMoodPlayLIstDo = null;
        }

        if (selectedElementPlayListDos != null) {
            selectedElementPlayListDos.clear();
        }

        if (msCheckinRewardsDO != null) {
            msCheckinRewardsDO = null;
        }
        if (selectedElementPlayListIds != null) {
            selectedElementPlayListIds.clear();
        }

        if (currentRetailPlayLIstDo != null) {
            currentRetailPlayLIstDo = null;
        }

        if (retailPLaylistGenresDOList != null) {
            retailPLaylistGenresDOList.clear();
        }
        if (myMixesController != null) {
            myMixesController = null;
        }
        currentPlayListType = -1;
        nextPlayListType = -1;
        prevPlayListType = -1;

    }

    public void reInitialize() {

    }

    public void free() {
    }

    public ArrayList<String> getSelectedElementPlayListIds() {
        return selectedElementPlayListIds;
    }

    public void setSelectedElementPlayListIds(
            ArrayList<String> selectedElementPlayListIds) {
        this.selectedElementPlayListIds = selectedElementPlayListIds;
    }

    public Vector<MSMixDO> getMsMixDOs() {
        return msMixDOs;
    }

    public void setMsMixDOs(Vector<MSMixDO> msMixDOs) {
        this.msMixDOs = msMixDOs;
    }

    public MSMixDO getMyCurrentMixDO() {
        return myCurrentMixDO;
    }

    public void setMyCurrentMixDO(MSMixDO myCurrentMixDO) {
        this.myCurrentMixDO = myCurrentMixDO;
    }

    public MSCheckinRewardsDO getStoreCheckInfo() {
        return msCheckinRewardsDO;
    }

    public void setStoreCheckInfo(MSCheckinRewardsDO msCheckinRewardsDO) {
        this.msCheckinRewardsDO = msCheckinRewardsDO;
    }

    public ArrayList<PlayListDO> getSelectedElementPlayListDos() {
        return selectedElementPlayListDos;
    }

    public void setSelectedElementPlayListDos(
            ArrayList<PlayListDO> selectedElementPlayListDos) {
        this.selectedElementPlayListDos = selectedElementPlayListDos;
    }

    /**
     * Unsets the selected flag on each playlist before emptying the list, so the objects
     * themselves stop reporting selected; the selected id list is left as it is.
     */
    public void clearSelectedElementPlayListDos() {
        for (PlayListDO pldo : selectedElementPlayListDos) {
            pldo.setSelected(false);
        }
        selectedElementPlayListDos.clear();

    }

    public int getCurrentPlayListType() {
        return currentPlayListType;
    }

    public void setCurrentPlayListType(int currentPlayListType) {
        this.currentPlayListType = currentPlayListType;
    }

    public int getNextPlayListType() {
        return nextPlayListType;
    }

    public void setNextPlayListType(int nextPlayListType) {
        this.nextPlayListType = nextPlayListType;
    }

    public PlayListDO getCurrentRetailPlayLIstDo() {
        return currentRetailPlayLIstDo;
    }

    public void setCurrentRetailPlayLIstDo(
            PlayListDO currentRetailPlayLIstDo) {
        this.currentRetailPlayLIstDo = currentRetailPlayLIstDo;
    }

    public Vector<GenresDO> getRetailPLaylistGenresDOList() {
        return retailPLaylistGenresDOList;
    }

    /**
     * Creating JSONBody for Creating mixes
     */
    public String createMixJSON(MSMixDO msMixDO) {
        // Builds a body of the form
        // {"mixes":{"name":...,"playlists":[{"id":"<id>","mood_board_value":...}]}} with ids
        // written as strings. For example, a mix "Chill" with one playlist of id 7 and mood value
        // 3 gives {"mixes":{"name":"Chill","playlists":[{"id":"7","mood_board_value":"3"}]}}.
        Vector<MSMixPlayListGenerDO> msMixPlayListGenerDOList = msMixDO
                .getMixPlayListGenerDOVector();

        JSONArray msMixPlayListGenerArrayJSON = new JSONArray();

        for (int i = 0; i < msMixPlayListGenerDOList.size(); i++) {

            JSONObject playlistJSONobj = new JSONObject();
            try {

                playlistJSONobj.put("id", String
                        .valueOf(msMixPlayListGenerDOList.elementAt(i).getId()));

                playlistJSONobj.put("mood_board_value", moodBoardValue(msMixPlayListGenerDOList.elementAt(i)));
                // Added only after both puts succeed, so an entry whose put throws is logged and
                // left out of the array instead of being half filled.
                msMixPlayListGenerArrayJSON.put(playlistJSONobj);
            } catch (JSONException e) {
                e.printStackTrace();

                createLogger("e", "Exception", getClass().getName(), "createMixJSON", "", e.getMessage());

            }
        }
        JSONObject mixJSOBJ = new JSONObject();
        // Stays null until the outer object is built; if a put throws, the method logs and returns
        // null instead of dereferencing it.
        JSONObject bodyJSOBJ = null;
        try {
            mixJSOBJ.put("name", msMixDO.getName());
            mixJSOBJ.put("playlists", msMixPlayListGenerArrayJSON);
            bodyJSOBJ = new JSONObject();
            bodyJSOBJ.put("mixes", mixJSOBJ);
            System.out.println("json body=====" + bodyJSOBJ.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            createLogger("e", "Exception", getClass().getName(), "createMixJSON", "", e.getMessage());
            return null;
        }
        return bodyJSOBJ.toString();
    }

    /** A present mood value as a string; a missing one as the number 0 rather than as a string. */
    private static Object moodBoardValue(MSMixPlayListGenerDO playlist) {
        return playlist.getMoodBoardValue() != null ? String.valueOf(playlist.getMoodBoardValue()) : (Object) 0;
    }

    /**
     * Failure handling matches createMixJSON: a failing playlist entry is dropped, and a failing
     * outer build returns null.
     */
    public String updateMixJSON(MSMixDO msMixDO) {
        // Same shape as createMixJSON, but the id comes from getProgramId.
        Vector<MSMixPlayListGenerDO> msMixPlayListGenerDOList = msMixDO
                .getMixPlayListGenerDOVector();

        JSONArray msMixPlayListGenerArrayJSON = new JSONArray();

        for (int i = 0; i < msMixPlayListGenerDOList.size(); i++) {

            JSONObject playlistJSONobj = new JSONObject();
            try {

                playlistJSONobj
                        .put("id", String.valueOf(msMixPlayListGenerDOList
                                .elementAt(i).getProgramId()));

                playlistJSONobj.put("mood_board_value", moodBoardValue(msMixPlayListGenerDOList.elementAt(i)));

                msMixPlayListGenerArrayJSON.put(playlistJSONobj);
            } catch (JSONException e) {
                e.printStackTrace();
                createLogger("e", "Exception", getClass().getName(), "updateMixJSON", "", e.getMessage());

            }
        }
        JSONObject mixJSOBJ = new JSONObject();
        JSONObject bodyJSOBJ = null;
        try {
            System.out.println("Update Mix Name: " + msMixDO.getName());

            mixJSOBJ.put("name", msMixDO.getName());
            mixJSOBJ.put("playlists", msMixPlayListGenerArrayJSON);
            bodyJSOBJ = new JSONObject();
            bodyJSOBJ.put("mixes", mixJSOBJ);
            System.out.println("json body=====" + bodyJSOBJ.toString());
        } catch (JSONException e) {
            e.printStackTrace();


            createLogger("e", "Exception", getClass().getName(), "updateMixJSON", "", e.getMessage());

            return null;
        }
        return bodyJSOBJ.toString();
    }

    /**
     * Empties the mix list and drops the current mix, leaving the rest of the model as it is.
     */
    public void clearMixDos() {
        if (!msMixDOs.isEmpty()) {
            msMixDOs.clear();
        }

        setMyCurrentMixDO(null);

    }

    /**
     * Builds the JSON body carrying the skip flag.
     *
     * @return the JSON body as a string
     */
    public String postNextSongJSON(Boolean skip) {

        // Produces {"skip":true} or {"skip":false}. A null argument yields {} because put with a
        // null value removes the key.
        JSONObject mixJSOBJ = new JSONObject();

        try {
            mixJSOBJ.put("skip", skip);
        } catch (JSONException e) {
            e.printStackTrace();
            createLogger("e", "Exception", getClass().getName(), "postNextSongJSON", "", e.getMessage());

        }
        System.out.println("post Next song=" + mixJSOBJ.toString());

        return mixJSOBJ.toString();

    }

    /**
     * Produces {"store":{"presence_id":...,"lat":...,"lng":...,"signal_type":...,"test":...}}.
     */
    public String postStoreCheckIn(float lat, float lng, long presence_id,
                                   String signal_type, boolean test) {

        JSONObject storeJsonObj = new JSONObject();
        try {

            JSONObject mixJSOBJ = new JSONObject();

            // Should any put throw, for instance put rejecting a NaN or infinite coordinate once
            // the float is widened to double, the inner object is never attached, and "{}" is
            // returned after logging.
            mixJSOBJ.put("presence_id", presence_id);
            mixJSOBJ.put("lat", lat);
            mixJSOBJ.put("lng", lng);
            mixJSOBJ.put("signal_type", signal_type);
            mixJSOBJ.put("test", test);

            storeJsonObj.putOpt("store", mixJSOBJ);

            System.out.println("SToreCheck Paraeter: " + storeJsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            createLogger("e", "Exception", getClass().getName(), "postStoreCheckIn", "", e.getMessage());

        }

        return storeJsonObj.toString();
    }

    public int getPrevPlayListType() {
        return prevPlayListType;
    }

    public void setPrevPlayListType(int prevPlayListType) {
        this.prevPlayListType = prevPlayListType;
    }

    /**
     * Reads the stored email, player name, device id and logging id from preferences, each
     * defaulting to "". It adds the kernel version, the OS release and the device model. Any
     * exception on the way is logged and leaves the result as "".
     */
    public String getDeviceInfo() {
        String deviceInformation = "";
        try {
            Preference pref = new Preference(ApplicationController.getInstance().getContext());
            String user_mail = pref.getStringFromPreference(Preference.USER_ID, "");
            String player_name = pref.getStringFromPreference(Preference.SIGN_USER_NAME, "");
            String device_ID = pref.getStringFromPreference(Preference.SIGN_DEVICE_ID, "");
            String userID = pref.getStringFromPreference(Preference.SIGN_LOGGING_ID, "");
            String kernel_version = System.getProperty("os.version");
            String os_version = Build.VERSION.RELEASE;
            String os_name = "";

            // the name of the version code that matches the device's version is taken as the OS name
            Field[] fields = Build.VERSION_CODES.class.getFields();
            for (Field field : fields) {
                // The loop does not stop at a match. If several constants equal the device's SDK
                // level, the last one in the order getFields returns wins; with no match, os_name
                // stays empty.
                if (field.getType() == int.class && field.getInt(null) == Build.VERSION.SDK_INT) {
                    os_name = field.getName();
                }
            }

            // Device and user information reporting: {"device":{...}}, numeric ids as numbers
            deviceInformation = new JSONObject().put("device", new JSONObject()
                    .put("device_id", jsonId(device_ID)).put("device_name", Build.MODEL)
                    .put("os_version", os_version).put("os_name", os_name)
                    .put("kernel_version", kernel_version).put("user_id", jsonId(userID))
                    .put("email", user_mail).put("player_name", player_name)).toString();

        } catch (Exception e) {
            createLogger("e", "Exception", getClass().getName(), "getDeviceInfo", "", e.getMessage());
        }

        return deviceInformation;
    }

    /**
     * An all-digit id becomes a Long, so "42" is sent as 42. An empty id becomes JSONObject.NULL,
     * so the key is sent as null rather than left out. Anything else, such as "a1", stays a
     * string. A digit string too long for a long makes Long.valueOf throw, which getDeviceInfo
     * catches, so it returns "".
     */
    private static Object jsonId(String id) {
        return id.matches("\\d+") ? (Object) Long.valueOf(id) : id.isEmpty() ? JSONObject.NULL : id;
    }

    /**
     * @return the uploadFileToServer
     */
    public UploadFileToServer getUploadFileToServer() {
        return uploadFileToServer;
    }

    /**
     * @param uploadFileToServer the uploadFileToServer to set
     */
    public void setUploadFileToServer(UploadFileToServer uploadFileToServer) {
        this.uploadFileToServer = uploadFileToServer;
    }

    private UploadFileToServer uploadFileToServer;

    /**
     * Type "e" goes to Logger.e, and any other value, null included, goes to Logger.i. For
     * example, ("e","Exception","X","m","","boom") logs "[X] [m ] [] <current time> boom" under
     * the name "Exception".
     */
    public void createLogger(String type, String logName, String className, String methodName, String addInfo, String message) {
        if ("e".equals(type)) {
            Logger.e(ApplicationController.getInstance().getContext(), logName, "[" + className + "] [" + methodName + " ] [" + addInfo + "] " + Calendar.getInstance().getTime() + " " + message);
        } else {
            Logger.i(ApplicationController.getInstance().getContext(), logName, "[" + className + "] [" + methodName + " ] [" + addInfo + "] " + Calendar.getInstance().getTime() + " " + message);
        }
    }

    /**
     * Package-private and starts as "", so it is never null unless null is set.
     */
    String listenerID = "";

    public String getListenerID() {
        return listenerID;
    }

    public void setListenerID(String listenerID) {
        this.listenerID = listenerID;
    }


}
