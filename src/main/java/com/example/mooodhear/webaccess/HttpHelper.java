package com.example.mooodhear.webaccess;

import com.example.mooodhear.AppManager;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.profusion.PrefrensUtils;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.Calendar;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * HttpHelper helper class which make use of the Apache HTTP library for calling
 * the service and receiving the response.
 * 
 */

public class HttpHelper {

	private int TIMEOUT_CONNECT_MILLIS = 30000;
	/**
	 * The read timeout is derived from the connect timeout: 30000 - 5000 = 25000 ms. Changing the
	 * connect timeout moves the read timeout with it.
	 */
	private int TIMEOUT_READ_MILLIS = TIMEOUT_CONNECT_MILLIS - (5000);//5 second less than connection timer

	/**
	 * Gets the thread safe http client.
	 * 
	 * @return the thread safe http client
	 */
	public DefaultHttpClient getHttpClient() {

		// The same params object configures both the connection manager and the client, so
		// timeouts and protocol settings apply to every request made through it.
		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// Expect: 100-continue is turned off, so the body goes out with the headers instead of
		// waiting for an interim server reply.
		params.setBooleanParameter("http.protocol.expect-continue", false);

		 HttpConnectionParams.setConnectionTimeout(params,
		 TIMEOUT_CONNECT_MILLIS);
		 // The socket timeout limits each wait for incoming data, not the total time taken to read
		 // the response.
		 HttpConnectionParams.setSoTimeout(params, TIMEOUT_READ_MILLIS);

		SchemeRegistry schemeRegistry = new SchemeRegistry();

		// Ports 80 and 443 are used only when the URL names no port.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		schemeRegistry.register(new Scheme("https", getSSLSocketFactory(), 443));
		// Each send method calls getHttpClient, so every request gets its own connection manager
		// and client, and no connection is reused between requests.
		ThreadSafeClientConnManager tsc = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		return new DefaultHttpClient(tsc, params);

	}

	/**
	 * Gets the SSL socket factory built on the bundled certificate, or the
	 * platform default if it cannot be loaded.
	 * 
	 * @return the SSL socket factory
	 */
	private SSLSocketFactory getSSLSocketFactory() {
		// Any failure while loading the bundled certificate, such as a missing asset or an
		// unparsable PEM, is only printed. HTTPS then falls back to the library's default factory.
		try {
			KeyStore trustStore = MoodSslContextFactory.getInstance()
					.getKeystore(MoodSSLSocketFactory.getPemCertificate());
			return new MoodSSLSocketFactory(trustStore);
		} catch (Exception e) {
			e.printStackTrace();
			return SSLSocketFactory.getSocketFactory();
		}
	}

	/**
	 * Send an HTTP post request to the given URI and returns the input stream
	 * with response.
	 * 
	 * @param url
	 *            the URL
	 * @param reqData
	 *            the request data
	 * @return the input stream
	 */
	public InputStream sendPOSTRequest(String url, String reqData) {

		// The explicit Content-Type header takes precedence over the type that StringEntity
		// carries.
		DefaultHttpClient httpClient = getHttpClient();
		// A malformed URL makes the request constructor throw here, outside the try, so the
		// exception reaches the caller instead of becoming a null return.
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Content-Type", "application/json");
		InputStream inputStream = null;
		try {

			// Checking http request params..
			if ((reqData != null) && (reqData.length() > 0)) {
				// A null or empty body sends the POST with no entity.
				StringEntity stringEntity = new StringEntity(reqData, HTTP.UTF_8);
				httpPost.setEntity(stringEntity);
			}

			HttpResponse response = httpClient.execute(httpPost);
			// The caller owns this stream and must read and close it. It is returned whatever the
			// status code, so error bodies come back the same way as success bodies.
			inputStream = response.getEntity().getContent();
			if(response!=null){
				System.out.println("API STATUS"+url);
				// The status code of every response, including error codes, is passed to
				// setLoginStatus.
				PrefrensUtils.setLoginStatus(AppManager.getContext(), response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {

			e.printStackTrace();
			Logger.e(ApplicationController.getInstance().getContext(),
					"Exception","[" + this.getClass().getName()
							+ "] [sendPOSTRequest] " + Calendar.getInstance().getTime()
							+ ", " + e.getMessage());
		}
		// This is null only when an exception was caught, for example on a timeout or an
		// unreachable host.
		return inputStream;
	}
	
	
	/**
	 * Send an HTTP post request to the given URI and returns the input stream
	 * with response.
	 * 
	 * @param url
	 *            the URL
	 * @param reqData
	 *            the request data
	 * @return the input stream
	 */
	public InputStream sendPOSTRequestToUploadPhoto(String url, String reqData, String encURL) {
		
		// Only spaces are escaped, for example "a b" becomes "a%20b". Every other character is
		// passed through as given.
		url = url.replace(" ", "%20");
		DefaultHttpClient httpClient = getHttpClient();
		HttpPost httpPost = new HttpPost(url);
		// The body is sent unchanged, so reqData must already be form-encoded.
		httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
		InputStream inputStream = null;
		try {
			if ((reqData != null) && (reqData.length() > 0)) {
				StringEntity stringEntity = new StringEntity(reqData, HTTP.UTF_8);
				httpPost.setEntity(stringEntity);
			}

			HttpResponse response = httpClient.execute(httpPost);
			inputStream = response.getEntity().getContent();
			if(response!=null){
				System.out.println("API STATUS"+url);
				PrefrensUtils.setLoginStatus(AppManager.getContext(), response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {

			e.printStackTrace();
			Logger.e(ApplicationController.getInstance().getContext(),
					"Exception","["
							+ this.getClass().getName()
							+ "] [sendPOSTRequestToUploadPhoto] "
							+ Calendar.getInstance().getTime() + ", "
							+ e.getMessage());
		}
		return inputStream;
	}

	/**
	 * Send an HTTP post request to the given URI and returns the input stream
	 * with response.
	 * 
	 * @param url
	 *            the URL
	 * @param reqData
	 *            the request data
	 * @return the input stream
	 */
	public InputStream sendPOSTRequest(String url, String reqData,
			ConHeader[] headerValue) {
		
		System.out.println("");

		DefaultHttpClient httpClient = getHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Content-Type", "application/json");
		// Headers are added after the JSON Content-Type. Since addHeader appends, a Content-Type
		// in headerValue becomes a second header instead of replacing the first.
		addRequestHeaders(httpPost, headerValue);
		InputStream inputStream = null;
		try {
			if ((reqData != null) && (reqData.length() > 0)) {
				StringEntity stringEntity = new StringEntity(reqData, HTTP.UTF_8);
				httpPost.setEntity(stringEntity);
			}

			HttpResponse response = httpClient.execute(httpPost);
			inputStream = response.getEntity().getContent();
			if(response!=null){
				System.out.println("API STATUS"+url);
				PrefrensUtils.setLoginStatus(AppManager.getContext(), response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {

			e.printStackTrace();
			Logger.e(ApplicationController.getInstance().getContext(),
					"Exception","[" + this.getClass().getName()
							+ "] [sendPOSTRequest] " + Calendar.getInstance().getTime()
							+ ", " + e.getMessage());
		}
		return inputStream;
	}

	/**
	 * Send an HTTP put request to the given URI and returns the input stream
	 * with response.
	 * 
	 * @param url
	 *            the URL
	 * @param reqData
	 *            the request data
	 * @return the input stream
	 */
	public InputStream sendPUTRequest(String url, String reqData,
			ConHeader[] headerValue) {

		DefaultHttpClient httpClient = getHttpClient();
		HttpPut httpPut = new HttpPut(url);
		httpPut.addHeader(HTTP.CONTENT_TYPE, "application/json");
		addRequestHeaders(httpPut, headerValue);
		InputStream inputStream = null;
		try {
			if ((reqData != null) && (reqData.length() > 0)) {
				StringEntity stringEntity = new StringEntity(reqData, HTTP.UTF_8);
				httpPut.setEntity(stringEntity);
			}

			HttpResponse response = httpClient.execute(httpPut);
			inputStream = response.getEntity().getContent();
			if(response!=null){
				System.out.println("API STATUS"+url);
				PrefrensUtils.setLoginStatus(AppManager.getContext(), response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {

			e.printStackTrace();
			Logger.e(ApplicationController.getInstance().getContext(),
					"Exception","[" + this.getClass().getName()
							+ "] [sendPUTRequest] " + Calendar.getInstance().getTime()
							+ ", " + e.getMessage());
		}
		return inputStream;
	}

	/**
	 * Send an HTTP delete request to the given URI and returns the input stream
	 * with response.
	 * 
	 * @param url
	 *            the URL
	 * @param headerValue
	 *            the header values
	 * @return the input stream
	 */

	public InputStream sendDELETERequest(String url, ConHeader[] headerValue) {

		DefaultHttpClient httpClient = getHttpClient();
		HttpDelete httpDelete = new HttpDelete(url);
		// DELETE sends no body, but the JSON Content-Type header is still added.
		httpDelete.addHeader(HTTP.CONTENT_TYPE, "application/json");
		addRequestHeaders(httpDelete, headerValue);
		InputStream inputStream = null;
		try {

			// Execute the DELETE method
			HttpResponse response = httpClient.execute(httpDelete);
			System.out.println("Status Line: " + response.getStatusLine());

			inputStream = response.getEntity() == null ? null : response.getEntity().getContent();
			if(response!=null){
				System.out.println("API STATUS"+url);
				PrefrensUtils.setLoginStatus(AppManager.getContext(), response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {

			e.printStackTrace();
			Logger.e(ApplicationController.getInstance().getContext(),
					"Exception","[" + this.getClass().getName()
							+ "] [sendDELETERequest] "
							+ Calendar.getInstance().getTime() + ", " + e.getMessage());
		}
		return inputStream;
	}

	/**
	 * Send an HTTP get request to the given URI and returns the response.
	 * 
	 * @param url
	 *            the URL
	 * @return response
	 */

	public InputStream sendGETRequest(String url) {

		DefaultHttpClient httpClient = getHttpClient();
		// This GET sends neither a Content-Type nor any extra headers.
		HttpGet httpGet = new HttpGet(url);
		InputStream inputStream = null;
		try {

			// Execute the GET method
			HttpResponse response = httpClient.execute(httpGet);
			inputStream = response.getEntity().getContent();
			if(response!=null){
				System.out.println("API STATUS"+url);
				PrefrensUtils.setLoginStatus(AppManager.getContext(), response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(ApplicationController.getInstance().getContext(),
					"Exception","[" + this.getClass().getName()
							+ "] [sendGETRequest] " + Calendar.getInstance().getTime()
							+ ", " + e.getMessage());
		}
		return inputStream;
	}

	/**
	 * Send an HTTP get request to the given URI and returns the response.
	 * 
	 * @param url
	 *            the URL. Here url not only passed the service url but pass the
	 *            parameters whenever necessary
	 * @param headerValue
	 *            the header values
	 * @return response
	 */
	
	public InputStream sendGETRequest(String url, ConHeader[] headerValue) {
		DefaultHttpClient httpClient = getHttpClient();
		HttpGet httpGet = new HttpGet(url);
		addRequestHeaders(httpGet, headerValue);
		InputStream inputStream = null;
		try {

			// Execute the GET method
			HttpResponse response = httpClient.execute(httpGet);
			inputStream = response.getEntity().getContent();
			if(response!=null){
				System.out.println("API STATUS"+url);
				PrefrensUtils.setLoginStatus(AppManager.getContext(), response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(ApplicationController.getInstance().getContext(),
					"Exception","[" + this.getClass().getName()
							+ "] [sendGETRequest] " + Calendar.getInstance().getTime()
							+ ", " + e.getMessage());
		}
		return inputStream;
	}

	/**
	 * Adds the given headers to the request.
	 * 
	 * @param request
	 *            the request
	 * @param headerValue
	 *            the header value
	 */
	private void addRequestHeaders(HttpRequest request, ConHeader[] headerValue) {
		// A null array adds nothing, but a null element throws NullPointerException. Repeated
		// names are all sent, because addHeader never replaces an existing header.
		if (headerValue != null) {
			for (int index = 0; index < headerValue.length; index++) {
				ConHeader oHeader = headerValue[index];
				request.addHeader(oHeader.name, oHeader.value);
			}
		}
	}

}
