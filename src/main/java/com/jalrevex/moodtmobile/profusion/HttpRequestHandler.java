/*
 * Callers fill the protected serviceURL and context fields, optionally set the method and headers,
 * and then call execute. Each call checks connectivity, opens a new HttpURLConnection, writes an
 * optional UTF-8 body and reads the whole answer into memory. It disconnects once the connection
 * is open, whatever the outcome. Headers build up in the table across calls and are only replaced
 * by name.
 */
package com.jalrevex.moodtmobile.profusion;

import android.content.Context;

import com.example.mooodhear.utils.NetworkUtility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * Sends one HTTP request to serviceURL with the method and headers set, and returns the bytes of
 * the answer.
 */
public class HttpRequestHandler {

	protected String serviceURL;
	protected Context context;
	protected String requestType;
	/**
	 * Hashtable rejects null names and values, so setHeaders with a null argument throws
	 * NullPointerException.
	 */
	protected Hashtable<String, String> hashtable = new Hashtable<String, String>();
	/**
	 * GET unless setMethodType changes it; a name that HttpURLConnection does not accept makes
	 * setRequestMethod throw ProtocolException.
	 */
	private String methodType = "GET";

	public void setMethodType(String methodType) {
		this.methodType = methodType;
	}

	public void setHeaders(String name, String value) {
		hashtable.put(name, value);
	}

	public byte[] execute() throws Exception {
		return execute(null);
	}

	/**
	 * Throws WifiMobileDataException without a connection, CancelException when the thread was
	 * interrupted, and ServerException, carrying the answer's body, for a status of 400 or more.
	 */
	public byte[] execute(String requestBody) throws Exception {
		if (!NetworkUtility.isNetworkConnectionAvailable(context)) {
			throw new WifiMobileDataException("No Wi-Fi or mobile data connection");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(serviceURL).openConnection();
		try {
			connection.setRequestMethod(methodType);
			for (Map.Entry<String, String> header : hashtable.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (requestBody != null) {
				// doOutput must be set before getOutputStream, or the connection refuses to hand
				// out a stream for the body.
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(requestBody.getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// Checked after the blocking wait for the status, so an interrupt during that wait
			// surfaces here; Thread.interrupted also clears the flag.
			if (Thread.interrupted()) {
				throw new CancelException("Request cancelled");
			}
			// For a status of 400 or more, the body comes from the error stream, which can be null
			// when the server sent none; the check below covers that.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				// Reads until read returns -1 at the end of the stream; with a 4096-byte buffer,
				// read never returns 0, so testing for greater than 0 is enough.
				for (int n; (n = in.read(buffer)) > 0;) {
					answer.write(buffer, 0, n);
				}
				in.close();
			}
			if (status >= 400) {
				// An empty error body falls back to the status, so a bare 404 gives "HTTP 404".
				throw new ServerException(answer.size() > 0 ? answer.toString("UTF-8") : "HTTP " + status);
			}
			return answer.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
