/*
 * Collects a store ID, a mobile number and a feedback text, checks them, and sends them through
 * three background tasks, each started from the previous one's onPostExecute on the UI thread.
 * GetStoreTask posts the feedback as JSON. On an answer, SendStoreTask asks the server for a log
 * upload URL. SendLogToServer then PUTs the local log file to that URL and empties the file on a
 * 200 status. The tasks share one progress dialog and the httpRequestHandlerImpl field, and their
 * failure paths end by finishing the screen, while device and app details are read lazily into
 * cached fields and appended to the feedback.
 */
package com.example.mooodhear;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.webaccess.ServiceURLs;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.model.LocalModel;
import com.jalrevex.moodtmobile.profusion.HttpRequestHandlerImpl;
import com.jalrevex.moodtmobile.profusion.PrefrensUtils;
import com.jalrevex.moodtmobile.profusion.TMobileProfusionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends BaseActivity {

	private RelativeLayout llSupportScreen;
	private Button btnSubmit;
	/**
	 * Recipient and subject are filled in setInitialValuesToViews, and the recipient is made
	 * read-only there; only the body, mProfusionID (asked for as a mobile number) and mStoreID are
	 * checked before sending.
	 */
	private EditText emailRecipientsEditeText,emailSubjectEditText,emailBodyEditText,mProfusionID;
	private TextView etQuery;
	private EditText mStoreID;
	/**
	 * Each cache field below is filled on the first call to its getter; null means not read yet or
	 * read and failed, so a failed read is tried again on the next call.
	 */
	private String versionName = null;
	private String kernelVersion;
	private String androidOSVersion;
	private String androidOSName;
	private String deviceName;
	private String userId;
	private String deviceIMEI_No;
	private String deviceSerialNo;	
	private HttpRequestHandlerImpl httpRequestHandlerImpl;
	/**
	 * Shared by the three tasks: GetStoreTask shows it, SendStoreTask dismisses it, and
	 * SendLogToServer shows it again with its own message and dismisses it at the end.
	 */
	private ProgressDialog mProgressDialog;

	final int REQ_SENT_MAIL = 1;
	private final String SUPPORT_EMAIL_ID = "feedback@service.example";
	public static boolean launchedFromNavigation;

	/**
	 * Resolved once when the activity object is created; the getters use it only to log caught
	 * exceptions, and they skip logging when it is null.
	 */
	LocalModel localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();

	@Override
	public void initialize() {

		activityName = SupportActivity.class.getName();
		llSupportScreen = (RelativeLayout) inflater.inflate (R.layout.ms_support_screen, null);
		llBody.addView(llSupportScreen,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mProgressDialog = new ProgressDialog(this);
		initializeControles();
		setInitialValuesToViews();
		setListenerToView();
		lockDrawer();
	}


	private void setListenerToView() {

		// The listener returns true for every event, so it owns the whole gesture. Alpha dims to
		// 0.8 on press and is restored on release, cancel or outside, and submit runs on each
		// ACTION_UP the button receives, with no check of where the finger was lifted.
		btnSubmit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.8f);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:	
					v.setAlpha(1f);
					break;
				case MotionEvent.ACTION_UP:
					v.setAlpha(1f);
					performSubmitClick();
					break;
				}
				return true;
			}
		});


	}

	private String getAppVersion(){

		// Read from the package manager once. On failure the error is logged and null is returned,
		// which getUserAndDeviceInfo treats as no version to show.
		if(versionName == null){
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				versionName = packageInfo.versionName;
			} catch (Exception e) {
				e.printStackTrace();
				if(localModel != null){
					localModel.createLogger("e", "Exception", getClass().getName(), "getAppVersion", "", e.getMessage());
				}
			}
		} 
		return versionName;
	}

	private void performSubmitClick() {

		hideKeyPad(btnSubmit);

		// Each empty field gets its own error, so a form missing only the store ID shows one
		// message. GetStoreTask starts only when all three hold text, and spaces count as text
		// because isEmpty does not trim.
		if(mStoreID.getText().toString().isEmpty() || mProfusionID.getText().toString().isEmpty() ||
				emailBodyEditText.getText().toString().isEmpty()){
			if(mStoreID.getText().toString().isEmpty()){

				mStoreID.setError("Please enter Store ID");
			}
			if(mProfusionID.getText().toString().isEmpty()){

				mProfusionID.setError("Please enter your mobile number");
			}
			if(emailBodyEditText.getText().toString().isEmpty()){

				emailBodyEditText.setError("Please enter your feedback or issue");
			}
			if(mStoreID.getText().toString().isEmpty() && mProfusionID.getText().toString().isEmpty() &&
					emailBodyEditText.getText().toString().isEmpty()){

				mStoreID.setError("Please enter Store ID");
				mProfusionID.setError("Please enter your mobile number");
				emailBodyEditText.setError("Please enter your feedback or issue");

			}

		}
		else {
			new GetStoreTask().execute();
		}
	}

	private void composeAndSendMail() {
		// Intent for sending the e-mail
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Insert all the e-mail parameters
		intent.putExtra(Intent.EXTRA_EMAIL,getRecipients());
		intent.putExtra(Intent.EXTRA_SUBJECT,constructAndGetSubject());
		intent.putExtra(Intent.EXTRA_TEXT,getMessageBody());
		intent.setType("text/html");
	}

	private String constructAndGetSubject() {

		return emailSubjectEditText.getText().toString();
	}

	private String getVersionTagForSub() {
		if(getAppVersion() != null){
			return "[Version No. " + getAppVersion() + "] ";
		}
		return "";
	}


	/**
	 * The support address is put first when the field does not already contain it, then the text
	 * is split on commas. A field holding one other address becomes two entries, the support
	 * address and then that one, with no spaces trimmed.
	 */
	private String[] getRecipients() {

		String emailIDs	= emailRecipientsEditeText.getText().toString();
		if(!emailIDs.contains(SUPPORT_EMAIL_ID)){
			emailIDs = SUPPORT_EMAIL_ID + "," + emailIDs;
		}

		String[] emailArry = emailIDs.split(",");

		return emailArry;
	}

	/**
	 * The typed text, a blank line, then the getUserAndDeviceInfo block wrapped in "[User & Device
	 * info: ...]"; the tasks append the mobile number after this.
	 */
	private String getMessageBody() {
		return emailBodyEditText.getText().toString() + "\n\n[User & Device info: \n" + getUserAndDeviceInfo()+
				"]" ;
	}



	/**
	 * Whatever the request code or result, the screen closes 4000 ms later with the exit
	 * animation. The Handler is created here on the UI thread, so the Runnable runs there.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {



		super.onActivityResult(requestCode, responseCode, data);
		System.out.println("REQ Code: " + requestCode + " Resp Code: " + responseCode);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				finish();
				setInAndOutAnimationWhenFinish();
			}
		},4000);
	}


	/**
	 * Clearing the key listener and focus makes the recipient field display-only, so getRecipients
	 * reads the support address unless code changes the text.
	 */
	private void setInitialValuesToViews() {


		emailRecipientsEditeText.setText(SUPPORT_EMAIL_ID);
		emailRecipientsEditeText.setKeyListener(null);
		emailRecipientsEditeText.setFocusable(false);
		emailRecipientsEditeText.setCursorVisible(false);
		emailSubjectEditText.setText(FEEDBACK_SUBJECT);		
	}



	private final String FEEDBACK_SUBJECT = "TMobile: Feedback";

	private void initializeControles() {

		btnSubmit = (Button)llSupportScreen.findViewById(R.id.btnSubmit);
		emailRecipientsEditeText = (EditText)findViewById(R.id.email);
		emailSubjectEditText = (EditText)findViewById(R.id.subject);
		emailBodyEditText = (EditText)findViewById(R.id.message);
		mProfusionID = (EditText)findViewById(R.id.profusionSupportID);
		mStoreID = (EditText)findViewById(R.id.storeid);
		// A saved, non-empty store ID pre-fills the field; otherwise the user must type one, since
		// validation demands it.
		if(!AppConstants.getStoreID(this).isEmpty()){
			mStoreID.setText(AppConstants.getStoreID(this));	
		}
		

	}



	@Override
	public void destroyActivity() {

		finish();
	}

	@Override
	protected void addToStack() {
		MSActivityStack.getInstance().addToStack(SupportActivity.class.getName(),
				this);
	}

	public String getKernelVersion(){

		if(kernelVersion == null){
			kernelVersion = System.getProperty("os.version"); 
		}
		return kernelVersion;

	}

	public String getAndroidOSVersion(){

		if(androidOSVersion == null){
			androidOSVersion = android.os.Build.VERSION.RELEASE;
		}
		return androidOSVersion;
	}

	public String getAndroidOSName(){

		if(androidOSName == null){

			// Scans the public fields of Build.VERSION_CODES for an int equal to the running
			// SDK_INT and keeps its name. The loop does not break, so when two constants share
			// that value the later one returned by getFields wins. With no match the name stays
			// null and the scan runs again next call.
			try{
				Field[] fields = android.os.Build.VERSION_CODES.class.getFields();

				for (Field field : fields) {
					if (field.getType() == int.class && field.getInt(null) == Build.VERSION.SDK_INT) {
						androidOSName = field.getName();
					}
				}
			}catch(Exception e){
e.printStackTrace();
if(localModel != null){
	localModel.createLogger("e", "Exception", getClass().getName(), "getAndroidOSName", "", e.getMessage());
}
			}

		}
		return androidOSName;
	}

	public String getDeviceName(){

		if(deviceName == null){
			deviceName = Build.MODEL;
		}
		return deviceName;
	}

	public String getUserId_2(){

		if(userId == null){
			userId	= preference.getStringFromPreference(Preference.USER_ID, "");
		}
		return userId;
	}

	public String getIMEI(Context context){

		// Any exception from the telephony service, such as one for a missing permission, is
		// logged and leaves the value null, so the read is retried next time.
		if(deviceIMEI_No == null){
			try{
TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE ));
deviceIMEI_No = telephonyManager.getDeviceId();
			}catch(Exception e){
e.printStackTrace();
if(localModel  != null){
	localModel.createLogger("e", "Exception", getClass().getName(), "getIMEI", "", e.getMessage());
}
			}
			
		}
		return deviceIMEI_No;

	}

	public String getDeviceSerialNo(){

		if(deviceSerialNo == null){
			deviceSerialNo = Build.SERIAL;
		}	
		return deviceSerialNo;
	}

	/**
	 * Prints each value to standard output; calling it also fills every cache field, including the
	 * IMEI read through the application context.
	 */
	public void showUserInfo(){

		System.out.println(">>>>getAndroidOSName=" + getAndroidOSName());
		System.out.println(">>>>getAndroidOSVersion=" + getAndroidOSVersion());
		System.out.println(">>>>getDeviceName=" + getDeviceName());
		System.out.println(">>>>getKernelVersion=" + getKernelVersion());
		System.out.println(">>>>getUserId=" + getUserId_2());
		System.out.println(">>>>getIMEI=" + getIMEI(getApplicationContext()));
		System.out.println(">>>>getDeviceSerialNo=" + getDeviceSerialNo());	



		System.out.println(">>>>>>>>>>>getUserAndDeviceInfo()=" + getUserAndDeviceInfo());
	}

	/**
	 * Built fresh on each call: profusion ID, mix ID and saved store address, one per line, then
	 * the app version line only when getAppVersion is non-null, with no trailing newline.
	 */
	public String getUserAndDeviceInfo(){

		String userDeviceInfo = "Profusion ID:  " + AppConstants.getProfusionID(this) + "\n";
		userDeviceInfo += "Mix ID: " + AppConstants.getMixID(this) + "\n";
		userDeviceInfo += "Store Address: " + PrefrensUtils.getSaveAddress(this) + "\n";

		if(getAppVersion() != null){
			userDeviceInfo += "App Version: " + getAppVersion();
		}

		return  userDeviceInfo;
	}


	/**
	 * Third task: takes the upload URL as params[0], sends the log file, and finishes the screen
	 * whenever a non-null result comes back.
	 */
	public class SendLogToServer extends AsyncTask<String, Void, String> {

		public SendLogToServer() {
		}

		@Override
		protected void onPreExecute() {

			mProgressDialog.setMessage("Sending Logs..");
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// An exception becomes a message string containing no 200, so onPostExecute keeps the
			// log file.
			try {
				return sendLogToServer(params[0]);
			} catch (Exception e) {
				finish();
				return "Unable to retrieve data, try again later";
			}
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				try {
					// Success means "200" appears in the status line, e.g. "HTTP/1.1 200 OK". Only
					// then is the log file cleared; the empty string from a failed upload keeps it,
					// and the screen is finished either way.
					if(result.contains("200")){
						Toast.makeText(SupportActivity.this,"Log Sent Successfully..",
								Toast.LENGTH_LONG).show();
					}
					// Built the same way as in sendLogToServer, so the file cleared is the one
					// just uploaded.
					String pathOne = Environment.getExternalStorageDirectory().toString()
							+ "/TMOBILE_LOGS/" + "connect_existing_tmobile.txt";

					if (result.contains("200")) {
						clearTheFileData(pathOne);
					}
					finish();
				} catch (Exception e) {
					System.out.println("Exception" + e.getMessage());
				}

			}
			mProgressDialog.dismiss();
		}

		private String sendLogToServer(String uploadURL) {

			// The log is read from a fixed file under external storage; FileBody wraps it as part
			// myFile of a multipart body sent by HTTP PUT.
			String pathOne = Environment.getExternalStorageDirectory().toString()
					+ "/TMOBILE_LOGS/" + "connect_existing_tmobile.txt";
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPut httpPost = new HttpPut(uploadURL);
				httpPost.setHeader("content_type", "text/plain");

				MultipartEntity entity = new MultipartEntity();
				FileBody content = new FileBody(new File(pathOne));

				entity.addPart("myFile", content);

				httpPost.setEntity(entity);

				HttpResponse response = httpClient.execute(httpPost);
				// The full status line is returned rather than the bare code, which is why
				// onPostExecute searches it for 200.
				return response.getStatusLine().toString();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on each caught exception, after the status line has been
				// read, releasing the client's connections. The caught cases then fall through to
				// the empty-string return.
				httpClient.getConnectionManager().shutdown();
			}

			return "";
		}
	}

	/**
	 * Second task: fetches by GET, with the device auth token, a JSON answer naming where the log
	 * goes, and passes its upload_url to SendLogToServer.
	 */
	public class SendStoreTask extends AsyncTask<String, Void, String> {

		public SendStoreTask(){

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {


			try {
				return getStore();
			} catch (IOException e) {
				// The fallback string is not JSON, so parsing it in onPostExecute fails, and the
				// screen shows the server-down toast and finishes.
				return "Unable to retrieve data, try again later";
			}  
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialog.dismiss();
			if (result != null) {
				try {
					String uploadURL = "";
					// Expected shape is {"log":{"upload_url":...}}. A missing "log" or
					// "upload_url" key throws JSONException, which is handled like a server
					// failure.
					JSONObject logJSON = new JSONObject(result);
					logJSON = logJSON.getJSONObject("log");
					if(logJSON != null){
						uploadURL = logJSON.getString("upload_url");
						new SendLogToServer().execute(uploadURL);
					}
				} catch (Exception e) {

					Toast.makeText(SupportActivity.this,"Server Down, Please try again.",
							Toast.LENGTH_SHORT).show();
					mProgressDialog.dismiss();
					finish();
				}

			}else {
				Toast.makeText(SupportActivity.this,"Server Down, Please try again.",
						Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
				finish();
			}
		}

		private String getStore() throws IOException {

			// The ID from AppConstants.getID is appended as the last path segment after
			// store_device/log_url/.
			String profusionUrl = ServiceURLs.getBaseURL(SupportActivity.this) + "store_device/log_url/" + AppConstants.getID(SupportActivity.this);
			httpRequestHandlerImpl = new HttpRequestHandlerImpl(profusionUrl, SupportActivity.this, "SearchLocation");
			httpRequestHandlerImpl.setMethodType("GET");

			httpRequestHandlerImpl.setHeaders(AppConstants.API_KEY, TMobileProfusionUtil.API_KEY_PRODUCTION);
			httpRequestHandlerImpl.setHeaders("X-Auth-Token", AppConstants.getKeyDeviceAuthToken(SupportActivity.this));
			httpRequestHandlerImpl.setHeaders("Content-Type", "application/json");
			JSONObject jsonBody = createLocationJson(mStoreID.getText().toString(),getMessageBody() + " Mobile Number" +
					mProfusionID.getText()) ;
			String jsonbody = jsonBody.toString();

			String response = new String(httpRequestHandlerImpl.execute());
			System.out.println("status >> :Search " + response);

			return response;

		}
	}

	/**
	 * First task: posts the feedback and, on an answer, starts SendStoreTask. The dialog is left
	 * showing on success so it stays up through the following tasks.
	 */
	public class GetStoreTask extends AsyncTask<String, Void, String> {


		public GetStoreTask(){

		}

		@Override
		protected void onPreExecute() {

			mProgressDialog.setMessage("Submitting Feedback...");
			mProgressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {


			try {
				return getStore();
			} catch (IOException e) {
				// An IOException becomes null, which onPostExecute reports as server down.
				return null;
			}  
		}

		@Override
		protected void onPostExecute(String result) {
			// A failed POST comes back as null or as the {"error":...} text of execute, and is
			// reported as such; only an answer starts the log upload.
			if (result != null && !result.startsWith("{\"error\"")) {
				Toast.makeText(SupportActivity.this,"Your Feedback is Successfully Submitted",
						Toast.LENGTH_SHORT).show();
				try {
					new SendStoreTask().execute();

				} catch (Exception e) {
				}
			} else {
				Toast.makeText(SupportActivity.this,"Server Down, Please try again.",
						Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
				finish();
			}
		}

		private String getStore() throws IOException {

			// The comment sent is getMessageBody() + " Mobile Number" + the typed number with no
			// separator, so 5551234 gives a comment ending "Mobile Number5551234".
			String profusionUrl = ServiceURLs.getBaseURL(SupportActivity.this) + "profusions/contact_us";
			httpRequestHandlerImpl = new HttpRequestHandlerImpl(profusionUrl, SupportActivity.this, "SearchLocation");
			httpRequestHandlerImpl.setMethodType("POST");

			httpRequestHandlerImpl.setHeaders(AppConstants.API_KEY, TMobileProfusionUtil.API_KEY_PRODUCTION);
			httpRequestHandlerImpl.setHeaders("Content-Type", "application/json");
			JSONObject jsonBody = createLocationJson(mStoreID.getText().toString(),getMessageBody() + " Mobile Number" +
					mProfusionID.getText()) ;
			String jsonbody = jsonBody.toString();

			String response = new String(httpRequestHandlerImpl.execute(jsonbody));
			System.out.println("status >> :Search " + response);

			return response;

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}
	/**
	 * Builds {"contact_us":{"profusion_id":…,"store_id":…,"comment":…}} with the profusion ID read
	 * from saved app data. A JSONException is printed and whatever was put before it is returned,
	 * so the result is never null.
	 */
	private JSONObject createLocationJson(String storeID,String problem) {

		JSONObject mainObj =  new JSONObject ();
		try {
			JSONObject profusionObj =  new JSONObject ();

			profusionObj.put("profusion_id", AppConstants.getProfusionID(this));
			profusionObj.put("store_id", storeID);
			profusionObj.put("comment", problem);

			mainObj.put("contact_us", profusionObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mainObj;
	};

	/**
	 * Opening a PrintWriter on the file truncates it to zero length, which is what clears it; the
	 * empty print adds nothing. If the file cannot be opened the method returns and the file is
	 * untouched, and close runs even if print fails.
	 */
	private void clearTheFileData(String path) {

		PrintWriter writer=null;
		try {
			writer = new PrintWriter(new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		try{
			writer.print("");
		}finally{
			writer.close();
		}

	}


}
