/*
 * Turns each app request into a web service call. Most request methods pick a ServiceMethods id,
 * build a body with BuildXMLRequest or LocalModel or a URL by appending ids to
 * ServiceURLs.getRequestedURL, and write a log line through createLog. They then start a BaseWA
 * download with this object as its listener and return the boolean that startDataDownload gives.
 * Results come back through the inherited dataDownloaded, which hands them to the DataListener
 * tagged with the hitType given to the constructor. A few methods first write static ServiceURLs
 * fields, which are shared by every instance.
 */
package com.example.mooodhear.bussinesslayer;

import android.content.Context;

import com.example.mooodhear.object.MSMixDO;
import com.example.mooodhear.object.RegistrationDO;
import com.example.mooodhear.utils.Logger;
import com.example.mooodhear.webaccess.BaseWA;
import com.example.mooodhear.webaccess.BuildXMLRequest;
import com.example.mooodhear.webaccess.ConHeader;
import com.example.mooodhear.webaccess.ServiceMethods;
import com.example.mooodhear.webaccess.ServiceURLs;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.util.Calendar;

// Business layer that builds the web service requests, logs them and starts their download.

public class CommonBL extends BaseBL {

	/**
	 * Hides the public mContext inherited from BaseBL; the constructor gives both fields the same
	 * context, and the methods here read this one.
	 */
	private Context mContext;
	/**
	 * Holds the last BaseWA made by the few methods that store it; most request methods create a
	 * fresh BaseWA and keep no reference.
	 */
	private BaseWA baseWA;
	/**
	 * Starts false and becomes true only through cancelRequest; isRequestCancel reports it, and
	 * the request methods here do not read it.
	 */
	private boolean isRequestCancel;
	/**
	 * Looked up once in the constructor and used to build the JSON bodies for mix, check-in and
	 * next-song requests.
	 */
	private LocalModel localModel;
	private ApplicationController applicationController;


	/**
	 * The hitType stored here tags every response that BaseBL.dataDownloaded passes to the
	 * listener, so callers can tell apart several CommonBL objects that share one DataListener.
	 */
	public CommonBL(Context context, DataListener listener, int hitType)
			throws Exception {
		super(context, listener);
		isRequestCancel = false;
		mContext = context;
		applicationController = ApplicationController.getInstance();
		localModel = applicationController.getModelFacade().getLocalModel();
		this.hitType = hitType;
	}


	/**
	 * Sends no body, using the two-argument startDataDownload of service id and headers; because
	 * the URL passed to createLog is empty, the log shows the service's own URL.
	 */
	public boolean getTermsAndCondData() {
		baseWA = new BaseWA(mContext, this);
		createLog("getTermsAndCondData", "termsAndCondition",
				ServiceMethods.WS_GET_TERM_AND_CONDITIONS, "Request body : " ,"");
		return baseWA.startDataDownload(ServiceMethods.WS_GET_TERM_AND_CONDITIONS, ServiceURLs.getHeader(ServiceMethods.WS_GET_TERM_AND_CONDITIONS, mContext));
	}


	/**
	 * The forget-password body is built twice, once for the log line and once for the request.
	 */
	public boolean getResponseForForgetPassword(String email) {

		createLog("getResponseForForgetPassword", "forgetPassword",
				ServiceMethods.WS_POST_FORGET_PASSWORD, "Request body : " + BuildXMLRequest.forgetPassword(email) ,"");
		baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_POST_FORGET_PASSWORD,
				BuildXMLRequest.forgetPassword(email),
				ServiceURLs.getHeader(ServiceMethods.WS_POST_FORGET_PASSWORD, mContext));
	}

	public boolean getUserValidate(String email, String password, double lat,
			double lng, String deviceId) {
		baseWA = new BaseWA(mContext, this);
		// The logged body is built with "****" in place of the password, while the real password
		// goes only into the body that is sent; keep the two calls separate when editing.
		createLog("getUserValidate", "UserValidate",
				ServiceMethods.WS_VALIDATE_USER, "Request body : " + BuildXMLRequest.userLogin(email, "****", lat, lng, deviceId) ,"");
		return baseWA.startDataDownload(ServiceMethods.WS_VALIDATE_USER, BuildXMLRequest.userLogin(email, password, lat, lng, deviceId),
				ServiceURLs.getHeader(ServiceMethods.WS_VALIDATE_USER, mContext));
	}


	/**
	 * The service id comes from the caller, so this one method serves whichever social endpoint is
	 * passed, and the header is looked up for that same id.
	 */
	public boolean registerAndSignInWithTweeter(String twitterId,String firstName, String lastName, String email,
												double lat, double lng, String imei, ServiceMethods serviceMethods) {

		createLog("registerAndSignInWithTweeter", "registerAndSignInWithTweeter",
				serviceMethods, "Request body : " + BuildXMLRequest.loginWithSocialSite(twitterId, firstName, lastName, email,lat, lng, imei),"");
		return new BaseWA(mContext, this).startDataDownload(
				serviceMethods,
				BuildXMLRequest.loginWithSocialSite(twitterId, firstName, lastName, email,lat, lng, imei), ServiceURLs.getHeader(serviceMethods, mContext));
	}

	/**
	 * Uses the loginWithSocialSite overload that takes no last name.
	 */
	public boolean registerAndSignInWithFaceBook(String facebookId,String firstName, String email,
												 double lat, double lng, String imei, ServiceMethods serviceMethods) {

		createLog("registerAndSignInWithFaceBook", "registerAndSignInWithFaceBook",
				serviceMethods, "Request body : " + BuildXMLRequest.loginWithSocialSite(facebookId, firstName, email,lat, lng, imei),"");
		return new BaseWA(mContext, this).startDataDownload(
				serviceMethods,
				BuildXMLRequest.loginWithSocialSite(facebookId, firstName, email,lat, lng, imei), ServiceURLs.getHeader(serviceMethods, mContext));
	}
    /**
     * The body is built from the customer id alone, once for the log and once for the request.
     */
    public boolean getRewards(String customer_id){
        createLog("getRewards", "rewards",
                ServiceMethods.WS_GET_REWARDS, "Request body : " + BuildXMLRequest.getRewards(customer_id),"");
        return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_REWARDS,
				BuildXMLRequest.getRewards(customer_id),
				ServiceURLs.getHeader(ServiceMethods.WS_GET_REWARDS, mContext));
    }

	/**
	 * A bodiless request like getTermsAndCondData; the URL and headers come only from the service
	 * id.
	 */
	public boolean getRemainingDays(){

		createLog("getRemainingDays", "remainingDays",
				ServiceMethods.WS_GET_REMAINING_DAYS, "Request body : " ,"");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_REMAINING_DAYS,
				ServiceURLs.getHeader(ServiceMethods.WS_GET_REMAINING_DAYS, mContext));
	}

	/**
	 * The body carries both the customer id and the sharedWith value.
	 */
	public boolean getRewardsBySharing(String customer_id,String sharedWith){
		createLog("getRewardsBySharing", "rewardsBySharing",
				ServiceMethods.GET_REWARDS_BY_SHARING, "Request body : " + BuildXMLRequest.getRewardsBySharing(customer_id, sharedWith),"");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.GET_REWARDS_BY_SHARING,
				BuildXMLRequest.getRewardsBySharing(customer_id,sharedWith),
				ServiceURLs.getHeader(ServiceMethods.GET_REWARDS_BY_SHARING, mContext));
	}

	/**
	 * Shares the WS_GET_STORE_INFORMATION endpoint with both getNearestStoreInformation overloads;
	 * only the body builder differs.
	 */
	public boolean getStoreInformation(String customer_id,String store_id,String offerId){
		createLog("getStoreInformation", "storeInformation",
				ServiceMethods.WS_GET_STORE_INFORMATION, "Request body : " + BuildXMLRequest.getStoreInformation(customer_id, store_id, offerId),"");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_STORE_INFORMATION,
				BuildXMLRequest.getStoreInformation(customer_id,store_id,offerId),
				ServiceURLs.getHeader(ServiceMethods.WS_GET_STORE_INFORMATION, mContext));
	}

	/**
	 * Same endpoint as getStoreInformation, with a body built from the customer and store ids and
	 * no offer id.
	 */
	public boolean getNearestStoreInformation(String customer_id,String store_id){
		createLog("getNearestStoreInformation", "nearestStoreInformation",
				ServiceMethods.WS_GET_STORE_INFORMATION, "Request body : " + BuildXMLRequest.getNearestStoreInformation(customer_id, store_id),"");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_STORE_INFORMATION,
				BuildXMLRequest.getNearestStoreInformation(customer_id,store_id),
				ServiceURLs.getHeader(ServiceMethods.WS_GET_STORE_INFORMATION, mContext));
	}

	/**
	 * Adds radius and offer to the nearest-store body; the endpoint and headers are the same as in
	 * the two-argument version.
	 */
	public boolean getNearestStoreInformation(String customer_id,String store_id, int radius,int offer){
		createLog("getNearestStoreInformation", "nearestStoreInformation",
				ServiceMethods.WS_GET_STORE_INFORMATION, "Request body : " + BuildXMLRequest.getNearestStoreInformation(customer_id, store_id,radius,offer),"");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_STORE_INFORMATION,
				BuildXMLRequest.getNearestStoreInformation(customer_id,store_id,radius,offer),
				ServiceURLs.getHeader(ServiceMethods.WS_GET_STORE_INFORMATION, mContext));
	}

	/**
	 * The log line carries only the "Request body : " label, while the request body is built from
	 * the whole RegistrationDO.
	 */
	public boolean registration(RegistrationDO rdo){
		createLog("registration", "registration",
				ServiceMethods.WS_REGISTER_USER, "Request body : " ,"");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_REGISTER_USER,
				BuildXMLRequest.registration(rdo),
				ServiceURLs.getHeader(ServiceMethods.WS_REGISTER_USER, mContext));
	}


	/**
	 * A bodiless GET whose URL and headers come only from the service id.
	 */
	public boolean getProfile(){
		createLog("getProfile", "getProfile",
				ServiceMethods.WS_GET_PROFILE, "Request body : ","");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_PROFILE,
				ServiceURLs.getHeader(ServiceMethods.WS_GET_PROFILE, mContext));
	}

	public boolean getGenres(){
		createLog("getGenres", "getGenres",
				ServiceMethods.WS_GET_GENRES, "Request body : ","");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_GENRES,
				ServiceURLs.getHeader(ServiceMethods.WS_GET_GENRES, mContext));
	}
	
	/**
	 * Unlike most GET methods here, it also stores its BaseWA in the baseWA field.
	 */
	public boolean getMusic(){
		System.out.println("CommonBL.getMusic()");
		createLog("getMusic", "getMusic",
				ServiceMethods.WS_GET_MUSIC, "Request body : ","");
		baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_MUSIC,
				ServiceURLs.getHeader(ServiceMethods.WS_GET_MUSIC, mContext));		
	}
	
	public boolean getAllMix(){
		System.out.println("CommonBL.getMusic()");
		createLog("getAllMix", "allMix",
				ServiceMethods.WS_GET_ALL_MIX, "Request body : ","");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_ALL_MIX,
				ServiceURLs.getHeader(ServiceMethods.WS_GET_ALL_MIX, mContext));		
	}
	
	/**
	 * createMixJSON is called twice, so the logged body and the sent body come from separate calls
	 * on the same MSMixDO.
	 */
	public boolean postCreateMix(MSMixDO msmdo) {
		createLog("postCreateMix", "createMix",
				ServiceMethods.WS_POST_CREATE_MIX, "Request body : " + localModel.createMixJSON(msmdo),"");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_POST_CREATE_MIX,
				localModel.createMixJSON(msmdo),
				ServiceURLs.getHeader(ServiceMethods.WS_POST_CREATE_MIX, mContext));
	}

	/**
	 * Makes no log entry and no header lookup; the caller's url goes straight to the download.
	 */
	public boolean getCovertArtImage(String url){
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_COVER_ART, null, url);
	}
	
	/**
	 * The check-in body comes from LocalModel, built once for the log and once for the request.
	 */
	public boolean postStoreCheckIn(float lat,float lng, long id, String deviceId,boolean isCheckIn) {
		createLog("postStoreCheckIn", "storeCheckIn",
				ServiceMethods.WS_POST_STORE_CHECK_IN, "Request body : " + localModel.postStoreCheckIn(lat, lng, id, deviceId, isCheckIn),"");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_POST_STORE_CHECK_IN,
				localModel.postStoreCheckIn(lat, lng, id, deviceId, isCheckIn),
				ServiceURLs.getHeader(ServiceMethods.WS_POST_STORE_CHECK_IN, mContext));
	}
	
	public boolean putUpdateMix(MSMixDO msmdo) {
		// The static UPDATE_ID is set before the log and request lines run, so anything
		// ServiceURLs derives from it during this call sees this mix's id; for example, id 42
		// becomes "42". The value stays set afterwards for every instance.
		ServiceURLs.UPDATE_ID = ""+msmdo.getId();
		createLog("putUpdateMix", "updateMix",
				ServiceMethods.WS_PUT_UPDATE_MIX, "Request body : " + localModel.updateMixJSON(msmdo),"");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_PUT_UPDATE_MIX,
				localModel.updateMixJSON(msmdo),
				ServiceURLs.getHeader(ServiceMethods.WS_PUT_UPDATE_MIX, mContext));
	}
	
	public boolean postMixNextSong(String songID,Boolean isSkipped) {
		// Writes the static NEXT_SONG_ID before logging and sending; string concatenation turns a
		// null songID into "null".
		ServiceURLs.NEXT_SONG_ID = ""+songID;
		createLog("postMixNextSong", "mixNextSong",
				ServiceMethods.WS_POST_MIX_NEXT_SONG, "Request body : " + localModel.postNextSongJSON(isSkipped),"");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_POST_MIX_NEXT_SONG,
				localModel.postNextSongJSON(isSkipped),
				ServiceURLs.getHeader(ServiceMethods.WS_POST_MIX_NEXT_SONG, mContext));
	}

	/**
	 * Mirrors postMixNextSong on the program endpoint, with the same static field and the same
	 * postNextSongJSON body.
	 */
	public boolean postProgramNextSong(String songID,Boolean isSkipped) {
		ServiceURLs.NEXT_SONG_ID = ""+songID;
		createLog("postProgramNextSong", "programNextSong",
				ServiceMethods.WS_POST_PROGRAM_NEXT_SONG, "Request body : " + localModel.postNextSongJSON(isSkipped),"");
		return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_POST_PROGRAM_NEXT_SONG,
				localModel.postNextSongJSON(isSkipped),
				ServiceURLs.getHeader(ServiceMethods.WS_POST_PROGRAM_NEXT_SONG, mContext));
	}
	
	
	/**
	 * API methods
	 */
	
    public boolean deleteMix(int mix_id){
    	// The URL is the service's base URL plus the id plus ".json", so mix_id 7 gives base +
    	// "7.json"; this three-argument call passes the service, the headers, then the URL.
    	String url = ServiceURLs.getRequestedURL(ServiceMethods.WS_DELETE_MIX)+mix_id+".json";
    	
    	System.out.println("Delete Url:"+url);
    	System.out.println("Delete Header: "+ServiceURLs.getHeader(ServiceMethods.WS_DELETE_MIX, mContext));
    	createLog("deleteMix", "deleteMix",
    			ServiceMethods.WS_DELETE_MIX, "Request body : ",url);
        return new BaseWA(mContext, this).startDataDownload(
        		ServiceMethods.WS_DELETE_MIX,
        		ServiceURLs.getHeader(ServiceMethods.WS_DELETE_MIX, mContext),url);
    }

    public boolean getPlayList(String playlist_id){
    	// Appends the playlist id with no separator or suffix, so the base URL must already end
    	// where the id belongs.
    	String url = ServiceURLs.getRequestedURL(ServiceMethods.WS_GET_PLAYLIST)+playlist_id;
    	createLog("getPlayList", "getPlayList",
    			ServiceMethods.WS_GET_PLAYLIST, "Request body : ",url);
        return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_PLAYLIST,
				ServiceURLs.getHeader(ServiceMethods.WS_GET_PLAYLIST, mContext),url);
    }

    public boolean getSong(String song_id){
    	String url = ServiceURLs.getRequestedURL(ServiceMethods.WS_GET_SONG)+song_id;
    	System.out.println("Song URL: "+url);
    	createLog("getSong", "getSong",
    			ServiceMethods.WS_GET_SONG, "Request body : ",url);
        return new BaseWA(mContext, this).startDataDownload(
        		ServiceMethods.WS_GET_SONG,
        		ServiceURLs.getHeader(ServiceMethods.WS_GET_SONG, mContext),url);
    }

    public boolean getFavPlayListByUserId(String customerId){
    	// For customerId "12" the URL is the playlist base + "12/favourite"; it shares the
    	// WS_GET_PLAYLIST headers with getPlayList and getUnFavPlayListByUserId.
    	String url = ServiceURLs.getRequestedURL(ServiceMethods.WS_GET_PLAYLIST)+customerId+"/favourite";
    	createLog("getFavPlayListByUserId", "getPlayList",
    			ServiceMethods.WS_GET_PLAYLIST, "Request body : ",url);
        return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_PLAYLIST,
				ServiceURLs.getHeader(ServiceMethods.WS_GET_PLAYLIST, mContext),url);
    }


    public boolean getUnFavPlayListByUserId(String customerId){
    	// Same pattern as the favourite list with "/unfavourite" appended; the log type stays
    	// "getPlayList".
    	String url = ServiceURLs.getRequestedURL(ServiceMethods.WS_GET_PLAYLIST)+customerId+"/unfavourite";
    	createLog("getUnFavPlayListByUserId", "getPlayList",
    			ServiceMethods.WS_GET_PLAYLIST, "Request body : ",url);
        return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_PLAYLIST,
				ServiceURLs.getHeader(ServiceMethods.WS_GET_PLAYLIST, mContext),url);
    }

    /**
     * Uses its own WS_GET_FAVOURITE_PLAYLIST service id and needs no customer id in the URL.
     */
    public boolean getFavPlayList(){

    	createLog("getFavPlayList", "getFavPlayList",
    			ServiceMethods.WS_GET_FAVOURITE_PLAYLIST, "Request body : ","");
        return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_FAVOURITE_PLAYLIST,
				ServiceURLs.getHeader(ServiceMethods.WS_GET_FAVOURITE_PLAYLIST, mContext));
    }

    /**
     * A bodiless GET whose URL and headers come only from the WS_GET_ADD service id.
     */
    public boolean getAdd(){
    	createLog("getAdd", "getAdd",
    			ServiceMethods.WS_GET_ADD, "Request body : ","");
        return new BaseWA(mContext, this).startDataDownload(
        		ServiceMethods.WS_GET_ADD,
        		ServiceURLs.getHeader(ServiceMethods.WS_GET_ADD, mContext));
    }


    public boolean createMix(String playListId){
    	// Builds the same request as getSong, the WS_GET_SONG base URL with the given id appended,
    	// only with a different log name.
    	String url = ServiceURLs.getRequestedURL(ServiceMethods.WS_GET_SONG)+playListId;
    	System.out.println("Song URL: "+url);
    	createLog("createMix", "createMix",
    			ServiceMethods.WS_GET_SONG, "Request body : ",url);
        return new BaseWA(mContext, this).startDataDownload(
        		ServiceMethods.WS_GET_SONG,
        		ServiceURLs.getHeader(ServiceMethods.WS_GET_SONG, mContext),url);
    }
	
	/**
	 * Post request for change password.
	 */
	public boolean postChangePassword(String newpassword) {
		// Resolved here because the four-argument overload takes service, body, headers and URL
		// explicitly.
		String url = ServiceURLs.getRequestedURL(ServiceMethods.WS_POST_CHANGE_PASSWORD);
		baseWA = new BaseWA(mContext, this);
		// No createLog call is made, so this request never shows up in the communication log.
		return baseWA.startDataDownload(ServiceMethods.WS_POST_CHANGE_PASSWORD, BuildXMLRequest.changePassword(newpassword), ServiceURLs.getHeader(ServiceMethods.WS_POST_CHANGE_PASSWORD, mContext), url);
	}
	
	/**
	 * Reports whether cancelRequest has been called on this instance.
	 */
	public boolean isRequestCancel()
	{
		return isRequestCancel;
	}
	
	/**
	 * Only flips the flag; downloads already started are not touched here.
	 */
	public void cancelRequest()
	{
		System.out.println("CommonBL.cancelRequest()");
		isRequestCancel = true;
	}

	/**
	 * Get request for logging detail to server.
	 */
	public boolean getLoggingDetail() {
		// This local variable is fetched afresh and hides the localModel field for the rest of the
		// method.
		LocalModel localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();
		// Resolved up front so the same URL goes both to the log and to the download.
		String url = ServiceURLs.getRequestedURL(ServiceMethods.WS_GET_LOGGING_DETAIL);
		createLog("getLoggingDetail", "getLoggingDetail",
				ServiceMethods.WS_GET_LOGGING_DETAIL, "Request body : " + localModel.getDeviceInfo(),url);
        return new BaseWA(mContext, this).startDataDownload(
				ServiceMethods.WS_GET_LOGGING_DETAIL,
				localModel.getDeviceInfo(),
				ServiceURLs.getHeader(ServiceMethods.WS_GET_LOGGING_DETAIL, mContext),url);
	}

	/**
	 * Logs the request type, URL, header names and body label under "Data Communication".
	 */
	private void createLog(String methodName, String type, ServiceMethods serviceId, String body, String url) {
		try {
			// Looks up the headers again for the log only; the request methods do their own
			// lookup.
			ConHeader[] headers = ServiceURLs.getHeader(serviceId, mContext);
			String header = "";
			// Only header names are joined, never their values, each followed by ", "; two headers
			// A and B give "A, B, ".
			for (int i = 0; i < headers.length; i++) {
				header += headers[i].name + ", ";
			}
			// Callers pass "" when the URL comes from the service id alone, so the log then shows
			// the service's URL.
			if (url.equalsIgnoreCase("")) {
				url = ServiceURLs.getRequestedURL(serviceId);
			}
			Logger.i(ApplicationController.getInstance().getContext(), "Data Communication", " [Request] [" + this.getClass().getName() + "] [" + methodName + "] " + Calendar.getInstance().getTime() + " Request Data :  Request Type : " + type + " URL : " + url + " Headers : " + header + ", " + body);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean getDealDetail(String dealId) {
		// The deal id is appended directly to the WS_GET_DEAL_INTERACTIVE_DETAIL base URL.
		String url = ServiceURLs.getRequestedURL(ServiceMethods.WS_GET_DEAL_INTERACTIVE_DETAIL)+dealId;
		createLog("getDealDetail", "getDealDetail", ServiceMethods.WS_GET_DEAL_INTERACTIVE_DETAIL, "Request body : ",url);
		return new BaseWA(mContext, this).startDataDownload(
						ServiceMethods.WS_GET_DEAL_INTERACTIVE_DETAIL,
						ServiceURLs.getHeader(ServiceMethods.WS_GET_DEAL_INTERACTIVE_DETAIL, mContext),url);
	}

}
