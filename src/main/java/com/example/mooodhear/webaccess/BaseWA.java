/*
 * Runs web requests off the main thread and hands each parsed result back through a listener. A
 * caller picks a startDataDownload overload, which checks connectivity, builds a one-shot
 * HTTPSimulator and starts it. The task sends the request through RestClient, parses the returned
 * stream with the handler BaseHandler picks for the method, and fills a Response. On the main
 * thread the task passes that Response to this object, which forwards it to the WebAccessListener
 * given at construction. That listener must be a CommonBL, because the task casts it to read the
 * cancel flag before, after and on delivery of each request.
 */
package com.example.mooodhear.webaccess;

import android.content.Context;
import android.os.AsyncTask;

import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.parser.BaseHandler;
import com.example.mooodhear.utils.LogUtils;
import com.example.mooodhear.utils.Logger;
import com.example.mooodhear.utils.NetworkUtility;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;

public class BaseWA implements HttpListener {
	private WebAccessListener webAccessListener;
	private Context mContext;
	private boolean isRequestCancel = false;
	public BaseWA(Context context, WebAccessListener webAccessListener) {
		this.mContext = context;
		this.webAccessListener = webAccessListener;
	}

	/**
	 * Returns false and starts nothing when there is no network connection; otherwise starts a new
	 * task and returns true before any response arrives.
	 */
	public boolean startDataDownload(ServiceMethods method, String message) {
		if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
			HTTPSimulator simulator = new BaseWA.HTTPSimulator(this, method,
					message);
			simulator.start();
			return true;
		} else {
			return false;
		}
	}

	public boolean startDataDownload(ServiceMethods method, String message,
			ConHeader[] header) {
// The header array must not be null, because each header name is printed before the connectivity
// check and a null array fails here.
for (ConHeader header2 : header) {
	System.out.println("Twitter >> Headers>> "+"Key: "+header2.name);
}		
		if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
			HTTPSimulator simulator = new BaseWA.HTTPSimulator(this, method,
					message, header);
			simulator.start();
			return true;
		} else {
			return false;
		}
	}
	public boolean startDataDownload(ServiceMethods method, String message,
			ConHeader[] header,String requestedURL) {
		if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
			HTTPSimulator simulator = new BaseWA.HTTPSimulator(this, method,
					message, header,requestedURL);
			simulator.start();
			return true;
		} else {
			return false;
		}
	}
	/**
	 * With no body and a non-null header array, the task sends to requestedURL, or to the method's
	 * default URL when requestedURL is null or empty.
	 */
	public boolean startDataDownload(ServiceMethods method, ConHeader[] header,String requestedURL) {
		if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
			HTTPSimulator simulator = new BaseWA.HTTPSimulator(this, method, header,requestedURL);
			simulator.start();
			return true;
		} else {
			return false;
		}
	}
	public boolean startDataDownload(ServiceMethods method,
			ConHeader[] header) {

		if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
			HTTPSimulator simulator = new BaseWA.HTTPSimulator(this, method,
					header);
			simulator.start();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Skips the connectivity check and always returns true; the task gets no body, headers or URL,
	 * so it resolves the method's default URL.
	 */
	public boolean startDataDownload(ServiceMethods method, int fileToParse) {
		HTTPSimulator simulator = new BaseWA.HTTPSimulator(this, method,
				fileToParse);
		simulator.start();
		return true;
	}
	
	public void cancelRequest(){
		System.out.println("BaseWA.cancelRequest()");
		isRequestCancel = true;
	}

	/**
	 * Called on the main thread from the task's onPostExecute, so the listener receives results on
	 * that thread.
	 */
	@Override
	public void onResponseReceived(Response response) {
		this.webAccessListener.dataDownloaded(response);
	}

	/**
	 * Each instance carries one request's inputs and is started once. Every constructor that takes
	 * a header array sets isHeader, which selects the header-carrying call when a body is present.
	 */
	class HTTPSimulator extends AsyncTask<Object, Object, Object> {

		ServiceMethods method;
		HttpListener httpListener;
		String parameters;
		ConHeader header[];
		int fileToParse;
		boolean isHeader = false;
		private String serviceURL;

		public HTTPSimulator(HttpListener httpListener,
				ServiceMethods method, int fileToParse) {
			this.httpListener = httpListener;
			this.method = method;
			this.fileToParse = fileToParse;
		}

		public HTTPSimulator(HttpListener httpListener,
				ServiceMethods method, String message) {
			this.httpListener = httpListener;
			this.method = method;
			this.parameters = message;
		}

		public HTTPSimulator(HttpListener httpListener,
				ServiceMethods method, String message, ConHeader[] header) {
			this.httpListener = httpListener;
			this.method = method;
			this.parameters = message;
			this.isHeader = true;
			this.header = header;
		}
		public HTTPSimulator(HttpListener httpListener,
				ServiceMethods method, String message, ConHeader[] header,String requestedURL) {
			this.httpListener = httpListener;
			this.method = method;
			this.parameters = message;
			this.isHeader = true;
			this.header = header;
			this.serviceURL = requestedURL;
		}
		public HTTPSimulator(HttpListener httpListener,
				ServiceMethods method,  ConHeader[] header,String requestedURL) {
			this.httpListener = httpListener;
			this.method = method;
			this.isHeader = true;
			this.header = header;
			this.serviceURL = requestedURL;
		}
		public HTTPSimulator(HttpListener httpListener,
				ServiceMethods method,  ConHeader[] header) {
			this.httpListener = httpListener;
			this.method = method;
			this.isHeader = true;
			this.header = header;
		}
		public void start() {
			execute(null, null, null);
		}

		/**
		 * Checks cancellation again on delivery, so a request cancelled while it ran reaches the
		 * listener with the cancel code whatever the server returned.
		 */
		protected void onPostExecute(Object result) {
			Response response = (Response) result;
			if(((CommonBL)webAccessListener).isRequestCancel()){
				response.messageCode=AppConstants.CANCEL_REQUEST_CODE;
			}
			this.httpListener.onResponseReceived(response);
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... params) {
			RestClient restClient = null;
			BaseHandler handler = null;
			InputStream inputStream = null;
			// Starts as an error response, so a failure before parsing, a null handler or an
			// exception returns this default.
			Response response = new Response(this.method, true, "Unable to connect server, please try again.", 0, "",serviceURL);
			CommonBL commonBusinessLayer = (CommonBL) webAccessListener;
			try {
				// A request that is already cancelled returns at once without opening a
				// connection.
				if (commonBusinessLayer.isRequestCancel()) {
					response.messageCode = AppConstants.CANCEL_REQUEST_CODE;
					return response;
				}
				restClient = new RestClient();
				if (parameters != null) {

					if (isHeader) {
						inputStream = restClient.sendRequest(method, parameters,header);
System.out.println("Twitter>> Responce: "+inputStream);
					}else{
						inputStream = restClient.sendRequest(method, parameters);
					}
				} else {
					// Example: the (method, header, URL) constructor with a null header array
					// lands here and sends with neither body nor headers; with a non-null array it
					// takes the else branch.
					if(parameters==null&&header==null&&serviceURL!=null){
						inputStream = restClient.sendRequest(method,null,null,serviceURL);
					}else{
						// The resolved URL is kept in serviceURL, so the handler and the response
						// below see the address actually used.
						if(serviceURL==null||serviceURL.equalsIgnoreCase("")){
							serviceURL= ServiceURLs.getRequestedURL(method);
						}
						inputStream = restClient.sendRequest(method,header,serviceURL);
						System.out.println("ISREsponse: "+inputStream);
					}
				}

				if (inputStream != null) {
					handler = BaseHandler.getParser(method, inputStream);
					System.out.println("HANDLER: "+handler);
					if (handler != null) {
						handler.setUrl(serviceURL);
						response.messageCode = handler.getStatus();
						// The response took serviceURL at construction, before any default was
						// resolved above; if it was null then, the resolved URL is filled in here.
						if(response.url==null){
							response.url = serviceURL;
						}
						System.out.println("jdoe >> BaseWA.HTTPSimulator.doInBackground() : "+handler.getStatus());
						// Status 0 or 1017 counts as success only when the handler produced data;
						// otherwise an error is built from the handler's error text.
						if (handler.getStatus() == 0
								|| handler.getStatus() == 1017) {
							if (handler.getData() != null) {
								response.isError = false;
								response.data = handler.getData();
								response.message = handler.getMessage();
							}else{
								response.isError = true;
								String error = (String) handler.getError();
								// A missing or empty handler error is replaced by the app's string
								// resource, so data and message always hold some text.
								if (error != null
										&& !error.equalsIgnoreCase("")) {
									response.data = error;
								} else {
									error = mContext.getResources().getString(
											R.string.unable_to_get_responce);
									response.data = error;
								}
								response.message = error;
							}

						} else if(handler.getStatus() == 1019){
							// Status 1019 counts as success, with the handler's message used as
							// both data and message.
							response.isError = false;
							response.data = handler.getMessage();
							response.message = handler.getMessage();
						} else {
							response.isError = true;
							String error = (String) handler.getError();
							if (error != null && !error.equalsIgnoreCase("")) {
								response.data = error;
							} else {
								error = mContext.getResources().getString(
										R.string.unable_to_get_responce);
								response.data = error;
							}
							response.message = error;
						}
					} else {
						// Only logged; the response keeps its initial error state.
						LogUtils.e("Service Response Error :",
								"Handler null");
					}
				} else {
					response.isError = true;
					response.message = "Unable to get response.";
				}
			} catch (Exception e) {
				// The exception is logged and swallowed, so the caller gets whatever the response
				// held when it struck, never a thrown error.
				e.printStackTrace();
				Logger.e(ApplicationController.getInstance()
						.getContext(), "Exception", "[" + getClass().getName()
						+ "] [doInBackground] " + Calendar.getInstance().getTime()
						+ ", " + e.getMessage());
			} finally {
				// The stream is closed on every path, including after an exception; a failure to
				// close is only logged.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						Logger.e(ApplicationController.getInstance()
								.getContext(), "Exception",
								"[" + getClass().getName() + "] [doInBackground] [finally] "
										+ Calendar.getInstance().getTime()
										+ ", " + e.getMessage());
					}
				}
			}
			// A cancel that arrived during the request overrides the result code.
			if(commonBusinessLayer.isRequestCancel()){
				response.messageCode=AppConstants.CANCEL_REQUEST_CODE;
			}
			return response;
		}
	}
}
