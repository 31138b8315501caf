/*
 * Probes each candidate address from ConnectExisting.IPList, with duplicates removed, by sending
 * an HTTPS POST to /config on a background task. The first host whose JSON status is OK is stored,
 * the main-screen login event fires and the activity finishes. If no host answers OK, a toast
 * appears and the close and retry buttons show. Both buttons tear down the player service, the
 * controllers and the process, and retry launches SplashActivity first. onPause cancels the scan
 * and onResume restarts it, while two more tasks send HMAC-signed logins: one then fetches device
 * info for a device list, the other starts a new scan on success.
 */
package com.jalrevex.moodtmobile.profusion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.mooodhear.AppManager;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.services.MSPlayService;
import com.example.mooodhear.webaccess.HttpHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.activity.SplashActivity;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;
import com.jalrevex.moodtmobile.defines.AppDefines;

import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Scans the known IP addresses for a ProFusion device and connects to the first one that answers.
 */
public class FragmentConnectExisting extends Fragment {

	/**
	 * ipArray, deviceIDArray and displayNameArray grow together in GetInfoTask, one entry per new
	 * device, so one index names the same device in all three.
	 */
	ArrayList<String> ipArray;
	ArrayList<String> deviceIDArray;
	ArrayList<String> displayNameArray;
	ArrayList<String> ipArrayTemp;

	EditText editTextManulIP;

	private SharedPreferences sharedPref;
	private ListView list;
	ArrayAdapter<String> ipListAdapter;

	private static final String TAG = "ConnectExist_Fragment";

	// Key used to sign the HMAC-SHA256 authorization token
	private static final String HMAC_KEY = "YOUR_HMAC_KEY";

	TextView textScanResult;

	TextView textSearch;

	GetInfoTask getInfoTask;
	LogInTask logInTask;
	ArrayList<String> profusionIPList;

	ProgressDialog mProgressDialog;
	private static final int NB_THREADS = 255;

	/**
	 * Set to true by the scan when a host answers with an OK status.
	 */
	boolean isProfusion = false;
	String profusionIP = "";

	/**
	 * Public and static, so its value outlives this instance; it is set to true each time the view
	 * is created.
	 */
	public static boolean connectTOExisting;
	private ImageView circle1Image;
	private ImageView circle2Image;
	private ImageView circle3Image;
	private TextView textIP;
	private TextView textWebResult;
	private TextView deviceNotFoundText;
	private TextView deviceNotFound2Text;
	private TextView deviceNotFound3Text;
	private TextView deviceNotFound4Text;
	private TextView deviceNotFound5Text;
	int counterDeviceNotFound = 0;
	private Button closeButton;
	private Button retryButton;
	private Button btnManualConnect;
	private Button btnConnect;
	private ApplicationController applicationController;
	private View viewDivider1;
	private View viewDivider2;
	private View viewDivider3;

	/**
	 * Candidate hosts for the scan, copied from ConnectExisting.IPList on each view creation.
	 */
	ArrayList<String> IPList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.connect_pro, container,
				false);

		// Created here so that onViewCreated can show it, and the scan and GetInfoTask dismiss
		// this same instance.
		mProgressDialog = new ProgressDialog(getActivity());
		closeButton = (Button) rootView.findViewById(R.id.closebutton);
		retryButton = (Button) rootView.findViewById(R.id.Retrybutton);

		connectTOExisting = true;
		applicationController = ApplicationController.getInstance();

		sharedPref = getActivity().getSharedPreferences(
				getString(R.string.prefLibrary), Context.MODE_PRIVATE);

		// Passing through a HashSet drops duplicate addresses but also drops their order, so hosts
		// are probed in set iteration order rather than the order ConnectExisting gathered them.
		Set<String> hashset = new HashSet<String>();
		hashset.addAll(ConnectExisting.IPList);
		IPList = new ArrayList<String>();
		IPList.addAll(hashset);
		System.out.println("IpList" + IPList);
		// Clears the retry flag; the retry button sets it to true before it restarts the app.
		AppConstants.setRetry(getActivity(), "false");

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		websiteTask = new WebsiteTask();

		websiteTask.execute();
		mProgressDialog.setTitle("Searching for a Profusion on your  WiFi network.");
		mProgressDialog.setMessage("Please ensure both Profusion & Phone stay on same network.");
		mProgressDialog.show();
		
		

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {


				// The playback service is stopped only if the controller reports it running; then
				// the controllers and the activity stack are torn down before the process is
				// killed.
				if (MSMusicPlayerController.getInstance().isServiceRunning())
					getActivity().stopService(
							new Intent(getActivity(), MSPlayService.class));

				MSMusicPlayerController.getInstance().destroy();
				getActivity().finish();
				MSActivityStack.getInstance().clearStack();
				ApplicationController.getInstance().destroy();
				android.os.Process.killProcess(android.os.Process.myPid());	

				
			}
		});

		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Marked as a retry before any teardown, while getActivity() is still usable.
				AppConstants.setRetry(getActivity(),"true");

				if (MSMusicPlayerController.getInstance().isServiceRunning())
					getActivity().stopService(
							new Intent(getActivity(), MSPlayService.class));

				MSMusicPlayerController.getInstance().destroy();
				getActivity().finish();
				MSActivityStack.getInstance().clearStack();
				ApplicationController.getInstance().destroy();

				// SplashActivity is started before killProcess ends the current process.
				Intent intent1 = new Intent(getActivity(), SplashActivity.class);
				startActivity(intent1);

				android.os.Process.killProcess(android.os.Process.myPid());
				
			}
		});
	}

	/**
	 * cancel(true) also interrupts the worker thread, and a cancelled AsyncTask skips
	 * onPostExecute, so leaving the screen mid-scan never shows the "No Device found" toast.
	 */
	@Override
	public void onPause() {
		Log.e(TAG, "OnPause");
        if(websiteTask!=null)
		  websiteTask.cancel(true);

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A scan cancelled by onPause starts again; its dialog is still up.
		if (websiteTask != null && websiteTask.isCancelled()) {
			// A new instance is needed because an AsyncTask that was cancelled or has run cannot
			// be executed again.
			websiteTask = new WebsiteTask();
			websiteTask.execute();
		}
	}

	/**
	 * Logs in to the host given as the first execute argument, then requests that host's device
	 * info; onPostExecute adds each device it has not seen before to the list.
	 */
	private class GetInfoTask extends AsyncTask<String, Void, String[]> {


		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String[] doInBackground(String... urls) {

			try {
				return sendData(urls[0]);
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String[] status) {
			// Proceeds only on a non-empty status code, because a request that threw leaves
			// status[0] null.
			if (status!=null && status[0]!=null && !status[0].equals("")) {
				String state = status[0];
				Log.e(TAG, "GetInfo Status Code --> " + state);
				Log.e(TAG, "GetInfo  --> " + status[1]);
				if (state.equals("CODE_OK") || state.equals("OK")) {
					Gson gson;
					GsonBuilder gsonBuilder;
					ResponseInit response;

					gsonBuilder = new GsonBuilder();
					gson = gsonBuilder.create();
					// After a successful login, status[1] holds the getInfo body, which is parsed
					// here for the device id.
					response = gson.fromJson(status[1], ResponseInit.class);

					String deviceId = response.getData().getDeviceId();

					// An empty id is skipped, and an id already in deviceIDArray is not added
					// again, so probing one device repeatedly yields one list entry.
					if (!deviceId.equals("")) {
						if (!deviceIDArray.contains(deviceId)) {

							// The name comes from preferences keyed by device id; with no saved
							// name the default "Profusion" gets "-" and the id appended, so id ABC
							// shows as Profusion-ABC, and a saved name equal to "Profusion" gets
							// the same suffix.
							String profusionName = sharedPref.getString(
									deviceId, "Profusion");
							Log.e(TAG, "GetInfo Save  --> " + deviceId + " -> "
									+ profusionName);
							ipArray.add(status[2]);
							deviceIDArray.add(deviceId);
							if(profusionName.equals("Profusion")) {
								displayNameArray.add(profusionName + "-" + deviceId);
							} else {
							    displayNameArray.add(profusionName);
							}
							
							ipListAdapter.notifyDataSetChanged();
							textSearch.setText("Select the ProFusion device");
							 // The dialog closes and the main-screen event fires as soon as the
							 // first new device is added.
							 mProgressDialog.dismiss();
							 applicationController.handleEvent(AppDefines.EVENT_ID_LOGIN_MAIN_SCREEN);
						}
					}
					
					System.out.println("System" + ipArray);

				}
			}

			
		}

		/**
		 * Returns {status code, body, host}: /login yields a session cookie, and when its status
		 * is OK a second request to /api/v1/config/getInfo carries that session. Any exception is
		 * logged, and slots not yet filled stay null.
		 */
		private String[] sendData(String hostName) throws IOException {

			String[] result = new String[3];
			String url = "https://" + hostName + "/login";
			String dateStr = "";
			try {
				HttpHelper helper = new HttpHelper();
				HttpClient client = helper.getHttpClient();
				HttpPost post = new HttpPost(url);
				CookieStore cookieStore = new BasicCookieStore();
				HttpContext httpContext = new BasicHttpContext();
				httpContext.setAttribute(ClientContext.COOKIE_STORE,
						cookieStore);

				// The pattern gives the date, a literal T, the time and a numeric zone offset; the
				// one dateStr value goes both into the signed text and into the X-AUTH-Date
				// header.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyyMMdd'T'HHmmssZ");
				dateStr = sdf.format(new Date());
				// The signed text is method, host, path and timestamp, one per line.
				String encodeStr = "POST\n" + hostName + "\n/login\n" + dateStr;

				// encode lives on the host activity, so this cast throws ClassCastException in any
				// other activity, and the generic catch below logs it.
				ConnectExisting c = (ConnectExisting) getActivity();

				String authenticationStr = c.encode(
						HMAC_KEY,
						encodeStr);
				// Newlines are removed so that the token fits on one header line.
				authenticationStr = authenticationStr.replace("\n", "");

				// The login body is an empty form; only the headers carry the credentials.
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				post.setEntity(new UrlEncodedFormEntity(params));
				post.setHeader("Accept", "application/json");
				post.addHeader("Content-Type",
						"application/x-www-form-urlencoded");
				post.addHeader("X-AUTH-Date", dateStr);
				post.addHeader("Authorization", "HMAC-SHA256 token="
						+ authenticationStr);

				HttpResponse response = client.execute(post, httpContext);
				List<Cookie> Cookie = cookieStore.getCookies();
				// Takes the first cookie the login set as the session id; if the response set
				// none, get(0) throws and the generic catch returns the array with every slot
				// null.
				String sessionId = Cookie.get(0).getValue();
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("session_id", sessionId);
				// commit writes synchronously, so the read of session_id further down already sees
				// this value.
				editor.commit();

				HttpEntity entity = response.getEntity();
				String resString = EntityUtils.toString(entity);
				Gson gson;
				GsonBuilder gsonBuilder;
				ResponseInit responseInit;

				gsonBuilder = new GsonBuilder();
				gson = gsonBuilder.create();
				responseInit = gson
						.fromJson(resString, ResponseInit.class);

				String loginStatus = responseInit.getStatus().getCode();

				result[0] = loginStatus;
				result[1] = resString;
				if (result[0].equals("CODE_OK") || result[0].equals("OK")) {
					String url2 = "https://" + hostName + "/api/v1/config/getInfo";

					HttpClient client2 = helper.getHttpClient();
					HttpPost post2 = new HttpPost(url2);

					// Reads back the value just committed, so it equals the cookie taken above.
					sessionId = sharedPref.getString("session_id", "");

					CookieStore cookieStore2 = new BasicCookieStore();
					// The session goes back as a cookie named sessionId, scoped to this host and
					// the root path, in a fresh cookie store.
					BasicClientCookie cookie = new BasicClientCookie(
							"sessionId", sessionId);

					cookie.setDomain(hostName);
					cookie.setPath("/");
					cookieStore2.addCookie(cookie);

					HttpContext httpContext2 = new BasicHttpContext();
					httpContext2.setAttribute(ClientContext.COOKIE_STORE,
							cookieStore2);

					SimpleDateFormat sdf2 = new SimpleDateFormat(
							"yyyyMMdd'T'HHmmssZ");

					String dateStr2 = sdf2.format(new Date());

					// The getInfo signature adds the session id as a fifth line after method,
					// host, path and timestamp.
					String postStr = "POST\n" + hostName
							+ "\n/api/v1/config/getInfo\n" + dateStr2 + "\n"
							+ sessionId;

					// Signed with AppConstants.encode here, whereas the login used the activity's
					// encode.
					String encodeStr2 = AppConstants.encode(
							HMAC_KEY, postStr);

					encodeStr2 = encodeStr2.replace("\n", "");

					post2.setHeader("Accept", "application/json");
					post2.addHeader("Content-Type",
							"application/x-www-form-urlencoded");
					post2.addHeader("X-AUTH-Date", dateStr2);
					post2.addHeader("Authorization", "HMAC-SHA256 token="
							+ encodeStr2);

					response = client2.execute(post2, httpContext2);

					List<Cookie> cookie2 = cookieStore2.getCookies();

					entity = response.getEntity();
					resString = EntityUtils.toString(entity);

					gsonBuilder = new GsonBuilder();
					gson = gsonBuilder.create();
					responseInit = gson.fromJson(resString, ResponseInit.class);

					String getInfoStatus = responseInit.getStatus().getCode();

					// Overwrites the login status and body, so the caller sees only the getInfo
					// outcome; the host slot is filled only on this path.
					result[0] = getInfoStatus;
					result[1] = resString;
					result[2] = hostName;
				

				}
				

			} catch (UnknownHostException e1) {

				Log.e("GetInfo_HTTP_tag", "error in UnkownHostException... "
						+ e1.toString());

			} catch (IOException e1) {

				Log.e("GetInfo_HTTP_tag", "error in IO... " + e1.toString());

			} catch (Exception e) {

				Log.e("GetInfo_HTTP_tag", "error in http connection "
						+ e.toString());

			}
			return result;

		}

	}

	/**
	 * Its doInBackground logs in to a fixed address and ignores the execute arguments; an OK
	 * status starts a new scan.
	 */
	private class LogInTask extends AsyncTask<String, Void, String[]> {


		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String[] doInBackground(String... urls) {

			try {
				return sendData("192.168.0.105");
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String[] status) {
			if (status!=null && status[0]!=null && !status[0].equals("")) {
				String state = status[0];
				Log.e(TAG, "Sign In Status Code --> " + state);
				Log.e(TAG, "Sign In  --> " + status[1]);

				if (state.equals("CODE_OK") || state.equals("OK")) {

					// Replaces the websiteTask field with a fresh task, because an AsyncTask runs
					// at most once.
					websiteTask = new WebsiteTask();

					websiteTask.execute();

				}
			}
		}

		/**
		 * The same signed login as GetInfoTask.sendData without the getInfo step; returns {status,
		 * body}, and a slot stays null if a step before it throws.
		 */
		private String[] sendData(String hostName) throws IOException {

			String[] result = new String[2];
			String url = "https://" + hostName + "/login";
			String dateStr = "";
			try {
				HttpClient client = new HttpHelper().getHttpClient();
				HttpPost post = new HttpPost(url);
				CookieStore cookieStore = new BasicCookieStore();
				HttpContext httpContext = new BasicHttpContext();
				httpContext.setAttribute(ClientContext.COOKIE_STORE,
						cookieStore);

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyyMMdd'T'HHmmssZ");
				dateStr = sdf.format(new Date());
				String encodeStr = "POST\n" + hostName + "\n/login\n" + dateStr;

				ConnectExisting c = (ConnectExisting) getActivity();

				String  authenticationStr = c.encode(
						HMAC_KEY,
						encodeStr);
				authenticationStr = authenticationStr.replace("\n", "");

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				post.setEntity(new UrlEncodedFormEntity(params));
				post.setHeader("Accept", "application/json");
				post.addHeader("Content-Type",
						"application/x-www-form-urlencoded");
				post.addHeader("X-AUTH-Date", dateStr);
				post.addHeader("Authorization", "HMAC-SHA256 token="
						+ authenticationStr);

				HttpResponse response = client.execute(post, httpContext);
				List<Cookie> Cookie = cookieStore.getCookies();
				String sessionId = Cookie.get(0).getValue();
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("session_id", sessionId);
				editor.commit();

				HttpEntity entity = response.getEntity();
				String resString = EntityUtils.toString(entity);
				Gson gson;
				GsonBuilder gsonBuilder;
				ResponseInit responseInit;

				gsonBuilder = new GsonBuilder();
				gson = gsonBuilder.create();
				responseInit = gson
						.fromJson(resString, ResponseInit.class);

				String loginStatus = responseInit.getStatus().getCode();

				result[0] = loginStatus;
				result[1] = resString;



			} catch (UnknownHostException e1) {

				Log.e("LogInConnect_HTTP_tag", "error in UnkownHostException... "
						+ e1.toString());

			} catch (IOException e1) {

				Log.e("LogInConnect_tag", "error in IO... " + e1.toString());

			} catch (Exception e) {

				Log.e("LogInConnect_HTTP_tag", "error in http connection "
						+ e.toString());

			}
			return result;

		}

	}

	/**
	 * The scan in progress, which onViewCreated, onResume and LogInTask each replace with a new
	 * instance.
	 */
	WebsiteTask websiteTask;

	public class WebsiteTask extends AsyncTask<String, Void, String> {
		/**
		 * Overwritten with each /config body during the loop and finally with the matched address
		 * list; onPostExecute's parameter of the same name shadows it.
		 */
		String result = "";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... args) {
			
           
			try {
				return sendData();
			} catch (IOException e) {
				// This text is non-empty, so onPostExecute shows no "No Device found" toast for
				// it.
				return "Unable to retrieve data, try again later";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result means no host answered OK, including the case of an empty IPList; a
			// non-empty result needs no UI here because sendData has already finished the
			// activity.
			if(result.equals("")){
				 mProgressDialog.dismiss();
				Toast.makeText(getActivity(), "No Device found ", Toast.LENGTH_LONG).show();

				closeButton.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.VISIBLE);
			}
		}

		private String sendData() throws IOException {

			// profusionIPList and prevIP start empty on every run, so results from an earlier scan
			// do not carry over.
			profusionIPList = new ArrayList<String>();
			String prevIP = "";

			Log.i(TAG, "Scan finished" +IPList );

			for (String ip : IPList) {
				// A scan cancelled when the screen left probes no more hosts.
				if (isCancelled()) {
					break;
				}
				try {
					String urlString = "https://" + ip
							+ "/config";
					// Each host gets its own client and an unsigned POST that carries only an
					// Accept header.
					HttpClient client = new HttpHelper().getHttpClient();
					HttpPost post = new HttpPost(urlString);
					post.setHeader("Accept", "application/json");

					HttpResponse response = client.execute(post);
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
					Gson gson;
					GsonBuilder gsonBuilder;
					ResponseInit responseInit;

					gsonBuilder = new GsonBuilder();
					gson = gsonBuilder.create();
					responseInit = gson
							.fromJson(result, ResponseInit.class);

					// A body without a data object makes this call throw, and the generic catch
					// treats that host like an unreachable one.
					Log.i(TAG, "TYPE --> "
							+ responseInit.getData().getType());

					String loginStatus = responseInit.getStatus().getCode();
					Log.i(TAG, "CODE --> " + loginStatus);

					if (loginStatus.equals("CODE_OK")
							|| loginStatus.equals("OK")) {
						isProfusion = true;
						// The loop breaks after the first match, so prevIP and profusionIPList
						// hold at most one address, and prevIP has the form address followed by a
						// comma.
						if (!prevIP.toLowerCase().contains(ip)) {
							prevIP = prevIP + ip + ",";
							profusionIPList.add(ip);
							System.out.println("InLoop");
							// The matched address is saved through AppConstants before the event
							// fires and the activity finishes.
							AppConstants.setIpAdress(AppManager.getContext(), ip);
							applicationController.handleEvent(AppDefines.EVENT_ID_LOGIN_MAIN_SCREEN);
							mProgressDialog.dismiss();
							getActivity().finish();
							MSActivityStack.getInstance().clearStack();
							break;
						}
					}

				} catch (UnknownHostException e1) {
					// Each host that throws clears the stored address; a host that answers with a
					// non-OK status leaves it unchanged.
					AppConstants.setIpAdress(AppManager.getContext(), "");

					Log.e("ConFigHTTP_tag",
							"FromConnectFragment error in UnkownHostException... "
									+ e1.toString());

				} catch (IOException e1) {
					AppConstants.setIpAdress(AppManager.getContext(), "");

					Log.e("ConFigHTTP_tag",
							"FromConnectFragment error in IO... "
									+ e1.toString());

				} catch (Exception e) {
					AppConstants.setIpAdress(AppManager.getContext(), "");

					Log.e("ConFigHTTP_tag",
							"FromConnectFragment error in http connection "
									+ e.toString());

				}
			}

			System.out.println("ipListString" + prevIP);

			// With hosts A and B, where A times out and B answers OK, the result is "B,"; with no
			// OK host it stays empty, which onPostExecute reports as no device.
			result = prevIP;
			return result;
		}
	}

}
